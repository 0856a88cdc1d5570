/*
 * Tests CookieHelper, which saves cookies from a response's Set-Cookie headers and adds a Cookie
 * header to later requests whose URL matches them. conn fakes a connection that never connects and
 * reports the given Set-Cookie values; sentCookies runs a fresh connection through
 * addCookiesToRequest and returns its Cookie property. Calling init again with the same context
 * must still find earlier cookies, so every test checks that they persist. The tests also cover
 * domain matching, deletion with Max-Age=0, and the remaining lifetime of a reloaded cookie.
 */
package com.startapp.common.d;

import static org.junit.Assert.*;

import android.content.Context;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CookieHelperTest {

    private static final String URL_ = "http://shop.example.com/api/ads";
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A connection never connected, whose response sets the given cookies. */
    private static HttpURLConnection conn(String... setCookies) throws Exception {
        // Set-Cookie is the only header this response reports.
        Map<String, List<String>> headers = Collections.singletonMap("Set-Cookie", Arrays.asList(setCookies));
        return new HttpURLConnection(new URL(URL_)) {
            // Overriding these methods lets CookieHelper read the headers with no network access.
            @Override public Map<String, List<String>> getHeaderFields() { return headers; }
            @Override public void connect() { }
            @Override public void disconnect() { }
            @Override public boolean usingProxy() { return false; }
        };
    }

    private static String sentCookies(String url) throws Exception {
        HttpURLConnection request = conn();
        CookieHelper.addCookiesToRequest(request, url);
        // Null when no stored cookie matches the URL.
        return request.getRequestProperty("Cookie");
    }

    @Test
    public void responseCookiesGoWithLaterRequestsAndSurviveANewStore() throws Exception {
        CookieHelper.init(ctx);
        CookieHelper.storeResponseCookies(conn("sid=abc; Path=/"), URL_);
        assertEquals("sid=abc", sentCookies(URL_));
        // A second init rebuilds the store, so the cookie must come back from storage.
        CookieHelper.init(ctx);
        assertEquals("sid=abc", sentCookies(URL_));
    }

    @Test
    public void domainCookiesGoToTheDomainsHostsAlsoAfterANewStore() throws Exception {
        CookieHelper.init(ctx);
        // Covers a cookie with no Domain attribute, one with a bare domain and one with a leading
        // dot.
        CookieHelper.storeResponseCookies(conn("dot=1", "nodot=2; Domain=example.com", "lead=3; Domain=.example.com"), "http://shop.example.com/");
        for (int store = 0; store < 2; store++) {
            // Only the host that set it receives dot, while both domain cookies also go to any
            // other host in example.com, two levels deep included.
            assertEquals("[dot=1, lead=3, nodot=2]", sorted(sentCookies("http://shop.example.com/")));
            assertEquals("[lead=3, nodot=2]", sorted(sentCookies("http://www.example.com/")));
            assertEquals("[lead=3, nodot=2]", sorted(sentCookies("http://a.b.example.com/")));
            // A host outside the domain gets no Cookie header at all.
            assertNull(sentCookies("http://example.org/"));
            // Re-initialising between passes runs the same checks against the reloaded store.
            CookieHelper.init(ctx);
        }
    }

    /**
     * The order of cookies in the header is not fixed, so they are split and sorted before
     * comparing.
     */
    private static String sorted(String header) {
        List<String> cookies = Arrays.asList(header.split("; "));
        Collections.sort(cookies);
        return cookies.toString();
    }

    @Test
    public void maxAgeZeroDeletesAndOtherHostsGetNone() throws Exception {
        CookieHelper.init(ctx);
        CookieHelper.storeResponseCookies(conn("sid=abc", "lang=en"), URL_);
        // Max-Age=0 deletes sid whatever its new value, and lang is kept.
        CookieHelper.storeResponseCookies(conn("sid=gone; Max-Age=0"), URL_);
        assertEquals("lang=en", sentCookies(URL_));
        assertNull(sentCookies("http://other.example.org/api/ads"));
        CookieHelper.init(ctx);
        assertEquals("lang=en", sentCookies(URL_));
    }

    @Test
    public void reloadedCookiesKeepOnlyTheirRemainingAge() throws Exception {
        URI uri = URI.create(URL_);
        SharedPreferencesCookieStore store = new SharedPreferencesCookieStore(ctx);
        // Stores one cookie that lives for 1 second and another for 86400 seconds.
        for (String[] c : new String[][] {{"brief", "1"}, {"day", "86400"}}) {
            HttpCookie cookie = new HttpCookie(c[0], "v");
            cookie.setDomain("shop.example.com");
            cookie.setPath("/");
            cookie.setMaxAge(Long.parseLong(c[1]));
            store.add(uri, cookie);
        }
        // Waits 1.1 seconds, just past the short cookie's lifetime.
        Thread.sleep(1100);
        // A new store instance reads the cookies back from storage.
        List<HttpCookie> reloaded = new SharedPreferencesCookieStore(ctx).get(uri);
        assertEquals(1, reloaded.size());
        assertEquals("day", reloaded.get(0).getName());
        // The reloaded max age is what remains, between 86300 and 86400, not the original full
        // 86400.
        assertTrue(reloaded.get(0).getMaxAge() < 86400 && reloaded.get(0).getMaxAge() > 86300);
    }
}
