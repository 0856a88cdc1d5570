/*
 * Carries an account's details. Five values are fixed by the constructor. The list of other email
 * addresses is the only field that can change after construction, and it is set separately through
 * its setter.
 */
package com.meldelix.api.util;

import java.util.List;

/**
 * An account's details as the account info call returns them.
 */
public class AuthAccountInfo {

    private final String mZid;
    private final String mGamertag;
    private final String mGwfId;
    private final boolean mVerified;
    private final String mPrimaryEmail;
    /**
     * Null until setOtherEmailAddresses is called, so callers of the getter must handle null. The
     * setter stores the reference it is given, so later changes to that list show through
     * getOtherEmailAddresses.
     */
    private List<String> mOtherEmailAddresses;

    public AuthAccountInfo(String zid, String gamertag, String gwfId, boolean verified, String primaryEmail) {
        mZid = zid;
        mGamertag = gamertag;
        mGwfId = gwfId;
        mVerified = verified;
        mPrimaryEmail = primaryEmail;
    }

    public String getZid() {
        return mZid;
    }

    public String getGamertag() {
        return mGamertag;
    }

    public String getGwfId() {
        return mGwfId;
    }

    public boolean isVerified() {
        return mVerified;
    }

    public String getPrimaryEmail() {
        return mPrimaryEmail;
    }

    public List<String> getOtherEmailAddresses() {
        return mOtherEmailAddresses;
    }

    public void setOtherEmailAddresses(List<String> otherEmailAddresses) {
        mOtherEmailAddresses = otherEmailAddresses;
    }
}
