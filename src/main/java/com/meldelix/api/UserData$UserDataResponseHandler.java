/*
 * Turns a DAPI reply that holds a JSON object of user records into one UserData$UserDataInfo for a
 * social response listener. Each record's fields are read with optString, so a missing field
 * becomes an empty string instead of failing. Failed or null replies, transport errors and JSON
 * errors go to the listener's onError with the error code fixed at construction.
 */
package com.meldelix.api;

import com.meldelix.core.dapi.DAPIResponse;
import com.meldelix.core.net.request.ResponseListener;
import com.meldelix.core.util.Log;
import com.meldelix.core.util.SocialUtil$SocialResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class UserData$UserDataResponseHandler implements ResponseListener<DAPIResponse> {

	final UserData userData;
	private final SocialUtil$SocialResponseListener<UserData$UserDataInfo> mListener;
	private final int mErrorCode;

	public UserData$UserDataResponseHandler(UserData userData, SocialUtil$SocialResponseListener listener, int errorCode) {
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
			JSONObject data = null;
			UserData$UserDataInfo info = null;
			try {
				String dataStr = content.getDataString();
				Log.d(UserData.TAG, "onsucess, getDataString: " + dataStr);
				// Besides null, the payloads [null] and [false], in any case, mean no user, and
				// the listener is then completed with a null info.
				if (dataStr != null && !dataStr.equalsIgnoreCase("null") &&
						!dataStr.equalsIgnoreCase("[null]") && !dataStr.equalsIgnoreCase("[false]")) {
					data = content.getDataJSONObject();

					int dataLength = data.length();
					// Each value in data is read as a record object. Info is overwritten on every
					// key, so only the record under the last name visited is delivered, and an
					// object with no keys leaves info null.
					for (int j = 0; j < dataLength; j++) {
						JSONObject dataInfo = data.getJSONObject(data.names().get(j).toString());
						info = new UserData$UserDataInfo(userData, dataInfo.optString("zid"),dataInfo.optString("first_name"), dataInfo.optString("last_name"), dataInfo.optString("level"),dataInfo.optString("user_type"),dataInfo.optString("gender"),dataInfo.optString("first_date"),dataInfo.optString("last_date"),dataInfo.optString("picture_url"),dataInfo.optString("city"),dataInfo.optString("country"),dataInfo.optString("user_uid"),dataInfo.optString("Version"),dataInfo.optString("email"));
					}
				}
			} catch (JSONException e) {
				Log.e(UserData.TAG, "Missing data element from DAPI response");
				// A record value that is not a JSON object makes getJSONObject throw and lands
				// here, which ends the call before onRequestComplete.
				mListener.onError(mErrorCode,"UserData request failed");
				return;
			}
			Log.d(UserData.TAG, "onsuccess, data: " + data);
	
			try {
				mListener.onRequestComplete(info);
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
