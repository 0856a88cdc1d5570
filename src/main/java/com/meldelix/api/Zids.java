/*
 * Turns a DAPI user-mapping response into a list of Friend objects and passes it to a
 * SocialUtil$SocialResponseListener. UserMappingResponseHandler is the ResponseListener the
 * request layer calls: onError covers transport failures, and onSuccess covers both good and
 * failed DAPI replies. Each path ends in one call to the listener, either onRequestComplete with
 * the full list or onError.
 */
package com.meldelix.api;

import com.meldelix.core.dapi.DAPIResponse;
import com.meldelix.core.net.request.ResponseListener;
import com.meldelix.core.util.Friend;
import com.meldelix.core.util.Log;
import com.meldelix.core.util.SocialUtil$SNID;
import com.meldelix.core.util.SocialUtil$SocialResponseListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Zids {

    public static final String TAG = "Zids";

    /**
     * Turns a DAPI user-mapping response into Friend pairs of a Meldelix id and a network id.
     * Transport errors report code 1, and parse or DAPI failures report 418.
     */
    static class UserMappingResponseHandler implements ResponseListener<DAPIResponse> {
        final Zids zids;
        final SocialUtil$SocialResponseListener listener;

        UserMappingResponseHandler(Zids zids, SocialUtil$SocialResponseListener socialResponseListener) {
            this.zids = zids;
            this.listener = socialResponseListener;
        }

        @Override
        public void onError(int errorCode, String errorMessage, DAPIResponse content) {
            Log.d(Zids.TAG, "onErrorgetmapping, errorCode: " + errorCode + ", errorMessage: " + errorMessage + ", content: " + content);
            try {
                // The request's own errorCode is only logged, and the listener always gets 1. An
                // exception thrown by the listener is caught here, so it never reaches the request
                // layer.
                this.listener.onError(1, errorMessage);
            } catch (Exception e) {
                Log.e(Zids.TAG, "Error notifying listener of getFriend response", e);
            }
        }

        @Override
        public void onSuccess(int responseCode, DAPIResponse content) {
            // A null content, a reply with no calls, or a first call holding an "error" object
            // skips to the failure report at the end of the method.
            if (content != null && content.isSuccess()) {
                Log.d(Zids.TAG, "onsuccessgetmapping, responseCode: " + responseCode);
                Log.d(Zids.TAG, "onsuccessgetmapping, content: " + content);
                JSONObject data = null;
                try {
                    // getData gives the first call's data as JSON text. A JSON null data becomes
                    // the text "null", which fails to parse and is reported as 418. A missing
                    // "data" key is also caught here.
                    data = new JSONObject(content.getData());
                } catch (JSONException e) {
                    Log.e(Zids.TAG, "Failed to parse JSON data", e);
                    this.listener.onError(418, "Failed to parse JSON data" + e.getMessage());
                    return;
                }
                ArrayList<Friend> mappings = new ArrayList<>();
                Iterator<String> keys = data.keys();
                // Every top-level value must be a JSON object. One bad entry aborts the whole
                // result, so the listener never sees a partial list.
                while (keys.hasNext()) {
                    try {
                        JSONObject jsonData = data.getJSONObject(keys.next());
                        // The key matching SNID.Meldelix's string gives the Meldelix id and any
                        // other key gives the network id. If there are several other keys, the last
                        // one iterated wins, and either id may stay null.
                        Iterator<String> vals = jsonData.keys();
                        String snNetworkStr = null;
                        String meldelixIdStr = null;
                        while (vals.hasNext()) {
                            String nextKey = vals.next();
                            if (nextKey.equals(SocialUtil$SNID.Meldelix.toString())) {
                                meldelixIdStr = jsonData.getString(nextKey);
                            } else {
                                snNetworkStr = jsonData.getString(nextKey);
                            }
                        }
                        // The top-level key itself is not kept. For example,
                        // {"7":{"Meldelix":"m1","x":"n9"}} yields Friend("m1","n9").
                        mappings.add(new Friend(meldelixIdStr, snNetworkStr));
                    } catch (JSONException e) {
                        Log.e(Zids.TAG, "Error building getUserMapping response", e);
                        this.listener.onError(418, "Error building getUserMapping response" + e.getMessage());
                        return;
                    }
                }
                try {
                    this.listener.onRequestComplete(mappings);
                    return;
                } catch (Exception e) {
                    Log.e(Zids.TAG, "Error processing getUserMapping request", e);
                    return;
                }
            }
            // getMsg gives "No calls in DAPI response" when there is no first call, otherwise the
            // call's error message, which may be null.
            String msg = content != null ? content.getMsg() : null;
            Log.e(Zids.TAG, "DAPI usermappings call request failed: " + msg);
            this.listener.onError(418, "DAPI usermappings call request failed: " + msg);
        }
    }
}
