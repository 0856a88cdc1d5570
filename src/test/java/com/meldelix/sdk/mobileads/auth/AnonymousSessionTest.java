/*
 * Tests AnonymousSession, built from an app id, a zid, a token and a long value. The first test
 * checks how getApiToken carries these values over; the second shows that equality depends only on
 * the zid and the token.
 */
package com.meldelix.sdk.mobileads.auth;

import static org.junit.Assert.*;

import com.meldelix.sdk.mobileads.service.ApiToken;

import org.junit.Test;

public class AnonymousSessionTest {

    private final AnonymousSession session = new AnonymousSession("app", "zid1", "tok", 100L);

    @Test
    public void apiTokenCarriesSnid24AndSessionValues() {
        ApiToken token = session.getApiToken();
        // The snid is 24 whatever the constructor gets, and extra is null.
        assertEquals(24, token.getSnid());
        assertEquals("app", token.getAppId());
        assertEquals("zid1", token.getZid());
        assertNull(token.getExtra());
        assertEquals("tok", token.getAuthToken());
    }

    @Test
    public void equalityByZidAndTokenOnly() {
        // A different app id and long value still compare equal.
        assertEquals(session, new AnonymousSession("other", "zid1", "tok", 5L));
        assertNotEquals(session, new AnonymousSession("app", "zid2", "tok", 100L));
        assertNotEquals(session, new AnonymousSession("app", "zid1", "tok2", 100L));
        // A null zid or token on one side makes the sessions unequal.
        assertNotEquals(new AnonymousSession("app", null, "tok", 1L), session);
        assertNotEquals(new AnonymousSession("app", "zid1", null, 1L), session);
        // Two sessions with a null zid and a null token compare equal.
        assertEquals(new AnonymousSession("a", null, null, 0L), new AnonymousSession("b", null, null, 1L));
        // An object of another type is never equal.
        assertNotEquals(session, "zid1");
    }
}
