package com.zendetro.a.activitys.customer;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zendetro.a.utils.AppUtil;
import com.zendetro.wqzs.util.MapApplication;

/**
 * 界面小工具：软键盘、屏幕尺寸、网络状态
 */
public class Utils {

    /** 隐藏 view 所在窗口的软键盘 */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** 隐藏 Activity 当前焦点处的软键盘 */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        hideSoftInput(focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static int dip2px(Context context, float dpValue) {
        return AppUtil.dip2px(context, dpValue);
    }

    private static DisplayMetrics metrics() {
        return MapApplication.getInstance().getResources().getDisplayMetrics();
    }

    /** 屏幕宽度（px） */
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    /** 屏幕高度（px） */
    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** 是否已连接网络 */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) MapApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
