/*
 * Turns a DAPI reply into an Integer for a social response listener, with the same flow as the
 * Boolean handler. Every kind of failure reaches onError with the error code fixed at
 * construction. Exceptions thrown by the listener while it is notified of a success or a transport
 * error are logged rather than propagated.
 */
package com.meldelix.api;

import com.meldelix.core.dapi.DAPIResponse;
import com.meldelix.core.net.request.ResponseListener;
import com.meldelix.core.util.Log;
import com.meldelix.core.util.SocialUtil$SocialResponseListener;

import org.json.JSONException;

class UserData$UserDataIntegerResponseHandler implements ResponseListener<DAPIResponse> {

	final UserData userData;
	private final SocialUtil$SocialResponseListener<Integer> mListener;
	private final int mErrorCode;

	public UserData$UserDataIntegerResponseHandler(UserData userData, SocialUtil$SocialResponseListener listener, int errorCode) {
		this.userData = userData;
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
			// This sentinel is kept for missing data: a successful reply whose data string is null
			// or reads null, for example NULL, completes with -1 instead of failing.
			Integer data = -1;
			try {
				String dataStr = content.getDataString();
				Log.d(UserData.TAG, "onsucess, getDataString: " + dataStr);
				if (dataStr != null && !dataStr.equalsIgnoreCase("null")) {
					data = content.getDataInt();
				}
			} catch (JSONException e) {
				Log.e(UserData.TAG, "Could not add data to JSONArray");
				// A parse failure ends the call here, so onRequestComplete is never reached for
				// this reply.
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
