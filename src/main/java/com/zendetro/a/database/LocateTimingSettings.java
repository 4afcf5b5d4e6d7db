/*
 * Keeps one timing type and frequency pair per user in a private preferences file, keyed by the
 * user name given at construction; save, clear and get all act on that single key.
 */
package com.zendetro.a.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

/**
 * 定时定位设置
 *
 */
public class LocateTimingSettings {
    private Context context;
    private String userName;

    private static final String NAME_LOC_TIMING_SETTINGS = "name_locTimingSettings";

    public LocateTimingSettings(Context context, String userName) {
        this.context = context;
        this.userName = userName;
    }

    /**
     * Joins the values as "type&frequency", so "1" and "30" become "1&30"; if either is empty
     * nothing is written.
     */
    public void saveLocTimingSettingInfo(String timingType, String frequency) {
        if (TextUtils.isEmpty(timingType) || TextUtils.isEmpty(frequency)) {
            return;
        }
        Editor et = context.getSharedPreferences(NAME_LOC_TIMING_SETTINGS, Context.MODE_PRIVATE)
                .edit();
        et.putString(userName, timingType + "&" + frequency);
        et.commit();
    }

    /**
     * Writes "" rather than removing the key; getLocTimingSettingInfo treats that as unset.
     */
    public void clearLocTimingSettingInfo() {
        Editor et = context.getSharedPreferences(NAME_LOC_TIMING_SETTINGS, Context.MODE_PRIVATE)
                .edit();
        et.putString(userName, "");
        et.commit();
    }

    /**
     * Returns null when unset, otherwise the split parts, e.g. ["1", "30"]; a type containing "&"
     * would give more than two parts.
     */
    public String[] getLocTimingSettingInfo() {
        SharedPreferences sp = context.getSharedPreferences(NAME_LOC_TIMING_SETTINGS,
                Context.MODE_PRIVATE);
        String info = sp.getString(userName, "");
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        return info.split("&");
    }
}
