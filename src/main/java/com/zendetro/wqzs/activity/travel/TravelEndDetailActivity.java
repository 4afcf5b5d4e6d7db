package com.zendetro.wqzs.activity.travel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.logic.travel.TravelEndDetailActivityLogic;

/**
 * Shown right after a trip is ended (extra "id" of the record): the finished record read-only.
 * The top-right icon opens the travel history, "新的出差" starts a new trip application; the
 * logic object loads the record and handles both.
 */
public class TravelEndDetailActivity extends GeneralFragmentActivity {

	private static final long serialVersionUID = 1L;

	private ImageView ivInfo;
	private TextView startPlaceTv;
	private TextView endPlaceTv;
	private TextView startTimeTv;
	private TextView endTimeTv;
	private TextView continueTimeTv;
	private TextView talkTv;
	private TextView startTravelTv;
	TravelEndDetailActivityLogic travelEndDetailActivityLogic;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_travel_end_detail);
		tvTitle.setText("差旅结束");
		ivBack.setVisibility(View.VISIBLE);
		ivInfo = (ImageView) findViewById(R.id.tv_info);
		ivInfo.setImageResource(R.drawable.attend_list);
		ivInfo.setVisibility(View.VISIBLE);
		startPlaceTv = (TextView) findViewById(R.id.travelEndDetail_tv_startPlace);
		endPlaceTv = (TextView) findViewById(R.id.travelEndDetail_tv_endPlace);
		startTimeTv = (TextView) findViewById(R.id.travelEndDetail_tv_startTime);
		endTimeTv = (TextView) findViewById(R.id.travelEndDetail_tv_endTime);
		continueTimeTv = (TextView) findViewById(R.id.travelEndDetail_tv_continueTime);
		talkTv = (TextView) findViewById(R.id.travelEndDetail_tv_report);
		startTravelTv = (TextView) findViewById(R.id.start_travel);
	}

	@Override
	protected void initActivity() {
		travelEndDetailActivityLogic = new TravelEndDetailActivityLogic(this);
	}

	public ImageView getIvInfo() {
		return ivInfo;
	}

	public TextView getStartTravelTv() {
		return startTravelTv;
	}

	public TextView getStartPlaceTv() {
		return startPlaceTv;
	}

	public TextView getEndPlaceTv() {
		return endPlaceTv;
	}

	public TextView getStartTimeTv() {
		return startTimeTv;
	}

	public TextView getEndTimeTv() {
		return endTimeTv;
	}

	public TextView getContinueTimeTv() {
		return continueTimeTv;
	}

	public TextView getTalkTv() {
		return talkTv;
	}
}
