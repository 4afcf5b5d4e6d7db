// Stand-in for OkGo's com.lzy.okgo.OkGo: global settings plus request factories; the HTTP work is done by okhttp3.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private volatile OkHttpClient okHttpClient;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1;
    private int retryCount = 3;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "OkGo");
        t.setDaemon(true);
        return t;
    });

    public static OkGo getInstance() { return INSTANCE; }

    public static <T> GetRequest<T> get(String url) { return new GetRequest<>(url); }

    public OkGo init(Application app) { context = app; return this; }

    public OkGo setOkHttpClient(OkHttpClient client) { okHttpClient = client; return this; }

    public OkGo setCacheMode(CacheMode mode) { cacheMode = mode; return this; }

    /** Kept only: the stand-in caches nothing. */
    public OkGo setCacheTime(long millis) { cacheTime = millis; return this; }

    /** How many times a call that failed to connect is tried again. */
    public OkGo setRetryCount(int count) {
        if (count < 0) throw new IllegalArgumentException("retryCount must be >= 0");
        retryCount = count;
        return this;
    }

    public Application getContext() { return context; }
    public CacheMode getCacheMode() { return cacheMode; }
    public long getCacheTime() { return cacheTime; }
    public int getRetryCount() { return retryCount; }
    public ExecutorService getExecutor() { return executor; }

    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) synchronized (this) { if (okHttpClient == null) okHttpClient = new OkHttpClient(); }
        return okHttpClient;
    }
}
