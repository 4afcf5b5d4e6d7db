/*
 * Lets the user pick one trip application from a paged, pull-to-refresh server list and returns it
 * to the calling activity as the result. initData builds an empty list model and adapter, then
 * loadTripList posts the current filters plus pageIndex and pageSize and merges the parsed page
 * into the shared mDataTrip list. A right-hand drawer holds the filter fields: confirming it
 * copies them into filterData through getFilters and reloads from page 1, while pull-to-refresh
 * clears them through resetFilters. The isLoading flag is set in onStart and cleared on both
 * outcomes, so refresh and load-more are not started while a request is still in flight.
 */
package com.zendetro.a.activitys.apply;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.TripApplyListAdapter;
import com.zendetro.a.beans.apply.TripApply;
import com.zendetro.a.beans.apply.TripApplyList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.CustomDatePickerDialog2;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.a.widget.XListView.XListView.IXListViewListener;
import com.zendetro.wqzs.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TripApplyChooseActivity extends BaseActivity implements OnItemClickListener, IXListViewListener {

	private XListView mLVTripList;
	private EditText mEtStartTime, mEtEndTime;
	private EditText mEtOriginPlace, mEtDestination;
	private CheckBox mCBStatusFree, mCBStatusApproving, mCBStatusPassed, mCBStatusDispass;
	private TripApplyList mDataTrip;
	private TripApplyListAdapter mAdapter;
	private int pageIndex = 1; // 页码
	private int pageSize = 20; // 每页显示的条数
	private boolean isLoading = false; // 是否正在向服务器请求数据
	private DrawerLayout mDrawerLayout;
	/**
	 * Filter values keyed by originPlace, destination, startDate, endDate and approvalStatus;
	 * loadTripList sends an empty string for any key that is absent or empty, so a cleared map
	 * sends no filter values.
	 */
	private HashMap<String, String> filterData;
	private Button mBtnFilterConfirm;
	/**
	 * Dates last chosen in the pickers; null until the first pick or resetFilters, in which case
	 * showDatePickDialog opens on today.
	 */
	private GregorianCalendar mCalendarStart, mCalendarEnd;

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_choose_trip_apply);
	}

	@Override
	protected void initUI() {
		// 筛选条件
		mEtStartTime = (EditText) findViewById(R.id.tripApplyChoose_et_filterTimeStart);
		mEtStartTime.setOnClickListener(this);
		mEtEndTime = (EditText) findViewById(R.id.tripApplyChoose_et_filterTimeEnd);
		mEtEndTime.setOnClickListener(this);
		mEtOriginPlace = (EditText) findViewById(R.id.tripApplyChoose_et_filterOriginPlace);
		mEtDestination = (EditText) findViewById(R.id.tripApplyChoose_et_filterTripDestination);
		mCBStatusFree = (CheckBox) findViewById(R.id.tripApplyChoose_cb_filterStatusFree);
		mCBStatusApproving = (CheckBox) findViewById(R.id.tripApplyChoose_cb_filterStatusApproving);
		mCBStatusPassed = (CheckBox) findViewById(R.id.tripApplyChoose_cb_filterStatusPassed);
		mCBStatusDispass = (CheckBox) findViewById(R.id.tripApplyChoose_cb_filterStatusDispass);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.tripApplyChoose_drawerLayout);
		mBtnFilterConfirm = (Button) findViewById(R.id.tripApplyChoose_btn_filterSubmit);
		mBtnFilterConfirm.setOnClickListener(this);

		// 申请列表
		mLVTripList = (XListView) findViewById(R.id.tripApplyChoose_lv_applyList);

		// 头部
		mTVTopTitle.setText("选择出差申请");
		mIVTopLeft.setVisibility(View.VISIBLE);
		mIVTopRight2.setVisibility(View.VISIBLE);
		mIVTopRight2.setImageResource(R.drawable.screening);

	}

	@Override
	protected void initData() {
		mDataTrip = new TripApplyList();
		mAdapter = new TripApplyListAdapter(this, mDataTrip);
		mLVTripList.setAdapter(mAdapter);
		mLVTripList.setPullLoadEnable(true);
		mLVTripList.setPullRefreshEnable(true);
		mLVTripList.setOnItemClickListener(this);
		mLVTripList.setXListViewListener(this);

		filterData = new HashMap<String, String>();
		// The first load shows the blocking progress dialog; refresh and load-more pass false and
		// rely on the list's own indicator instead.
		loadTripList(true);
	}

	/**
	 * Requests page pageIndex with the values in filterData; the callback decides whether to
	 * replace or append by reading pageIndex when the reply arrives.
	 */
	private void loadTripList(final boolean showProgress) {
		Parameter params = new Parameter(getApplicationContext());
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("originCity", TextUtils.isEmpty(filterData.get("originPlace")) ? "" : filterData.get("originPlace"));
		map.put("destination", TextUtils.isEmpty(filterData.get("destination")) ? "" : filterData.get("destination"));
		map.put("startDate", TextUtils.isEmpty(filterData.get("startDate")) ? "" : filterData.get("startDate"));
		map.put("endDate", TextUtils.isEmpty(filterData.get("endDate")) ? "" : filterData.get("endDate"));
		map.put("approvalStatus",
				TextUtils.isEmpty(filterData.get("approvalStatus")) ? "" : filterData.get("approvalStatus"));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("pageNum", String.valueOf(pageIndex));
		params.setData(map);
		NetworkUtil.getInstance().post("mobileTravel_travelList.do", params, new NetworkCallBack() {

			@Override
			public void onSuccess(String data) {
				if (showProgress)
					dismissProgressDialog();
				isLoading = false;
				mLVTripList.stopRefresh();
				mLVTripList.stopLoadMore();
				Gson gson = new GsonBuilder().create();
				TripApplyList temp = gson.fromJson(data, TripApplyList.class);
				// Page 1 replaces the list (first load, refresh or filter change), and any later
				// page is appended.
				if (pageIndex == 1)
					mDataTrip.getApplyList().clear();
				mDataTrip.getApplyList().addAll(temp.getApplyList());
				mAdapter.notifyDataSetChanged();
				// Load-more stays enabled until the adapter holds as many rows as the server's
				// totalNum; for example, with totalNum 45 and pageSize 20, the third page brings
				// the count to 45 and disables it.
				if (mAdapter.getCount() == temp.getTotalNum())
					mLVTripList.setPullLoadEnable(false);
				else
					mLVTripList.setPullLoadEnable(true);
			}

			@Override
			public void onStart() {
				isLoading = true;
				if (showProgress)
					showProgressDialog("正在获取出差申请数据...", false);
			}

			@Override
			public void onFail(String errorNo, String strMsg, String rtnData) {
				isLoading = false;
				if (showProgress)
					dismissProgressDialog();
				mLVTripList.stopRefresh();
				mLVTripList.stopLoadMore();
				// This undoes the increment made by onLoadMore, so the next pull asks for the same
				// page again; a failure on page 1 empties the list instead.
				if (pageIndex > 1)
					pageIndex--;
				else {
					mDataTrip.getApplyList().clear();
					mAdapter.notifyDataSetChanged();
				}
				// Error number "1000" is routed to the login-conflict dialog; any other failure
				// only shows its message as a toast.
				if ("1000".equals(errorNo)) {
					showLoginConflictDialog(strMsg);
				} else {
					showShortToast(strMsg);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tripApplyChoose_et_filterTimeStart:
			showDatePickDialog(1, mCalendarStart);
			break;
		case R.id.tripApplyChoose_et_filterTimeEnd:
			showDatePickDialog(2, mCalendarEnd);
			break;
		case R.id.tripApplyChoose_btn_filterSubmit:
			// Restarting from page 1 makes the reply replace the list rather than append to it;
			// getFilters must run before loadTripList so the new values are sent.
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
			pageIndex = 1;
			getFilters();
			loadTripList(true);
			break;

		default:
			break;
		}
	}

	/***
	 * 展开时间选择dialog
	 * @param flag 展开时间选择dialog的类型（1：开始时间，其他：结束时间）
	 * @param calendar 初始显示的日期，为空时取当前日期
	 */
	public void showDatePickDialog(final int flag, GregorianCalendar calendar) {
		// Calendar months and DatePicker months are both zero-based, so the month passes through
		// in both directions without adjustment.
		if (calendar == null)
			calendar = new GregorianCalendar();
		CustomDatePickerDialog2 startDatePickerDialog = new CustomDatePickerDialog2(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker picker, int year, int month, int day) {
						// Flag 1 updates the start calendar and field, and any other value updates
						// the end pair; getFilters later reads the formatted text fields, not the
						// calendars.
						if (flag == 1) {
							mCalendarStart = new GregorianCalendar(year, month, day);
							mEtStartTime.setText(DateUtils.getDateStr(mCalendarStart));
						} else {
							mCalendarEnd = new GregorianCalendar(year, month, day);
							mEtEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		startDatePickerDialog.setCanceledOnTouchOutside(true);
		startDatePickerDialog.show();
	}

	@Override
	protected void onTopRight2Clicked() {
		super.onTopRight2Clicked();
		if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		} else {
			mDrawerLayout.openDrawer(Gravity.RIGHT);
		}
	}

	/**
	 * Checked statuses become a comma-joined code list in the fixed order Free 0, Passed 1,
	 * Dispass 2, Approving 3. For example, Free and Dispass checked gives "0,2,", which is trimmed
	 * to "0,2"; none checked gives "".
	 */
	public void getFilters() {
		StringBuilder sb = new StringBuilder();
		if (mCBStatusFree.isChecked())
			sb.append("0" + ",");
		if (mCBStatusPassed.isChecked())
			sb.append("1" + ",");
		if (mCBStatusDispass.isChecked())
			sb.append("2" + ",");
		if (mCBStatusApproving.isChecked())
			sb.append("3" + ",");

		String temp = sb.toString();
		String approvalStatus = "";
		if (!TextUtils.isEmpty(temp) && temp.endsWith(",")) {
			approvalStatus = temp.substring(0, temp.length() - 1);
		} else {
			approvalStatus = temp;
		}
		filterData.put("approvalStatus", approvalStatus);
		filterData.put("originPlace", mEtOriginPlace.getText().toString().trim());
		filterData.put("destination", mEtDestination.getText().toString().trim());
		filterData.put("startDate", mEtStartTime.getText().toString().trim());
		filterData.put("endDate", mEtEndTime.getText().toString().trim());
	}

	/**
	 * Puts the drawer back to its defaults: empty text, today in both pickers and all four status
	 * boxes checked. filterData is cleared rather than rebuilt, so requests send empty filters
	 * until getFilters runs again.
	 */
	public void resetFilters() {
		this.mEtStartTime.setText("");
		this.mCalendarStart = new GregorianCalendar();
		this.mEtEndTime.setText("");
		this.mCalendarEnd = new GregorianCalendar();
		this.mCBStatusFree.setChecked(true);
		this.mCBStatusApproving.setChecked(true);
		this.mCBStatusPassed.setChecked(true);
		this.mCBStatusDispass.setChecked(true);
		this.mEtOriginPlace.setText("");
		this.mEtDestination.setText("");
		filterData.clear();
	}

	@Override
	public void onRefresh() {
		// While a request is running, the pull is dropped and only its spinner is stopped;
		// otherwise a refresh clears every filter and reloads page 1.
		if (!isLoading) {
			pageIndex = 1;
			resetFilters();
			loadTripList(false);
		} else {
			mLVTripList.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoading) {
			// pageIndex is advanced before the request, and onFail steps it back if that page
			// fails.
			pageIndex++;
			loadTripList(false);
		} else {
			mLVTripList.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are offset by one from mDataTrip indices: position 0 is ignored and
		// position 1 selects the first trip.
		if (position > 0) {
			TripApply temp = mDataTrip.getApplyList().get(position - 1);
			Intent intent = new Intent();
			// The chosen TripApply goes back under the extra "trip" with RESULT_OK, and the
			// activity closes.
			intent.putExtra("trip", temp);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
