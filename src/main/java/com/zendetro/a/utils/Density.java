package com.zendetro.a.utils;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * 屏幕适配：按设计稿宽度（dp）设置应用的屏幕密度
 */
public class Density {

    public static void setDensity(Application application, float designWidth) {
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        float density = metrics.widthPixels / designWidth;
        metrics.scaledDensity = metrics.scaledDensity * density / metrics.density;
        metrics.density = density;
        metrics.densityDpi = (int) (160 * density);
    }
}
