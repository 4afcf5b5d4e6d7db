package com.baidu.mapapi.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Stand-in for the Baidu map SDK's OpenClientUtil (not served by any registry): answers from the
 * package manager whether the Baidu Map app (com.baidu.BaiduMap) is installed, and sends the user
 * to its download page.
 */
public final class OpenClientUtil {
    public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    private static final String DOWNLOAD_URL = "http://map.baidu.com/zt/client/index/";

    private OpenClientUtil() {
    }

    /** The installed Baidu Map app's versionCode, or 0 when it is not installed. */
    public static int getBaiduMapVersion(Context context) {
        if (context == null) return 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(BAIDU_MAP_PACKAGE, 0);
            return info == null ? 0 : info.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return 0;
        }
    }

    /** Opens the Baidu Map app's download page in a browser, if one is there. */
    public static void getLatestBaiduMapApp(Context context) {
        if (context == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no browser: nothing to open
        }
    }
}
