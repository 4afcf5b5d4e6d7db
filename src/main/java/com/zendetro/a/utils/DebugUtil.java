package com.zendetro.a.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class DebugUtil {

    public static void LOG_E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void LOG_I(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
