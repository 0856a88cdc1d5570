/*
 * Turns a DAPI reply into a Boolean for a social response listener, and reports every failure with
 * the error code fixed at construction. A successful reply that carries a value is parsed with
 * getDataBoolean. A successful reply whose data is absent, or is the text null, yields false. A
 * failed or null reply, a transport error or a JSON parse error goes to the listener's onError
 * instead.
 */
package com.meldelix.api;

import com.meldelix.core.dapi.DAPIResponse;
import com.meldelix.core.net.request.ResponseListener;
import com.meldelix.core.util.Log;
import com.meldelix.core.util.SocialUtil$SocialResponseListener;

import org.json.JSONException;

class UserData$UserDataBooleanResponseHandler implements ResponseListener<DAPIResponse> {

	final UserData userData;
	private final SocialUtil$SocialResponseListener<Boolean> mListener;
	private final int mErrorCode;

	public UserData$UserDataBooleanResponseHandler(UserData userData, SocialUtil$SocialResponseListener listener, int errorCode) {
		this.userData = userData;
		// This code, not the one the transport reports, is what every onError call passes on.
		mErrorCode = errorCode;
		mListener = listener;
	}

	@Override
	public void onError(int errorCode, String errorMessage, DAPIResponse content) {
		Log.e(UserData.TAG, "Error Connecting to DAPI in UserData");
		try {
			mListener.onError(mErrorCode, errorMessage);
		} catch (Exception e) {
			Log.e(UserData.TAG, "Error notifying listener of UserData response", e);
		}
	}

	@Override
	public void onSuccess(int responseCode, DAPIResponse content) {
		if (content != null && content.isSuccess()) {
			Log.d(UserData.TAG, "onsuccess, responseCode: " + responseCode);
			Log.d(UserData.TAG, "onsuccess, content: " + content);
			// This default is kept when the data string is null or reads null in any case, so such
			// a reply completes with false rather than failing.
			Boolean data = false;
			try {
				String dataStr = content.getDataString();
				Log.d(UserData.TAG, "onsucess, getDataString: " + dataStr);
				if (dataStr != null && !dataStr.equalsIgnoreCase("null")) {
					data = content.getDataBoolean();
				}
			} catch (JSONException e) {
				Log.e(UserData.TAG, "Could not add data to JSONArray");
				mListener.onError(mErrorCode,"UserData request failed");
				return;
			}
			Log.d(UserData.TAG, "onsuccess, response data: " + data);
	
			try {
				mListener.onRequestComplete(data);
			} catch (Exception e) {
				Log.e(UserData.TAG, "Error notifying listener of the response", e);
			}
		} else {
			// We had a failure
			Log.e(UserData.TAG, "DAPI UserData  call request failed: " + (content != null ? content.getMsg() : null));
			mListener.onError(mErrorCode, "DAPI UserData request failed - content null or result is failure");
		}
	}
}
