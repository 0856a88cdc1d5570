/*
 * Tests AdEvent$UnfulfilledBitmask, a string of 0 and 1 characters where cause code n sets the nth
 * character, counting from 1. A new mask is 40 characters long. createBitmask pads a shorter
 * string with zeros to 40 characters, keeps a longer one as it is, and returns null for null.
 */
package com.meldelix.sdk.mobileads.model;

import static org.junit.Assert.*;

import org.junit.Test;

public class AdEventUnfulfilledBitmaskTest {

    @Test
    public void causeCodesSetTheirCharacters() {
        AdEvent$UnfulfilledBitmask mask = new AdEvent$UnfulfilledBitmask();
        mask.addCauseCode(AdEvent$UnfulfilledBitmask.CLIENT_TARGETING_FAILED_C28);
        mask.addCauseCode(AdEvent$UnfulfilledBitmask.PROVIDER_FAILED_C29);
        mask.addCauseCode(1);
        mask.addCauseCode(41);
        // Code 1 sets the first character, the two constants set characters 28 and 29, and code 41
        // lies past the 40 characters, so it changes nothing and the length stays 40.
        assertEquals("1" + "0".repeat(26) + "11" + "0".repeat(11), mask.getBitmask());
    }

    @Test
    public void stringsArePaddedTo40AndLongerOnesKept() {
        assertEquals("101" + "0".repeat(37), AdEvent$UnfulfilledBitmask.createBitmask("101").getBitmask());
        AdEvent$UnfulfilledBitmask longer = AdEvent$UnfulfilledBitmask.createBitmask("0".repeat(45));
        longer.addCauseCode(45);
        // In a 45-character mask, code 45 sets the last character.
        assertEquals("0".repeat(44) + "1", longer.getBitmask());
        assertNull(AdEvent$UnfulfilledBitmask.createBitmask(null));
    }
}
