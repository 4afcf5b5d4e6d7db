/*
 * Reads and writes integer notification settings in one private preferences file through a lazily
 * created shared instance; each read and write takes the Context to use as a parameter.
 */
package com.zendetro.a.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 即使聊天提醒相关的设置
 *
 */
public class NotificationSettings {
    private static NotificationSettings instance;

    private Context context;

    public final static String NOTIFICATION_SWITCH_BUTTON = "notification_sb_settings";
    public final static String NOTIFICATION_SWITCH_BUTTON_STATUS = "notification_sb_status";
    public final static String NOTIFICATION_SWITCH_BUTTON_VOICE = "notification_sb_voice";

    /**
     * Double-checked creation: the outer null check skips locking once the instance exists, and
     * the inner one stops two threads that both saw null from creating two instances.
     */
    public static NotificationSettings getInstance() {
        if (instance == null) {
            synchronized (NotificationSettings.class) {
                if (instance == null) {
                    instance = new NotificationSettings();
                }
            }
        }
        return instance;
    }

    public void writeToPreferences(Context context, String type, int value) {
        Editor edit = context.getSharedPreferences(NOTIFICATION_SWITCH_BUTTON,
                Context.MODE_PRIVATE).edit();
        edit.putInt(type, value);
        edit.commit();
    }

    public int readPreferences(Context context, String type) {
        SharedPreferences sp = context.getSharedPreferences(
                NOTIFICATION_SWITCH_BUTTON, Context.MODE_PRIVATE);
        // Any key never written reads as 1, so settings count as 1 until changed.
        int status = sp.getInt(type, 1);
        return status;
    }
}
