/*
 * Holds what a login or create call returns. Two public constructors fill different subsets of
 * fields, and both pass everything to one private constructor. The first sets the gwf id, leaves
 * gamertag and master token null, and sets master expiry to 0. The second sets gamertag, master
 * token and its expiry, and leaves the gwf id null.
 */
package com.meldelix.api.util;

/**
 * The token an account login or create call returns.
 */
public class AuthTokenInfo {

    private final String mZid;
    private final String mGwfId;
    private final String mGamertag;
    private final boolean mVerified;
    private final String mMasterToken;
    private final int mMasterExpires;
    private final String mToken;
    private final int mExpires;

    /**
     * Takes expires before token, the reverse of the other public constructor, where token comes
     * first. Swapping the arguments still compiles only when the types line up, so call sites need
     * care.
     */
    public AuthTokenInfo(String zid, String gwfId, boolean verified, int expires, String token) {
        this(zid, gwfId, null, verified, null, 0, token, expires);
    }

    public AuthTokenInfo(String zid, String gamertag, boolean verified, String masterToken, int masterExpires,
                         String token, int expires) {
        this(zid, null, gamertag, verified, masterToken, masterExpires, token, expires);
    }

    /**
     * The only place fields are assigned. All fields are final, so an instance never changes once
     * built.
     */
    private AuthTokenInfo(String zid, String gwfId, String gamertag, boolean verified, String masterToken,
                          int masterExpires, String token, int expires) {
        mZid = zid;
        mGwfId = gwfId;
        mGamertag = gamertag;
        mVerified = verified;
        mMasterToken = masterToken;
        mMasterExpires = masterExpires;
        mToken = token;
        mExpires = expires;
    }

    public String getZid() {
        return mZid;
    }

    public String getGwfId() {
        return mGwfId;
    }

    public String getGamertag() {
        return mGamertag;
    }

    public boolean isVerified() {
        return mVerified;
    }

    public String getMasterToken() {
        return mMasterToken;
    }

    public int getMasterExpires() {
        return mMasterExpires;
    }

    public String getToken() {
        return mToken;
    }

    public int getExpires() {
        return mExpires;
    }
}
