/*
 * Wraps View.postOnAnimation, which runs the runnable on the next animation frame; that call needs
 * API 16 or higher.
 */
package com.zendetro.a.easemob.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	 public static void postOnAnimation(View view, Runnable runnable) {
		 view.postOnAnimation(runnable);
	 }
}
