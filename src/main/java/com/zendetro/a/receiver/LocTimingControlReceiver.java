/*
 * Relays a start or stop command from a broadcast to LocTimingService by re-sending it as a
 * service Intent, and a start also carries the two interval extras.
 */
package com.zendetro.a.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendetro.a.service.LocTimingService;
import com.zendetro.a.utils.DebugUtil;

/**
 * 定时定位控制广播接收者
 */
public class LocTimingControlReceiver extends BroadcastReceiver {
	private final String TAG = this.getClass().getSimpleName() + "-->>";

	@Override
	public void onReceive(Context context, Intent intent) {
		String controlFlag = intent.getStringExtra("controlFlag");
		DebugUtil.LOG_I(TAG, "\u63a5\u6536\u5230\u5b9a\u65f6\u5b9a\u4f4d\u5e7f\u64ad\u4fe1\u606f: controlFlag=" + controlFlag);
		// A null or unrecognised controlFlag matches neither branch, so the broadcast is dropped
		// without starting the service.
		if ("start".equals(controlFlag)) {
			// Missing extras fall back to 1 for locMin and 5 for reportMin, and both are forwarded
			// unchanged with no range check.
			int locMin = intent.getIntExtra("locMin", 1);
			int reportMin = intent.getIntExtra("reportMin", 5);
			Intent locTimingIntent = new Intent(context, LocTimingService.class);
			locTimingIntent.putExtra("controlFlag", "start");
			locTimingIntent.putExtra("locMin", locMin);
			locTimingIntent.putExtra("reportMin", reportMin);
			context.startService(locTimingIntent);
		} else if ("stop".equals(controlFlag)) {
			Intent locTimingIntent = new Intent(context, LocTimingService.class);
			locTimingIntent.putExtra("controlFlag", "stop");
			context.startService(locTimingIntent);
		}		
	}

}
