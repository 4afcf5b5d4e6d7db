/*
 * Shows a paged, filterable list of assigned tasks fetched from the server, and opens a modify or
 * detail screen for a tapped task. Every fetch goes through loadData, which posts the current
 * page, search word, date range and status filter. It then replaces (page 1) or appends to the
 * shared TaskList that the adapter displays. Pull-to-refresh, the keyboard search action and the
 * drawer's submit button each reset pageIndex to 1 before loading, while load-more advances it.
 * The isLoading flag keeps refresh and load-more from starting a second request while one is
 * running. A search resets the drawer filters, and a filter submit clears the search word, so only
 * one of them applies at a time.
 */
package com.zendetro.a.activitys.task;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.TaskAssignHistoryListAdapter;
import com.zendetro.a.beans.task.Task;
import com.zendetro.a.beans.task.TaskList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.CustomDatePickerDialog2;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaskAssignHistoryActivity extends BaseActivity
		implements XListView.IXListViewListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

	/**
	 * Right-side filter drawer, toggled from the top-right icon and closed after a filter submit.
	 */
	private DrawerLayout mDrawerLayout;

	private EditText mEtSearch;

	private XListView mLVTasks;
	private TaskAssignHistoryListAdapter mAdapter;

	/**
	 * These fields only display dates; their text is copied into startTime and endTime when the
	 * filter is submitted.
	 */
	private EditText mETStartTime;
	private EditText mETEndTime;
	private TextView mTVRange1Mon;
	private TextView mTVRange3Mon;
	private TextView mTVRange6Mon;
	private TextView mTVRangeAll;
	
	private CheckBox mCBPending;
	private CheckBox mCBAccepted;
	private CheckBox mCBRefused;
	private CheckBox mCBFinishedOnTime;
	private CheckBox mCBFinishedOverTime;
	private CheckBox mCBApproving;
	private CheckBox mCBRejected;	

	private Button mBtnFilterSummit;

	/**
	 * Single list instance shared with the adapter. Responses are merged into its task list in
	 * place and the adapter is then notified, so this object must not be replaced.
	 */
	private TaskList mData;

	/**
	 * Query values sent by loadData; null or empty ones go out as empty strings.
	 */
	private String startTime;
	private String endTime;
	private String filterStatus;
	private String searchWord;

	/**
	 * Null until a range or date is chosen; showDatePickDialog falls back to today in that case.
	 */
	private GregorianCalendar mCalendarStart;// 开始日期
	private GregorianCalendar mCalendarEnd;// 结束日期

	private int pageSize = 20;
	/**
	 * One-based page number sent as pageNum; raised by load-more and rolled back if that page
	 * fails.
	 */
	private int pageIndex = 1;

	/**
	 * True from the request's onStart until it succeeds or fails.
	 */
	private boolean isLoading = false;

	
	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_task_assign_history);
	}

	@Override
	protected void initUI() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.taskAssignHistory_drawerLayout);

		mEtSearch = (EditText) findViewById(R.id.taskAssignHistory_et_search);
		mEtSearch.setOnEditorActionListener(this);

		// The list supports both pull-to-refresh and load-more, and this activity handles both.
		mLVTasks = (XListView) findViewById(R.id.taskAssignHistory_lv_info);
		mLVTasks.setOnItemClickListener(this);
		mLVTasks.setPullLoadEnable(true);
		mLVTasks.setPullRefreshEnable(true);
		mLVTasks.setXListViewListener(this);
		
		mETStartTime = (EditText) findViewById(R.id.taskAssignHistory_et_filterTimeStart);
		// Date fields open a picker on click; onClick routes each view id to its handler.
		mETStartTime.setOnClickListener(this);
		
		mETEndTime = (EditText) findViewById(R.id.taskAssignHistory_et_filterTimeEnd);
		mETEndTime.setOnClickListener(this);
		
		mTVRange1Mon = (TextView) findViewById(R.id.taskAssignHistory_tv_filterOneMonthAgo);
		mTVRange1Mon.setOnClickListener(this);
		
		mTVRange3Mon = (TextView) findViewById(R.id.taskAssignHistory_tv_filterThreeMonthAgo);
		mTVRange3Mon.setOnClickListener(this);
		
		mTVRange6Mon = (TextView) findViewById(R.id.taskAssignHistory_tv_filterTimeHalfAYearAgo);
		mTVRange6Mon.setOnClickListener(this);
		
		mTVRangeAll = (TextView) findViewById(R.id.taskAssignHistory_tv_filterTimeAll);
		mTVRangeAll.setOnClickListener(this);	
		
		// The status boxes have no listeners; their state is read only when the filter is
		// submitted.
		mCBPending = (CheckBox) findViewById(R.id.taskAssignHistory_cb_filterStatusPending);
		mCBAccepted = (CheckBox) findViewById(R.id.taskAssignHistory_cb_filterStatusAccepted);
		mCBRefused = (CheckBox) findViewById(R.id.taskAssignHistory_cb_filterStatusRefused);
		mCBFinishedOnTime = (CheckBox) findViewById(R.id.taskAssignHistory_cb_filterStatusFinishedOnTime);
		mCBFinishedOverTime = (CheckBox) findViewById(R.id.taskAssignHistory_cb_filterStatusFinishedOverTime);
		mCBApproving = (CheckBox) findViewById(R.id.taskAssignHistory_cb_filterStatusApproving);
		mCBRejected = (CheckBox) findViewById(R.id.taskAssignHistory_cb_filterStatusRejected);

		mBtnFilterSummit = (Button) findViewById(R.id.taskAssignHistory_btn_filterSubmit);
		mBtnFilterSummit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
		// The shared list and adapter are created before the first load so the response has a
		// target; the first page then loads with a progress dialog.
		mData = new TaskList();

		mAdapter = new TaskAssignHistoryListAdapter(this, mData);
		mLVTasks.setAdapter(mAdapter);

		loadData(true);

		mIVTopLeft.setVisibility(View.VISIBLE);

		mTVTopTitle.setText("任务交办记录");

		mIVTopRight2.setVisibility(View.VISIBLE);
		mIVTopRight2.setImageResource(R.drawable.screening);
	}

	/**
	 * Builds the request from the current page and filter fields, so callers set pageIndex and
	 * those fields first. isShowProgress controls only the blocking progress dialog; list gestures
	 * pass false because the list shows its own indicator.
	 */
	public void loadData(final boolean isShowProgress) {
		Parameter parameter = new Parameter(getApplicationContext());

		Map<String, String> data = new LinkedHashMap<>();
		data.put("pageSize", String.valueOf(pageSize));
		data.put("pageNum", String.valueOf(pageIndex));

		data.put("taskName", TextUtils.isEmpty(searchWord) ? "" : searchWord);
		data.put("startCreatedTime", TextUtils.isEmpty(startTime) ? "" : startTime);
		data.put("endCreatedTime", TextUtils.isEmpty(endTime) ? "" : endTime);
		data.put("state", TextUtils.isEmpty(filterStatus) ? "" : filterStatus);
		parameter.setData(data);

		NetworkUtil.getInstance().post("taskAssign_assignTaskList.do", parameter, new NetworkCallBack() {

			@Override
			public void onSuccess(String response) {
				if (isShowProgress) {
					dismissProgressDialog();
				}

				isLoading = false;

				mLVTasks.stopRefresh();
				mLVTasks.stopLoadMore();
				mLVTasks.setLastLoadTime();

				Gson gson = new GsonBuilder().create();

				TaskList data = gson.fromJson(response, TaskList.class);

				if (null == data) {
					return;
				}

				// Page 1 replaces the list, and any later page appends to it.
				if (pageIndex == 1) {
					mData.getTasks().clear();
				}
				mData.getTasks().addAll(data.getTasks());
				mAdapter.notifyDataSetChanged();

				// Load-more stays on until the adapter count reaches the server's total. For
				// example, with totalNum 45 and pageSize 20, pages 1 and 2 give 40 and paging
				// stays on; page 3 adds 5, reaching 45, and paging turns off.
				if (mAdapter.getCount() == data.getTotalNum()) {
					mLVTasks.setPullLoadEnable(false);
				} else {
					mLVTasks.setPullLoadEnable(true);
				}
			}

			@Override
			public void onStart() {
				isLoading = true;

				if (isShowProgress) {
					showProgressDialog("正在获取历史交办任务...", false);
				}
			}

			@Override
			public void onFail(String errorCode, String errorMessage, String detail) {
				if (isShowProgress) {
					dismissProgressDialog();
				}

				isLoading = false;

				mLVTasks.stopRefresh();
				mLVTasks.stopLoadMore();

				// A failed later page undoes the increment from onLoadMore, so the next pull
				// retries the same page. A failed first page empties the list rather than leaving
				// rows from an earlier query.
				if (pageIndex > 1) {
					pageIndex--;
				} else {
					mData.getTasks().clear();
					mAdapter.notifyDataSetChanged();
				}

				// Error code "1000" shows the login-conflict dialog; any other error is shown as a
				// toast.
				if ("1000".equals(errorCode)) {
					showLoginConflictDialog(errorMessage);
				} else {
					showShortToast(errorMessage);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		// Clears the search so only the drawer filters apply, reads the filters from the views,
		// and reloads from page 1.
		case R.id.taskAssignHistory_btn_filterSubmit:
			pageIndex = 1;
			searchWord = "";
			mEtSearch.setText("");
			
			getFilterData();
			
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
			
			loadData(true);
			break;
			
		case R.id.taskAssignHistory_et_filterTimeStart:
			showDatePickDialog(1, mCalendarStart);
			break;
			
		case R.id.taskAssignHistory_et_filterTimeEnd:
			showDatePickDialog(2, mCalendarEnd);
			break;
			
		// The range shortcuts only fill the date fields and highlight the chosen shortcut; nothing
		// is queried until submit. For example, one month back sets the start to the same day one
		// month earlier and the end to today.
		case R.id.taskAssignHistory_tv_filterOneMonthAgo:
			// 近1月
			mCalendarStart = new GregorianCalendar();
			mCalendarEnd = new GregorianCalendar();
			mCalendarStart.add(Calendar.MONTH, -1);

			mETStartTime.setText(DateUtils.getDateStr(mCalendarStart));
			mETEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
			
			mTVRange1Mon.setTextColor(getResources().getColor(R.color.blue_sky_dark));
			mTVRange3Mon.setTextColor(getResources().getColor(R.color.darker));
			mTVRange6Mon.setTextColor(getResources().getColor(R.color.darker));
			mTVRangeAll.setTextColor(getResources().getColor(R.color.darker));
			
			break;
			
		case R.id.taskAssignHistory_tv_filterThreeMonthAgo:
			// 近3月
			mCalendarStart = new GregorianCalendar();
			mCalendarEnd = new GregorianCalendar();
			mCalendarStart.add(Calendar.MONTH, -3);

			mETStartTime.setText(DateUtils.getDateStr(mCalendarStart));
			mETEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
			
			mTVRange1Mon.setTextColor(getResources().getColor(R.color.darker));
			mTVRange3Mon.setTextColor(getResources().getColor(R.color.blue_sky_dark));
			mTVRange6Mon.setTextColor(getResources().getColor(R.color.darker));
			mTVRangeAll.setTextColor(getResources().getColor(R.color.darker));
			
			break;
			
		case R.id.taskAssignHistory_tv_filterTimeHalfAYearAgo:
			// 近半年
			mCalendarStart = new GregorianCalendar();
			mCalendarEnd = new GregorianCalendar();
			mCalendarStart.add(Calendar.MONTH, -6);

			mETStartTime.setText(DateUtils.getDateStr(mCalendarStart));
			mETEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
			
			mTVRange1Mon.setTextColor(getResources().getColor(R.color.darker));
			mTVRange3Mon.setTextColor(getResources().getColor(R.color.darker));
			mTVRange6Mon.setTextColor(getResources().getColor(R.color.blue_sky_dark));
			mTVRangeAll.setTextColor(getResources().getColor(R.color.darker));
			
			break;
			
		// Clearing both fields makes the next submit send empty start and end times.
		case R.id.taskAssignHistory_tv_filterTimeAll:
			// 全部
			mCalendarStart = new GregorianCalendar();
			mCalendarEnd = new GregorianCalendar();

			mETStartTime.setText("");
			mETEndTime.setText("");
			
			mTVRange1Mon.setTextColor(getResources().getColor(R.color.darker));
			mTVRange3Mon.setTextColor(getResources().getColor(R.color.darker));
			mTVRange6Mon.setTextColor(getResources().getColor(R.color.darker));
			mTVRangeAll.setTextColor(getResources().getColor(R.color.blue_sky_dark));
			
			break;			

		default:
			break;
		}
	}

	/**
	 * 显示日期选择对话框
	 */
	public void showDatePickDialog(final int flag, GregorianCalendar calendar) {
		// 当flag为1时表示选择开始时间,为其他值时为结束时间
		if (calendar == null) {
			calendar = new GregorianCalendar();
		}

		// The picker opens on the given calendar's date. The chosen year, zero-based month and day
		// go straight into a new GregorianCalendar, which also uses zero-based months, and replace
		// the start or end calendar and its field.
		final CustomDatePickerDialog2 pickDateDialog = new CustomDatePickerDialog2(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						if (flag == 1) {
							mCalendarStart = new GregorianCalendar(year, month, day);
							mETStartTime.setText(DateUtils.getDateStr(mCalendarStart));
						} else {
							mCalendarEnd = new GregorianCalendar(year, month, day);
							mETEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
						}
					}
				},
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		pickDateDialog.setCanceledOnTouchOutside(true);
		pickDateDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is not treated as a task row, so positions are shifted down by one to index
		// the task list.
		if (position > 0) {
			List<Task> tasks = mData.getTasks();
			int status = tasks.get(position - 1).getStatusCode();
			//1= 已派发,2= 已接受,3 =已拒绝,4=已完成(按时),5 =已完成(延期),7=申请完成,8 拒绝完成
			if(1 == status || 3 == status){	// 修改
				Intent intent = new Intent(this, TaskAssignModifyActivity.class);
				intent.putExtra("taskId", mData.getTasks().get(position - 1).getId());
				startActivity(intent);
			} else if(7 == status) {	// 审批							
				Intent intent = new Intent(this, TaskReceivedActivity.class);
				intent.putExtra("task", (Serializable) mData.getTasks().get(position -1));
				intent.putExtra("taskId", mData.getTasks().get(position -1).getId());
				intent.putExtra("status", mData.getTasks().get(position -1).getStatusCode());
				intent.putExtra("taskStatus", mData.getTasks().get(position -1).getStatusCode());
				startActivity(intent);
			}else{		// 详情
				Intent intent = new Intent(this, TaskReceivedActivity.class);
				intent.putExtra("task", (Serializable) mData.getTasks().get(position -1));
				intent.putExtra("taskId", mData.getTasks().get(position -1).getId());
				intent.putExtra("status", mData.getTasks().get(position -1).getStatusCode());
				intent.putExtra("taskStatus", mData.getTasks().get(position -1).getStatusCode());
				startActivity(intent);
			}	      			
		}
	}

	@Override
	public void onRefresh() {
		// If a request is in flight, the pull only stops the refresh animation. Otherwise the
		// search and filters are cleared and page 1 is reloaded.
		if (!isLoading) {
			searchWord = null;
			mEtSearch.setText("");
			resetFilterAndViews();
			pageIndex = 1;
			loadData(false);
		} else {
			mLVTasks.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		// Same guard as refresh, so pageIndex advances only when a request is actually made.
		if (!isLoading) {
			pageIndex++;
			loadData(false);
		} else {
			mLVTasks.stopLoadMore();
		}
	}

	/**
	 * 将筛选的数据从界面上获取下来
	 */
	public void getFilterData() {
		startTime = mETStartTime.getText().toString();
		endTime = mETEndTime.getText().toString();
		// 组装复杂的过滤状态
		// 1已派发，2已接受，3已拒绝，4,5已完成，7申请完成，8拒绝完成
		StringBuilder status = new StringBuilder();
		
		// Each checked status adds its code plus "||", and a trailing separator is trimmed
		// afterwards. For example, Pending and Accepted alone give "1||2||", trimmed to "1||2".
		// With Rejected checked the string ends in "8" and nothing is trimmed; with nothing
		// checked it stays empty.
		if (mCBPending.isChecked()) {
			status.append("1||");
		}
		if (mCBAccepted.isChecked()) {
			status.append("2||");
		}
		if (mCBRefused.isChecked()) {
			status.append("3||");
		}
		if (mCBFinishedOnTime.isChecked()) {
			status.append("4||");
		}
		if (mCBFinishedOverTime.isChecked()) {
			status.append("5||");
		}
		if (mCBApproving.isChecked()) {
			status.append("7||");
		}
		if (mCBRejected.isChecked()) {
			status.append("8");
		}
		if (!TextUtils.isEmpty(status) && status.toString().endsWith("||")) {
			status.delete(status.length() - 2, status.length());
		}
		filterStatus = status.toString();
	}

	/**
	 * Clears the stored date range and status filter so the next load sends them empty. It also
	 * ticks every status box and highlights the all-time shortcut so the drawer matches. A later
	 * submit without changes then sends all seven codes.
	 */
	public void resetFilterAndViews() {
		startTime = null;
		mETStartTime.setText("");
		
		endTime = null;
		mETEndTime.setText("");
		
		mTVRange1Mon.setTextColor(getResources().getColor(R.color.darker));
		mTVRange3Mon.setTextColor(getResources().getColor(R.color.darker));
		mTVRange6Mon.setTextColor(getResources().getColor(R.color.darker));
		mTVRangeAll.setTextColor(getResources().getColor(R.color.blue_sky_dark));
		
		filterStatus = null;
		mCBAccepted.setChecked(true);// 已接受
		mCBApproving.setChecked(true);// 申请完成
		mCBFinishedOnTime.setChecked(true);// 按时完成
		mCBFinishedOverTime.setChecked(true);// 延时完成
		mCBPending.setChecked(true);// 待确认
		mCBRefused.setChecked(true);// 已拒绝
		mCBRejected.setChecked(true); // 拒绝完成
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard search action is handled: it reloads page 1 with the typed word after
		// resetting the drawer filters, then hides the soft keyboard. Other actions return false
		// so default handling applies.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			pageIndex = 1;
			searchWord = mEtSearch.getText().toString();

			resetFilterAndViews();

			loadData(true);
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			return true;
		}

		return false;
	}

	@Override
	protected void onTopRight2Clicked() {
		// Each tap on the top-right icon flips the drawer between open and closed.
		if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		} else {
			mDrawerLayout.openDrawer(Gravity.RIGHT);
		}
	}
}
