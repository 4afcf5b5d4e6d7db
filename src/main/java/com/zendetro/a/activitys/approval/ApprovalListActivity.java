/*
 * Shows the approval items waiting for the current user, one page at a time, with filters kept in
 * a right-hand drawer. All loading goes through loadData, which posts startTime, endTime, status
 * and pageIndex. The success callback replaces the list on page 1 and appends on later pages.
 * Pull-to-refresh clears every filter, load-more moves to the next page, and onResume reloads page
 * 1 each time the screen comes back. isLoading, set in the request's onStart and cleared in both
 * callbacks, keeps refresh and load-more from starting a second request while one is running.
 */
package com.zendetro.a.activitys.approval;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.apply2.ApplyFilterActivity;
import com.zendetro.a.activitys.apply2.ApplyInfo;
import com.zendetro.a.activitys.apply2.ApplyItems;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.ApprovalListAdapter;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 被审事项列表
 */

public class ApprovalListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView mListView;
	private DrawerLayout mDrawerLayout;//滑动侧栏
	private EditText metStartTime;//开始时间
	private EditText metEndTime;//结束时间
	private RadioGroup mGroupStatus;//状态选择组
	private TextView mtvTime1;//一个月
	private TextView mtvTime2;//三个月
	private TextView mtvTime3;//半年
	private TextView mtvTime4;//全部
	private ApprovalListAdapter mAdapter;
	/**
	 * Set in onStart and cleared in both callbacks; onRefresh and onLoadMore check it before
	 * starting a request.
	 */
	private boolean isLoading;
	/**
	 * Fixed page length sent as pageSize; pageIndex starts at 1 and is sent as pageNum.
	 */
	private int pageSize = 20;
	private int pageIndex = 1;
	private String startTime;
	private String endTime;
	/**
	 * Filter value sent as applyType. It can come from a radio button tag, from the filter
	 * activity's "allApplies" extra, or be empty.
	 */
	private String status;
	private List<ApplyItems> approvalItemsList = new ArrayList<>();
	private ApplyInfo approvalInfo;
	/**
	 * Set by the period buttons and the date picker; the submit button formats them into startTime
	 * and endTime only when the matching text box is not empty.
	 */
	private GregorianCalendar mCalendarStart;
	private GregorianCalendar mCalendarEnd;
	/**
	 * Request code used to open ApplyFilterActivity; onActivityResult checks for it.
	 */
	private static final int WAIT_TO_APPROVED = 0x30;


	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_approval_list);
	}

	@Override
	protected void initUI() {

		mListView = this.findViewById(R.id.approvalList_lv_info);
		mDrawerLayout = this.findViewById(R.id.approvalList_drawerLayout);
		metStartTime = this.findViewById(R.id.approvalList_et_filterTimeStart);
		metEndTime = this.findViewById(R.id.approvalList_et_filterTimeEnd);
		mGroupStatus = this.findViewById(R.id.approvalList_rg_filterLevelGroup);
		mtvTime1 = this.findViewById(R.id.approvalList_tv_filterOneMonthAgo);
		mtvTime2 = this.findViewById(R.id.approvalList_tv_filterThreeMonthAgo);
		mtvTime3 = this.findViewById(R.id.approvalList_tv_filterTimeHalfAYearAgo);
		mtvTime4 = this.findViewById(R.id.approvalList_tv_filterTimeAll);
	}

	@Override
	protected void initData() {
		mTVTopTitle.setText("审批事项");
		mIVTopLeft.setVisibility(View.VISIBLE);
		mIVTopRight2.setVisibility(View.VISIBLE);
		mIVTopRight2.setImageResource(R.drawable.screening);
		findViewById(R.id.approvalList_btn_filterSubmit).setOnClickListener(this);
		mtvTime1.setOnClickListener(this);
		mtvTime2.setOnClickListener(this);
		mtvTime3.setOnClickListener(this);
		mtvTime4.setOnClickListener(this);
		metStartTime.setOnClickListener(this);
		metEndTime.setOnClickListener(this);
		mAdapter = new ApprovalListAdapter(this, approvalItemsList);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the foreground starts again from page 1 and shows the progress dialog,
		// dropping pages loaded earlier.
		pageIndex = 1;
		loadData(true);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.approvalList_btn_filterSubmit:
				// Starts empty so that no checked radio button means no status filter; otherwise
				// the checked button's tag becomes the status.
				status = "";
				switch (mGroupStatus.getCheckedRadioButtonId()) {
					case R.id.approvalList_rb_filterLevel1:
						status = findViewById(R.id.approvalList_rb_filterLevel1).getTag().toString();
						break;
					case R.id.approvalList_rb_filterLevel2:
						status = findViewById(R.id.approvalList_rb_filterLevel2).getTag().toString();
						break;
					case R.id.approvalList_rb_filterLevel3:
						status = findViewById(R.id.approvalList_rb_filterLevel3).getTag().toString();
						break;
					case R.id.approvalList_rb_filterLevel4:
						status = findViewById(R.id.approvalList_rb_filterLevel4).getTag().toString();
						break;
					case R.id.approvalList_rb_filterLevel5:
						status = findViewById(R.id.approvalList_rb_filterLevel5).getTag().toString();
						break;
					case R.id.approvalList_rb_filterLevel6:
						status = findViewById(R.id.approvalList_rb_filterLevel6).getTag().toString();
						break;
					case R.id.approvalList_rb_filterLevel7:
						status = findViewById(R.id.approvalList_rb_filterLevel7).getTag().toString();
						break;
				}
				pageIndex = 1;
				// Empty text boxes send empty strings, so the "全部" button, which clears both
				// boxes, removes the date range.
				startTime = TextUtils.isEmpty(metStartTime.getText()) ? "" : DateUtils.getDateStr(mCalendarStart);
				endTime = TextUtils.isEmpty(metEndTime.getText()) ? "" : DateUtils.getDateStr(mCalendarEnd);
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
				loadData(true);
				break;
			case R.id.approvalList_tv_filterOneMonthAgo:
				mCalendarStart = new GregorianCalendar();
				mCalendarEnd = new GregorianCalendar();
				// Calendar.add clamps the day to fit the new month. If today is 31 March, the
				// start becomes 28 or 29 February and the end stays 31 March.
				mCalendarStart.add(Calendar.MONTH, -1);
				metStartTime.setText(DateUtils.getDateStr(mCalendarStart));
				metEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
				mtvTime1.setTextColor(getResources().getColor(R.color.app_main_color));
				mtvTime2.setTextColor(getResources().getColor(R.color.darker));
				mtvTime3.setTextColor(getResources().getColor(R.color.darker));
				mtvTime4.setTextColor(getResources().getColor(R.color.darker));
				break;
			case R.id.approvalList_tv_filterThreeMonthAgo:
				mCalendarStart = new GregorianCalendar();
				mCalendarEnd = new GregorianCalendar();
				mCalendarStart.add(Calendar.MONTH, -3);
				metStartTime.setText(DateUtils.getDateStr(mCalendarStart));
				metEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
				mtvTime2.setTextColor(getResources().getColor(R.color.app_main_color));
				mtvTime1.setTextColor(getResources().getColor(R.color.darker));
				mtvTime3.setTextColor(getResources().getColor(R.color.darker));
				mtvTime4.setTextColor(getResources().getColor(R.color.darker));
				break;
			case R.id.approvalList_tv_filterTimeHalfAYearAgo:
				mCalendarStart = new GregorianCalendar();
				mCalendarEnd = new GregorianCalendar();
				mCalendarStart.add(Calendar.MONTH, -6);
				metStartTime.setText(DateUtils.getDateStr(mCalendarStart));
				metEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
				mtvTime3.setTextColor(getResources().getColor(R.color.app_main_color));
				mtvTime2.setTextColor(getResources().getColor(R.color.darker));
				mtvTime1.setTextColor(getResources().getColor(R.color.darker));
				mtvTime4.setTextColor(getResources().getColor(R.color.darker));
				break;
			case R.id.approvalList_tv_filterTimeAll:
				mCalendarStart = new GregorianCalendar();
				mCalendarEnd = new GregorianCalendar();
				// Fresh calendars are created but both boxes are cleared, so the next submit sends
				// no dates.
				metStartTime.setText("");
				metEndTime.setText("");
				mtvTime4.setTextColor(getResources().getColor(R.color.app_main_color));
				mtvTime2.setTextColor(getResources().getColor(R.color.darker));
				mtvTime3.setTextColor(getResources().getColor(R.color.darker));
				mtvTime1.setTextColor(getResources().getColor(R.color.darker));
				break;
			case R.id.approvalList_et_filterTimeStart:
				// Type 1 makes the picker update the start date; any other type updates the end
				// date.
				showDatePickDialog(1, mCalendarStart);
				break;
			case R.id.approvalList_et_filterTimeEnd:
				showDatePickDialog(2, mCalendarEnd);
				break;
		}
	}


	@Override
	protected void onTopRight2Clicked() {
		Intent intent = new Intent(this, ApplyFilterActivity.class);
		intent.putExtra("from", "fromWaitToApprove");
		startActivityForResult(intent, WAIT_TO_APPROVED);
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			// Refresh resets all filters and highlights the "全部" button. It reloads page 1 without
			// the dialog, relying on the list's own pull header.
			startTime = "";
			endTime = "";
			status = "";
			metStartTime.setText("");
			metEndTime.setText("");
			mGroupStatus.clearCheck();
			mtvTime1.setTextColor(getResources().getColor(R.color.darker));
			mtvTime2.setTextColor(getResources().getColor(R.color.darker));
			mtvTime3.setTextColor(getResources().getColor(R.color.darker));
			mtvTime4.setTextColor(getResources().getColor(R.color.app_main_color));
			pageIndex = 1;
			loadData(false);
		} else {
			// While a request is running, the pull header is just closed, and the running
			// request's callback updates the list.
			mListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoading) {
			// The page number is advanced before the request; onFail moves it back if the request
			// fails.
			pageIndex++;
			loadData(false);
		} else {
			mListView.stopLoadMore();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled filter screen may return null data, so this reads the extra only on
		// RESULT_OK. The filter's "allApplies" value replaces status, and pageIndex is reset to 1.
		if (resultCode == RESULT_OK && requestCode == WAIT_TO_APPROVED) {
			status = data.getStringExtra("allApplies");
			pageIndex = 1;
			loadData(true);
		}
	}

	private void loadData(final boolean isShowProgress) {

		Parameter param = new Parameter(getApplicationContext());

		Map<String, String> data = new LinkedHashMap<String, String>();
		// Empty strings are sent for unset filters rather than leaving the keys out.
		data.put("startApplyTime", startTime);
		data.put("endApplyTime", endTime);
		data.put("applyType", status);
		data.put("pageSize", String.valueOf(pageSize));
		data.put("pageNum", String.valueOf(pageIndex));
		param.setData(data);

		NetworkUtil.getInstance().post("multiApply_applyList.do", param, new NetworkCallBack() {
			@Override
			public void onStart() {
				isLoading = true;
				if (isShowProgress) {
					showProgressDialog("正在获取任务列表...", false);
				}
			}

			@Override
			public void onSuccess(String responseString) {
				if (isShowProgress) {
					dismissProgressDialog();
				}
				isLoading = false;
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setLastLoadTime();
				Gson gson = new GsonBuilder().create();
				approvalInfo = gson.fromJson(responseString, ApplyInfo.class);
				if (approvalInfo == null) {
					return;
				}
				// Page 1 replaces the list (refresh, filter or resume), while later pages append.
				// This keeps the adapter count equal to the total of all loaded pages.
				if (pageIndex == 1) {
					approvalItemsList.clear();
				}
				approvalItemsList.addAll(approvalInfo.getItem());
				mAdapter.notifyDataSetChanged();
				// Load-more turns off once the loaded count equals the server's totalNum. With 45
				// items and pageSize 20, the count goes 20, 40, 45, and the third page disables
				// it.
				if (mAdapter.getCount() == Integer.parseInt(approvalInfo.getTotalNum())) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
			}

			@Override
			public void onFail(String statusCode, String errorMsg, String responseString) {
				isLoading = false;
				if (isShowProgress) {
					dismissProgressDialog();
				}
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// A failed later page only rolls back the page number so the next load-more asks
				// for it again. A failed first page empties the list so old results are not left
				// on screen.
				if (pageIndex > 1) {
					pageIndex--;
				} else {
					approvalItemsList.clear();
					mAdapter.notifyDataSetChanged();
				}
				// Status "1000" opens the login-conflict dialog; other failures show the server
				// message as a toast.
				if ("1000".equals(statusCode)) {
					showLoginConflictDialog(errorMsg);
				} else {
					showShortToast(errorMsg);
				}
			}


		});
	}

	public void showDatePickDialog(final int type, GregorianCalendar calendar) {
		// With no date chosen yet, the picker opens on today's date.
		if (calendar == null) {
			calendar = new GregorianCalendar();
		}
		// DatePickerDialog's month is zero-based, like GregorianCalendar's constructor, so it is
		// passed through unchanged.
		DatePickerDialog dialog = new DatePickerDialog(this, ((view, year, month, dayOfMonth) -> {
			if (type == 1) {
				mCalendarStart = new GregorianCalendar(year, month, dayOfMonth);
				metStartTime.setText(DateUtils.getDateStr(mCalendarStart));
			} else {
				mCalendarEnd = new GregorianCalendar(year, month, dayOfMonth);
				metEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
			}
		}), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// Leaving by the back button or the title-bar back icon always returns RESULT_OK to the
		// caller.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onTopBackClicked() {
		onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
	}

}
