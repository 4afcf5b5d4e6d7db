package com.zendetro.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.provider.Settings;

import com.zendetro.onekeydisclose.util.OtherUtil;

/**
 * 网络连接判断和网络设置入口
 */
public class InternetUtil {

    private static volatile InternetUtil instance;

    private InternetUtil() {
    }

    public static InternetUtil getInstance() {
        if (instance == null) {
            synchronized (InternetUtil.class) {
                if (instance == null) {
                    instance = new InternetUtil();
                }
            }
        }
        return instance;
    }

    /** 是否已连接网络 */
    public boolean isConn(Context context) {
        return OtherUtil.getInstance().isConn(context);
    }

    /** 提示网络不可用，确认后打开系统的无线和网络设置 */
    public void setNetworkMethod(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("网络设置提示")
                .setMessage("网络连接不可用,是否进行设置?")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
