/*
 * Shows the in-progress trip screen: its start and end place labels, start time, elapsed time, end
 * and report actions, and a location view. Location starts as soon as the UI is built, and the
 * view is released in onDestroy. initActivity creates a TravelNowStartingActivityLogic, and the
 * views are exposed through getters and setters.
 */
package com.zendetro.wqzs.activity.travel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.a.widget.MyLocationView;
import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.logic.travel.TravelNowStartingActivityLogic;

public class TravelNowStartingActivity extends GeneralFragmentActivity {

	private static final long serialVersionUID = 1L;
	
	private ImageView ivInfo;
	private TextView startPlaceTv;
	private TextView endPlaceTv;
	private TextView startTimeTv;
	private TextView endTravelTv;
	private TextView continueTimeTv;
	private TextView reportTv;
	private MyLocationView myLocationView;
	TravelNowStartingActivityLogic travelNowStartingActivityLogic;
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.travel_starting_new_view);
		// tvTitle and ivBack are not declared in this class, so they are inherited from
		// GeneralFragmentActivity.
		tvTitle.setText("差旅中");
		ivBack.setVisibility(View.VISIBLE);
		ivInfo = (ImageView) findViewById(R.id.tv_info);
		ivInfo.setVisibility(View.VISIBLE);
		startPlaceTv=(TextView) findViewById(R.id.startPlace);
		endPlaceTv=(TextView) findViewById(R.id.endPlace);
		startTimeTv=(TextView) findViewById(R.id.start_time);
		continueTimeTv=(TextView) findViewById(R.id.continue_time);
		endTravelTv=(TextView) findViewById(R.id.end_travel);
		reportTv=(TextView) findViewById(R.id.report);
		// The view must be found before the two calls below, which show its refresh button and
		// start locating at once.
		myLocationView = (MyLocationView) findViewById(R.id.travelNow_view_myLocationView);
		myLocationView.setRefreshViewVisible(true);//定位按钮可见
		myLocationView.startLocate();//开始定位
	}

	@Override
	protected void initActivity() {
		travelNowStartingActivityLogic = new TravelNowStartingActivityLogic(this);
	}

	public ImageView getIvInfo() {
		return ivInfo;
	}

	public void setIvInfo(ImageView ivInfo) {
		this.ivInfo = ivInfo;
	}

	public TextView getStartPlaceTv() {
		return startPlaceTv;
	}

	public void setStartPlaceTv(TextView startPlaceTv) {
		this.startPlaceTv = startPlaceTv;
	}

	public TextView getEndPlaceTv() {
		return endPlaceTv;
	}

	public void setEndPlaceTv(TextView endPlaceTv) {
		this.endPlaceTv = endPlaceTv;
	}

	public TextView getStartTimeTv() {
		return startTimeTv;
	}

	public void setStartTimeTv(TextView startTimeTv) {
		this.startTimeTv = startTimeTv;
	}

	public TextView getEndTravelTv() {
		return endTravelTv;
	}

	public void setEndTravelTv(TextView endTravelTv) {
		this.endTravelTv = endTravelTv;
	}

	public TextView getContinueTimeTv() {
		return continueTimeTv;
	}

	public void setContinueTimeTv(TextView continueTimeTv) {
		this.continueTimeTv = continueTimeTv;
	}

	public TextView getReportTv() {
		return reportTv;
	}

	public void setReportTv(TextView reportTv) {
		this.reportTv = reportTv;
	}

	public MyLocationView getMyLocationView() {
		return myLocationView;
	}

	public void setMyLocationView(MyLocationView myLocationView) {
		this.myLocationView = myLocationView;
	}

	@Override
	protected void onDestroy() {
		// The null check covers a destroy that happens before initUI has assigned the view. The
		// locator is released before the superclass teardown runs.
		if (myLocationView != null) {
			myLocationView.destroy();
		}
		super.onDestroy();
	}

}
