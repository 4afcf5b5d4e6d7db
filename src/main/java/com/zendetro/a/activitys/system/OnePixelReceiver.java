/*
 * A broadcast receiver whose onReceive does nothing with any broadcast; it only declares string
 * constants for a log tag, a phone status key and a finish value.
 */
package com.zendetro.a.activitys.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnePixelReceiver extends BroadcastReceiver {

	private static final String TAG = "OnePixelReceiver";
	private static final String PHONE_STATUS = "phone_status";
	private static final String INTENT_FINISH = "finish";

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
