package com.meldelix.core.dapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A DAPI response body: a "calls" array whose first call holds either its "data" or an "error"
 * object with a "message".
 */
public class DAPIResponse {

    private final JSONObject mBody;

    public DAPIResponse(String body) throws JSONException {
        mBody = new JSONObject(body);
    }

    /** True when the first call exists and carries no error. */
    public boolean isSuccess() {
        JSONObject call = optFirstCall();
        return call != null && !call.has("error");
    }

    public JSONArray getCalls() throws JSONException {
        return mBody.getJSONArray("calls");
    }

    /** The first call's data as JSON text ("null" for a JSON null). */
    public String getData() throws JSONException {
        return firstCall().get("data").toString();
    }

    public String getDataString() throws JSONException {
        return firstCall().getString("data");
    }

    public JSONObject getDataJSONObject() throws JSONException {
        return firstCall().getJSONObject("data");
    }

    public boolean getDataBoolean() throws JSONException {
        return firstCall().getBoolean("data");
    }

    public int getDataInt() throws JSONException {
        return firstCall().getInt("data");
    }

    /** The first call's error message, or null when it has none. */
    public String getDapiCallError() {
        JSONObject call = optFirstCall();
        JSONObject error = call != null ? call.optJSONObject("error") : null;
        return error != null ? error.optString("message", null) : null;
    }

    /** Why the response failed: the first call's error message, or that there is no call. */
    public String getMsg() {
        if (optFirstCall() == null) {
            return "No calls in DAPI response";
        }
        return getDapiCallError();
    }

    @Override
    public String toString() {
        return mBody.toString();
    }

    private JSONObject firstCall() throws JSONException {
        return getCalls().getJSONObject(0);
    }

    private JSONObject optFirstCall() {
        JSONArray calls = mBody.optJSONArray("calls");
        return calls != null ? calls.optJSONObject(0) : null;
    }
}
