/*
 * Adapts the DAPI callback of an account create and login call to a SocialResponseListener of
 * AuthTokenInfo. On a successful response, onSuccess reads the data object and builds an
 * AuthTokenInfo from five fields. Every failure is reported to the listener under the error code
 * given at construction. The one exception is code 600 in onError, which reaches the listener
 * unchanged.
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
 * Turns the DAPI response of an account create and login call into an AuthTokenInfo for the listener.
 */
class MeldelixAccount$AccountCreateAndLoginResponseHandler implements ResponseListener<DAPIResponse> {

    final MeldelixAccount account;
    /**
     * Code the listener sees for failures of this call; it replaces the incoming code in every
     * case except 600 in onError.
     */
    private final int mErrorCode;
    private final SocialUtil$SocialResponseListener<AuthTokenInfo> mListener;

    public MeldelixAccount$AccountCreateAndLoginResponseHandler(MeldelixAccount account, final SocialUtil$SocialResponseListener listener, int errorCode) {
        this.account = account;
        this.mErrorCode = errorCode;
        this.mListener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMessage, DAPIResponse response) {
        Log.e(MeldelixAccount.TAG, "DAPIError: " + errorMessage);
        // Exceptions thrown by the listener are caught and logged, so they never propagate back to
        // whoever invoked onError.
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

        // A null response and one whose isSuccess is false both take the else branch, so the
        // listener gets onError either way.
        if (response != null && response.isSuccess()) {

            Log.d(MeldelixAccount.TAG, "onsuccess, responseCode: " + responseCode);
            Log.d(MeldelixAccount.TAG, "onsuccess, content: " + response);

            JSONObject authTokenInfoObject = null;

            try {
                authTokenInfoObject = response.getDataJSONObject();
            } catch (JSONException e) {
                String msg = "Missing data element from DAPI response";
                Log.e(MeldelixAccount.TAG, msg);
                mListener.onError(mErrorCode, msg);
                return;
            }

            // The org.json opt getters never throw on absent keys: a missing "valid" gives false,
            // a missing "expires" gives 0, and a missing string gives "". The "valid" key feeds
            // the verified argument.
            boolean verified = authTokenInfoObject.optBoolean("valid");
            int expires = authTokenInfoObject.optInt("expires");
            String zid = authTokenInfoObject.optString("zid");
            String gwfId = authTokenInfoObject.optString("gwfId");
            String token = authTokenInfoObject.optString("token");

            AuthTokenInfo info = new AuthTokenInfo(zid, gwfId, verified, expires, token);

            try {
                mListener.onRequestComplete(info);
            } catch (Exception e) {
                Log.e(MeldelixAccount.TAG, "Error notifying onRequestComplete listener", e);
            }

        } else {
            // The message is the response's own call error, or a fixed text when there is no
            // response at all.
            String callError = response != null ? response.getDapiCallError() : "Call failed, content is null";
            Log.e(MeldelixAccount.TAG, "Call failed: " + callError);
            mListener.onError(mErrorCode, callError);
        }
    }
}
