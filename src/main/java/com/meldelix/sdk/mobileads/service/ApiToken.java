package com.meldelix.sdk.mobileads.service;

/**
 * The values an API call is made under: SNID, app id, zid, an extra value (AnonymousSession passes
 * null) and the auth token.
 */
public class ApiToken {

	private final int mSnid;
	private final String mAppId;
	private final String mZid;
	private final String mExtra;
	private final String mAuthToken;

	public ApiToken(int snid, String appId, String zid, String extra, String authToken) {
		mSnid = snid;
		mAppId = appId;
		mZid = zid;
		mExtra = extra;
		mAuthToken = authToken;
	}

	public int getSnid() {
		return mSnid;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getZid() {
		return mZid;
	}

	public String getExtra() {
		return mExtra;
	}

	public String getAuthToken() {
		return mAuthToken;
	}
}
