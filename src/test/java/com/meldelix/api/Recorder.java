package com.meldelix.api;

import com.meldelix.core.dapi.DAPIResponse;
import com.meldelix.core.util.SocialUtil$SocialResponseListener;

import org.json.JSONException;

/** Listener that keeps what a handler hands it. */
class Recorder implements SocialUtil$SocialResponseListener<Object> {
    boolean done;
    Object result;
    int code;
    String msg;

    @Override
    public void onRequestComplete(Object r) {
        done = true;
        result = r;
    }

    @Override
    public void onError(int c, String m) {
        code = c;
        msg = m;
    }

    /** A response as the request layer parses it, from JSON written with ' for ". */
    static DAPIResponse res(String json) throws JSONException {
        return new DAPIResponse(json.replace('\'', '"'));
    }
}
