package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer (not served by any registry): no native engine,
 * no key check; it only keeps the application context so resource-based map icons can be decoded.
 */
public class SDKInitializer {
    private static Context appContext;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        if (context != null) appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to {@link #initialize(Context)}, or null before it. */
    public static Context getContext() {
        return appContext;
    }
}
