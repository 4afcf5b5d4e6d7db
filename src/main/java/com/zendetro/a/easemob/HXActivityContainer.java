/*
 * Keeps one process-wide list of Activity objects that callers register and unregister, so the
 * number of live registered screens can be read at any time. The single instance is created lazily
 * on the first getInstance call and then reused.
 */
package com.zendetro.a.easemob;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存所有保存打开状态的Activity
 */

public class HXActivityContainer {

    private static HXActivityContainer instance;
    
    /**
     * Holds each activity at most once, because add skips duplicates and remove ignores activities
     * that are not present.
     */
    private List<Activity> activitys;
    
    private HXActivityContainer() {
        activitys = new ArrayList<Activity>();
    }
    
    public static HXActivityContainer getInstance() {
        if (instance==null) {
            instance = new HXActivityContainer();
        }
        return instance;
    }
    
    public void add(Activity activity) {
        if (!activitys.contains(activity)) {
            activitys.add(activity);
        }
    }
    
    public void remove(Activity activity) {
        if (activitys.contains(activity)) {
            activitys.remove(activity);
        }
    }
    
    /**
     * Counts only activities that were added and not yet removed, so it reflects callers'
     * add/remove pairing rather than Android's own task stack.
     */
    public int getActivityNumber() {
        return activitys.size();
    }
}
