/*
 * Checks that EconomyProperties hands out one shared instance with its properties loaded, and that
 * a key absent from them gives null.
 */
package com.meldelix.sdk.economy.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class EconomyPropertiesTest {

    @Test
    public void sharedInstanceLoadsFileAndMissingKeyGivesNull() {
        EconomyProperties props = EconomyProperties.getEconomyProperties();
        assertSame(props, EconomyProperties.getEconomyProperties());
        assertNotNull(props.properties);
        assertNull(props.getPropertyValue("no.such.key"));
    }
}
