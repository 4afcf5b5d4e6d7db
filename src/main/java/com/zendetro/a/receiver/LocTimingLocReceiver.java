/*
 * Turns an alarm broadcast into an app broadcast with action bc_locTiming_action_locate, after
 * logging the incoming action.
 */
package com.zendetro.a.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendetro.a.utils.DebugUtil;

/**
 * 定位闹钟广播接收者
 */
public class LocTimingLocReceiver extends BroadcastReceiver {
	private final String TAG = this.getClass().getSimpleName() + "-->>";

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugUtil.LOG_I(TAG, "\u63a5\u6536\u5230\u5b9a\u65f6\u5b9a\u4f4d\u2014\u2014\u53d1\u8d77\u5b9a\u4f4d\u95f9\u949f\u89e6\u53d1\u4e8b\u4ef6:action=" + intent.getAction());
		// Only the action is sent on; none of the incoming Intent's extras are copied.
		Intent locTimingIntent = new Intent("bc_locTiming_action_locate");
		context.sendBroadcast(locTimingIntent);
	}

}
