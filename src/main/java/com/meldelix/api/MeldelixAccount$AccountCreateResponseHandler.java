/*
 * Converts the DAPI callback of an account create call into an AuthTokenInfo for a
 * SocialResponseListener. Data fields of a successful response are copied into the token object
 * and passed to onRequestComplete. Any other outcome becomes onError carrying the error code
 * supplied at construction. The only exception is an incoming 600 in onError, which is forwarded
 * as is.
 */
package com.meldelix.api;

import com.meldelix.api.util.AuthTokenInfo;
import com.meldelix.core.dapi.DAPIResponse;
import com.meldelix.core.net.request.ResponseListener;
import com.meldelix.core.util.Log;
import com.meldelix.core.util.SocialUtil$SocialResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the DAPI response of an account create call into an AuthTokenInfo for the listener.
 */
class MeldelixAccount$AccountCreateResponseHandler implements ResponseListener<DAPIResponse> {

    final MeldelixAccount account;
    /**
     * Error code reported for this call; for example, an incoming 404 reaches the listener as this
     * value, while 600 stays 600.
     */
    private final int mErrorCode;
    private final SocialUtil$SocialResponseListener<AuthTokenInfo> mListener;

    public MeldelixAccount$AccountCreateResponseHandler(MeldelixAccount account, final SocialUtil$SocialResponseListener listener, int errorCode) {
        this.account = account;
        this.mErrorCode = errorCode;
        this.mListener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMessage, DAPIResponse response) {
        Log.e(MeldelixAccount.TAG, "DAPIError ");
        // A throwing listener is logged here rather than escaping onError.
        try {
            // 600 is passed through as is, all other codes are reported as this handler's error code
            if (errorCode == 600) {
                mListener.onError(errorCode, errorMessage);
            } else {
                mListener.onError(mErrorCode, errorMessage);
            }
        } catch (Exception e) {
            Log.e(MeldelixAccount.TAG, "Error notifying onError listener", e);
        }
    }

    @Override
    public void onSuccess(int responseCode, DAPIResponse response) {

        // Both a missing response and one flagged unsuccessful fall through to the else branch and
        // end in onError.
        if (response != null && response.isSuccess()) {

            Log.d(MeldelixAccount.TAG, "onsuccess, responseCode: " + responseCode);
            Log.d(MeldelixAccount.TAG, "onsuccess, content: " + response);

            JSONObject authTokenInfoObject = null;

            try {
                // If the data object cannot be read, a JSONException is thrown; the listener gets
                // onError with mErrorCode and nothing further runs.
                authTokenInfoObject = response.getDataJSONObject();
            } catch (JSONException e) {
                String msg = "Missing data element from DAPI response";
                Log.e(MeldelixAccount.TAG, msg);

                mListener.onError(mErrorCode, msg);
                return;

            }

            // Absent keys yield defaults rather than errors: false, 0 or an empty string. The
            // verified flag comes from the "valid" key.
            boolean verified = authTokenInfoObject.optBoolean("valid");
            int expires = authTokenInfoObject.optInt("expires");
            String zid = authTokenInfoObject.optString("zid");
            String gwfId = authTokenInfoObject.optString("gwfId");
            String token = authTokenInfoObject.optString("token");

            AuthTokenInfo info = new AuthTokenInfo(zid, gwfId, verified, expires, token);

            try {
                mListener.onRequestComplete(info);
            } catch (Exception e) {
                Log.e(MeldelixAccount.TAG, "Error notifying listener", e);
            }

        } else {
            // Falls back to a fixed text when the response is null, since there is then no call
            // error to read.
            String callError = response != null ? response.getDapiCallError() : "Call failed, content is null";
            Log.e(MeldelixAccount.TAG, "Call failed: " + callError);
            mListener.onError(mErrorCode, callError);
        }
    }
}
