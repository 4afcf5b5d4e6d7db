/*
 * Lets the user pick at most one of three statuses and returns that choice to the caller. Each
 * status tap first clears every choice, so exactly one flag is set afterwards; reset clears them
 * all. Confirm maps wait, pass and not-pass to "0", "1" and "2". It returns that code as the
 * "status" extra with RESULT_OK and closes the screen.
 */
package com.zendetro.a.activitys.shopPatrol;

import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.wqzs.R;

/**
 * 店面上报筛选
 */
public class ShopFilterActivity extends BaseActivity implements
		View.OnClickListener {

	private AppCompatTextView mTVWait;
	
	private AppCompatTextView mTVPass;
	
	private AppCompatTextView mTVNotPass;
	
	private boolean isWait;
	
	private boolean isPass;
	
	private boolean isNotPass;

	/**
	 * Stays null when confirm is pressed with nothing chosen, so the "status" extra is null in
	 * that case.
	 */
	private String status;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_shop_filter);
	}

	@Override
	protected void initUI() {
		mTVTopTitle.setText("筛选");
		mIVTopLeft.setVisibility(View.VISIBLE);
		
		
		mTVWait = (AppCompatTextView) findViewById(R.id.shopFilterActivity_tv_wait);
		mTVPass = (AppCompatTextView) findViewById(R.id.shopFilterActivity_tv_pass);
		mTVNotPass = (AppCompatTextView) findViewById(R.id.shopFilterActivity_tv_not_pass);
		
		mTVWait.setOnClickListener(this);
		mTVPass.setOnClickListener(this);
		mTVNotPass.setOnClickListener(this);
		
		findViewById(R.id.button_reset).setOnClickListener(this);
		findViewById(R.id.button_confirm).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		switch (viewId) {
		case R.id.shopFilterActivity_tv_wait:
			resetChoose();
			isWait = true;
			mTVWait.setBackgroundResource(R.drawable.icon_checked_time);
			break;
		case R.id.shopFilterActivity_tv_pass:
			resetChoose();
			isPass = true;
			mTVPass.setBackgroundResource(R.drawable.icon_checked_time);
			break;
		case R.id.shopFilterActivity_tv_not_pass:
			resetChoose();
			isNotPass = true;
			mTVNotPass.setBackgroundResource(R.drawable.icon_checked_time);
			break;
		case R.id.button_reset:
			resetChoose();
			break;
		case R.id.button_confirm:
			Intent intent = new Intent();
			// Only one flag can be true after a tap, so the order of these checks only matters for
			// which code is returned.
			if (isWait) {
				status = "0";
			} else if (isPass) {
				status = "1";
			} else if (isNotPass) {
				status = "2";
			}
			intent.putExtra("status", status);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Clears all three flags and gives each option the unselected background again.
	 */
	private void resetChoose() {
		isWait = isPass = isNotPass = false;
		mTVWait.setBackgroundResource(R.drawable.time_unselect);
		mTVPass.setBackgroundResource(R.drawable.time_unselect);
		mTVNotPass.setBackgroundResource(R.drawable.time_unselect);
	}
}
