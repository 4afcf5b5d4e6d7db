/*
 * Pages through the submitted records of one form, identified by "formId", posting to
 * "selfform_userformlist.do" for 20 records per request. Pull-to-refresh, load-more and a
 * right-side filter drawer all go through loadData. The pageIndex, isLoading and filter fields are
 * shared between those triggers and the network callbacks, so every caller sets pageIndex before
 * calling loadData. Quick-range buttons and date pickers fill the drawer's date fields; only the
 * confirm button copies them into the filter and reloads. Tapping a record opens
 * CustomFormMainDetailActivity with that record's id and relative id.
 */
package com.zendetro.a.activitys.cusform;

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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.CustomFormHistoryListAdapter;
import com.zendetro.a.beans.cusform.CustomForm;
import com.zendetro.a.beans.cusform.CustomFormList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.CustomDatePickerDialog2;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CustomFormHistoryListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView mListView;
	private DrawerLayout mDrawerLayout;
	private EditText mEtStartTime;
	private EditText mEtEndTime;
	private TextView mTVChoose1Mon;
	private TextView mTVChoose3Mon;
	private TextView mTVChoose6Mon;
	private TextView mTVChooseAll;
	private Button mBtnFilterConfirm;
	/**
	 * These hold the dates last chosen by a quick range or a picker, and they seed the date
	 * picker. Null makes the picker open on today.
	 */
	private GregorianCalendar mCalendarStart;
	private GregorianCalendar mCalendarEnd;

	/**
	 * A 1-based page number sent as "pageNum". onLoadMore increments it before the request, and
	 * onFail rolls it back.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Set in onStart and cleared in onSuccess and onFail. While it is true, refresh and load-more
	 * only stop their spinners, so two requests never race on pageIndex.
	 */
	private boolean isLoading = false;

	private String formName;
	private String formId;
	private CustomFormList mData;
	private CustomFormHistoryListAdapter mAdapter;
	/**
	 * These are sent as "startTime" and "endTime". Only the confirm button sets them, and
	 * pull-to-refresh clears them to empty strings.
	 */
	private String filterStartData;
	private String filterEndData;

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_custom_form_history_list);
	}

	@Override
	protected void initUI() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.customFormMainHistoryList_drawerLayout);

		mEtStartTime = (EditText) findViewById(R.id.customFormMainHistoryList_et_filterTimeStart);
		mEtStartTime.setOnClickListener(this);

		mEtEndTime = (EditText) findViewById(R.id.customFormMainHistoryList_et_filterTimeEnd);
		mEtEndTime.setOnClickListener(this);

		mTVChoose1Mon = (TextView) findViewById(R.id.customFormMainHistoryList_tv_timeChoose1Mon);
		mTVChoose1Mon.setOnClickListener(this);

		mTVChoose3Mon = (TextView) findViewById(R.id.customFormMainHistoryList_tv_timeChoose3Mon);
		mTVChoose3Mon.setOnClickListener(this);

		mTVChoose6Mon = (TextView) findViewById(R.id.customFormMainHistoryList_tv_timeChoose6Mon);
		mTVChoose6Mon.setOnClickListener(this);

		mTVChooseAll = (TextView) findViewById(R.id.customFormMainHistoryList_tv_timeChooseAll);
		mTVChooseAll.setOnClickListener(this);

		mBtnFilterConfirm = (Button) findViewById(R.id.customFormMainHistoryList_btn_filterSubmit);
		mBtnFilterConfirm.setOnClickListener(this);

		mListView = (XListView) findViewById(R.id.customFormMainHistoryList_lv_historyList);
		
		mIVTopRight2.setVisibility(View.VISIBLE);
		mIVTopRight2.setImageResource(R.drawable.screening);
		mIVTopLeft.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		formId = getIntent().getStringExtra("formId");
		formName = getIntent().getStringExtra("formName");
		// A record list cannot be requested without a form id, so the screen closes at once.
		if(TextUtils.isEmpty(formId)){
			showShortToast("数据有误");
			finish();
			return;
		}
		
		if(TextUtils.isEmpty(formName)){
			formName = "上报记录";
		}
		mTVTopTitle.setText(formName);
		mData = new CustomFormList();

		mAdapter = new CustomFormHistoryListAdapter(this, mData);
		mListView.setAdapter(mAdapter);
		// Load-more starts enabled and is turned off in onSuccess once every record has arrived.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);

		// The first page is loaded with the blocking progress dialog.
		loadData(true);
	}

	private void loadData(final boolean showProgress) {
		Parameter param = new Parameter(getApplicationContext());
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("pageNum", String.valueOf(pageIndex));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("formId", formId);
		// Null or empty filters become "", so the request map never holds null.
		map.put("startTime", TextUtils.isEmpty(filterStartData) ? "" : filterStartData);
		map.put("endTime", TextUtils.isEmpty(filterEndData) ? "" : filterEndData);
		param.setData(map);

		NetworkUtil.getInstance().post("selfform_userformlist.do", param,
				new NetworkCallBack() {

					@Override
					public void onSuccess(String result) {
						// onStart shows the dialog only when showProgress is true, so it is
						// dismissed under the same condition.
						if(showProgress){
							dismissProgressDialog();
						}
						isLoading = false;
						mListView.stopRefresh();
						mListView.stopLoadMore();
						mListView.setLastLoadTime();
						Gson gson = new GsonBuilder().create();
						CustomFormList data = gson.fromJson(result,CustomFormList.class);
						// An unparsable reply leaves the current rows as they are; the list's
						// spinners were already stopped above.
						if (data == null) {
							return;
						}

						// Page 1 replaces the rows, which covers refresh and a new filter, and
						// later pages append. Without the clear, a refresh would duplicate every
						// record.
						if (pageIndex == 1) {
							mData.getFormList().clear();
						}
						mData.getFormList().addAll(data.getFormList());
						mAdapter.notifyDataSetChanged();
						// With a total of 45, pages of 20, 20 and 5 bring the adapter count to 45
						// on the third page, and load-more is then disabled.
						if(mAdapter.getCount() == data.getTotalNum()){
							mListView.setPullLoadEnable(false);
						}else{
							mListView.setPullLoadEnable(true);
						}
					}

					@Override
					public void onStart() {
						isLoading = true;
						if(showProgress){
							showProgressDialog("加载数据列表...", false);
						}
					}

					@Override
					public void onFail(String code, String message, String error) {
						if(showProgress){
							dismissProgressDialog();
						}
						isLoading = false;
						mListView.stopRefresh();
						mListView.stopLoadMore();
						// A failed later page undoes the increment, so the next load-more asks for
						// the same page again. For example, a failed page 3 sets pageIndex back to
						// 2. A failed first page empties the list instead.
						if (pageIndex > 1) {
							pageIndex--;
						} else {
							mData.getFormList().clear();
							mAdapter.notifyDataSetChanged();
						}
						// Code "1000" shows the login-conflict dialog; any other failure shows its
						// message as a toast.
						if ("1000".equals(code)) {
							showLoginConflictDialog(message);
						} else {
							showShortToast(message);
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			// Refreshing drops the active date filter, although the drawer's date fields keep
			// their text.
			filterStartData = "";
			filterEndData = "";
			pageIndex = 1;
			loadData(false);
		} else {
			mListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoading) {
			// The page is incremented before the request so the callbacks see the page that was
			// asked for.
			pageIndex++;
			loadData(false);
		} else {
			mListView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The date fields are taken as typed or picked, and the list restarts at page 1 with the
		// progress dialog.
		case R.id.customFormMainHistoryList_btn_filterSubmit:
			filterStartData = mEtStartTime.getText().toString();
			filterEndData = mEtEndTime.getText().toString();
			pageIndex = 1;
			loadData(true);
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
			break;
		// The quick ranges only fill the fields and highlight the chosen option; nothing loads
		// until confirm. For example, "3 months" sets start to today minus three months and end to
		// today.
		case R.id.customFormMainHistoryList_tv_timeChoose1Mon:
			mCalendarStart = new GregorianCalendar();
			mCalendarStart.add(GregorianCalendar.MONTH, -1);
			mCalendarEnd = new GregorianCalendar();
			mEtStartTime.setText(DateUtils.getDateStr(mCalendarStart));
			mEtEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
			mTVChoose1Mon.setTextColor(getResources().getColor(R.color.blue_sky));
			mTVChoose3Mon.setTextColor(getResources().getColor(R.color.gray_dark));
			mTVChoose6Mon.setTextColor(getResources().getColor(R.color.gray_dark));
			mTVChooseAll.setTextColor(getResources().getColor(R.color.gray_dark));
			break;
		case R.id.customFormMainHistoryList_tv_timeChoose3Mon:
			mCalendarStart = new GregorianCalendar();
			mCalendarStart.add(GregorianCalendar.MONTH, -3);
			mCalendarEnd = new GregorianCalendar();
			mEtStartTime.setText(DateUtils.getDateStr(mCalendarStart));
			mEtEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
			mTVChoose1Mon.setTextColor(getResources().getColor(R.color.gray_dark));
			mTVChoose3Mon.setTextColor(getResources().getColor(R.color.blue_sky));
			mTVChoose6Mon.setTextColor(getResources().getColor(R.color.gray_dark));
			mTVChooseAll.setTextColor(getResources().getColor(R.color.gray_dark));
			break;
		case R.id.customFormMainHistoryList_tv_timeChoose6Mon:
			mCalendarStart = new GregorianCalendar();
			mCalendarStart.add(GregorianCalendar.MONTH, -6);
			mCalendarEnd = new GregorianCalendar();
			mEtStartTime.setText(DateUtils.getDateStr(mCalendarStart));
			mEtEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
			mTVChoose1Mon.setTextColor(getResources().getColor(R.color.gray_dark));
			mTVChoose3Mon.setTextColor(getResources().getColor(R.color.gray_dark));
			mTVChoose6Mon.setTextColor(getResources().getColor(R.color.blue_sky));
			mTVChooseAll.setTextColor(getResources().getColor(R.color.gray_dark));
			break;
		case R.id.customFormMainHistoryList_tv_timeChooseAll:
			// "All" clears both dates and fields, so a following confirm sends empty startTime and
			// endTime.
			mCalendarStart = null;
			mCalendarEnd = null;
			mEtStartTime.setText("");
			mEtEndTime.setText("");
			mTVChoose1Mon.setTextColor(getResources().getColor(R.color.gray_dark));
			mTVChoose3Mon.setTextColor(getResources().getColor(R.color.gray_dark));
			mTVChoose6Mon.setTextColor(getResources().getColor(R.color.gray_dark));
			mTVChooseAll.setTextColor(getResources().getColor(R.color.blue_sky));
			break;
		// The current calendar is passed so the picker opens on the date already chosen.
		case R.id.customFormMainHistoryList_et_filterTimeStart:
			showDatePickDialog(1, mCalendarStart);
			break;
		case R.id.customFormMainHistoryList_et_filterTimeEnd:
			showDatePickDialog(2, mCalendarEnd);
			break;
		}
	}

	@Override
	protected void onTopRight2Clicked() {
		super.onTopRight2Clicked();
		// The right top-bar icon toggles the filter drawer.
		if(mDrawerLayout.isDrawerOpen(Gravity.RIGHT)){
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		}else{
			mDrawerLayout.openDrawer(Gravity.RIGHT);
		}
	}

	/**
	 * flag == 1 为开始时间
	 */
	public void showDatePickDialog(final int flag,
			GregorianCalendar calendarToSet) {
		// Only the local parameter is replaced, so a null field stays null until a date is picked.
		// Any flag other than 1 is treated as the end date.
		if (calendarToSet == null) {
			calendarToSet = new GregorianCalendar();
		}
		CustomDatePickerDialog2 datePickDlg = new CustomDatePickerDialog2(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The picker's monthOfYear is 0-based like GregorianCalendar, so it passes
						// straight through.
						if (flag == 1) {
							mCalendarStart = new GregorianCalendar(year,
									monthOfYear, dayOfMonth);
							mEtStartTime.setText(DateUtils
									.getDateStr(mCalendarStart));
						} else {
							mCalendarEnd = new GregorianCalendar(year,
									monthOfYear, dayOfMonth);
							mEtEndTime
									.setText(DateUtils.getDateStr(mCalendarEnd));
						}
					}
				}, calendarToSet.get(GregorianCalendar.YEAR),
				calendarToSet.get(GregorianCalendar.MONTH),
				calendarToSet.get(GregorianCalendar.DAY_OF_MONTH));
		// Touching outside closes the picker without changing either date.
		datePickDlg.setCanceledOnTouchOutside(true);
		datePickDlg.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are offset by one from mData's list: position 0 opens nothing, and
		// position n opens form n-1.
		if (position > 0) {
			Intent intent = new Intent(this,	CustomFormMainDetailActivity.class);
			List<CustomForm> forms = mData.getFormList();
			intent.putExtra("formId", forms.get(position-1).getId());
			intent.putExtra("relId", mData.getFormList().get(position-1).getRelativeId());
			intent.putExtra("formName", formName);
			startActivity(intent);
		}
	}

}
