/*
 * Keeps a row of '0'/'1' characters, at least 40 long, where cause code n sets position n-1, and
 * returns it as a string. It can be rebuilt from such a string.
 */
package com.meldelix.sdk.mobileads.model;

import java.util.Arrays;

public class AdEvent$UnfulfilledBitmask {
    public static final int PROVIDER_FAILED_C29 = 29;
    public static final int CLIENT_TARGETING_FAILED_C28 = 28;
    
    private final char[] mBitmask;

    public AdEvent$UnfulfilledBitmask() {
        mBitmask = new char[40];
        Arrays.fill(mBitmask,'0');
    }

    /**
     * Input longer than 40 widens the array; shorter input is padded with '0'. Characters are
     * copied as given.
     */
    public AdEvent$UnfulfilledBitmask(String bmStr) {
        mBitmask = new char[Math.max(40,bmStr.length())];
        Arrays.fill(mBitmask,'0');

        for (int i=0; i<bmStr.length(); i++) {
            mBitmask[i] = bmStr.charAt(i);
        }
    }

    static public AdEvent$UnfulfilledBitmask createBitmask(String bmStr) {
        // Null input yields null instead of a mask.
        return (bmStr == null) ? null : new AdEvent$UnfulfilledBitmask(bmStr);
    }

    /**
     * Code 29 sets index 28. Codes beyond the array length are ignored, while code 0 or below
     * gives a negative index and throws ArrayIndexOutOfBoundsException.
     */
    public void addCauseCode(int code) {
        int idx = code-1;
        if (idx < mBitmask.length) {
            mBitmask[idx] = '1';
        }
    }

    public String getBitmask() {
        return new String(mBitmask);
    }
}
