package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.OpenClientUtil;

/**
 * Stand-in for the Baidu map SDK's BaiduMapNavigation (not served by any registry). When the Baidu
 * Map app is installed it is started with a driving-direction request (its baidumap:// URI) built
 * from the option; when it is not, {@link BaiduMapAppNotSupportNaviException} is thrown (the app's
 * callers catch it and offer the install). Web navigation is not offered.
 */
public final class BaiduMapNavigation {
    private static boolean supportWebNavi = true;

    private BaiduMapNavigation() {
    }

    public static void setSupportWebNavi(boolean support) {
        supportWebNavi = support;
    }

    /**
     * Starts the Baidu Map app's navigation from the option's start to its end.
     * @return true when the app was started
     * @throws BaiduMapAppNotSupportNaviException when the app is not installed, or the option lacks a point
     */
    public static boolean openBaiduMapNavi(NaviParaOption option, Context context) {
        if (option == null || context == null) {
            throw new IllegalArgumentException("para or context can not be null.");
        }
        if (option.getStartPoint() == null || option.getEndPoint() == null) {
            throw new BaiduMapAppNotSupportNaviException("start point or end point can not be null.");
        }
        if (OpenClientUtil.getBaiduMapVersion(context) == 0) {
            throw new BaiduMapAppNotSupportNaviException("BaiduMap app is not installed.");
        }
        String uri = "baidumap://map/direction?origin=" + place(option.getStartPoint(), option.getStartName())
                + "&destination=" + place(option.getEndPoint(), option.getEndName())
                + "&coord_type=bd09ll&mode=driving&src=" + Uri.encode(context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(OpenClientUtil.BAIDU_MAP_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            throw new BaiduMapAppNotSupportNaviException("BaiduMap app can not navigate: " + e.getMessage());
        }
        return true;
    }

    private static String place(LatLng point, String name) {
        String latlng = "latlng:" + point.latitude + "," + point.longitude;
        return name == null || name.isEmpty() ? latlng : Uri.encode(latlng + "|name:" + name, ":,|");
    }
}
