package com.zendetro.a.activitys.apply;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.AttendanceApplyListAdapter;
import com.zendetro.a.adapters.CommonApplyListAdapter;
import com.zendetro.a.adapters.ExpansesApplyListAdapter;
import com.zendetro.a.adapters.LeaveApplyListAdapter;
import com.zendetro.a.adapters.OutApplyListAdapter;
import com.zendetro.a.adapters.OvertimeApplyListAdapter;
import com.zendetro.a.adapters.TripApplyListAdapter;
import com.zendetro.a.beans.apply.ApplySubType;
import com.zendetro.a.beans.apply.ApplySubTypeList;
import com.zendetro.a.beans.apply.AttendanceApplyList;
import com.zendetro.a.beans.apply.CommonApplyList;
import com.zendetro.a.beans.apply.ExpansesApplyList;
import com.zendetro.a.beans.apply.LeaveApplyList;
import com.zendetro.a.beans.apply.OutApplyList;
import com.zendetro.a.beans.apply.OvertimeApplyList;
import com.zendetro.a.beans.apply.TripApplyList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyListActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
		DrawerLayout.DrawerListener {

	private ViewPager mViewPager;
	private LinearLayout mLayoutIndicator;
	private CusPagerAdapter mViewPagerAdapter;
	private List<View> views;

	private List<String> allApplyTypes;// 所有可能的申请类型
	private List<String> cusApplyTypes;// 用户拥有权限的申请类型
	private int currentPageIndex;
	private String firstShowApplyType;

	// 筛选视图
	private LinearLayout mLayoutFilterLeaveTypes,
			mLayoutFilterExpanseTypes, mLayoutFilterCommonTypes,
			mLayoutFilterTripPlaces;
	private EditText mEtStartTime, mEtEndTime, mEtOriginPlace, mEtDestination;
	private CheckBox mCBStatusFree, mCBStatusApproving, mCBStatusPassed,
			mCBStatusDispass;
	private DrawerLayout mDrawerLayout;
	private Button mBtnFilterConfirm;

	private GregorianCalendar mCalendarStart, mCalendarEnd;

	// 数据
	private int pageSize = 20;// 每页数据条数

	// 请假申请数据
	private XListView mLVLeave;
	private BaseAdapter mAdapterLeave;
	private LeaveApplyList mDataLeave;
	private int pageIndexLeave = 1;
	private HashMap<String, String> filterLeaveMap;
	private boolean isLeaveTypesPrepared;
	private List<CheckBox> mCBListLeaveTypes;
	private ApplySubTypeList mSubTypesLeave;

	// 费用申请数据
	private XListView mLVExpanses;
	private BaseAdapter mAdapterExpanses;
	private ExpansesApplyList mDataExpanses;
	private int pageIndexExpanses = 1;
	private HashMap<String, String> filterExpaneseMap;
	private boolean isExpansesTypesPrepared;
	private List<CheckBox> mCBListExpanseTypes;
	private ApplySubTypeList mSubTypesExpanses;

	// 加班申请数据
	private XListView mLVOvertime;
	private BaseAdapter mAdapterOvertime;
	private OvertimeApplyList mDataOvertime;
	private int pageIndexOvertime = 1;
	private HashMap<String, String> filterOvertimeMap;

	// 出差申请数据
	private XListView mLVTrip;
	private BaseAdapter mAdapterTrip;
	private TripApplyList mDataTrip;
	private int pageIndexTrip = 1;
	private HashMap<String, String> filterTripMap;

	// 通用申请数据
	private XListView mLVCommon;
	private BaseAdapter mAdapterCommon;
	private CommonApplyList mDataCommon;
	private int pageIndexCommon = 1;
	private boolean isCommonTypesPrepared;
	private List<CheckBox> mCBListCommonTypes;
	private HashMap<String, String> filterCommonMap;
	private ApplySubTypeList mSubTypesCommon;

	// 外出申请数据
	private XListView mLVOut;
	private BaseAdapter mAdapterOut;
	private OutApplyList mDataOut;
	private int pageIndexOut = 1;
	private HashMap<String, String> filterOutMap;

	//补卡申请数据
	private XListView mLVAttendance;
	private BaseAdapter mAdapterAttendance;
	private AttendanceApplyList mDataAttendance;
	private int pageIndexAttendance = 1;
	private HashMap<String, String> filterAttendanceMap;

	// 请求码
	public static final int REQUEST_CODE_ADD_LEAVE_APPLY = 33,
			REQUEST_CODE_ADD_EXPANSES_APPLY = 34,
			REQUEST_CODE_ADD_OVERTIME_APPLY = 35,
			REQUEST_CODE_ADD_TRIP_APPLY = 36, REQUEST_CODE_ADD_COMMON_APPLY = 37,
			REQUEST_CODE_ADD_OUT_APPLY = 38,REQUEST_CODE_ADD_ATTENDANCE_APPLY= 39;

	private boolean isLoadingLeave = false, isLoadingExpanses = false,
			isLoadingOvertime = false, isLoadingTrip = false,
			isLoadingCommon = false, isLoadingOut = false,isLoadingAttendance = false;

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_apply_list);
	}

	@Override
	protected void initUI() {
		mViewPager = (ViewPager) findViewById(R.id.applyList_viewPager);
		mLayoutIndicator = (LinearLayout) findViewById(R.id.applyList_layout_indicator);

		mLayoutFilterLeaveTypes = (LinearLayout) findViewById(R.id.applyList_layout_filterLeaveType);
		mLayoutFilterExpanseTypes = (LinearLayout) findViewById(R.id.applyList_layout_filterExpansesType);
		mLayoutFilterCommonTypes = (LinearLayout) findViewById(R.id.applyList_layout_filterCommonType);
		mLayoutFilterTripPlaces = (LinearLayout) findViewById(R.id.applyList_layout_filterTrip);

		mEtStartTime = (EditText) findViewById(R.id.applyList_et_filterTimeStart);
		mEtEndTime = (EditText) findViewById(R.id.applyList_et_filterTimeEnd);
		mEtOriginPlace = (EditText) findViewById(R.id.applyList_et_filterOriginPlace);
		mEtDestination = (EditText) findViewById(R.id.applyList_et_filterTripDestination);

		mCBStatusFree = (CheckBox) findViewById(R.id.applyList_cb_filterStatusFree);
		mCBStatusApproving = (CheckBox) findViewById(R.id.applyList_cb_filterStatusApproving);
		mCBStatusPassed = (CheckBox) findViewById(R.id.applyList_cb_filterStatusPassed);
		mCBStatusDispass = (CheckBox) findViewById(R.id.applyList_cb_filterStatusDispass);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.applyList_drawerLayout);
		mBtnFilterConfirm = (Button) findViewById(R.id.applyList_btn_filterSubmit);

		mTVTopTitle.setText("工作申请");
	}

	@Override
	protected void initData() {
		// 初始化数据
		allApplyTypes = new ArrayList<String>();
		// Whitelist of the type keys this screen can display. These same strings are matched in
		// generateViewPager, updatePageData, onClick and the list listener, so a new type must be
		// added in every one of those places.
		String appType = "askLeaveApply&costApply&overtimeRegister&travelApply&commonApply&outApply&retroApply";
		List<String> typeList = Arrays.asList(appType.split("&"));
		allApplyTypes.addAll(typeList);
		cusApplyTypes = new ArrayList<String>();

		firstShowApplyType = getIntent().getStringExtra("firstShowApplyType");

		getApplyTypes();
	}

	/**
	 * 获取申请类型
	 */
	private void getApplyTypes() {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("versionCode", AppUtil.getAppVersion(getApplicationContext()));
		map.put("mobileType", "0");
		map.put("funcType", "2");
		parameter.setData(map);
		NetworkUtil.getInstance().post("mobile_funcList.do", parameter,
				new NetworkCallBack() {
					@Override
					public void onSuccess(String responseBody) {
						dismissProgressDialog();

						try {
							JSONObject jsonObject = new JSONObject(
									responseBody);
							String mark = jsonObject.getString("mark");
							// An empty mark means the user has no application types at all, so the
							// screen closes rather than showing an empty pager.
							if (TextUtils.isEmpty(mark)) {
								showShortToast("当前用户未配置日常申请功能");
								finish();
							} else {
								// Page order follows the order of the server's mark string, not
								// allApplyTypes. allApplyTypes is used only as a whitelist.
								cusApplyTypes.addAll(Arrays.asList(mark
										.split("&")));

								// Drop any type the server lists that this screen has no page for.
								// Every index into cusApplyTypes must line up one-to-one with a
								// page in views, and generateViewPager only builds pages for known
								// types.
								List<String> mTemp = new ArrayList<String>();
								for (String typeCus : cusApplyTypes) {
									if (!allApplyTypes.contains(typeCus)) {
										mTemp.add(typeCus);
									}
								}
								if (mTemp.size() > 0) {
									cusApplyTypes.removeAll(mTemp);
								}

								// This can still be empty if every returned type was unknown. That
								// case is reported as a configuration error and the screen closes.
								if (cusApplyTypes.size() > 0) {
									// 生成申请页面
									generateViewPager();
									// 配置View
									mEtStartTime.setOnClickListener(ApplyListActivity.this);
									mEtEndTime.setOnClickListener(ApplyListActivity.this);
									mBtnFilterConfirm.setOnClickListener(ApplyListActivity.this);

									mIVTopLeft.setVisibility(View.VISIBLE);
									mIVTopRight1.setVisibility(View.VISIBLE);
									mIVTopRight1.setImageResource(R.drawable.add);
									mIVTopRight2.setVisibility(View.VISIBLE);
									mIVTopRight2.setImageResource(R.drawable.screening);

									currentPageIndex = 0;
									// A requested type that is not in the permitted list leaves
									// the index at 0, the first page.
									if (!TextUtils.isEmpty(firstShowApplyType)) {
										for (int i = 0; i < cusApplyTypes.size(); i++) {
											if (cusApplyTypes.get(i).equals(firstShowApplyType)) {
												currentPageIndex = i;
												break;
											}
										}
									} else {
										// With no requested type, open on the middle page,
										// rounding down for an even count. Four types give index 1
										// and five types give index 2.
										if (cusApplyTypes.size() % 2 == 0) {
											currentPageIndex = cusApplyTypes
													.size() / 2 - 1;
										} else {
											currentPageIndex = cusApplyTypes
													.size() / 2;
										}
									}
									// 配置VP
									mViewPagerAdapter = new CusPagerAdapter();
									// The adapter is set before setCurrentItem so that the
									// starting index is in range. The listener is added
									// afterwards, so this initial jump does not fire
									// onPageSelected; updatePageData is called directly below
									// instead.
									mViewPager
											.setAdapter(mViewPagerAdapter);
									mViewPager
											.setCurrentItem(currentPageIndex);
									mViewPager
											.addOnPageChangeListener(ApplyListActivity.this);
									// 配置指示器
									mLayoutIndicator.removeAllViews();
									LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT);
									layoutParams
											.setMargins(
													0,
													0,
													getResources()
															.getDimensionPixelOffset(
																	R.dimen.margin_XS),
													0);
									// One indicator dot per generated page, so the dot indexes
									// match the pager positions.
									for (int i = 0; i < views.size(); i++) {
										ImageView imageView = new ImageView(
												ApplyListActivity.this);
										imageView
												.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
										imageView
												.setImageResource(R.drawable.n_ic_page_indicator);
										mLayoutIndicator.addView(imageView,
												layoutParams);
									}
									// Only the starting page's dot is selected here.
									// onPageSelected moves the selection afterwards, using
									// currentPageIndex as the old position.
									if (mLayoutIndicator.getChildCount() > 0) {
										mLayoutIndicator.getChildAt(
												currentPageIndex)
												.setSelected(true);
									}
									// 加载数据
									updatePageData();
								} else {
									showShortToast("数据配置有误");
									finish();
								}
							}
						} catch (JSONException e) {
							// A malformed response only shows a toast. The activity stays open
							// with no pages built.
							e.printStackTrace();
							dismissProgressDialog();
							showShortToast("数据异常");
						}
					}

					@Override
					public void onStart() {
						showProgressDialog("正在获取申请类型...", false);
					}

					@Override
					public void onFail(String statusCode, String errMsg,
							String tag) {
						dismissProgressDialog();

						// Status code "1000" is handled as a login conflict with its own dialog.
						// Every other failure just shows the server message.
						if ("1000".equals(statusCode)) {
							showLoginConflictDialog(errMsg);
						} else {
							showShortToast(errMsg);
						}
					}
				});
	}

	/**
	 * 生成ViewPager
	 */
	public void generateViewPager() {
		// Each permitted type gets its own inflated page and its own XListView. Per-type filter
		// maps and checkbox lists are created only here, so they stay null for types the user
		// lacks.
		views = new ArrayList<View>();
		for (String type : cusApplyTypes) {
			if ("askLeaveApply".equals(type)) {
				View oneView = LayoutInflater.from(this).inflate(
						R.layout.n_item_view_pager_apply_list, null);
				mLVLeave = (com.zendetro.a.widget.XListView.XListView) oneView
						.findViewById(R.id.applyList_lv_listView);
				mLVLeave.setPullRefreshEnable(true);
				mLVLeave.setPullLoadEnable(true);
				views.add(oneView);

				mCBListLeaveTypes = new ArrayList<CheckBox>();
				mSubTypesLeave = new ApplySubTypeList();
				filterLeaveMap = new HashMap<String, String>();
			} else if ("costApply".equals(type)) {
				View oneView = LayoutInflater.from(this).inflate(
						R.layout.n_item_view_pager_apply_list, null);
				mLVExpanses = (com.zendetro.a.widget.XListView.XListView) oneView
						.findViewById(R.id.applyList_lv_listView);
				mLVExpanses.setPullRefreshEnable(true);
				mLVExpanses.setPullLoadEnable(true);
				views.add(oneView);

				mCBListExpanseTypes = new ArrayList<CheckBox>();
				mSubTypesExpanses = new ApplySubTypeList();
				filterExpaneseMap = new HashMap<String, String>();
			} else if ("overtimeRegister".equals(type)) {
				View oneView = LayoutInflater.from(this).inflate(
						R.layout.n_item_view_pager_apply_list, null);
				mLVOvertime = (com.zendetro.a.widget.XListView.XListView) oneView
						.findViewById(R.id.applyList_lv_listView);
				mLVOvertime.setPullRefreshEnable(true);
				mLVOvertime.setPullLoadEnable(true);
				views.add(oneView);

				filterOvertimeMap = new HashMap<String, String>();
			} else if ("travelApply".equals(type)) {
				View oneView = LayoutInflater.from(this).inflate(
						R.layout.n_item_view_pager_apply_list, null);
				mLVTrip = (com.zendetro.a.widget.XListView.XListView) oneView
						.findViewById(R.id.applyList_lv_listView);
				mLVTrip.setPullRefreshEnable(true);
				mLVTrip.setPullLoadEnable(true);
				views.add(oneView);

				filterTripMap = new HashMap<String, String>();
			} else if ("commonApply".equals(type)) {
				View oneView = LayoutInflater.from(this).inflate(
						R.layout.n_item_view_pager_apply_list, null);
				mLVCommon = (com.zendetro.a.widget.XListView.XListView) oneView
						.findViewById(R.id.applyList_lv_listView);
				mLVCommon.setPullRefreshEnable(true);
				mLVCommon.setPullLoadEnable(true);
				views.add(oneView);

				mCBListCommonTypes = new ArrayList<CheckBox>();
				mSubTypesCommon = new ApplySubTypeList();
				filterCommonMap = new HashMap<String, String>();
			} else if ("outApply".equals(type)) {
				View oneView = LayoutInflater.from(this).inflate(
						R.layout.n_item_view_pager_apply_list, null);
				mLVOut = (com.zendetro.a.widget.XListView.XListView) oneView
						.findViewById(R.id.applyList_lv_listView);
				mLVOut.setPullRefreshEnable(true);
				mLVOut.setPullLoadEnable(true);
				views.add(oneView);

				filterOutMap = new HashMap<String, String>();
			}else if ("retroApply".equals(type)) {
				View oneView = LayoutInflater.from(this).inflate(
						R.layout.n_item_view_pager_apply_list, null);
				mLVAttendance = (com.zendetro.a.widget.XListView.XListView) oneView
						.findViewById(R.id.applyList_lv_listView);
				mLVAttendance.setPullRefreshEnable(true);
				mLVAttendance.setPullLoadEnable(true);
				views.add(oneView);

				filterAttendanceMap= new HashMap<String, String>();
			}
		}

		// The drawer listener is set only after the pages exist, because onDrawerOpened reads the
		// current pager item.
		mDrawerLayout.setDrawerListener(ApplyListActivity.this);
	}

	/**
	 * 大页面切换时加载相应数据
	 */
	private void updatePageData() {
		// The type is looked up by the pager position, which relies on views and cusApplyTypes
		// having the same order and length.
		int currentIndex = mViewPager.getCurrentItem();
		String currentApplyType = cusApplyTypes.get(currentIndex);

		// Every page switch clears the shared date range and re-checks all status boxes, so
		// filters never carry over from one type to another.
		resetAllPurposeFilterViews();

		if ("askLeaveApply".equals(currentApplyType)) {// 请假申请
			mIVTopRight1.setVisibility(View.VISIBLE);
			changePage2Leave();
		} else if ("costApply".equals(currentApplyType)) {// 费用申请
			mIVTopRight1.setVisibility(View.VISIBLE);
			changePage2Expanses();
		} else if ("overtimeRegister".equals(currentApplyType)) {// 加班申请单
			mIVTopRight1.setVisibility(View.VISIBLE);
			changePage2Overtime();
		} else if ("travelApply".equals(currentApplyType)) {// 出差申请
			mIVTopRight1.setVisibility(View.VISIBLE);
			changePage2Trip();
		} else if ("commonApply".equals(currentApplyType)) {// 通用申请
			mIVTopRight1.setVisibility(View.VISIBLE);
			changePage2Common();
		} else if ("outApply".equals(currentApplyType)) {// 外出申请
			mIVTopRight1.setVisibility(View.VISIBLE);
			changePage2Out();
		} else if ("retroApply".equals(currentApplyType)) {// 补卡申请
			// Retro applications have no add screen in onTopRight1Clicked, so the add button is
			// hidden on that page only.
			mIVTopRight1.setVisibility(View.GONE);
			changePage2Attendance();
		}
	}

	/**
	 * 切换到请假数据页
	 */
	private void changePage2Leave() {
		mTVTopTitle.setText("请假申请");
		mLayoutFilterCommonTypes.setVisibility(View.GONE);
		mLayoutFilterExpanseTypes.setVisibility(View.GONE);
		mLayoutFilterTripPlaces.setVisibility(View.GONE);
		mLayoutFilterLeaveTypes.setVisibility(View.VISIBLE);

		// Sub-types are fetched in the background the first time without a progress dialog. After
		// that, visiting the page just re-checks every type box.
		if (!isLeaveTypesPrepared) {
			loadLeaveTypes(false);
		} else {
			for (CheckBox cb : mCBListLeaveTypes) {
				cb.setChecked(true);
			}
		}

		// The map is rebuilt from the just-reset views. A later load-more reuses these values
		// until the filter is submitted or the list is refreshed.
		resetLeaveFilterMaps();

		// If the adapter already exists, the page index is left at 0 and no request is sent, so
		// the list keeps what it last showed. Only the first visit sets the index to 1 and loads
		// page 1.
		pageIndexLeave = 0;
		if (mAdapterLeave == null) {
			pageIndexLeave = 1;
			mDataLeave = new LeaveApplyList();
			mAdapterLeave = new LeaveApplyListAdapter(this, mDataLeave);
			mLVLeave.setAdapter(mAdapterLeave);
			mLVLeave.setOnItemClickListener(this);
			mLVLeave.setXListViewListener(new CusIXListViewListener(
					"askLeaveApply"));

			loadLeaveList(true);
		}
	}

	/**
	 * 重置请假筛选参数Map
	 */
	public void resetLeaveFilterMaps() {
		filterLeaveMap.clear();
		filterLeaveMap.put("askLeaveType", getLeaveTypeFilterStr());
		filterLeaveMap.put("startTime", mEtStartTime.getText().toString());
		filterLeaveMap.put("endTime", mEtEndTime.getText().toString());
		filterLeaveMap.put("approveStatus", getFilterStatusStr());
	}

	/**
	 * 切换到费用数据页
	 */
	private void changePage2Expanses() {
		mTVTopTitle.setText("费用申请");
		mLayoutFilterCommonTypes.setVisibility(View.GONE);
		mLayoutFilterTripPlaces.setVisibility(View.GONE);
		mLayoutFilterLeaveTypes.setVisibility(View.GONE);
		mLayoutFilterExpanseTypes.setVisibility(View.VISIBLE);

		if (!isExpansesTypesPrepared) {
			loadExpansesTypes(false);
		} else {
			for (CheckBox cb : mCBListExpanseTypes) {
				cb.setChecked(true);
			}
		}

		resetExpanseFilterMaps();

		pageIndexExpanses = 0;
		if (mAdapterExpanses == null) {
			pageIndexExpanses = 1;
			mDataExpanses = new ExpansesApplyList();
			mAdapterExpanses = new ExpansesApplyListAdapter(this, mDataExpanses);
			mLVExpanses.setAdapter(mAdapterExpanses);
			mLVExpanses.setOnItemClickListener(this);
			mLVExpanses.setXListViewListener(new CusIXListViewListener(
					"costApply"));

			loadExpansesList(true);
		}
	}

	/**
	 * 重置费用筛选参数Map
	 */
	public void resetExpanseFilterMaps() {
		filterExpaneseMap.clear();
		filterExpaneseMap.put("queryCostType", getExpansesTypeFilterStr());
		filterExpaneseMap.put("queryStartTime", mEtStartTime.getText()
				.toString());
		filterExpaneseMap
				.put("queryEndTime", mEtEndTime.getText().toString());
		filterExpaneseMap.put("queryCostStatus", getFilterStatusStr());
	}

	/**
	 * 切换到加班数据页
	 */
	private void changePage2Overtime() {
		mTVTopTitle.setText("加班申请");
		mLayoutFilterCommonTypes.setVisibility(View.GONE);
		mLayoutFilterExpanseTypes.setVisibility(View.GONE);
		mLayoutFilterLeaveTypes.setVisibility(View.GONE);
		mLayoutFilterTripPlaces.setVisibility(View.GONE);

		pageIndexOvertime = 0;
		resetOvertimeFilterMaps();
		if (mAdapterOvertime == null) {
			pageIndexOvertime = 1;
			mDataOvertime = new OvertimeApplyList();
			mAdapterOvertime = new OvertimeApplyListAdapter(this, mDataOvertime);
			mLVOvertime.setAdapter(mAdapterOvertime);
			mLVOvertime.setOnItemClickListener(this);
			mLVOvertime.setXListViewListener(new CusIXListViewListener(
					"overtimeRegister"));

			loadOvertimeList(true);
		}
	}

	/**
	 * 重置加班筛选参数Map
	 */
	public void resetOvertimeFilterMaps() {
		filterOvertimeMap.clear();
		filterOvertimeMap.put("startDate", mEtStartTime.getText().toString());
		filterOvertimeMap.put("endDate", mEtEndTime.getText().toString());
		filterOvertimeMap.put("approvalStatus", getFilterStatusStr());
	}

	/**
	 * 切换到出差数据页
	 */
	private void changePage2Trip() {
		mTVTopTitle.setText("出差申请");
		mLayoutFilterCommonTypes.setVisibility(View.GONE);
		mLayoutFilterExpanseTypes.setVisibility(View.GONE);
		mLayoutFilterLeaveTypes.setVisibility(View.GONE);
		mLayoutFilterTripPlaces.setVisibility(View.VISIBLE);
		// Origin and destination are cleared before resetTripFilterMaps reads them, so a switch to
		// the trip page always starts unfiltered.
		mEtOriginPlace.setText("");
		mEtDestination.setText("");

		pageIndexTrip = 0;
		resetTripFilterMaps();
		if (mAdapterTrip == null) {
			pageIndexTrip = 1;
			mDataTrip = new TripApplyList();
			mAdapterTrip = new TripApplyListAdapter(this, mDataTrip);
			mLVTrip.setAdapter(mAdapterTrip);
			mLVTrip.setOnItemClickListener(this);
			mLVTrip.setXListViewListener(new CusIXListViewListener(
					"travelApply"));

			loadTripList(true);
		}
	}

	/**
	 * 重置出差筛选参数Map
	 */
	public void resetTripFilterMaps() {
		filterTripMap.clear();
		filterTripMap.put("originCity", mEtOriginPlace.getText().toString()
				.trim());
		filterTripMap.put("destination", mEtDestination.getText().toString()
				.trim());
		filterTripMap.put("startDate", mEtStartTime.getText().toString());
		filterTripMap.put("endDate", mEtEndTime.getText().toString());
		filterTripMap.put("approvalStatus", getFilterStatusStr());
	}

	/**
	 * 切换到通用数据页
	 */
	private void changePage2Common() {
		mTVTopTitle.setText("其他申请");
		mLayoutFilterTripPlaces.setVisibility(View.GONE);
		mLayoutFilterLeaveTypes.setVisibility(View.GONE);
		mLayoutFilterExpanseTypes.setVisibility(View.GONE);
		mLayoutFilterCommonTypes.setVisibility(View.VISIBLE);

		if (!isCommonTypesPrepared) {
			loadCommonTypes(false);
		} else {
			for (CheckBox cb : mCBListCommonTypes) {
				cb.setChecked(true);
			}
		}

		pageIndexCommon = 0;
		if (mAdapterCommon == null) {
			pageIndexCommon = 1;
			mDataCommon = new CommonApplyList();
			mAdapterCommon = new CommonApplyListAdapter(this, mDataCommon);
			mLVCommon.setAdapter(mAdapterCommon);
			mLVCommon.setOnItemClickListener(this);
			mLVCommon.setXListViewListener(new CusIXListViewListener(
					"commonApply"));

			loadCommonList(true);
		}
	}

	/**
	 * 重置通用筛选参数Map
	 */
	public void resetCommonFilterMaps() {
		filterCommonMap.clear();
		filterCommonMap.put("queryApplyType", getCommonTypeFilterStr());
		filterCommonMap.put("queryStartTime", mEtStartTime.getText().toString());
		filterCommonMap.put("queryEndTime", mEtEndTime.getText().toString());
		filterCommonMap.put("queryApplyStatus", getFilterStatusStr());
	}

	/**
	 * 切换到外出申请页
	 */
	private void changePage2Out() {
		mTVTopTitle.setText("外出申请");
		mLayoutFilterCommonTypes.setVisibility(View.GONE);
		mLayoutFilterExpanseTypes.setVisibility(View.GONE);
		mLayoutFilterLeaveTypes.setVisibility(View.GONE);
		mLayoutFilterTripPlaces.setVisibility(View.GONE);

		pageIndexOut = 0;
		resetOutFilterMaps();
		if (mAdapterOut == null) {
			pageIndexOut = 1;
			mDataOut = new OutApplyList();
			mAdapterOut = new OutApplyListAdapter(this, mDataOut);
			mLVOut.setAdapter(mAdapterOut);
			mLVOut.setOnItemClickListener(this);
			mLVOut.setXListViewListener(new CusIXListViewListener("outApply"));

			loadOutList(true);
		}
	}

	/**
	 * 重置外出筛选参数Map
	 */
	public void resetOutFilterMaps() {
		filterOutMap.clear();
		filterOutMap.put("startDate", mEtStartTime.getText().toString());
		filterOutMap.put("endDate", mEtEndTime.getText().toString());
		filterOutMap.put("approvalStatus", getFilterStatusStr());
	}

	/**
	 * 切换到补卡申请页
	 */
	private void changePage2Attendance() {
		mTVTopTitle.setText("补卡申请");
		mLayoutFilterCommonTypes.setVisibility(View.GONE);
		mLayoutFilterExpanseTypes.setVisibility(View.GONE);
		mLayoutFilterLeaveTypes.setVisibility(View.GONE);
		mLayoutFilterTripPlaces.setVisibility(View.GONE);

		pageIndexAttendance = 0;
		resetAttendanceFilterMaps();
		if (mAdapterAttendance == null) {
			pageIndexAttendance = 1;
			mDataAttendance = new AttendanceApplyList();
			mAdapterAttendance = new AttendanceApplyListAdapter(this, mDataAttendance);
			mLVAttendance.setAdapter(mAdapterAttendance);
			mLVAttendance.setOnItemClickListener(this);
			mLVAttendance.setXListViewListener(new CusIXListViewListener("retroApply"));

			loadAttendanceList(true);
		}
	}

	/**
	 * 重置补卡筛选参数Map
	 */
	public void resetAttendanceFilterMaps() {
		filterAttendanceMap.clear();
		filterAttendanceMap.put("startDate", mEtStartTime.getText().toString());
		filterAttendanceMap.put("endDate", mEtEndTime.getText().toString());
		filterAttendanceMap.put("approvalStatus", getFilterStatusStr());
	}

	/**
	 * 获取筛选状态拼接字符串
	 */
	public String getFilterStatusStr() {
		// Status codes: 0 = free, 1 = passed, 2 = rejected, 3 = approving. The joined string is
		// built in that order, not the on-screen order. For example, free plus rejected gives
		// "0,2".
		StringBuilder builder = new StringBuilder();
		if (mCBStatusFree.isChecked()) {
			builder.append("0,");
		}
		if (mCBStatusPassed.isChecked()) {
			builder.append("1,");
		}
		if (mCBStatusDispass.isChecked()) {
			builder.append("2,");
		}
		if (mCBStatusApproving.isChecked()) {
			builder.append("3,");
		}

		// Strip the single trailing comma, so "0,1," becomes "0,1". With no box checked the result
		// is the empty string.
		String res = builder.toString();
		if (!TextUtils.isEmpty(res) && res.endsWith(",")) {
			res = res.substring(0, res.length() - 1);
		}

		return res;
	}

	/**
	 * 获取筛选的费用类型拼接字符串
	 */
	public String getExpansesTypeFilterStr() {
		StringBuilder builder = new StringBuilder();
		for (CheckBox cb : mCBListExpanseTypes) {
			if (cb.isChecked()) {
				builder.append(cb.getTag() + ",");
			}
		}

		String res = builder.toString();
		if (!TextUtils.isEmpty(res) && res.endsWith(",")) {
			res = res.substring(0, res.length() - 1);
		}

		return res;
	}

	/**
	 * 获取筛选的通用申请类型拼接字符串
	 */
	public String getCommonTypeFilterStr() {
		StringBuilder builder = new StringBuilder();
		for (CheckBox cb : mCBListCommonTypes) {
			if (cb.isChecked()) {
				builder.append(cb.getTag() + ",");
			}
		}

		String res = builder.toString();
		if (!TextUtils.isEmpty(res) && res.endsWith(",")) {
			res = res.substring(0, res.length() - 1);
		}

		return res;
	}

	/**
	 * 获取筛选的请假申请类型拼接字符串
	 */
	public String getLeaveTypeFilterStr() {
		StringBuilder builder = new StringBuilder();
		for (CheckBox cb : mCBListLeaveTypes) {
			if (cb.isChecked()) {
				builder.append(cb.getTag() + ",");
			}
		}

		String res = builder.toString();
		if (!TextUtils.isEmpty(res) && res.endsWith(",")) {
			res = res.substring(0, res.length() - 1);
		}

		return res;
	}

	/**
	 * 加载请假申请数据
	 */
	private void loadLeaveList(final boolean isShowProgress) {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("askLeaveType", filterLeaveMap.get("askLeaveType"));
		map.put("startTime", filterLeaveMap.get("startTime"));
		map.put("endTime", filterLeaveMap.get("endTime"));
		map.put("approveStatus", filterLeaveMap.get("approveStatus"));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("pageNum", String.valueOf(pageIndexLeave));
		parameter.setData(map);
		NetworkUtil.getInstance().post("askLeaveApplyList.do", parameter,
				new NetworkCallBack() {
					@Override
					public void onSuccess(String responseBody) {
						// The progress dialog is only dismissed when this call showed it.
						// Pull-to-refresh and load-more pass false, and the list's own indicator
						// is used instead.
						if (isShowProgress) {
							dismissProgressDialog();
						}

						// The loading flag is cleared before anything else, so the list listener
						// accepts the next pull even if the code below throws.
						isLoadingLeave = false;
						mLVLeave.stopRefresh();
						mLVLeave.stopLoadMore();
						mLVLeave.setLastLoadTime();

						Gson gson = new GsonBuilder().create();
						LeaveApplyList list = gson.fromJson(responseBody,
								LeaveApplyList.class);

						// Page 1 replaces the list contents and later pages append, so a refresh
						// never shows rows left over from earlier filters.
						if (pageIndexLeave == 1) {
							mDataLeave.getApplyList().clear();
						}
						mDataLeave.getApplyList().addAll(list.getApplyList());
						mAdapterLeave.notifyDataSetChanged();

						// Paging stops once the number of rows shown equals the server's total.
						// The comparison is exact equality, so a count that overshoots the total
						// leaves paging enabled.
						if (mAdapterLeave.getCount() == list.getTotalNum()) {
							mLVLeave.setPullLoadEnable(false);
						} else {
							mLVLeave.setPullLoadEnable(true);
						}
					}

					@Override
					public void onStart() {
						isLoadingLeave = true;
						if (isShowProgress) {
							showProgressDialog("正在获取请假申请数据...", false);
						}
					}

					@Override
					public void onFail(String statusCode, String errMsg,
							String tag) {
						isLoadingLeave = false;
						if (isShowProgress) {
							dismissProgressDialog();
						}

						mLVLeave.stopRefresh();
						mLVLeave.stopLoadMore();

						// A failed later page undoes the increment from onLoadMore, so the next
						// pull retries the same page number. A failed first page empties the list
						// so stale rows are not shown under the new filter.
						if (pageIndexLeave > 1) {
							pageIndexLeave--;
						} else {
							mDataLeave.getApplyList().clear();
							mAdapterLeave.notifyDataSetChanged();
						}

						if ("1000".equals(statusCode)) {
							showLoginConflictDialog(errMsg);
						} else {
							showShortToast(errMsg);
						}
					}
				});
	}

	/**
	 * 加载费用申请数据
	 */
	private void loadExpansesList(final boolean isShowProgress) {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> map = new LinkedHashMap<String, String>();
		// The map keys must be exactly the names the server reads, which differ by endpoint.
		map.put("queryCostType", filterExpaneseMap.get("queryCostType"));
		map.put("queryStartTime", filterExpaneseMap.get("queryStartTime"));
		map.put("queryEndTime", filterExpaneseMap.get("queryEndTime"));
		map.put("queryCostStatus", filterExpaneseMap.get("queryCostStatus"));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("pageNum", String.valueOf(pageIndexExpanses));
		parameter.setData(map);
		NetworkUtil.getInstance().post("costApplyList.do", parameter,
				new NetworkCallBack() {
					@Override
					public void onSuccess(String responseBody) {
						if (isShowProgress) {
							dismissProgressDialog();
						}

						isLoadingExpanses = false;
						mLVExpanses.stopRefresh();
						mLVExpanses.stopLoadMore();
						mLVExpanses.setLastLoadTime();

						Gson gson = new GsonBuilder().create();
						ExpansesApplyList list = gson.fromJson(responseBody,
								ExpansesApplyList.class);

						if (pageIndexExpanses == 1) {
							mDataExpanses.getApplyList().clear();
						}
						mDataExpanses.getApplyList()
								.addAll(list.getApplyList());
						mAdapterExpanses.notifyDataSetChanged();

						if (mAdapterExpanses.getCount() == list.getTotalNum()) {
							mLVExpanses.setPullLoadEnable(false);
						} else {
							mLVExpanses.setPullLoadEnable(true);
						}
					}

					@Override
					public void onStart() {
						isLoadingExpanses = true;
						if (isShowProgress) {
							showProgressDialog("正在获取费用申请数据...", false);
						}
					}

					@Override
					public void onFail(String statusCode, String errMsg,
							String tag) {
						isLoadingExpanses = false;
						if (isShowProgress) {
							dismissProgressDialog();
						}

						mLVExpanses.stopRefresh();
						mLVExpanses.stopLoadMore();

						if (pageIndexExpanses > 1) {
							pageIndexExpanses--;
						} else {
							mDataExpanses.getApplyList().clear();
							mAdapterExpanses.notifyDataSetChanged();
						}

						if ("1000".equals(statusCode)) {
							showLoginConflictDialog(errMsg);
						} else {
							showShortToast(errMsg);
						}
					}
				});
	}

	/**
	 * 加载加班列表数据
	 */
	private void loadOvertimeList(final boolean isShowProgress) {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("startDate", filterOvertimeMap.get("startDate"));
		map.put("endDate", filterOvertimeMap.get("endDate"));
		map.put("approvalStatus", filterOvertimeMap.get("approvalStatus"));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("pageNum", String.valueOf(pageIndexOvertime));
		parameter.setData(map);
		NetworkUtil.getInstance().post("mobileOverTime_OverTimeList.do",
				parameter, new NetworkCallBack() {
					@Override
					public void onSuccess(String responseBody) {
						if (isShowProgress) {
							dismissProgressDialog();
						}

						isLoadingOvertime = false;
						mLVOvertime.stopRefresh();
						mLVOvertime.stopLoadMore();
						mLVOvertime.setLastLoadTime();

						Gson gson = new GsonBuilder().create();
						OvertimeApplyList list = gson.fromJson(responseBody,
								OvertimeApplyList.class);

						if (pageIndexOvertime == 1) {
							mDataOvertime.getApplyList().clear();
						}
						mDataOvertime.getApplyList()
								.addAll(list.getApplyList());
						mAdapterOvertime.notifyDataSetChanged();

						if (mAdapterOvertime.getCount() == list.getTotalNum()) {
							mLVOvertime.setPullLoadEnable(false);
						} else {
							mLVOvertime.setPullLoadEnable(true);
						}
					}

					@Override
					public void onStart() {
						isLoadingOvertime = true;
						if (isShowProgress) {
							showProgressDialog("正在获取加班申请数据...", false);
						}
					}

					@Override
					public void onFail(String statusCode, String errMsg,
							String tag) {
						isLoadingOvertime = false;
						if (isShowProgress) {
							dismissProgressDialog();
						}

						mLVOvertime.stopRefresh();
						mLVOvertime.stopLoadMore();

						if (pageIndexOvertime > 1) {
							pageIndexOvertime--;
						} else {
							mDataOvertime.getApplyList().clear();
							mAdapterOvertime.notifyDataSetChanged();
						}

						if ("1000".equals(statusCode)) {
							showLoginConflictDialog(errMsg);
						} else {
							showShortToast(errMsg);
						}
					}
				});
	}

	/**
	 * 加载出差列表数据
	 */
	private void loadTripList(final boolean isShowProgress) {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("originCity", filterTripMap.get("originCity"));
		map.put("destination", filterTripMap.get("destination"));
		map.put("startDate", filterTripMap.get("startDate"));
		map.put("endDate", filterTripMap.get("endDate"));
		// The trip filter stores status under approvalStatus, but this endpoint is sent
		// approveStatus.
		map.put("approveStatus", filterTripMap.get("approvalStatus"));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("pageNum", String.valueOf(pageIndexTrip));
		parameter.setData(map);
		NetworkUtil.getInstance().post("mobileTravel_travelList.do", parameter,
				new NetworkCallBack() {
					@Override
					public void onSuccess(String responseBody) {
						if (isShowProgress) {
							dismissProgressDialog();
						}

						isLoadingTrip = false;
						mLVTrip.stopRefresh();
						mLVTrip.stopLoadMore();
						mLVTrip.setLastLoadTime();

						Gson gson = new GsonBuilder().create();
						TripApplyList list = gson.fromJson(responseBody,
								TripApplyList.class);

						if (pageIndexTrip == 1) {
							mDataTrip.getApplyList().clear();
						}
						mDataTrip.getApplyList().addAll(list.getApplyList());
						mAdapterTrip.notifyDataSetChanged();

						if (mAdapterTrip.getCount() == list.getTotalNum()) {
							mLVTrip.setPullLoadEnable(false);
						} else {
							mLVTrip.setPullLoadEnable(true);
						}
					}

					@Override
					public void onStart() {
						isLoadingTrip = true;
						if (isShowProgress) {
							showProgressDialog("正在获取出差申请数据...", false);
						}
					}

					@Override
					public void onFail(String statusCode, String errMsg,
							String tag) {
						isLoadingTrip = false;
						if (isShowProgress) {
							dismissProgressDialog();
						}

						mLVTrip.stopRefresh();
						mLVTrip.stopLoadMore();

						if (pageIndexTrip > 1) {
							pageIndexTrip--;
						} else {
							mDataTrip.getApplyList().clear();
							mAdapterTrip.notifyDataSetChanged();
						}

						if ("1000".equals(statusCode)) {
							showLoginConflictDialog(errMsg);
						} else {
							showShortToast(errMsg);
						}
					}
				});
	}

	/**
	 * 加载通用列表数据
	 */
	private void loadCommonList(final boolean isShowProgress) {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("queryApplyType", filterCommonMap.get("queryApplyType"));
		map.put("queryStartTime", filterCommonMap.get("queryStartTime"));
		map.put("queryEndTime", filterCommonMap.get("queryEndTime"));
		map.put("queryApplyStatus", filterCommonMap.get("queryApplyStatus"));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("pageNum", String.valueOf(pageIndexCommon));
		parameter.setData(map);
		NetworkUtil.getInstance().post("commonApplyList.do", parameter,
				new NetworkCallBack() {
					@Override
					public void onSuccess(String responseBody) {
						if (isShowProgress) {
							dismissProgressDialog();
						}

						isLoadingCommon = false;
						mLVCommon.stopRefresh();
						mLVCommon.stopLoadMore();
						mLVCommon.setLastLoadTime();

						Gson gson = new GsonBuilder().create();
						CommonApplyList list = gson.fromJson(responseBody,
								CommonApplyList.class);

						if (pageIndexCommon == 1) {
							mDataCommon.getApplyList().clear();
						}
						mDataCommon.getApplyList().addAll(list.getApplyList());
						mAdapterCommon.notifyDataSetChanged();

						if (mAdapterCommon.getCount() == list.getTotalNum()) {
							mLVCommon.setPullLoadEnable(false);
						} else {
							mLVCommon.setPullLoadEnable(true);
						}
					}

					@Override
					public void onStart() {
						isLoadingCommon = true;
						if (isShowProgress) {
							showProgressDialog("正在获取其他申请数据...", false);
						}
					}

					@Override
					public void onFail(String statusCode, String errMsg,
							String tag) {
						isLoadingCommon = false;
						if (isShowProgress) {
							dismissProgressDialog();
						}

						mLVCommon.stopRefresh();
						mLVCommon.stopLoadMore();

						if (pageIndexCommon > 1) {
							pageIndexCommon--;
						} else {
							mDataCommon.getApplyList().clear();
							mAdapterCommon.notifyDataSetChanged();
						}

						if ("1000".equals(statusCode)) {
							showLoginConflictDialog(errMsg);
						} else {
							showShortToast(errMsg);
						}
					}
				});
	}

	/**
	 * 加载请假类型
	 */
	public void loadLeaveTypes(final boolean isShowProgress) {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> map = new LinkedHashMap<String, String>();
		// getCostType.do serves every sub-type list; "type" picks which one. Leave uses 2, cost
		// uses 0 and common uses 1.
		map.put("type", "2");
		parameter.setData(map);
		NetworkUtil.getInstance().post("getCostType.do", parameter,
				new NetworkCallBack() {
					@Override
					public void onSuccess(String responseBody) {
						if (isShowProgress) {
							dismissProgressDialog();
						}

						Gson gson = new GsonBuilder().create();
						ApplySubTypeList list = gson.fromJson(responseBody,
								ApplySubTypeList.class);

						// An empty or missing type list keeps the existing checkboxes untouched.
						if (list != null && list.getTypes().size() > 0) {
							mSubTypesLeave.getTypes().clear();
							mSubTypesLeave.getTypes().addAll(list.getTypes());
							setLeaveFilterView();
						}

						// Marked prepared even when nothing came back, so an empty result is not
						// fetched again when the drawer opens. Only onFail leaves the flag false.
						isLeaveTypesPrepared = true;
					}

					@Override
					public void onStart() {
						if (isShowProgress) {
							showProgressDialog("正在获取申请类型...", false);
						}
					}

					@Override
					public void onFail(String statusCode, String errMsg,
							String tag) {
						if (isShowProgress) {
							dismissProgressDialog();
						}

						if ("1000".equals(statusCode)) {
							showLoginConflictDialog(errMsg);
						} else {
							// Background loads (no dialog) fail silently apart from a login
							// conflict. A drawer-triggered load shows the error.
							if (isShowProgress) {
								showShortToast(errMsg);
							}
						}
					}
				});
	}

	/**
	 * 加载外出列表数据
	 */
	private void loadOutList(final boolean isShowProgress) {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> map = new LinkedHashMap<String, String>();
		// The out endpoint takes query-prefixed names, mapped here from the generic keys the
		// filter map stores.
		map.put("queryStartTime", filterOutMap.get("startDate"));
		map.put("queryEndTime", filterOutMap.get("endDate"));
		map.put("queryOutStatus", filterOutMap.get("approvalStatus"));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("pageNum", String.valueOf(pageIndexOut));
		parameter.setData(map);
		NetworkUtil.getInstance().post("mobileOut_outApplyList.do",
				parameter, new NetworkCallBack() {
					@Override
					public void onSuccess(String responseBody) {
						if (isShowProgress) {
							dismissProgressDialog();
						}

						isLoadingOut = false;
						mLVOut.stopRefresh();
						mLVOut.stopLoadMore();
						mLVOut.setLastLoadTime();

						Gson gson = new GsonBuilder().create();
						OutApplyList list = gson.fromJson(responseBody,
								OutApplyList.class);

						if (pageIndexOut == 1) {
							mDataOut.getApplyList().clear();
						}
						mDataOut.getApplyList()
								.addAll(list.getApplyList());
						mAdapterOut.notifyDataSetChanged();

						if (mAdapterOut.getCount() == list.getTotalNum()) {
							mLVOut.setPullLoadEnable(false);
						} else {
							mLVOut.setPullLoadEnable(true);
						}
					}

					@Override
					public void onStart() {
						isLoadingOut = true;
						if (isShowProgress) {
							showProgressDialog("正在获取外出申请数据...", false);
						}
					}

					@Override
					public void onFail(String statusCode, String errMsg,
							String tag) {
						isLoadingOut = false;
						if (isShowProgress) {
							dismissProgressDialog();
						}

						mLVOut.stopRefresh();
						mLVOut.stopLoadMore();

						if (pageIndexOut > 1) {
							pageIndexOut--;
						} else {
							mDataOut.getApplyList().clear();
							mAdapterOut.notifyDataSetChanged();
						}

						if ("1000".equals(statusCode)) {
							showLoginConflictDialog(errMsg);
						} else {
							showShortToast(errMsg);
						}
					}
				});
	}

	/**
	 * 加载补卡列表数据
	 */
	private void loadAttendanceList(final boolean isShowProgress) {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Same renaming for the retro endpoint, whose status key is queryRetroStatus.
		map.put("queryStartTime", filterAttendanceMap.get("startDate"));
		map.put("queryEndTime", filterAttendanceMap.get("endDate"));
		map.put("queryRetroStatus", filterAttendanceMap.get("approvalStatus"));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("pageNum", String.valueOf(pageIndexAttendance));
		parameter.setData(map);
		NetworkUtil.getInstance().post("mobileRetro_retroApplyList.do",
				parameter, new NetworkCallBack() {
					@Override
					public void onSuccess(String responseBody) {
						if (isShowProgress) {
							dismissProgressDialog();
						}

						isLoadingAttendance = false;
						mLVAttendance.stopRefresh();
						mLVAttendance.stopLoadMore();
						mLVAttendance.setLastLoadTime();

						Gson gson = new GsonBuilder().create();
						AttendanceApplyList list = gson.fromJson(responseBody,
								AttendanceApplyList.class);

						if (pageIndexAttendance == 1) {
							mDataAttendance.getApplyList().clear();
						}
						mDataAttendance.getApplyList()
								.addAll(list.getApplyList());
						mAdapterAttendance.notifyDataSetChanged();

						if (mAdapterAttendance.getCount() == list.getTotalNum()) {
							mLVAttendance.setPullLoadEnable(false);
						} else {
							mLVAttendance.setPullLoadEnable(true);
						}
					}

					@Override
					public void onStart() {
						isLoadingAttendance = true;
						if (isShowProgress) {
							showProgressDialog("正在获取外出申请数据...", false);
						}
					}

					@Override
					public void onFail(String statusCode, String errMsg,
									   String tag) {
						isLoadingAttendance = false;
						if (isShowProgress) {
							dismissProgressDialog();
						}

						mLVAttendance.stopRefresh();
						mLVAttendance.stopLoadMore();

						if (pageIndexAttendance > 1) {
							pageIndexAttendance--;
						} else {
							mDataAttendance.getApplyList().clear();
							mAdapterAttendance.notifyDataSetChanged();
						}

						if ("1000".equals(statusCode)) {
							showLoginConflictDialog(errMsg);
						} else {
							showShortToast(errMsg);
						}
					}
				});
	}


	/**
	 * 设置请假申请数据筛选视图
	 */
	private void setLeaveFilterView() {
		// The title view is the only static child. It is found by id, kept, and re-added first
		// after the old checkboxes are removed.
		TextView tvTitle = null;
		for (int i = 0; i < mLayoutFilterLeaveTypes.getChildCount(); i++) {
			if (mLayoutFilterLeaveTypes.getChildAt(i).getId() ==
					R.id.applyList_tv_filterLeaveTitle) {
				tvTitle = (TextView) mLayoutFilterLeaveTypes.getChildAt(i);
				break;
			}
		}
		mLayoutFilterLeaveTypes.removeAllViews();
		mLayoutFilterLeaveTypes.addView(tvTitle);
		// The checkbox list is cleared alongside the layout, so the filter string only ever reads
		// boxes that are on screen.
		mCBListLeaveTypes.clear();

		int margin = getResources().getDimensionPixelOffset(
				R.dimen.margin_M);
		int marginXS = getResources().getDimensionPixelOffset(
				R.dimen.margin_XS);
		int checkBoxTextSize = getResources()
				.getDimensionPixelOffset(R.dimen.textSize_S);
		// One LayoutParams instance is shared by every checkbox. It is only read here, never
		// changed after being set.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(margin, marginXS, margin, 0);
		for (ApplySubType typeLeave : mSubTypesLeave.getTypes()) {
			CheckBox cb = new CheckBox(this);
			cb.setLayoutParams(lp);
			// The default check mark is replaced with a transparent drawable and the check icon is
			// drawn to the right of the text instead.
			cb.setButtonDrawable(getResources().getDrawable(
					R.color.transparent));
			cb.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					getResources().getDrawable(
							R.drawable.n_ic_checkbox2), null);
			cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, checkBoxTextSize);
			cb.setTextColor(getResources().getColor(R.color.darker));
			// The tag carries the type code that the filter string builders send to the server.
			// The text is for display only.
			cb.setTag(typeLeave.getTypeCode());
			cb.setText(typeLeave.getTypeName());

			// New sub-types start checked, so an untouched filter includes every type.
			cb.setChecked(true);

			mLayoutFilterLeaveTypes.addView(cb);

			mCBListLeaveTypes.add(cb);
		}
	}

	/**
	 * 加载费用申请类型
	 */
	public void loadExpansesTypes(final boolean isShowProgress) {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("type", "0");
		parameter.setData(map);
		NetworkUtil.getInstance().post("getCostType.do", parameter,
				new NetworkCallBack() {
					@Override
					public void onSuccess(String responseBody) {
						if (isShowProgress) {
							dismissProgressDialog();
						}

						Gson gson = new GsonBuilder().create();
						ApplySubTypeList list = gson.fromJson(responseBody,
								ApplySubTypeList.class);

						if (list != null && list.getTypes().size() > 0) {
							mSubTypesExpanses.getTypes().clear();
							mSubTypesExpanses.getTypes().addAll(list.getTypes());
							setExpansesFilterView();
						}

						isExpansesTypesPrepared = true;
					}

					@Override
					public void onStart() {
						if (isShowProgress) {
							showProgressDialog("正在获取申请类型...", false);
						}
					}

					@Override
					public void onFail(String statusCode, String errMsg,
							String tag) {
						if (isShowProgress) {
							dismissProgressDialog();
						}

						if ("1000".equals(statusCode)) {
							showLoginConflictDialog(errMsg);
						} else {
							if (isShowProgress) {
								showShortToast(errMsg);
							}
						}
					}
				});
	}

	/**
	 * 设置费用申请数据筛选视图
	 */
	private void setExpansesFilterView() {
		TextView tvTitle = null;
		for (int i = 0; i < mLayoutFilterExpanseTypes.getChildCount(); i++) {
			if (mLayoutFilterExpanseTypes.getChildAt(i).getId() ==
					R.id.applyList_tv_filterExpansesTitle) {
				tvTitle = (TextView) mLayoutFilterExpanseTypes.getChildAt(i);
				break;
			}
		}
		mLayoutFilterExpanseTypes.removeAllViews();
		mLayoutFilterExpanseTypes.addView(tvTitle);
		mCBListExpanseTypes.clear();

		int margin = getResources().getDimensionPixelOffset(
				R.dimen.margin_M);
		int marginXS = getResources().getDimensionPixelOffset(
				R.dimen.margin_XS);
		int checkBoxTextSize = getResources()
				.getDimensionPixelOffset(R.dimen.textSize_S);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(margin, marginXS, margin, 0);
		for (ApplySubType typeLeave : mSubTypesExpanses.getTypes()) {
			CheckBox cb = new CheckBox(this);
			cb.setLayoutParams(lp);
			cb.setButtonDrawable(getResources().getDrawable(
					R.color.transparent));
			cb.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					getResources().getDrawable(
							R.drawable.n_ic_checkbox2), null);
			cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, checkBoxTextSize);
			cb.setTextColor(getResources().getColor(R.color.darker));
			cb.setTag(typeLeave.getTypeCode());
			cb.setText(typeLeave.getTypeName());

			cb.setChecked(true);

			mLayoutFilterExpanseTypes.addView(cb);

			mCBListExpanseTypes.add(cb);
		}
	}

	/**
	 * 加载通用申请类型
	 */
	public void loadCommonTypes(final boolean isShowProgress) {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("type", "1");
		parameter.setData(map);
		NetworkUtil.getInstance().post("getCostType.do", parameter,
				new NetworkCallBack() {
					@Override
					public void onSuccess(String responseBody) {
						if (isShowProgress) {
							dismissProgressDialog();
						}

						Gson gson = new GsonBuilder().create();
						ApplySubTypeList list = gson.fromJson(responseBody,
								ApplySubTypeList.class);

						if (list != null && list.getTypes().size() > 0) {
							mSubTypesCommon.getTypes().clear();
							mSubTypesCommon.getTypes().addAll(list.getTypes());
							setCommonFilterView();
						}

						isCommonTypesPrepared = true;
					}

					@Override
					public void onStart() {
						if (isShowProgress) {
							showProgressDialog("正在获取申请类型...", false);
						}
					}

					@Override
					public void onFail(String statusCode, String errMsg,
							String tag) {
						if (isShowProgress) {
							dismissProgressDialog();
						}

						if ("1000".equals(statusCode)) {
							showLoginConflictDialog(errMsg);
						} else {
							if (isShowProgress) {
								showShortToast(errMsg);
							}
						}
					}
				});
	}

	/**
	 * 设置通用申请数据筛选视图
	 */
	private void setCommonFilterView() {
		TextView tvTitle = null;
		for (int i = 0; i < mLayoutFilterCommonTypes.getChildCount(); i++) {
			if (mLayoutFilterCommonTypes.getChildAt(i).getId() ==
					R.id.applyList_tv_filterCommonTitle) {
				tvTitle = (TextView) mLayoutFilterCommonTypes.getChildAt(i);
				break;
			}
		}
		mLayoutFilterCommonTypes.removeAllViews();
		mLayoutFilterCommonTypes.addView(tvTitle);
		mCBListCommonTypes.clear();

		int margin = getResources().getDimensionPixelOffset(
				R.dimen.margin_M);
		int marginXS = getResources().getDimensionPixelOffset(
				R.dimen.margin_XS);
		int checkBoxTextSize = getResources()
				.getDimensionPixelOffset(R.dimen.textSize_S);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(margin, marginXS, margin, 0);
		for (ApplySubType typeLeave : mSubTypesCommon.getTypes()) {
			CheckBox cb = new CheckBox(this);
			cb.setLayoutParams(lp);
			cb.setButtonDrawable(getResources().getDrawable(
					R.color.transparent));
			cb.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					getResources().getDrawable(
							R.drawable.n_ic_checkbox2), null);
			cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, checkBoxTextSize);
			cb.setTextColor(getResources().getColor(R.color.darker));
			cb.setTag(typeLeave.getTypeCode());
			cb.setText(typeLeave.getTypeName());

			cb.setChecked(true);

			mLayoutFilterCommonTypes.addView(cb);

			mCBListCommonTypes.add(cb);
		}
	}

	/**
	 * 重置通用筛选视图
	 */
	public void resetAllPurposeFilterViews() {
		// The calendars are reset to today as well, so the date pickers open on the current date
		// rather than the last choice.
		mEtStartTime.setText("");
		mCalendarStart = new GregorianCalendar();
		mEtEndTime.setText("");
		mCalendarEnd = new GregorianCalendar();

		mCBStatusFree.setChecked(true);
		mCBStatusApproving.setChecked(true);
		mCBStatusPassed.setChecked(true);
		mCBStatusDispass.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		// The base class still gets the click first, presumably for the top bar buttons it owns.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.applyList_et_filterTimeStart: {// 筛选视图起始时间选择
			showDatePickDialog(1, mCalendarStart);
			break;
		}
		case R.id.applyList_et_filterTimeEnd: {// 筛选视图截止时间选择
			showDatePickDialog(2, mCalendarEnd);
			break;
		}
		// Submitting always restarts at page 1 with a fresh snapshot of the drawer filters.
		case R.id.applyList_btn_filterSubmit: {// 筛选后列表展示
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
			if (cusApplyTypes.get(mViewPager.getCurrentItem()).equals(
					"askLeaveApply")) {
				pageIndexLeave = 1;
				resetLeaveFilterMaps();
				loadLeaveList(true);
			} else if (cusApplyTypes.get(mViewPager.getCurrentItem()).equals(
					"costApply")) {
				pageIndexExpanses = 1;
				resetExpanseFilterMaps();
				loadExpansesList(true);
			} else if (cusApplyTypes.get(mViewPager.getCurrentItem()).equals(
					"overtimeRegister")) {
				pageIndexOvertime = 1;
				resetOvertimeFilterMaps();
				loadOvertimeList(true);
			} else if (cusApplyTypes.get(mViewPager.getCurrentItem()).equals(
					"travelApply")) {
				pageIndexTrip = 1;
				resetTripFilterMaps();
				loadTripList(true);
			} else if (cusApplyTypes.get(mViewPager.getCurrentItem()).equals(
					"commonApply")) {
				pageIndexCommon = 1;
				resetCommonFilterMaps();
				loadCommonList(true);
			} else if (cusApplyTypes.get(mViewPager.getCurrentItem()).equals(
					"outApply")) {
				pageIndexOut = 1;
				resetOutFilterMaps();
				loadOutList(true);
			} else if (cusApplyTypes.get(mViewPager.getCurrentItem()).equals(
					"retroApply")) {
				pageIndexAttendance = 1;
				resetAttendanceFilterMaps();
				loadAttendanceList(true);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 筛选条件设置时间
	 * 
	 * @param flag
	 *            用于区分起始日期与截止日期 1=起始日期，2=截止日期
	 * @param gregorianCalendar
	 *            历史选择日期，用于对话框初始化
	 */
	public void showDatePickDialog(final int flag,
			GregorianCalendar gregorianCalendar) {
		// With no earlier choice, the picker opens on today.
		if (gregorianCalendar == null) {
			gregorianCalendar = new GregorianCalendar();
		}

		DatePickerDialog dialog = new DatePickerDialog(ApplyListActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int dayOfMonth) {
						// Flag 1 writes the start date and any other value writes the end date.
						// The calendar is stored so the next picker reopens on this choice.
						if (flag == 1) {
							mCalendarStart = new GregorianCalendar(year, month,
									dayOfMonth);
							mEtStartTime.setText(DateUtils
									.getDateStr(mCalendarStart));
						} else {
							mCalendarEnd = new GregorianCalendar(year, month,
									dayOfMonth);
							mEtEndTime.setText(DateUtils
									.getDateStr(mCalendarEnd));
						}
					}
				}, gregorianCalendar.get(Calendar.YEAR),
				gregorianCalendar.get(Calendar.MONTH),
				gregorianCalendar.get(Calendar.DAY_OF_MONTH));
		// A tap outside dismisses the dialog and leaves the field unchanged.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected void onTopRight1Clicked() {
		super.onTopRight1Clicked();

		// No branch covers retroApply, which matches the add button being hidden on that page.
		String applyType = cusApplyTypes.get(mViewPager.getCurrentItem());
		if (applyType.equals("askLeaveApply")) {
			Intent intent = new Intent(ApplyListActivity.this,
					LeaveApplyAddActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADD_LEAVE_APPLY);
		} else if (applyType.equals("costApply")) {
			Intent intent = new Intent(ApplyListActivity.this,
					ExpansesApplyAddActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADD_EXPANSES_APPLY);
		} else if (applyType.equals("overtimeRegister")) {
			Intent intent = new Intent(ApplyListActivity.this,
					OverTimeApplyAddActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADD_OVERTIME_APPLY);
		} else if (applyType.equals("travelApply")) {
			Intent intent = new Intent(ApplyListActivity.this,
					TripApplyAddActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADD_TRIP_APPLY);
		} else if (applyType.equals("commonApply")) {
			Intent intent = new Intent(ApplyListActivity.this,
					CommonApplyAddActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADD_COMMON_APPLY);
		} else if (applyType.equals("outApply")) {
			Intent intent = new Intent(ApplyListActivity.this,
					OutApplyAddActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADD_OUT_APPLY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After a successful add, that list is reloaded from page 1 with every filter cleared, so
		// the new entry shows up.
		if (requestCode == REQUEST_CODE_ADD_LEAVE_APPLY
				&& resultCode == RESULT_OK) {
			pageIndexLeave = 1;
			resetAllPurposeFilterViews();
			for (CheckBox cb : mCBListLeaveTypes) {
				cb.setChecked(true);
			}
			resetLeaveFilterMaps();
			loadLeaveList(true);
		}

		if (requestCode == REQUEST_CODE_ADD_EXPANSES_APPLY
				&& resultCode == RESULT_OK) {
			pageIndexExpanses = 1;
			resetAllPurposeFilterViews();
			// The cost checkbox list only exists when the cost page was generated, so this branch
			// is guarded. Without it no reload happens.
			if (mCBListExpanseTypes != null) {
				for (CheckBox cb : mCBListExpanseTypes) {
					cb.setChecked(true);
				}
				resetExpanseFilterMaps();
				loadExpansesList(true);
			}
		}

		if (requestCode == REQUEST_CODE_ADD_OVERTIME_APPLY
				&& resultCode == RESULT_OK) {
			pageIndexOvertime = 1;
			resetAllPurposeFilterViews();
			resetOvertimeFilterMaps();
			loadOvertimeList(true);
		}

		if (requestCode == REQUEST_CODE_ADD_TRIP_APPLY
				&& resultCode == RESULT_OK) {
			pageIndexTrip = 1;
			resetAllPurposeFilterViews();
			mEtOriginPlace.setText("");
			mEtDestination.setText("");
			resetTripFilterMaps();
			loadTripList(true);
		}

		if (requestCode == REQUEST_CODE_ADD_COMMON_APPLY
				&& resultCode == RESULT_OK) {
			pageIndexCommon = 1;
			resetAllPurposeFilterViews();
			for (CheckBox cb : mCBListCommonTypes) {
				cb.setChecked(true);
			}
			resetCommonFilterMaps();
			loadCommonList(true);
		}

		if (requestCode == REQUEST_CODE_ADD_OUT_APPLY
				&& resultCode == RESULT_OK) {
			pageIndexOut = 1;
			resetAllPurposeFilterViews();
			resetOutFilterMaps();
			loadOutList(true);
		}

		// No add screen is ever started with this code in onTopRight1Clicked, so this branch only
		// runs if another caller uses it.
		if (requestCode == REQUEST_CODE_ADD_ATTENDANCE_APPLY
				&& resultCode == RESULT_OK) {
			pageIndexAttendance = 1;
			resetAllPurposeFilterViews();
			resetAttendanceFilterMaps();
			loadAttendanceList(true);
		}
	}

	@Override
	protected void onTopRight2Clicked() {
		super.onTopRight2Clicked();

		// The filter drawer sits on the right edge, and the same button both opens and closes it.
		if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		} else {
			mDrawerLayout.openDrawer(Gravity.RIGHT);
		}
	}

	/*=====================================ViewPager配置*START*====================================================*/
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// currentPageIndex still holds the previous page here. It is updated only after the old
		// dot has been deselected.
		mLayoutIndicator.getChildAt(currentPageIndex).setSelected(false);
		mLayoutIndicator.getChildAt(position).setSelected(true);
		currentPageIndex = position;

		// Every settled page change reapplies the page's title, filters and visibility, and
		// triggers a first load if needed.
		updatePageData();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * ViewPager适配器
	 */
	public class CusPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count comes straight from views, which generateViewPager must fill before
			// the adapter is attached.
			return views.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are reused view instances, not re-inflated. Removing one in destroyItem and
			// adding it back keeps its list and scroll state.
			container.addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object arg1) {
			// Items are the page views themselves, so a plain identity check is enough.
			return view == arg1;
		}
	}

	/*=====================================ViewPager配置*END*====================================================*/
	/*======================================ListView配置*START*====================================================*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the list's header row and is ignored. Every other row at position n maps
		// to data entry n - 1.
		if (position > 0) {
			if (parent == mLVLeave) {
				Intent intent = new Intent(ApplyListActivity.this,
						LeaveApplyDetailActivity.class);
				intent.putExtra("applyId",
						mDataLeave.getApplyList().get(position - 1).getId());
				startActivity(intent);
			} else if (parent == mLVExpanses) {
				Intent intent = new Intent(ApplyListActivity.this,
						ExpansesApplyDetailActivity.class);
				intent.putExtra("applyId", mDataExpanses.getApplyList()
						.get(position - 1).getId());
				startActivity(intent);
			} else if (parent == mLVOvertime) {
				Intent intent = new Intent(ApplyListActivity.this,
						OverTimeApplyDetailActivity.class);
				intent.putExtra("applyId", mDataOvertime.getApplyList()
						.get(position - 1).getId());
				startActivity(intent);
			} else if (parent == mLVTrip) {
				Intent intent = new Intent(ApplyListActivity.this,
						TripApplyDetailActivity.class);
				intent.putExtra("applyId",
						mDataTrip.getApplyList().get(position - 1).getId());
				startActivity(intent);
			} else if (parent == mLVCommon) {
				Intent intent = new Intent(ApplyListActivity.this,
						CommonApplyDetailActivity.class);
				intent.putExtra("applyId",
						mDataCommon.getApplyList().get(position - 1).getId());
				startActivity(intent);
			} else if (parent == mLVOut) {
				Intent intent = new Intent(ApplyListActivity.this,
						OutApplyDetailActivity.class);
				intent.putExtra("applyId",
						mDataOut.getApplyList().get(position - 1).getId());
				startActivity(intent);
			}else if (parent == mLVAttendance) {
				Intent intent = new Intent(ApplyListActivity.this,
						AttendanceApplyDetailActivity.class);
				intent.putExtra("applyId",
						mDataAttendance.getApplyList().get(position - 1).getId());
				startActivity(intent);
			}
		}
	}

	/**
	 * ListView刷新与加载
	 */
	class CusIXListViewListener implements XListView.IXListViewListener {

		/**
		 * The type key this listener serves. It decides which list, page index and filters a pull
		 * acts on.
		 */
		private String applyTag;

		public CusIXListViewListener(String applyTag) {
			this.applyTag = applyTag;
		}

		@Override
		public void onRefresh() {
			// A pull is ignored while that list's own request is still running, which prevents two
			// requests from racing on the same page index.
			if (applyTag.equals("askLeaveApply") && !isLoadingLeave) {
				pageIndexLeave = 1;
				// A pull-to-refresh also resets the drawer filters, unlike load-more, which keeps
				// the current filter map.
				resetAllPurposeFilterViews();
				for (CheckBox cb : mCBListLeaveTypes) {
					cb.setChecked(true);
				}
				resetLeaveFilterMaps();
				loadLeaveList(false);
			} else if (applyTag.equals("costApply")
					&& !isLoadingExpanses) {
				pageIndexExpanses = 1;
				resetAllPurposeFilterViews();
				for (CheckBox cb : mCBListExpanseTypes) {
					cb.setChecked(true);
				}
				resetExpanseFilterMaps();
				loadExpansesList(false);
			} else if (applyTag.equals("overtimeRegister")
					&& !isLoadingOvertime) {
				pageIndexOvertime = 1;
				resetAllPurposeFilterViews();
				resetOvertimeFilterMaps();
				loadOvertimeList(false);
			} else if (applyTag.equals("travelApply")
					&& !isLoadingTrip) {
				pageIndexTrip = 1;
				resetAllPurposeFilterViews();
				mEtOriginPlace.setText("");
				mEtDestination.setText("");
				resetTripFilterMaps();
				loadTripList(false);
			} else if (applyTag.equals("commonApply")
					&& !isLoadingCommon) {
				pageIndexCommon = 1;
				resetAllPurposeFilterViews();
				for (CheckBox cb : mCBListCommonTypes) {
					cb.setChecked(true);
				}
				resetCommonFilterMaps();
				loadCommonList(false);
			} else if (applyTag.equals("outApply") && !isLoadingOut) {
				pageIndexOut = 1;
				resetAllPurposeFilterViews();
				resetOutFilterMaps();
				loadOutList(false);
			}else if (applyTag.equals("retroApply") && !isLoadingAttendance) {
				pageIndexAttendance = 1;
				resetAllPurposeFilterViews();
				resetAttendanceFilterMaps();
				loadAttendanceList(false);
			} else {
				// Reached when the list was already loading. Stopping the indicators keeps the
				// pull animation from spinning forever.
				if (mLVLeave != null) mLVLeave.stopRefresh();
				if (mLVExpanses != null) mLVExpanses.stopRefresh();
				if (mLVOvertime != null) mLVOvertime.stopRefresh();
				if (mLVTrip != null) mLVTrip.stopRefresh();
				if (mLVCommon != null) mLVCommon.stopRefresh();
				if (mLVOut != null) mLVOut.stopRefresh();
				if (mLVAttendance != null) mLVAttendance.stopRefresh();
			}
		}

		@Override
		public void onLoadMore() {
			if (applyTag.equals("askLeaveApply") && !isLoadingLeave) {
				// The index is bumped before the request. onFail steps it back down if the page
				// cannot be fetched.
				pageIndexLeave++;
				loadLeaveList(false);
			} else if (applyTag.equals("costApply")
					&& !isLoadingExpanses) {
				pageIndexExpanses++;
				loadExpansesList(false);
			} else if (applyTag.equals("overtimeRegister")
					&& !isLoadingOvertime) {
				pageIndexOvertime++;
				loadOvertimeList(false);
			} else if (applyTag.equals("travelApply")
					&& !isLoadingTrip) {
				pageIndexTrip++;
				loadTripList(false);
			} else if (applyTag.equals("commonApply")
					&& !isLoadingCommon) {
				pageIndexCommon++;
				loadCommonList(false);
			} else if (applyTag.equals("outApply") && !isLoadingOut) {
				pageIndexOut++;
				loadOutList(false);
			}else if (applyTag.equals("retroApply") && !isLoadingAttendance) {
				pageIndexAttendance++;
				loadAttendanceList(false);
			} else {
				if (mLVLeave != null) mLVLeave.stopLoadMore();
				if (mLVExpanses != null) mLVExpanses.stopLoadMore();
				if (mLVOvertime != null) mLVOvertime.stopLoadMore();
				if (mLVTrip != null) mLVTrip.stopLoadMore();
				if (mLVCommon != null) mLVCommon.stopLoadMore();
				if (mLVOut != null) mLVOut.stopLoadMore();
				if (mLVAttendance != null) mLVAttendance.stopLoadMore();
			}
		}
	}

	/*======================================ListView配置*END*====================================================*/

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// Sub-types that failed to load earlier are retried with a progress dialog when the filter
		// drawer opens. Types that are already prepared are not fetched again.
		if (cusApplyTypes.get(mViewPager.getCurrentItem()).equals("askLeaveApply")) {
			if (!isLeaveTypesPrepared) {
				loadLeaveTypes(true);
			}
		} else if (cusApplyTypes.get(mViewPager.getCurrentItem()).equals("costApply")) {
			if (!isExpansesTypesPrepared) {
				loadExpansesTypes(true);
			}
		} else if (cusApplyTypes.get(mViewPager.getCurrentItem()).equals("commonApply")) {
			if (!isCommonTypesPrepared) {
				loadCommonTypes(true);
			}
		}
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
}
