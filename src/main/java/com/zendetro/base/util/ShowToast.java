package com.zendetro.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ShowToast {

    public static void showbuttonToastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showbuttonToastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showToastShort(Context context, String msg) {
        showbuttonToastShort(context, msg);
    }
}
