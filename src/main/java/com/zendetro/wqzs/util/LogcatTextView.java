/*
 * Shows the text held in AllApplication.log in a scrolling view titled in init, with the back
 * button visible and the view scrolled to the end.
 */
package com.zendetro.wqzs.util;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.wqzs.R;

public class LogcatTextView extends GeneralFragmentActivity {
	private static final long serialVersionUID = 1L;

	@Override
	protected void initActivity() {

	}

	public void init() {
		setContentView(R.layout.logcat);
		ivBack.setVisibility(View.VISIBLE);
		tvTitle.setText("监视定时定位");
		TextView tvLog = (TextView) findViewById(R.id.tvLogcat);
		tvLog.setText(AllApplication.log);
		// The scroll is posted so it runs after layout, when the full height of the text is known.
		final ScrollView scrollView = (ScrollView) findViewById(R.id.scrlLogcat);
		// 自动底部
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		init();
	}
}
