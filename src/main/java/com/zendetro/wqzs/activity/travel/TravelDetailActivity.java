package com.zendetro.wqzs.activity.travel;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.logic.travel.TravelDetailActivityLogic;

/**
 * One travel record from the history list (extra "id"): places, dates and duration, with the
 * travel report editable and saved by the "save" button. The logic object loads and saves.
 */
public class TravelDetailActivity extends GeneralFragmentActivity {

	private static final long serialVersionUID = 1L;

	private TextView startPlaceTv;
	private TextView endPlaceTv;
	private TextView startTimeTv;
	private TextView endTimeTv;
	private TextView continueTimeTv;
	private EditText talkTv;
	private Button saveBtn;
	TravelDetailActivityLogic travelDetailActivityLogic;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_travel_detail);
		tvTitle.setText("出差详情");
		ivBack.setVisibility(View.VISIBLE);
		startPlaceTv = (TextView) findViewById(R.id.travelDetail_tv_startPlace);
		endPlaceTv = (TextView) findViewById(R.id.travelDetail_tv_endPlace);
		startTimeTv = (TextView) findViewById(R.id.travelDetail_tv_startTime);
		endTimeTv = (TextView) findViewById(R.id.travelDetail_tv_endTime);
		continueTimeTv = (TextView) findViewById(R.id.travelDetail_tv_continueTime);
		talkTv = (EditText) findViewById(R.id.travelDetail_et_report);
		saveBtn = (Button) findViewById(R.id.save);
	}

	@Override
	protected void initActivity() {
		travelDetailActivityLogic = new TravelDetailActivityLogic(this);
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

	public EditText getTalkTv() {
		return talkTv;
	}

	public Button getSaveBtn() {
		return saveBtn;
	}
}
