package com.meldelix.core.util;

/**
 * A user's Meldelix id paired with the id on another network.
 */
public class Friend {

    private final String mMeldelixId;
    private final String mNetworkId;

    public Friend(String meldelixId, String networkId) {
        mMeldelixId = meldelixId;
        mNetworkId = networkId;
    }

    public String getMeldelixId() {
        return mMeldelixId;
    }

    public String getNetworkId() {
        return mNetworkId;
    }
}
