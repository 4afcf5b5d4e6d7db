/*
 * Lists one shop's competitor reports 20 at a time, with pull-to-refresh, pull-to-load-more and an
 * optional start/end date filter. The date range can be set in a drawer with date pickers or
 * returned by OrderListFilterActivity. loadData sends the page, size, shopId and dates; on success
 * it replaces the list for page 1 and appends otherwise, and on failure it steps back the page.
 * isLoading drops refresh and load-more pulls while a request is running. Tapping a row opens
 * CompetitorDetailActivity with that report.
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

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.shopPatrol.CompetitorListAdapter;
import com.zendetro.a.beans.shopPatrol.CompetitorList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 竞品列表
 */
public class CompetitorListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{

	private XListView mListView;
	private CompetitorList mList;
	private CompetitorListAdapter mAdapter;
	private DrawerLayout mDrawerLayout;
	private EditText metStartTime;
	private EditText metEndTime;
	private Button mbtSumit;
	private GregorianCalendar mCalendarStart;
	private GregorianCalendar mCalendarEnd;
	/**
	 * The filter submit and onRefresh set these to "" to mean no bound on that side.
	 */
	private String startTime;
	private String endTime;
	/**
	 * True from onStart until success or failure; pulls that arrive while it is set are stopped
	 * without a request.
	 */
	private boolean isLoading = false;
	public int pageSize = 20;//每一次加载数据数目（初始化为20）
	/**
	 * One-based page number, advanced before a load-more request and stepped back if that request
	 * fails.
	 */
	public int pageIndex = 1;//当前页（初始化为1）
	/**
	 * Request code that matches the result returned by OrderListFilterActivity in
	 * onActivityResult.
	 */
	private static final int REQUEST_Competitor_LIST_FILTER = 1075;	//竞品列表筛选条件的请求参数

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_competitor_list);
	}

	@Override
	protected void initUI() {
		mListView = (XListView) findViewById(R.id.competGoodList_lv_List);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.competitorList_drawerLayout);
		// Locked closed, so the filter drawer cannot be opened by a swipe.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		metStartTime = (EditText) findViewById(R.id.competitorList_et_filterTimeStart);
		metEndTime = (EditText) findViewById(R.id.competitorList_et_filterTimeEnd);
		mbtSumit = (Button) findViewById(R.id.competitorList_btn_filterSubmit);
	}

	@Override
	protected void initData() {
		mTVTopTitle.setText("竞品列表");
		mIVTopLeft.setVisibility(View.VISIBLE);
		mIVTopRight2.setVisibility(View.VISIBLE);
		mIVTopRight2.setImageResource(R.drawable.screening);

		metStartTime.setOnClickListener(this);
		metEndTime.setOnClickListener(this);
		mbtSumit.setOnClickListener(this);

		mList = new CompetitorList();
		mAdapter = new CompetitorListAdapter(this, mList);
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
		case R.id.competitorList_et_filterTimeStart:
			// Flag 1 fills the start date and 2 the end date; the calendar is null until a date is
			// picked, so the dialog opens on today.
			showDatePickDialog(1 , mCalendarStart);
			break;
		case R.id.competitorList_et_filterTimeEnd:
			showDatePickDialog(2 , mCalendarEnd);
			break;
		case R.id.competitorList_btn_filterSubmit:
			mDrawerLayout.closeDrawer(Gravity.END);
			// An empty text field means no bound, so a calendar from an earlier pick is ignored
			// once the field is cleared.
			startTime = TextUtils.isEmpty(metStartTime.getText()) ? "" : DateUtils.getDateStr(mCalendarStart);
			endTime = TextUtils.isEmpty(metEndTime.getText()) ? "" : DateUtils.getDateStr(mCalendarEnd);
			// Restarting at page 1 makes the success callback replace the list instead of
			// appending to it.
			pageIndex = 1;
			loadData(true);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onTopRight2Clicked() {
		Intent i = new Intent(this, OrderListFilterActivity.class);
		startActivityForResult(i, REQUEST_Competitor_LIST_FILTER);
	}

	/*
	 * @category 获取列表数据
	 */
	private void loadData(final boolean showProgress) {
		Parameter parameter = new Parameter(getApplicationContext());
		HashMap<String, String> data = new LinkedHashMap<String, String>();
		data.put("pageSize", String.valueOf(pageSize));
		data.put("pageNum", String.valueOf(pageIndex));
		data.put("storeId", getIntent().getStringExtra("shopId"));
		data.put("startDate", startTime);
		data.put("endDate", endTime);
		parameter.setData(data);
		NetworkUtil.getInstance().post("mobileStoreDataManage_getCompetingInfos.do", parameter, new NetworkCallBack() {

			@Override
			public void onSuccess(String data) {
				isLoading = false;
				if (showProgress) {
					dismissProgressDialog();
				}
				mListView.stopLoadMore();
				mListView.stopRefresh();
				mListView.setLastLoadTime();

				CompetitorList cList = new GsonBuilder().create().fromJson(data, CompetitorList.class);
				// A null parse result ends the callback with the list and the load-more setting
				// unchanged.
				if(cList == null) return;
				// Page 1 replaces the rows and later pages append; e.g. page 2 adds rows 21 to 40
				// after the first 20.
				if (pageIndex == 1) {
					mList.getList().clear();
				}
				mList.getList().addAll(cList.getList());
				mAdapter.notifyDataSetChanged();

				// Load-more is turned off once the adapter's count reaches the server's totalNum;
				// e.g. totalNum 45 stops after pages of 20, 20 and 5.
				if(mAdapter.getCount() == cList.getTotalNum()){
					mListView.setPullLoadEnable(false);
				}else{
					mListView.setPullLoadEnable(true);
				}
			}

			@Override
			public void onStart() {
				isLoading = true;
				if (showProgress) {
					showProgressDialog("正在获取竞品列表...", false);
				}
			}

			@Override
			public void onFail(String error, String message, String rawData) {
				isLoading = false;
				if (showProgress) {
					dismissProgressDialog();
				}
				mListView.stopLoadMore();
				mListView.stopRefresh();
				// A failed load-more steps the page back so the next pull asks for the same page
				// again; a failed first page empties the list.
				if (pageIndex > 1) {
					pageIndex -- ;
				} else {
					mList.getList().clear();
					mAdapter.notifyDataSetChanged();
				}
				if("1000".equals(error)){
					showLoginConflictDialog(message);
				}else{
					showShortToast(message);
				}
			}

		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are offset by one: position 0 is skipped and position n opens list item n-1,
		// e.g. position 1 opens item 0.
		if (position > 0) {
			Intent i = new Intent(this , CompetitorDetailActivity.class);
			i.putExtra("detail", mList.getList().get(position - 1));
			startActivity(i);
		}
	}
	@Override
	public void onRefresh() {
		if(!isLoading){
			// Refresh also clears the date filter and its fields, so it always reloads the
			// unfiltered first page.
			startTime = "";
			endTime = "";
			metStartTime.setText("");
			metEndTime.setText("");
			pageIndex = 1;
			loadData(false);
		}else{
			mListView.stopRefresh();
		}
	}
	@Override
	public void onLoadMore() {
		if(!isLoading){
			// Page is advanced before the request; onFail steps it back if the request fails.
			pageIndex++;
			loadData(false);
		}else{
			mListView.stopLoadMore();
		}
	}

	public void showDatePickDialog( final int flag ,GregorianCalendar calendar) {  
		if(calendar == null)
			calendar = new GregorianCalendar();

		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {  
			//DatePicker dp中用户选择后的日期监听动作  
			@Override  
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {  
				if(flag == 1){
					// monthOfYear is zero-based like the Calendar month field, so it is passed to
					// GregorianCalendar unchanged.
					mCalendarStart = new GregorianCalendar(year, monthOfYear, dayOfMonth);
					metStartTime.setText(DateUtils.getDateStr(mCalendarStart));
				}
				else{
					mCalendarEnd = new GregorianCalendar(year, monthOfYear, dayOfMonth);
					metEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));  
		//将日期选择对话框显示出来  
		datePickerDialog.setCanceledOnTouchOutside(true);  
		datePickerDialog.show();  
	}  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_Competitor_LIST_FILTER:
			if(resultCode == RESULT_OK){
				// The returned "startTime" and "endTime" extras are used as given, and the
				// drawer's date fields are left untouched.
				startTime = data.getStringExtra("startTime");
				endTime   = data.getStringExtra("endTime");
				pageIndex = 1;
				loadData(true);
			}
			break;
		}
	}
}
