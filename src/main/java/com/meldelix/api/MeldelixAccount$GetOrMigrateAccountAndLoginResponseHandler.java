/*
 * Turns the DAPI callback of a get or migrate account and login call into an AuthTokenInfo for a
 * SocialResponseListener. A successful response has five data fields copied into the token object.
 * A failed response is reported with code 405 and the first call's error object as text. The
 * remaining failures use the error code given at construction, except 600 in onError, which passes
 * through.
 */
package com.meldelix.api;

import com.meldelix.api.util.AuthTokenInfo;
import com.meldelix.core.dapi.DAPIResponse;
import com.meldelix.core.net.request.ResponseListener;
import com.meldelix.core.util.Log;
import com.meldelix.core.util.SocialUtil$SocialResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the DAPI response of a get or migrate account and login call into an AuthTokenInfo for the listener.
 */
class MeldelixAccount$GetOrMigrateAccountAndLoginResponseHandler implements ResponseListener<DAPIResponse> {

    final MeldelixAccount account;
    /**
     * Fallback code for failures; unsuccessful responses whose error can be read use 405 instead.
     */
    private final int mErrorCode;
    private final SocialUtil$SocialResponseListener<AuthTokenInfo> mListener;

    public MeldelixAccount$GetOrMigrateAccountAndLoginResponseHandler(MeldelixAccount account, final SocialUtil$SocialResponseListener listener, int errorCode) {
        this.account = account;
        this.mErrorCode = errorCode;
        this.mListener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMessage, DAPIResponse response) {
        Log.e(MeldelixAccount.TAG, "DAPIError ");

        // Exceptions from the listener are caught and logged, not rethrown.
        try {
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

        if (response != null) {

            Log.d(MeldelixAccount.TAG, "onsuccess, responseCode: " + responseCode);
            Log.d(MeldelixAccount.TAG, "onsuccess, content: " + response);

            // A non-null response reaches this check after being logged, so failures also leave
            // their content in the debug log.
            if (response.isSuccess()) {
                JSONObject authTokenInfoObject = null;

                try {
                    authTokenInfoObject = response.getDataJSONObject();
                } catch (JSONException e) {
                    String msg = "Missing data element from DAPI response";
                    Log.e(MeldelixAccount.TAG, msg );
                    mListener.onError(mErrorCode, msg );
                    return;
                }

                // Defaults apply for absent keys: false, 0 or "". The "valid" key supplies the
                // verified argument.
                boolean verified = authTokenInfoObject.optBoolean("valid");
                int expires = authTokenInfoObject.optInt("expires");
                String zid = authTokenInfoObject.optString("zid");
                String gwfId = authTokenInfoObject.optString("gwfId");
                String token = authTokenInfoObject.optString("token");

                AuthTokenInfo info = new AuthTokenInfo(zid, gwfId, verified, expires, token );

                try {
                    mListener.onRequestComplete(info);

                }
                catch ( Exception e ) {
                    Log.e( MeldelixAccount.TAG, "Error notifying onRequestComplete listener", e );
                }

            } else {

                // The whole error object of the first call is sent as JSON text, not only its data
                // member. Example: {"data":{...}} reaches the listener as that string under code
                // 405.
                try {
                    JSONArray calls = response.getCalls();
                    JSONObject call = calls.getJSONObject(0);

                    JSONObject error = call.getJSONObject("error");
                    mListener.onError(405, error.toString() );

                } catch (JSONException e) {
                    String msg = "Missing error element from DAPI response";
                    Log.e(MeldelixAccount.TAG, msg);
                    // Reached when calls has no first entry or that entry has no "error" object;
                    // the code then falls back to mErrorCode.
                    mListener.onError(mErrorCode, "Missing data element from DAPI response");
                }
            }
        } else {
            // No response means there is nothing to log or parse, so the listener just gets a
            // fixed message.
            Log.e(MeldelixAccount.TAG, "Call failed, content is null");
            mListener.onError( mErrorCode, "Call failed, content is null");
        }
    }
}
