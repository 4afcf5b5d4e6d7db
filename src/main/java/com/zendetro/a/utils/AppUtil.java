package com.zendetro.a.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用相关工具
 */
public class AppUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 应用的版本号（版本名称，与服务器的 versionInfo 比较）
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
