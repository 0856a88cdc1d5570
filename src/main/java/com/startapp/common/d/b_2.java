package com.startapp.common.d;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A cookie store kept in the app's SharedPreferences, one entry per cookie (same name, domain and
 * path, as HttpCookie.equals has it), so cookies survive a restart. Expired cookies are dropped
 * when read; a cookie's expiry time is saved so a reloaded cookie keeps only its remaining age.
 */
public class b_2 implements CookieStore {

    private static final String PREFS_NAME = "com.startapp.common.d.cookies";

    private final SharedPreferences prefs;
    private final Map<String, HttpCookie> cookies = new LinkedHashMap<>();
    private final Map<String, URI> uris = new LinkedHashMap<>();

    public b_2(Context context) {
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
                cookies.put(entry.getKey(), cookie);
                uris.put(entry.getKey(), json.isNull("uri") ? null : URI.create(json.getString("uri")));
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
        cookies.remove(key);
        uris.remove(key);
        if (cookie.hasExpired()) {
            prefs.edit().remove(key).apply();
            return;
        }
        cookies.put(key, cookie);
        uris.put(key, uri);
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
     * The cookies whose domain matches the URI's host, or, lacking a domain, that were added under
     * that host. CookieManager filters them further by path, port and security.
     */
    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        String host = uri.getHost();
        List<HttpCookie> result = new ArrayList<>();
        for (Map.Entry<String, HttpCookie> entry : live().entrySet()) {
            HttpCookie cookie = entry.getValue();
            URI added = uris.get(entry.getKey());
            if (cookie.getDomain() != null ? HttpCookie.domainMatches(cookie.getDomain(), host)
                    : added != null && host != null && host.equalsIgnoreCase(added.getHost())) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return new ArrayList<>(live().values());
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<>();
        for (String key : live().keySet()) {
            URI uri = uris.get(key);
            if (uri != null && !result.contains(uri)) {
                result.add(uri);
            }
        }
        return result;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        String key = key(cookie);
        uris.remove(key);
        prefs.edit().remove(key).apply();
        return cookies.remove(key) != null;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean had = !cookies.isEmpty();
        cookies.clear();
        uris.clear();
        prefs.edit().clear().apply();
        return had;
    }

    /** Drops the cookies HttpCookie reports expired and returns the rest. */
    private Map<String, HttpCookie> live() {
        SharedPreferences.Editor editor = null;
        for (Iterator<Map.Entry<String, HttpCookie>> it = cookies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, HttpCookie> entry = it.next();
            if (entry.getValue().hasExpired()) {
                it.remove();
                uris.remove(entry.getKey());
                editor = editor == null ? prefs.edit() : editor;
                editor.remove(entry.getKey());
            }
        }
        if (editor != null) {
            editor.apply();
        }
        return cookies;
    }
}
