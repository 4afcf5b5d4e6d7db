// Stand-in for OkGo's com.lzy.okgo.cookie.store.DBCookieStore. Unlike OkGo (SQLite), cookies are kept in memory,
// for this process only: they are lost when the process ends.
package com.lzy.okgo.cookie.store;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore implements CookieStore {
    /** name|domain|path -> cookie, as a cookie with the same three replaces the older one. */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public DBCookieStore(Context context) { }

    private static String key(Cookie c) { return c.name() + "|" + c.domain() + "|" + c.path(); }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> list) {
        long now = System.currentTimeMillis();
        for (Cookie c : list) {
            if (c.expiresAt() < now) cookies.remove(key(c)); // an expired cookie deletes the stored one
            else cookies.put(key(c), c);
        }
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        long now = System.currentTimeMillis();
        List<Cookie> out = new ArrayList<>();
        for (Iterator<Cookie> it = cookies.values().iterator(); it.hasNext(); ) {
            Cookie c = it.next();
            if (c.expiresAt() < now) it.remove();
            else if (c.matches(url)) out.add(c);
        }
        return out;
    }

    @Override
    public synchronized List<Cookie> getAllCookie() { return new ArrayList<>(cookies.values()); }

    @Override
    public synchronized void removeAllCookie() { cookies.clear(); }
}
