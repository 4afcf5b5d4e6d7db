/*
 * Lists the display reports of the shop given by the "shopId" extra, twenty per page, with
 * pull-to-refresh, load-more and a date-range filter. Every load goes through loadData, which
 * posts the current pageIndex, the page size, the shop id and the start and end dates. Submitting
 * the drawer's date fields, returning from the filter screen and refreshing each set pageIndex
 * back to 1 before loading. isLoading keeps refresh and load-more from starting a second request
 * while one is still running. Tapping a row opens the detail screen for that report.
 */
package com.zendetro.a.activitys.shopPatrol;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.shopPatrol.ShopDiaplayListAdapter;
import com.zendetro.a.beans.shopPatrol.ShopDisplayList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 陈列列表
 * 
 */

public class ShopDisplayListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private static final int REQUEST_DISPLAY_LIST_FILTER = 1075;

	/**
	 * True from onStart until onSuccess or onFail.
	 */
	private boolean isLoading = false;

	private ShopDisplayList mList;
	private ShopDiaplayListAdapter mAdapter;

	public int pageSize = 20;// 每页的数量
	/**
	 * Counts from 1; it is raised before a load-more request and rolled back if that request
	 * fails.
	 */
	public int pageIndex = 1;// 当前页
	private String startTime;
	private String endTime;

	private GregorianCalendar mCalendarStart, mCalendarEnd;

	private XListView mListView;
	private DrawerLayout mDrawerLayout;
	private EditText metStartTime;
	private EditText metEndTime;
	private Button mbtSumit;

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_shop_display_list);
	}

	@Override
	protected void initUI() {
		mListView = (XListView) findViewById(R.id.furnishingList_lv_List);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.furnishingList_drawerLayout);
		// The drawer is locked closed, so a swipe does not open the filter drawer.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		metStartTime = (EditText) findViewById(R.id.furnishingList_et_filterTimeStart);
		metEndTime = (EditText) findViewById(R.id.furnishingList_et_filterTimeEnd);
		mbtSumit = (Button) findViewById(R.id.furnishingList_btn_filterSubmit);
	}

	@Override
	protected void initData() {
		mTVTopTitle.setText("陈列列表");
		mIVTopLeft.setVisibility(View.VISIBLE);
		mIVTopRight2.setVisibility(View.VISIBLE);
		mIVTopRight2.setImageResource(R.drawable.screening);
		metStartTime.setOnClickListener(this);
		metEndTime.setOnClickListener(this);
		mbtSumit.setOnClickListener(this);

		mList = new ShopDisplayList();
		mAdapter = new ShopDiaplayListAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		loadData(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.furnishingList_btn_filterSubmit:
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
			// An empty date field sends an empty string for that bound; otherwise the calendar
			// chosen in the picker is formatted by DateUtils.getDateStr.
			startTime = TextUtils.isEmpty(metStartTime.getText()) ? ""
					: DateUtils.getDateStr(mCalendarStart);
			endTime = TextUtils.isEmpty(metEndTime.getText()) ? "" : DateUtils
					.getDateStr(mCalendarEnd);
			pageIndex = 1;
			loadData(true);
			break;
		case R.id.furnishingList_et_filterTimeEnd:
			showDatePickDialog(2, mCalendarEnd);
			break;
		case R.id.furnishingList_et_filterTimeStart:
			showDatePickDialog(1, mCalendarStart);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onTopRight2Clicked() {
		Intent intent = new Intent(ShopDisplayListActivity.this,
				OrderListFilterActivity.class);
		startActivityForResult(intent, REQUEST_DISPLAY_LIST_FILTER);
	}

	private void loadData(final boolean showProgress) {
		Parameter parm = new Parameter(getApplicationContext());
		HashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("pageSize", String.valueOf(pageSize));
		params.put("pageNum", String.valueOf(pageIndex));
		params.put("storeId", getIntent().getStringExtra("shopId"));
		params.put("startDate", startTime);
		params.put("endDate", endTime);
		parm.setData(params);

		NetworkUtil.getInstance().post(
				"mobileStoreDataManage_getShowCaseInfos.do", parm,
				new NetworkCallBack() {

					@Override
					public void onSuccess(String t) {
						isLoading = false;
						if (showProgress) {
							dismissProgressDialog();
						}
						mListView.stopLoadMore();
						mListView.stopRefresh();
						mListView.setLastLoadTime();

						Gson gson = new GsonBuilder().create();
						ShopDisplayList list = gson.fromJson(
								t, ShopDisplayList.class);
						// A null parse leaves the list and the load-more setting as they were.
						if (list == null) {
							return;
						}
						// A page 1 response replaces the list; later pages append to it.
						if (pageIndex == 1) {
							mList.getList().clear();
						}
						mList.getList().addAll(list.getList());
						mAdapter.notifyDataSetChanged();
						// Load-more is switched off once the number of shown rows equals the
						// server's total. For example, a totalNum of 45 is reached after pages of
						// 20, 20 and 5 rows.
						if (mAdapter.getCount() == list.getTotalNum()) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
					}

					@Override
					public void onStart() {
						isLoading = true;
						if (showProgress) {
							showProgressDialog("正在获取陈列列表...", false);
						}
					}

					@Override
					public void onFail(String code, String msg, String data) {
						isLoading = false;
						if (showProgress) {
							dismissProgressDialog();
						}
						mListView.stopLoadMore();
						mListView.stopRefresh();
						// A failed later page rolls pageIndex back, so the next load-more asks for
						// the same page again; a failed first page empties the list.
						if (pageIndex > 1) {
							pageIndex--;
						} else {
							mList.getList().clear();
							mAdapter.notifyDataSetChanged();
						}
						if ("1000".equals(code)) {
							showLoginConflictDialog(msg);
						} else {
							showShortToast(msg);
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows sit one place behind adapter positions: position 0 opens nothing, and position n
		// opens item n-1.
		if (position > 0) {
			Intent intent = new Intent(this, ShopDisplayDetailActivity.class);
			intent.putExtra("detail", (Serializable) mList.getList().get(position - 1));
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// A refresh also clears both date filters and their text fields, then reloads page 1
		// without the progress dialog.
		if (!isLoading) {
			startTime = "";
			endTime = "";
			metStartTime.setText("");
			metEndTime.setText("");
			pageIndex = 1;
			loadData(false);
		} else {
			mListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoading) {
			// While a load is running, the gesture is only ended and no request is made.
			pageIndex += 1;
			loadData(false);
		} else {
			mListView.stopLoadMore();
		}

	}

	/**
	 * 
	 * 显示DatePickDialog
	 */
	public void showDatePickDialog(final int flag,
			GregorianCalendar calendarSet) {
		// With no date chosen yet, the dialog opens on today's date; this new calendar is local
		// and does not change the stored field.
		if (calendarSet == null) {
			calendarSet = new GregorianCalendar();
		}

		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// flag 1 stores the pick as the start date and any other value stores it
						// as the end date. Only the text field and calendar change; the list
						// reloads when the filter is submitted.
						if (flag == 1) {
							mCalendarStart = new GregorianCalendar(year,
									monthOfYear, dayOfMonth);
							metStartTime.setText(DateUtils
									.getDateStr(mCalendarStart));
						} else {
							mCalendarEnd = new GregorianCalendar(year,
									monthOfYear, dayOfMonth);
							metEndTime.setText(DateUtils
									.getDateStr(mCalendarEnd));
						}
					}
				}, calendarSet.get(Calendar.YEAR),
				calendarSet.get(Calendar.MONTH),
				calendarSet.get(Calendar.DAY_OF_MONTH));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK applies the returned startTime and endTime extras and reloads page 1 with
		// the progress dialog.
		if (requestCode == REQUEST_DISPLAY_LIST_FILTER) {
			if (resultCode == RESULT_OK) {
				startTime = data.getStringExtra("startTime");
				endTime = data.getStringExtra("endTime");
				pageIndex = 1;
				loadData(true);
			}
		}
	};
}
