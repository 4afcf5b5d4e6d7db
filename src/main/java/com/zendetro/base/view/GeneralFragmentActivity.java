/*
 * Base FragmentActivity that gives subclasses a shared lifecycle. onCreate hides the title bar,
 * locks portrait, fetches the support FragmentManager, then calls initUI and initActivity in that
 * order and adds the activity to SysApplication, which onDestroy reverses. Each time content is
 * set, onContentChanged looks up the optional header views and routes their clicks through onClick
 * to the overridable onBack, onSearchClicked and onInfoClicked hooks.
 */
package com.zendetro.base.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.a.utils.DebugUtil;
import com.zendetro.base.util.SysApplication;
import com.zendetro.wqzs.R;

import java.io.Serializable;

/**
 * 类描述：通用Activity
 */
abstract public class GeneralFragmentActivity extends FragmentActivity
		implements View.OnClickListener, Serializable {

	private static final long serialVersionUID = 1L;

	/** 用于输出日志 */
	protected final String TAG = getClass().getSimpleName() + "-->>";

	/** (标题)文本框 */
	protected TextView tvTitle;
	/** 返回 */
	protected ImageView ivBack;
	/** 搜索 ivSearch */
	protected ImageView ivSearch;
	/** 信息 */
	protected ImageView ivInfo;

	public FragmentManager fragmentManager = null;

	// ====================================================================
	/**
	 * 功能描述：重载后用于初始化Activity
	 */
	abstract protected void initActivity();

	// ====================================================================
	/**
	 * 功能描述：重载后用于初始化界面控件
	 * 
	 * @param savedInstanceState
	 */
	abstract protected void initUI(Bundle savedInstanceState);

	//====================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		DebugUtil.LOG_I(TAG, "进入Activity:" + this.getClass().getName());
		// initUI runs after this, which lets a subclass call setContentView there without breaking
		// the rule that features are requested before content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 禁用标题栏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 锁定屏幕方向为竖屏

		// Assigned before the hooks so initUI and initActivity can already add fragments through
		// it.
		fragmentManager = getSupportFragmentManager();

		initUI(savedInstanceState);
		initActivity();

		SysApplication.getInstance().addActivity(this);
		
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		SysApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	private void hidden() {
		// ADJUST_PAN pans the window instead of resizing it for the keyboard, and ALWAYS_HIDDEN
		// closes the keyboard on each resume.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	protected void onResume() {
		hidden();
		super.onResume();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onContentChanged()
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// setContentView triggers this callback, so the header fields are looked up again after
		// each content change and stay null in layouts without them.
		findViews();
		registerClickListener();
	}

	@Override
	public void onClick(View v) {
		// Only the three header ids have cases; clicks on other views registered here do nothing
		// unless a subclass overrides onClick.
		switch (v.getId()) {
		case R.id.btn_back:
			onBack();
			break;
		case R.id.iv_search:
			onSearchClicked();
			break;
		case R.id.tv_info:
			onInfoClicked();
			break;

		}
	}

	private void findViews() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivInfo = (ImageView) findViewById(R.id.tv_info);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		ivSearch = (ImageView) findViewById(R.id.iv_search);
	}

	protected void registerClickListener() {
		registerListener(ivInfo, ivBack, ivSearch);
	}

	protected void registerListener(View... views) {
		if (views != null) {
			for (View v : views) {
				// Null views are skipped, so layouts missing any header view don't fail.
				if (v != null) {
					v.setOnClickListener(this);
				}
			}
		}
	}

	protected void onBack() {
		finish();
	}

	protected void onInfoClicked() {

	}

	protected void onSearchClicked() {

	}

}
