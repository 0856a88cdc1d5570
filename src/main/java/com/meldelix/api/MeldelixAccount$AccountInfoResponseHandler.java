/*
 * Builds an AuthAccountInfo from a successful DAPI account info response and hands it to a
 * SocialResponseListener. onSuccess first reads four scalar fields. It then walks the optional
 * "emails" object to choose a primary address and collect the others. Any JSONException along the
 * way turns into onError and stops before onRequestComplete. Failures use the error code given at
 * construction, except 600 in onError, which passes through. A listener that throws from a
 * callback is then sent a further onError with a fixed message.
 */
package com.meldelix.api;

import com.meldelix.api.util.AuthAccountInfo;
import com.meldelix.core.dapi.DAPIResponse;
import com.meldelix.core.net.request.ResponseListener;
import com.meldelix.core.util.Log;
import com.meldelix.core.util.SocialUtil$SocialResponseListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class MeldelixAccount$AccountInfoResponseHandler implements ResponseListener<DAPIResponse> {

    final MeldelixAccount account;
    private final SocialUtil$SocialResponseListener<AuthAccountInfo> mListener;
    /**
     * Code reported for every failure except an incoming 600.
     */
    private final int mErrorCode;

    public MeldelixAccount$AccountInfoResponseHandler(MeldelixAccount account, final SocialUtil$SocialResponseListener listener, int errorCode) {

        this.account = account;
        this.mListener = listener;
        this.mErrorCode = errorCode;
    }

    @Override
    public void onError(int errorCode, String description, DAPIResponse response) {
        // For codes other than 600, the listener receives the response's call error as its
        // message. The description argument only reaches the log.
        try {
            if (errorCode == 600) {
                mListener.onError(errorCode, description);
            } else {
                String errorString = "DAPIResponse is null";
                if (response != null) {
                    errorString = response.getDapiCallError();
                }
                Log.e(MeldelixAccount.TAG, "DAPI Error " + errorCode + description + errorString);
                mListener.onError(mErrorCode, errorString);
            }
        } catch (Exception e) {
            // When the listener's onError throws, it is called once more here with a fixed
            // message.
            Log.e(MeldelixAccount.TAG, "Error notifying onError listener", e);
            mListener.onError(mErrorCode, "Error notifying onError listener");
        }
    }

    @Override
    public void onSuccess(int responseCode, DAPIResponse response) {

        if (response != null && response.isSuccess()) {
            Log.d(MeldelixAccount.TAG, "onsuccess, responseCode: " + responseCode);
            Log.d(MeldelixAccount.TAG, "onsuccess, content: " + response);

            AuthAccountInfo info;
            try {
                // getDataJSONObject and the getJSONObject and getBoolean calls below throw
                // JSONException on missing or mistyped data. All of them land in the catch further
                // down.
                JSONObject secureDataJSONObject = response.getDataJSONObject();
                String zid = secureDataJSONObject.optString("zid");
                String gamertag = secureDataJSONObject.optString("username");
                String gwfid = secureDataJSONObject.optString("gwfId");
                boolean verified = secureDataJSONObject.optBoolean("verified");

                // Holds the addresses not marked primary, in the iteration order of the emails
                // object; the list becomes the result's other email addresses.
                ArrayList<String> otherEmailAddresses = new ArrayList<String>();
                String primaryEmail = null;
                boolean hasPrimaryEmail = false;
                // Without an "emails" key, primaryEmail stays null and the list stays empty.
                if (secureDataJSONObject.has("emails")) {
                    JSONObject emailsObject = secureDataJSONObject.getJSONObject("emails");

                    Iterator<String> keys = emailsObject.keys();
                    while (keys.hasNext()) {
                        // Keys are the addresses themselves. Each value must be an object with a
                        // boolean "primary", or the get calls throw and the listener gets onError.
                        String emailAddress = keys.next();

                        JSONObject emailData = emailsObject.getJSONObject(emailAddress);

                        // When several entries are marked primary, the last one iterated is kept,
                        // and earlier ones appear in neither the primary slot nor the list.
                        if (emailData.getBoolean("primary")) {
                            primaryEmail = emailAddress;
                            hasPrimaryEmail = true;
                        } else {
                            otherEmailAddresses.add(emailAddress);
                        }
                    }
                }

                //if we dont have a primary email address treat the first as such.
                if (!hasPrimaryEmail && (otherEmailAddresses.size() > 0)) {
                    // Example: two entries, both with primary false, give the first one iterated
                    // as primaryEmail. That address also remains in the other list.
                    primaryEmail = otherEmailAddresses.get(0);
                }

                info = new AuthAccountInfo(zid, gamertag, gwfid, verified, primaryEmail);
                // The list is handed over after construction, so the primary address and the
                // others are set in two steps.
                info.setOtherEmailAddresses(otherEmailAddresses);

            } catch (JSONException e) {
                Log.e(MeldelixAccount.TAG, "Cant get data from response", e);
                mListener.onError(mErrorCode, "Cant get data from response");
                return;
            }

            try {
                // If the listener throws here, it is also told through onError, so it may see both
                // callbacks for one response.
                mListener.onRequestComplete(info);
            } catch (Exception e) {
                Log.e(MeldelixAccount.TAG, "Error notifying onRequestComplete listener", e);
                mListener.onError(mErrorCode, "Error notifying onRequestComplete listener");
            }

        } else {
            // A null response gets a fixed message, since there is no call error to read.
            String callError = response != null ? response.getDapiCallError() : "DAPIResponse is null";
            Log.e(MeldelixAccount.TAG, "Dapi call request failed: " + callError);

            mListener.onError(mErrorCode, callError);
        }
    }
}
