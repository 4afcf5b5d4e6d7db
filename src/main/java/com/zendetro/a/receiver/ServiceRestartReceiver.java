/*
 * On any broadcast it receives, checks whether LocTimingService and WatchService appear among the
 * running services and starts whichever one is missing, so the broadcast works as a keep-alive
 * trigger. The two services are checked and started independently of each other.
 */
package com.zendetro.a.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendetro.a.service.LocTimingService;
import com.zendetro.a.service.WatchService;
import com.zendetro.a.utils.DebugUtil;

import java.util.List;

/**
 * 服务重启广播接收器
 *
 */
public class ServiceRestartReceiver extends BroadcastReceiver {
	private final String TAG = this.getClass().getSimpleName() + "-->>";

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugUtil.LOG_I(TAG, "\u63a5\u6536\u5230\u670d\u52a1\u5b88\u62a4\u7684\u5e7f\u64ad\u4fe1\u606f:action=" + intent.getAction());
		boolean locTimingServiceRunning = false;
		boolean watchServiceRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for the whole list so that no cap can hide either service, and
		// each entry is matched by its full class name.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
            //如果当前运行服务的名字和我们要判断的服务的名字一致,就标记该服务正在运行
            if (LocTimingService.class.getName().equals(runningServiceInfo.service.getClassName())) {
            	locTimingServiceRunning = true;
                continue;
            }
            if (WatchService.class.getName().equals(runningServiceInfo.service.getClassName())) {
            	watchServiceRunning = true;
                continue;
            }
        }
        if (!locTimingServiceRunning) {
        	DebugUtil.LOG_I(TAG, "\u5b9a\u65f6\u5b9a\u4f4d\u670d\u52a1\u6ca1\u6709\u8fd0\u884c");
        	// This Intent carries no controlFlag extra, so LocTimingService starts without the
        	// start or stop command that LocTimingControlReceiver passes.
        	Intent locTimingIntent = new Intent(context, LocTimingService.class);
        	context.startService(locTimingIntent);
        } else {
            DebugUtil.LOG_I(TAG, "\u5b9a\u65f6\u5b9a\u4f4d\u670d\u52a1\u6b63\u5728\u8fd0\u884c...");
        }
        if (!watchServiceRunning) {
        	DebugUtil.LOG_I(TAG, "\u76d1\u63a7\u670d\u52a1\u6ca1\u6709\u8fd0\u884c");
        	// startService is called only when no entry matched, so a WatchService that is already
        	// running is left alone.
        	Intent watchIntent = new Intent(context, WatchService.class);
        	context.startService(watchIntent);
        } else {
            DebugUtil.LOG_I(TAG, "\u76d1\u63a7\u670d\u52a1\u6b63\u5728\u8fd0\u884c...");
        }

	}

}
