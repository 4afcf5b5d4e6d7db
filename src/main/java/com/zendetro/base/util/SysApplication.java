package com.zendetro.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.zendetro.a.activitys.start.NewLoginActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * 打开的Activity集合；会话失效时提示并回到登录界面
 */
public class SysApplication {

    private static SysApplication instance;
    private final List<Activity> activities = new LinkedList<>();

    public static synchronized SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 会话失效：提示信息，确定后关闭所有界面并重新登录
     */
    public void sessionTimeOut(final Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    for (Activity a : new LinkedList<>(activities)) {
                        a.finish();
                    }
                    Intent intent = new Intent(activity, NewLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                })
                .show();
    }
}
