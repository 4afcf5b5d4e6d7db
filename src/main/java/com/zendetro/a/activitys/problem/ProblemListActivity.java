/*
 * Shows a paged list of reported problems fetched from the server and lets the user narrow it by
 * keyword, level, status, type and creation date. The filter values live in fields (searchWords,
 * level, status, type, startTime, endTime) together with pageIndex, and loadData sends all of them
 * on every request. Four paths change those fields before calling loadData: the search box, the
 * drawer's submit button, the result of ProblemListFilterActivity, and pull-to-refresh, which
 * clears them all. The type choices in the drawer are built at runtime from a separate type-list
 * request. isLoading is set while a list request is in flight so that refresh and load-more calls
 * arriving meanwhile are ignored.
 */
package com.zendetro.a.activitys.problem;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.ProblemListAdapter;
import com.zendetro.a.beans.problem.ProblemList;
import com.zendetro.a.beans.problem.ProblemType;
import com.zendetro.a.beans.problem.ProblemTypeList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.a.widget.XListView.XListView.IXListViewListener;
import com.zendetro.wqzs.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProblemListActivity extends BaseActivity implements OnItemClickListener, IXListViewListener,
		DrawerLayout.DrawerListener, OnEditorActionListener {

	/** 是否已经在加载数据 */
	private boolean isLoading = false;
	/** 每页记录数量 */
	private int pageSize = 20;
	/** 页号 */
	private int pageIndex = 1;
	/** 搜索关键字 */
	private String searchWords;
	/** 问题级别 */
	private String level;
	/** 问题状态 */
	private String status;
	/** 问题类型 */
	private String type;
	/** 筛选条件开始时间 */
	private String startTime;
	/** 筛选条件结束时间 */
	private String endTime;

	/** 问题上报列表 */
	private ProblemList mList;
	/** 问题上报种类列表 */
	private ProblemTypeList mTypeList;
	/** 问题列表Adapter */
	private ProblemListAdapter mAdapter;
	/** 开始时间控件 */
	private EditText metStartTime;
	/** 结束时间控件 */
	private EditText metEndTime;
	/** 种类筛选Layout */
	private LinearLayout mllType;
	/** 问题级别筛选 */
	private RadioGroup mGroupLevel;
	/** 问题种类筛选 */
	private RadioGroup mGroupType;
	/** 问题状态筛选 */
	private RadioGroup mGroupStatus;
	/**
	 * Level choices in the drawer; submit reads the tag of the checked one as the level code sent
	 * to the server.
	 */
	private RadioButton mrbLevel1;
	private RadioButton mrbLevel2;
	private RadioButton mrbLevel3;
	private RadioButton mrbLevel4;
	/**
	 * Status choices; as with the level buttons, the checked button's tag becomes the status code.
	 */
	private RadioButton mrbStatus1;
	private RadioButton mrbStatus2;
	private RadioButton mrbStatus3;
	private RadioButton mrbStatus4;
	/**
	 * Quick date-range labels for one, three and six months and "all"; the chosen one is coloured
	 * blue_sky_dark and the other three darker.
	 */
	private TextView mtvTime1;
	private TextView mtvTime2;
	private TextView mtvTime3;
	private TextView mtvTime4;

	/** 开始时间 */
	private GregorianCalendar mCalendarStart;
	/** 结束时间 */
	private GregorianCalendar mCalendarEnd;
	/** 搜索框 */
	private EditText metSearch;
	/** 筛选侧滑栏 */
	private DrawerLayout mDrawerLayout;
	/** 问题列表 */
	private XListView mListView;

	/** 启动高级筛选页面请求码 */
	private final static int REQUEST_PROBLEM_FILTER = 1024;

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_problem_list);
	}

	/**
	 * Looks up every view used later. initData attaches listeners to these views, so it must run
	 * after this method.
	 */
	@Override
	protected void initUI() {
		mListView = (XListView) findViewById(R.id.problemList_lv_info);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.problemList_drawerLayout);
		// Locking the drawer closed stops a swipe gesture from opening the filter panel.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		metStartTime = (EditText) findViewById(R.id.problemList_et_filterTimeStart);
		metEndTime = (EditText) findViewById(R.id.problemList_et_filterTimeEnd);

		mllType = (LinearLayout) findViewById(R.id.problemList_ll_filterTyes);

		mrbLevel1 = (RadioButton) findViewById(R.id.problemList_rb_filterLevel1);
		mrbLevel2 = (RadioButton) findViewById(R.id.problemList_rb_filterLevel2);
		mrbLevel3 = (RadioButton) findViewById(R.id.problemList_rb_filterLevel3);
		mrbLevel4 = (RadioButton) findViewById(R.id.problemList_rb_filterLevel4);

		mrbStatus1 = (RadioButton) findViewById(R.id.problemList_rb_filterStatus1);
		mrbStatus2 = (RadioButton) findViewById(R.id.problemList_rb_filterStatus2);
		mrbStatus3 = (RadioButton) findViewById(R.id.problemList_rb_filterStatus3);
		mrbStatus4 = (RadioButton) findViewById(R.id.problemList_rb_filterStatus4);
		mrbStatus1 = (RadioButton) findViewById(R.id.problemList_rb_filterStatus1);

		mtvTime1 = (TextView) findViewById(R.id.problemList_tv_filterOneMonthAgo);
		mtvTime2 = (TextView) findViewById(R.id.problemList_tv_filterThreeMonthAgo);
		mtvTime3 = (TextView) findViewById(R.id.problemList_tv_filterTimeHalfAYearAgo);
		mtvTime4 = (TextView) findViewById(R.id.problemList_tv_filterTimeAll);

		mGroupLevel = (RadioGroup) findViewById(R.id.problemList_rg_filterLevelGroup);
		mGroupStatus = (RadioGroup) findViewById(R.id.problemList_rg_filterStatusGroup);
		mGroupType = (RadioGroup) findViewById(R.id.problemList_rg_filterTypeGroup);
		
		metSearch = (EditText) findViewById(R.id.problemList_et_search);
	}

	/**
	 * Sets up the title bar, whose right icon opens the filter screen through onTopRight2Clicked.
	 * It then registers click handlers, binds the list to its adapter and starts the first
	 * requests.
	 */
	@Override
	protected void initData() {
		mTVTopTitle.setText("问题上报列表");
		mIVTopLeft.setVisibility(View.VISIBLE);
		mIVTopRight2.setVisibility(View.VISIBLE);
		mIVTopRight2.setImageResource(R.drawable.screening);
		mDrawerLayout.setDrawerListener(this);
		
		metStartTime.setOnClickListener(this);
		metEndTime.setOnClickListener(this);
		mtvTime1.setOnClickListener(this);
		mtvTime2.setOnClickListener(this);
		mtvTime3.setOnClickListener(this);
		mtvTime4.setOnClickListener(this);
		metSearch.setOnEditorActionListener(this);
		findViewById(R.id.problemList_btn_filterSubmit).setOnClickListener(this);

		// 列表相关数据/控件初始化
		mList = new ProblemList();
		mAdapter = new ProblemListAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		// Load-more starts enabled; each successful load turns it on or off by comparing the row
		// count with the server's total.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);

		// The type list starts empty, so onDrawerOpened's size check can tell that the types have
		// not arrived yet.
		mTypeList = new ProblemTypeList();
		// On this first load, searchWords, startTime and endTime are still null and go into the
		// request map as they are. type, level and status pass through TextUtils.isEmpty and are
		// sent as "".
		loadData(true);
		// Types are fetched without a progress dialog here; if that fails, opening the drawer asks
		// again with a dialog.
		loadProblemType(false);
	}

	/**
	 * Adds one radio button to mGroupType for each entry in mTypeList, styled to match the level
	 * and status buttons. The button shows the type name and is tagged with its code.
	 */
	private void initTypeFilter() {
		// The margin_XS dimension becomes the top padding between the generated buttons.
		int padding = getResources().getDimensionPixelOffset(R.dimen.margin_XS);
		// Each button carries its type code as its tag, and getTypeValue reads that tag back.
		for (int i = 0; i < mTypeList.getProblemTypes().size(); i++) {
			RadioButton rb = new RadioButton(this);
			LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rb.setLayoutParams(lp);
			rb.setPadding(0, padding, 0, 0);
			// The native radio circle is replaced by a transparent drawable, and n_ic_radiobutton
			// is drawn at the right edge instead.
			rb.setButtonDrawable(getResources().getDrawable(R.color.transparent));
			rb.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.n_ic_radiobutton), null);
			// getDimensionPixelOffset already returns pixels, so the size is applied with
			// COMPLEX_UNIT_PX to avoid scaling it a second time.
			rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.textSize_S));
			rb.setTextColor(getResources().getColor(R.color.darker));
			rb.setTag(((ProblemType) mTypeList.getProblemTypes().get(i)).getCode());
			rb.setText(((ProblemType) mTypeList.getProblemTypes().get(i)).getName());
			mGroupType.addView(rb, lp);
		}
		// The type section is shown only when at least one button was added. With no returned
		// types it stays hidden.
		if (mGroupType.getChildCount() > 0) {
			mllType.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Flag 1 makes the picker write the start date and flag 2 the end date. Each picker opens
		// on the current calendar, or on today if none is set.
		case R.id.problemList_et_filterTimeStart:
			showDatePickDialog(1, mCalendarStart);
			break;
		case R.id.problemList_et_filterTimeEnd:
			showDatePickDialog(2, mCalendarEnd);
			break;
		// Each quick range sets both calendars to now and moves the start back by whole months.
		// Calendar.add clamps the day when the earlier month is shorter, so the 31st becomes that
		// month's last day.
		case R.id.problemList_tv_filterOneMonthAgo:
			mCalendarStart = new GregorianCalendar();
			mCalendarEnd = new GregorianCalendar();
			mCalendarStart.add(Calendar.MONTH, -1);
			metStartTime.setText(DateUtils.getDateStr(mCalendarStart));
			metEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
			mtvTime1.setTextColor(getResources().getColor(R.color.blue_sky_dark));
			mtvTime2.setTextColor(getResources().getColor(R.color.darker));
			mtvTime3.setTextColor(getResources().getColor(R.color.darker));
			mtvTime4.setTextColor(getResources().getColor(R.color.darker));
			break;

		case R.id.problemList_tv_filterThreeMonthAgo:
			mCalendarStart = new GregorianCalendar();
			mCalendarEnd = new GregorianCalendar();
			mCalendarStart.add(Calendar.MONTH, -3);
			metStartTime.setText(DateUtils.getDateStr(mCalendarStart));
			metEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
			mtvTime2.setTextColor(getResources().getColor(R.color.blue_sky_dark));
			mtvTime1.setTextColor(getResources().getColor(R.color.darker));
			mtvTime3.setTextColor(getResources().getColor(R.color.darker));
			mtvTime4.setTextColor(getResources().getColor(R.color.darker));
			break;
		case R.id.problemList_tv_filterTimeHalfAYearAgo:
			mCalendarStart = new GregorianCalendar();
			mCalendarEnd = new GregorianCalendar();
			mCalendarStart.add(Calendar.MONTH, -6);
			metStartTime.setText(DateUtils.getDateStr(mCalendarStart));
			metEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
			mtvTime3.setTextColor(getResources().getColor(R.color.blue_sky_dark));
			mtvTime2.setTextColor(getResources().getColor(R.color.darker));
			mtvTime1.setTextColor(getResources().getColor(R.color.darker));
			mtvTime4.setTextColor(getResources().getColor(R.color.darker));
			break;
		// Clearing the calendars here means later date picks have no opposite bound to check against.
		case R.id.problemList_tv_filterTimeAll:
			mCalendarStart = null;
			mCalendarEnd = null;
			metStartTime.setText("");
			metEndTime.setText("");
			mtvTime4.setTextColor(getResources().getColor(R.color.blue_sky_dark));
			mtvTime2.setTextColor(getResources().getColor(R.color.darker));
			mtvTime3.setTextColor(getResources().getColor(R.color.darker));
			mtvTime1.setTextColor(getResources().getColor(R.color.darker));
			break;
		// Applies the drawer selections. getCheckedRadioButtonId returns -1 when nothing is
		// checked, so no case matches and level or status stays "".
		case R.id.problemList_btn_filterSubmit:
			level = "";
			switch (mGroupLevel.getCheckedRadioButtonId()) {
			case R.id.problemList_rb_filterLevel1:
				level = mrbLevel1.getTag().toString();
				break;
			case R.id.problemList_rb_filterLevel2:
				level = mrbLevel2.getTag().toString();
				break;
			case R.id.problemList_rb_filterLevel3:
				level = mrbLevel3.getTag().toString();
				break;
			case R.id.problemList_rb_filterLevel4:
				level = mrbLevel4.getTag().toString();
				break;
			}
			status = "";
			switch (mGroupStatus.getCheckedRadioButtonId()) {
			case R.id.problemList_rb_filterStatus1:
				status = mrbStatus1.getTag().toString();
				break;
			case R.id.problemList_rb_filterStatus2:
				status = mrbStatus2.getTag().toString();
				break;
			case R.id.problemList_rb_filterStatus3:
				status = mrbStatus3.getTag().toString();
				break;
			case R.id.problemList_rb_filterStatus4:
				status = mrbStatus4.getTag().toString();
				break;
			}
			// Resetting to page 1 makes the success handler replace the list instead of appending
			// to it.
			pageIndex = 1;
			getTypeValue();
			// The keyword is cleared so drawer filters and text search are not combined in one
			// request.
			searchWords = "";
			metSearch.setText("");
			// Dates are sent only when the field shows text. The "All" option clears the fields
			// and the calendars, so the empty text is what drops the date range.
			startTime = TextUtils.isEmpty(metStartTime.getText()) ? "" : DateUtils.getDateStr(mCalendarStart);
			endTime = TextUtils.isEmpty(metEndTime.getText()) ? "" : DateUtils.getDateStr(mCalendarEnd);
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
			loadData(true);
			break;

		default:
			break;
		}
	}

	/**
	 * Scans the generated type buttons and takes the tag of a checked one. If none is checked,
	 * type stays "" and no type filter is sent.
	 */
	private void getTypeValue() {
		type = "";
		for (int i = 0; i < mGroupType.getChildCount(); i++) {
			if (((RadioButton) mGroupType.getChildAt(i)).isChecked()) {
				type = mGroupType.getChildAt(i).getTag().toString();
			}
		}
	}

	/**
	 * The separate filter screen returns its choices to onActivityResult under
	 * REQUEST_PROBLEM_FILTER.
	 */
	@Override
	protected void onTopRight2Clicked() {
		startActivityForResult(new Intent(this, ProblemListFilterActivity.class), REQUEST_PROBLEM_FILTER);
	}

	/**
	 * Requests the list of problem types with an empty data map. On success it replaces
	 * mTypeList's contents and calls initTypeFilter, which appends buttons to mGroupType.
	 * isShowProgress is true only when the drawer triggers the request.
	 */
	private void loadProblemType(final boolean isShowProgress) {
		Parameter params = new Parameter(getApplicationContext());
		Map<String, String> data = new LinkedHashMap<String, String>();
		params.setData(data);
		NetworkUtil.getInstance().post("questionReport_typeList.do", params, new NetworkCallBack() {

			@Override
			public void onSuccess(String result) {
				if (isShowProgress) {
					dismissProgressDialog();
				}
				ProblemTypeList typeList = new GsonBuilder().create().fromJson(result, ProblemTypeList.class);
				// An unparsable or empty response leaves the current types and buttons untouched.
				if (typeList == null) {
					return;
				}
				mTypeList.getProblemTypes().clear();
				mTypeList.getProblemTypes().addAll(typeList.getProblemTypes());
				initTypeFilter();
			}

			@Override
			public void onStart() {
				if (isShowProgress) {
					showProgressDialog("数据加载中...", false);
				}
			}

			@Override
			public void onFail(String errorNo, String errorMsg, String t) {
				if (isShowProgress) {
					dismissProgressDialog();
				}
				// Error code "1000" opens the login-conflict dialog; any other failure only shows
				// its message as a toast.
				if ("1000".equals(errorNo)) {
					showLoginConflictDialog(errorMsg);
				} else {
					showShortToast(errorMsg);
				}
			}

		});
	}

	/**
	 * Posts the current filter fields plus pageSize and pageIndex to the list endpoint, e.g.
	 * pageNum "2" with pageSize "20" asks for rows 21 to 40. Page 1 replaces the shown rows, and
	 * later pages are appended.
	 */
	private void loadData(final boolean showProgress) {
		Parameter params = new Parameter(getApplicationContext());
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("questionName", searchWords);
		data.put("questionType", TextUtils.isEmpty(type) ? "" : type);
		data.put("questionLevel", TextUtils.isEmpty(level) ? "" : level);
		data.put("questionState", TextUtils.isEmpty(status) ? "" : status);
		data.put("startCreatedTime", startTime);
		data.put("endCreatedTime", endTime);
		data.put("pageSize", String.valueOf(pageSize));
		data.put("pageNum", String.valueOf(pageIndex));
		params.setData(data);
		NetworkUtil.getInstance().post("questionReport_list.do", params, new NetworkCallBack() {

			@Override
			public void onSuccess(String result) {
				// The dialog is dismissed and both pull states are stopped whichever action
				// started the load, so one handler serves the first load, refresh and load-more.
				dismissProgressDialog();
				isLoading = false;
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setLastLoadTime();
				ProblemList tempList = new GsonBuilder().create().fromJson(result, ProblemList.class);
				if (tempList == null) {
					return;
				}
				// Page 1 means a new query, so old rows are dropped; higher pages come from
				// load-more and are added to the end.
				if (pageIndex == 1) {
					mList.getProblems().clear();
				}
				mList.getProblems().addAll(tempList.getProblems());
				mAdapter.notifyDataSetChanged();
				// Load-more is disabled once the adapter's count equals getTotalNum. With 45
				// matches and pageSize 20, pages give 20, 40 and then 45 rows, and the third page
				// turns it off.
				if (mAdapter.getCount() == tempList.getTotalNum()) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
			}

			@Override
			public void onStart() {
				isLoading = true;
				if (showProgress) {
					showProgressDialog("正在获取问题列表...", false);
				}
			}

			// A failed later page rolls pageIndex back, so after page 3 fails it is 2 again and
			// the next load-more asks for page 3 once more. A failed first page empties the list
			// instead of leaving rows from an earlier query.
			@Override
			public void onFail(String errorNo, String errorMsg, String t) {
				isLoading = false;
				dismissProgressDialog();
				mListView.stopRefresh();
				mListView.stopLoadMore();
				if (pageIndex > 1) {
					pageIndex--;
				} else {
					mList.getProblems().clear();
					mAdapter.notifyDataSetChanged();
				}
				if ("1000".equals(errorNo)) {
					showLoginConflictDialog(errorMsg);
				} else {
					showShortToast(errorMsg);
				}
			}

		});
	}

	/**
	 * Pull-to-refresh drops every filter and the keyword, resets the controls, marks "all" as the
	 * time range and reloads page 1 without a dialog.
	 */
	@Override
	public void onRefresh() {
		if (!isLoading) {
			searchWords = "";
			level = "";
			status = "";
			type = "";
			startTime = "";
			endTime = "";
			metSearch.setText("");
			metStartTime.setText("");
			metEndTime.setText("");
			mtvTime1.setTextColor(getResources().getColor(R.color.darker));
			mtvTime2.setTextColor(getResources().getColor(R.color.darker));
			mtvTime3.setTextColor(getResources().getColor(R.color.darker));
			mtvTime4.setTextColor(getResources().getColor(R.color.blue_sky_dark));
			mGroupLevel.clearCheck();
			mGroupStatus.clearCheck();
			mGroupType.clearCheck();
			pageIndex = 1;
			loadData(false);
		} else {
			// While another request is running, the pull gesture is only ended and no second
			// request is sent.
			mListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoading) {
			pageIndex++;
			loadData(false);
		} else {
			mListView.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are offset by one: position 0 opens nothing, and position n opens problem n-1
		// of mList.
		if (position > 0) {
			Intent intent = new Intent(this, ProblemDetailActivity.class);
			intent.putExtra("detail", (Serializable) mList.getProblems().get(position - 1));
			startActivity(intent);
		}
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {

	}

	/**
	 * Opening the drawer retries the type request, with a progress dialog, only while no types
	 * have been loaded.
	 */
	@Override
	public void onDrawerOpened(View drawerView) {
		if (mTypeList.getProblemTypes().size() == 0) {
			loadProblemType(true);
		}
	}

	@Override
	public void onDrawerClosed(View drawerView) {

	}

	@Override
	public void onDrawerStateChanged(int newState) {

	}

	/**
	 * Runs a keyword search only for the keyboard's search action, keeping the other filters and
	 * restarting at page 1. Returning true consumes the action; other actions return false and get
	 * default handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			pageIndex = 1;
			searchWords = metSearch.getText().toString();
			loadData(true);
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			return true;
		}
		return false;
	}

	/**
	 * 显示加载时间日期组件，年，月，日分开选择
	 * 
	 * @param flag
	 *            1--代表开始时间，2--结束时间
	 * @param gCalendar
	 *            需要传进来的时间
	 */
	public void showDatePickDialog(final int flag, GregorianCalendar gCalendar) {
		// With no calendar yet for that field, the picker opens on today's date.
		if (gCalendar == null) {
			gCalendar = new GregorianCalendar();
		}
		DatePickerDialog datePickDialog = new DatePickerDialog(ProblemListActivity.this, new OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// 将选择的日期转换为日历对象
				GregorianCalendar tempCal = new GregorianCalendar(year, monthOfYear, dayOfMonth);
				// The check uses strict after and before, so a start and end on the same calendar
				// day are accepted. A rejected pick only shows a toast and leaves the field and
				// calendar unchanged.
				if (flag == 1) {
					if (mCalendarEnd != null && tempCal.after(mCalendarEnd)) {
						showShortToast("开始时间不能晚于结束时间");
						return;
					}
					mCalendarStart = tempCal;
					metStartTime.setText(DateUtils.getDateStr(mCalendarStart));
				} else {
					if (mCalendarStart != null && tempCal.before(mCalendarStart)) {
						showShortToast("结束时间不能早于开始时间");
						return;
					}
					mCalendarEnd = tempCal;
					metEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
				}
			}
		}, gCalendar.get(Calendar.YEAR), gCalendar.get(Calendar.MONTH), gCalendar.get(Calendar.DAY_OF_MONTH));
		// Touching outside the dialog closes it without calling onDateSet, so the previous date
		// stays.
		datePickDialog.setCanceledOnTouchOutside(true);
		datePickDialog.show();
	}

	/**
	 * Takes the filter screen's choices from the extras startTime, endTime, level and state and
	 * reloads from page 1. type is not among the extras, so whatever type was last chosen in the
	 * drawer still applies, and the keyword is cleared.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_PROBLEM_FILTER) {
				startTime = data.getStringExtra("startTime");
				endTime = data.getStringExtra("endTime");
				level = data.getStringExtra("level");
				status = data.getStringExtra("state");
				pageIndex = 1;
				searchWords = "";
				metSearch.setText("");
				loadData(true);
			}
		}
	}
}
