/*
 * Handles the DAPI callback for creating and logging into an account attached to a GWF account. A
 * successful response is turned into an AuthTokenInfo that carries both a master token and a
 * regular token. A failed response is reported with the first call's error data appended to the
 * call error. onError maps every code except 600 to the error code given at construction, and so
 * do all failure paths in onSuccess.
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
 * Handles responses from creating an account attached to a GWF account.
 */
class MeldelixAccount$GWFHoistedAccountCreateAndLoginResponseHandler implements ResponseListener<DAPIResponse> {

    final MeldelixAccount account;

    /**
     * Code sent to the listener for every failure apart from an incoming 600 in onError.
     */
    private final int mErrorCode;
    private final SocialUtil$SocialResponseListener<AuthTokenInfo> mListener;

    public MeldelixAccount$GWFHoistedAccountCreateAndLoginResponseHandler( final MeldelixAccount meldelixAccount,
                                                             final SocialUtil$SocialResponseListener listener,
                                                             int errorCode ) {
        this.account = meldelixAccount;
        this.mErrorCode = errorCode;
        this.mListener = listener;
    }

    @Override
    public void onError( int errorCode, 
                         String errorMessage, 
                         DAPIResponse response ) {
        Log.e( MeldelixAccount.TAG, "DAPIError: " + errorMessage );

        // A throwing listener is logged and swallowed here.
        try {
            if ( errorCode == 600 ) {
                mListener.onError( errorCode, errorMessage );
            }
            else {
                mListener.onError( mErrorCode, errorMessage );
            }
        }
        catch ( Exception e ) {
            Log.e(MeldelixAccount.TAG, "Error notifying onError listener", e);
        }
    }

    @Override
    public void onSuccess( int responseCode, 
                           DAPIResponse response ) {
        // Logging happens before the success check, so a failed call's content also appears in the
        // debug log.
        if ( response != null ) {

            Log.d( MeldelixAccount.TAG, "onsuccess, responseCode: " + responseCode );
            Log.d( MeldelixAccount.TAG, "onsuccess, content: " + response );

            if ( response.isSuccess() ) {
                JSONObject authTokenInfoObject = null;

                try {
                    authTokenInfoObject = response.getDataJSONObject();
                }
                catch ( JSONException e ) {
                    String msg = "Missing data element from DAPI response";
                    Log.e( MeldelixAccount.TAG, msg );
                    mListener.onError( mErrorCode, msg );
                    return;
                }

                // The seven-argument AuthTokenInfo constructor receives the master token and its
                // expiry along with the regular token and its expiry. The "username" value fills
                // the second slot. Absent keys default to "", 0 or false.
                String masterToken = authTokenInfoObject.optString("masterToken");
                int masterExpires = authTokenInfoObject.optInt("masterExpires");
                String zid = authTokenInfoObject.optString("zid");
                String token = authTokenInfoObject.optString("token");
                int expires = authTokenInfoObject.optInt("expires");
                boolean verified = authTokenInfoObject.optBoolean("verified");

                String gamertag = authTokenInfoObject.optString("username");


                AuthTokenInfo info = new AuthTokenInfo(zid, gamertag, verified, masterToken, masterExpires, token, expires);

                try {
                    mListener.onRequestComplete(info);

                }
                catch ( Exception e ) {
                    Log.e( MeldelixAccount.TAG, "Error notifying onRequestComplete listener", e );
                }
            }
            else {
                //looking for more error detail here...
                JSONObject errorObject;

                // Error detail is read from calls[0].error.data. A missing array entry or key at
                // any step throws JSONException, and the listener gets onError with a fixed
                // message.
                try {
                    JSONArray calls = response.getCalls();
                    JSONObject firstCall = calls.getJSONObject(0);
                    JSONObject error = firstCall.getJSONObject("error");

                    errorObject = error.getJSONObject("data");
                }
                catch ( JSONException e ) {
                    String msg = "Missing error element from DAPI response";
                    Log.e( MeldelixAccount.TAG, msg );
                    mListener.onError( mErrorCode, "Missing data element from DAPI response" );
                    return;
                }
                // Example: call error E with data {"k":1} produces the message E#{"k":1}.
                mListener.onError( mErrorCode, response.getDapiCallError() + "#" + errorObject.toString() );  
            }
        } 
        else {
            // A null response skips logging of content and goes straight to onError.
            Log.e( MeldelixAccount.TAG, "Call failed, content is null" );
            mListener.onError( mErrorCode, "Call failed, content is null" );
        }
    }
}
