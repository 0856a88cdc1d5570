package com.startapp.common.d;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A cookie store kept in the app's SharedPreferences, one entry per cookie (same name, domain and
 * path, as HttpCookie.equals has it), so cookies survive a restart. The cookies in use live in the
 * JDK's in-memory store, which matches them to a URI and drops the expired ones; a cookie's expiry
 * time is saved so a reloaded cookie keeps only its remaining age.
 */
public class SharedPreferencesCookieStore implements CookieStore {

    private static final String PREFS_NAME = "com.startapp.common.d.cookies";

    private final SharedPreferences prefs;
    private final CookieStore store = new CookieManager().getCookieStore();

    public SharedPreferencesCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                HttpCookie cookie = new HttpCookie(json.getString("name"), json.optString("value"));
                cookie.setDomain(json.isNull("domain") ? null : json.getString("domain"));
                cookie.setPath(json.isNull("path") ? null : json.getString("path"));
                cookie.setPortlist(json.isNull("portlist") ? null : json.getString("portlist"));
                cookie.setSecure(json.optBoolean("secure"));
                cookie.setHttpOnly(json.optBoolean("httpOnly"));
                cookie.setVersion(json.optInt("version"));
                long expires = json.optLong("expires", -1);
                if (expires >= 0) {
                    long left = expires - System.currentTimeMillis();
                    if (left <= 0) {
                        editor.remove(entry.getKey());
                        continue;
                    }
                    cookie.setMaxAge((left + 999) / 1000);
                }
                store.add(json.isNull("uri") ? null : URI.create(json.getString("uri")), cookie);
            } catch (JSONException | IllegalArgumentException e) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    private static String key(HttpCookie cookie) {
        String domain = cookie.getDomain() == null ? null : cookie.getDomain().toLowerCase(Locale.US);
        return cookie.getName().toLowerCase(Locale.US) + "|" + domain + "|" + cookie.getPath();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        String key = key(cookie);
        store.add(uri, cookie);
        if (cookie.hasExpired()) {
            prefs.edit().remove(key).apply();
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("name", cookie.getName());
            json.put("value", cookie.getValue());
            json.put("domain", cookie.getDomain());
            json.put("path", cookie.getPath());
            json.put("portlist", cookie.getPortlist());
            json.put("secure", cookie.getSecure());
            json.put("httpOnly", cookie.isHttpOnly());
            json.put("version", cookie.getVersion());
            if (cookie.getMaxAge() >= 0) {
                json.put("expires", System.currentTimeMillis() + cookie.getMaxAge() * 1000);
            }
            if (uri != null) {
                json.put("uri", uri.toString());
            }
            prefs.edit().putString(key, json.toString()).apply();
        } catch (JSONException e) {
            // Kept in memory only.
        }
    }

    /**
     * The cookies whose domain matches the URI's host, or that were added under that host.
     * CookieManager filters them further by path, port and security.
     */
    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        prefs.edit().remove(key(cookie)).apply();
        return store.remove(uri, cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        prefs.edit().clear().apply();
        return store.removeAll();
    }
}
