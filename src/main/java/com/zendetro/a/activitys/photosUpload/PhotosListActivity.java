/*
 * Shows a paged, pull-to-refresh list of photo records from the server, with an optional
 * date-range filter in a right-side drawer. initData wires the listeners and starts the first
 * load. Filter submit, pull refresh and load more each set pageIndex and the time strings before
 * calling loadData. Its callback either replaces (page 1) or appends to the shared mList behind
 * the adapter. The isLoading flag, set in onStart and cleared on success or failure, keeps refresh
 * and load more from starting a second request while one is running.
 */
package com.zendetro.a.activitys.photosUpload;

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

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.PhotoListAdapter;
import com.zendetro.a.beans.photoUpload.PhotoList;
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

public class PhotosListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView mListView;
	/**
	 * True from onStart until onSuccess or onFail; onRefresh and onLoadMore check it before
	 * starting a request.
	 */
	private boolean isLoading = false;
	private DrawerLayout mDrawerLayout;
	private Button mbtSumit;
	public int pageSize = 20;// 每页多少条
	/**
	 * One-based page number, sent as pageNum; onLoadMore raises it before requesting and onFail
	 * lowers it again.
	 */
	public int pageIndex = 1;// 第几页
	private String startTime;
	private String endTime;
	private PhotoList mList;
	private PhotoListAdapter mAdapter;
	private EditText metStartTime, metEndTime;
	/**
	 * Assigned only in onDateSet; until then they stay null, and showDatePickDialog opens on
	 * today's date instead.
	 */
	private GregorianCalendar mCalendarStart, mCalendarEnd;

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_photo_list);
	}

	@Override
	protected void initUI() {
		mListView = (XListView) findViewById(R.id.photoList_lv_List);
		mDrawerLayout=(DrawerLayout) findViewById(R.id.photoList_drawerLayout);
		metStartTime = (EditText) findViewById(R.id.photoList_et_filterTimeStart);
		metEndTime = (EditText) findViewById(R.id.photoList_et_filterTimeEnd);
		mbtSumit = (Button) findViewById(R.id.photoList_btn_filterSubmit);
	}

	@Override
	protected void initData() {
		mTVTopTitle.setText("拍照列表");
		mIVTopLeft.setVisibility(View.VISIBLE);
		mIVTopRight2.setVisibility(View.VISIBLE);
		mIVTopRight2.setImageResource(R.drawable.screening);

		metStartTime.setOnClickListener(this);
		metEndTime.setOnClickListener(this);
		mbtSumit.setOnClickListener(this);

		mList = new PhotoList();
		mAdapter = new PhotoListAdapter(this, mList);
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
		case R.id.photoList_btn_filterSubmit:

		if(TextUtils.isEmpty(metStartTime.getText())){
			showShortToast("请选择开始时间！");
			return;
		}
		if(TextUtils.isEmpty(metEndTime.getText())){
			showShortToast("请选择结束时间！");
			return;
		}
		mDrawerLayout.closeDrawer(Gravity.RIGHT);
		// The field shows the DateUtils.getDateStr text, but the request gets the getFullTimeStr
		// form of the same calendar.
		startTime = TextUtils.isEmpty(metStartTime.getText()) ? "" : DateUtils.getFullTimeStr(mCalendarStart);
		endTime = TextUtils.isEmpty(metEndTime.getText()) ? "" : DateUtils.getFullTimeStr(mCalendarEnd);
		// Filter submit resets pageIndex, so a filter applied after paging asks for page 1.
		pageIndex = 1;
		loadData(true);

			break;
		case R.id.photoList_et_filterTimeStart:
			showDatePickDialog(1, mCalendarStart);
			break;
		case R.id.photoList_et_filterTimeEnd:
			showDatePickDialog(2, mCalendarEnd);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onTopRight2Clicked() {
		if(mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		else
			mDrawerLayout.openDrawer(Gravity.RIGHT);
	}

	private void loadData(final boolean showProgress) {
		Parameter param = new Parameter(getApplicationContext());
		// LinkedHashMap keeps the parameters in the order they are put.
		HashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("pageSize", String.valueOf(pageSize));
		map.put("pageNum", String.valueOf(pageIndex));
		// Null or empty times go out as empty strings, so the first load and any refresh ask for
		// the unfiltered list.
		map.put("startTime", TextUtils.isEmpty(startTime) ? "" : startTime);
		map.put("endTime", TextUtils.isEmpty(endTime) ? "" : endTime);
		param.setData(map);

		NetworkUtil.getInstance().post("mobilePhoto_photoList.do", param, new NetworkCallBack() {

			@Override
			public void onSuccess(String result) {
				isLoading = false;
				if (showProgress) {
					dismissProgressDialog();
				}
				mListView.stopLoadMore();
				mListView.stopRefresh();
				mListView.setLastLoadTime();
				// Gson returns null for empty input, and the method then exits after the loading
				// indicators are already stopped.
				PhotoList model = new GsonBuilder().create().fromJson(result, PhotoList.class);
				if (model == null) {
					return;
				}
				// Page 1 replaces the list, while later pages append to it.
				if (pageIndex == 1) {
					mList.getPhotos().clear();
				}
				mList.getPhotos().addAll(model.getPhotos());
				mAdapter.notifyDataSetChanged();
				// Load more is turned off once the adapter count equals totalNum; with totalNum 45
				// and pageSize 20, counts go 20, 40, 45, and the third page disables it.
				if (mAdapter.getCount() == model.getTotalNum()) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
			}

			@Override
			public void onStart() {
				isLoading = true;
				if (showProgress) showProgressDialog("正在获取陈列列表...",false);
			}

			@Override
			public void onFail(String errorNo, String strMsg, String limit) {
				isLoading = false;
				if (showProgress) dismissProgressDialog();
				mListView.stopLoadMore();
				mListView.stopRefresh();
				// A failed later page undoes the increment so the next load more asks for the same
				// page again; a failed first page empties the list.
				if (pageIndex > 1) {
					pageIndex--;
				} else {
					mList.getPhotos().clear();
					mAdapter.notifyDataSetChanged();
				}
				if ("1000".equals(errorNo)) {
					// 出现登录冲突问题
					showLoginConflictDialog(strMsg);
				} else {
					showShortToast(strMsg);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are offset by one: position 0 is ignored and position n opens photo n-1.
		if (position > 0) {
			Intent intent = new Intent(PhotosListActivity.this, PhotoDetailActivity.class);
			intent.putExtra("detail", (Serializable) mList.getPhotos().get(position - 1));
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			// A refresh clears both the stored times and the visible fields, so it always reloads
			// the unfiltered first page.
			startTime = "";
			endTime = "";
			metStartTime.setText("");
			metEndTime.setText("");
			pageIndex = 1;
			loadData(false);
		} else {
			// While a request is running, the refresh indicator is just stopped and no second
			// request is sent.
			mListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoading) {
			// The page is raised before the request; onFail rolls it back if the request fails.
			pageIndex++;
			loadData(false);
		} else {
			mListView.stopLoadMore();
		}
	}

	/**
	 * flag 1 sets the start date and any other value sets the end date; Calendar.MONTH and
	 * monthOfYear are both zero-based, so values pass through without adjustment.
	 */
	public void showDatePickDialog(final int flag, GregorianCalendar calendar) {
		if (calendar == null) {
			calendar = new GregorianCalendar();
		}
		DatePickerDialog mDateDialog = new DatePickerDialog(PhotosListActivity.this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (flag == 1) {
					mCalendarStart = new GregorianCalendar(year, monthOfYear, dayOfMonth);
					metStartTime.setText(DateUtils.getDateStr(mCalendarStart));
				} else {
					mCalendarEnd = new GregorianCalendar(year, monthOfYear, dayOfMonth);
					metEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		mDateDialog.setCanceledOnTouchOutside(true);
		mDateDialog.show();
	}
}
