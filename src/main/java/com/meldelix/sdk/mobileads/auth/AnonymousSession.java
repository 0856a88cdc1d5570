/*
 * Holds an anonymous session's zid, auth token and expiry, and builds an ApiToken from them once,
 * at construction, using the fixed SNID and a null fourth argument. Equality and hashing use only
 * zid and auth token, so sessions that differ only in app id or expiry compare equal.
 */
package com.meldelix.sdk.mobileads.auth;

import com.meldelix.sdk.mobileads.service.ApiToken;

import java.util.Objects;

public class AnonymousSession {
	
	/**
	 * Constant passed into every ApiToken built here and returned by getSnid.
	 */
	private static final int SNID = 24;
	
	private final String mZid;
	private final String mAuthToken;
	private final long mExpires;
	private final ApiToken mApiToken;
	
	
	public AnonymousSession(String appId, String zid, String authToken, long expires) {
		mZid = zid;
		mAuthToken = authToken;
		mApiToken = new ApiToken(SNID, appId, zid, null, authToken);
		mExpires = expires;
	}
	
	@Override
	public boolean equals(Object that) {
	    if ( this == that ) return true;
	      if ( that == null || !(that instanceof AnonymousSession) )  return false;
	      AnonymousSession thatReq = (AnonymousSession) that;
	      
	      // Null-aware comparison: two null zids count as equal, and a null zid never equals a
	      // non-null one.
	      if ((mZid == null ? thatReq.mZid != null : !mZid.equals (thatReq.mZid )) ) return false;
		  return (mAuthToken != null ? mAuthToken.equals(thatReq.mAuthToken) : null == thatReq.mAuthToken);
		      
	}

	@Override
	public int hashCode() {
		return Objects.hash(mZid, mAuthToken);
	}

	/**
	* @return the apiToken
	*/
	public ApiToken getApiToken() {
		return mApiToken;
	}

	public String getAuthToken() {
		return mAuthToken;
	}


	/**
	 * @return the mExpires
	 */
	public long getExpires() {
		return mExpires;
	}
	
	public int getSnid()
	{
		return SNID;
	}
	
	
	/**
	 * @return the mZid
	 */
	public String getZid() {
		return mZid;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// A null zid yields the string "null" rather than throwing.
		return String.valueOf(mZid);
	}
}
