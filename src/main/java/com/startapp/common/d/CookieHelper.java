/*
 * Keeps one static CookieManager, built by init over a SharedPreferencesCookieStore with a policy
 * that accepts all cookies. It uses that manager to attach stored cookies to an outgoing
 * HttpURLConnection and to save the cookies in a response. init must run first; until then the
 * manager is null, and both the request and the response methods return without doing anything. On
 * API levels below Gingerbread the manager is never made.
 */
package com.startapp.common.d;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Cookie handling for HttpURLConnection requests, backed by a context-based cookie store.
 */
public class CookieHelper {

    /**
     * Each init call replaces this, building a new manager and store over the same preferences
     * file.
     */
    private static CookieManager cookieManager;

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public static void createCookieManager(Context context) {
        cookieManager = new CookieManager(new SharedPreferencesCookieStore(context), CookiePolicy.ACCEPT_ALL);
    }

    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            createCookieManager(context);
        }
    }

    public static void addCookiesToRequest(HttpURLConnection urlConnection, String url) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            CookieManager cookieManager = getCookieManager();
            if (cookieManager == null) {
                return;
            }
            Map<String, List<String>> headers = cookieManager.get(URI.create(url),
                    urlConnection.getRequestProperties());
            // Several cookies are joined into one header value, so the list [a=1, b=2] becomes
            // "a=1; b=2".
            if ((headers != null) && (headers.size() > 0) && (headers.get("Cookie").size() > 0)) {
                urlConnection.addRequestProperty("Cookie",
                        TextUtils.join("; ", headers.get("Cookie")));
            }
        }
    }

    public static void storeResponseCookies(HttpURLConnection connection, String url) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            CookieManager cookieManager = getCookieManager();
            if (cookieManager == null) {
                return;
            }
            // Every response header is passed in; CookieManager picks out the cookie headers and
            // adds them through the store, which also writes them to SharedPreferences.
            cookieManager.put(URI.create(url), connection.getHeaderFields());
        }
    }

    public static CookieManager getCookieManager() {
        return cookieManager;
    }
}
