/*
 * Shows a paged, filterable list of patrol points near the user, with filters for type, area and
 * line. Setup starts a location client, and its first callback fires the list, type, area and line
 * requests; later fixes only update currentLocation. Each filter tap or search writes patrolType,
 * areaId, patrolLine or the search text, resets pageIndex to 1 and calls getData, which rebuilds
 * the query from those fields. Scrolling to the end calls loadMore, with isLoading used as a lock.
 * The area filter is a ViewPager whose pages sit in viewList, one nested RecyclerView per area
 * level.
 */
package com.zendetro.a.activitys.patrol_point;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own pull-to-refresh listener (onRefresh) and its own location listener
 * (onReceiveLocation), so both callbacks land in this class.
 */
public class PatrolPointMainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BDLocationListener {
    private LinearLayout mLLChooseType, mLLChooseArea, mLLChooseLine;
    private EditText mETSearch;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRVList;
    private LinearLayoutManager mLayoutManager; // 列表的布局管理器
    private RelativeLayout mTVAddNew, mTVAudit;
    private RelativeLayout mRLFilter;
    private RecyclerView mRVType, mRVLine;
    private MyAdapter adapter;
    private TypeAdapter typeAdapter;
    private LineAdapter lineAdapter;
    private RelativeLayout viewPagerParent;
    private ViewPager viewPager;
    private View mViewFilterBlank;
    private MyPagerAdapter myPagerAdapter;
    private RelativeLayout mRLResult;
    private ImageView mIVDelete;
    private TextView mTVResult;

    private List<PatrolPointType> typeList = new ArrayList<>(); // 巡更点类型列表
    private String patrolType = ""; // 所选的巡更点类型
    private List<PatrolArea> areaList = new ArrayList<>();
    private String areaId = ""; // 所选的区域ID
    private List<PatrolLine> lineList = new ArrayList<>();
    private String patrolLine = ""; // 所选的巡更线路
    /**
     * Pages of the area ViewPager, one RecyclerView per area level; index 0 holds the first level
     * under the root. MyPagerAdapter reads this list directly, so it must be followed by
     * myPagerAdapter.notifyDataSetChanged after each change.
     */
    private List<View> viewList = new ArrayList<>(4);
    /**
     * Parsed area response; only its first top-level item is used as the root of the area tree.
     */
    private PatrolAreaList allPatrolArea;
    /**
     * Rows shown by MyAdapter, built up across pages: page 1 replaces the contents and later pages
     * append to them.
     */
    private List<NewPatrolPoint> patrolPointList = new ArrayList<>();
    /**
     * Holds only the most recent response, not the whole list; the scroll listener reads its
     * getTotalNum to decide whether more pages exist.
     */
    private PatrolPointInfo patrolPointInfo; // 巡更点列表
    /**
     * 列表的页数
     */
    private int pageIndex = 1;
    /**
     * 列表的页容量
     */
    private int pageSize = 20;
    /**
     * 正在加载列表，用于防止用户上滑多次的锁
     */
    private boolean isLoading = false;

    /**
     * 定位相关
     */
    private LocationClient mLocationClient; // 定位对象
    /**
     * Stays null until a GPS, network or cache fix arrives; while null, getData sends empty
     * latitude and longitude.
     */
    private WQLocation currentLocation; // 当前位置

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_patrol_point_main);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initUI() {
        mTVTopTitle.setText("巡更点");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight1.setVisibility(View.VISIBLE);
        // The two right-hand icons are handled by onTopRight1Clicked (distribution screen) and
        // onTopRight2Clicked (record screen).
        mIVTopRight1.setImageDrawable(getResources().getDrawable(R.mipmap.ic_patrol_point_distribute));
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageDrawable(getResources().getDrawable(R.mipmap.ic_patrol_point_record));

        // 顶部过滤的栏目
        mLLChooseType = (LinearLayout) findViewById(R.id.category_layout);
        mLLChooseArea = (LinearLayout) findViewById(R.id.area_layout);
        mLLChooseLine = (LinearLayout) findViewById(R.id.order_layout);
        mETSearch = (EditText) findViewById(R.id.patrolPointMainActivity_et_search);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.patrolPointMainActivity_srl_list);
        mRVList = (RecyclerView) findViewById(R.id.patrolPointMainActivity_rv_list);
        mTVAddNew = (RelativeLayout) findViewById(R.id.add_new_patrol_point);
        mTVAudit = (RelativeLayout) findViewById(R.id.audit_patrol_point);
        // The listener reads mLayoutManager only inside scroll callbacks, which fire after initUI
        // has assigned it on the next line.
        mRVList.addOnScrollListener(new OnScrollListener());
        mLayoutManager = new LinearLayoutManager(this);
        mRVList.setLayoutManager(mLayoutManager);

        // 过滤的列表
        mRLFilter = (RelativeLayout) findViewById(R.id.patrolPointMainActivity_rl_filter);
        // The filter panel starts hidden; each of the three filter buttons later shows it with
        // exactly one of the type list, area pager or line list inside.
        mRLFilter.setVisibility(View.GONE);
        mRVType = (RecyclerView) findViewById(R.id.patrolPointMainActivity_rv_filter_type);
        mRVType.setLayoutManager(new LinearLayoutManager(this));
        mRVLine = (RecyclerView) findViewById(R.id.patrolPointMainActivity_rv_filter_line);
        mRVLine.setLayoutManager(new LinearLayoutManager(this));
        mViewFilterBlank = findViewById(R.id.patrolPointMainActivity_rl_filter_bottom);

        // 选区域的列表
        viewPagerParent = (RelativeLayout) findViewById(R.id.patrolPointMainActivity_rl_area);
        viewPager = (ViewPager) findViewById(R.id.patrolPointMainActivity_vp_area);
        // RecyclerView的点击事件的传递
        myPagerAdapter = new MyPagerAdapter();
        // The pager is only half the screen wide (set below), so touches that land on the
        // surrounding parent are forwarded to it and can still swipe between area levels.
        viewPagerParent.setOnTouchListener((view, motionEvent) -> viewPager.dispatchTouchEvent(motionEvent));
        // ViewPager的一些设置
        WindowManager wm = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // Example: a 1080 px wide screen gives a 540 px pager, so each area level page takes half
        // the width.
        layoutParams.width = screenWidth / 2;
        viewPager.setLayoutParams(layoutParams);
        // Keeps up to two pages on each side of the current one attached, so nearby area levels
        // are not rebuilt while swiping.
        viewPager.setOffscreenPageLimit(2); // 设置缓存页面数
        viewPager.setAdapter(myPagerAdapter);
        // The page-change callbacks are empty; page moves are driven from AreaAdapter through
        // setCurrentItem.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 底部的结果显示
        mRLResult = (RelativeLayout) findViewById(R.id.patrolPointMainActivity_rl_result);
        mIVDelete = (ImageView) findViewById(R.id.patrolPointMainActivity_iv_delete);
        mTVResult = (TextView) findViewById(R.id.patrolPointMainActivity_tv_result);
    }

    @Override
    protected void initData() {
        // 安卓层的点击事件的监听
        mTVAddNew.setOnClickListener(view -> startActivity(new Intent(PatrolPointMainActivity.this, AddNewPatrolPointActivity.class)));
        mTVAudit.setOnClickListener(view -> startActivity(new Intent(PatrolPointMainActivity.this, AuditPatrolPointActivity.class)));
        // The button acts as a toggle. A second tap while the type list is showing hides the
        // panel, and a tap while another filter is showing switches the panel to types. With no
        // type data a toast is shown instead.
        mLLChooseType.setOnClickListener(v -> {
            if (mRVType.getVisibility() == View.VISIBLE && mRLFilter.getVisibility() == View.VISIBLE) {
                // 如果列表已经显示了，再点击本按钮，就影藏列表
                mRLFilter.setVisibility(View.GONE);
            } else {
                if (typeList != null && typeList.size() > 0) {
                    // 如果有数据，就显示
                    mRLFilter.setVisibility(View.VISIBLE);
                    mRVType.setVisibility(View.VISIBLE);
                    viewPagerParent.setVisibility(View.GONE);
                    mRVLine.setVisibility(View.GONE);
                    if (typeAdapter == null)
                        typeAdapter = new TypeAdapter();
                } else {
                    showShortToast("没有巡更点类型数据");
                }
            }
        });
        // No adapter is created here, because the area adapters are built per page in getArea and
        // AreaAdapter.
        mLLChooseArea.setOnClickListener(v -> {
            if (viewPagerParent.getVisibility() == View.VISIBLE && mRLFilter.getVisibility() == View.VISIBLE) {
                // 如果列表已经显示了，再点击本按钮，就影藏列表
                mRLFilter.setVisibility(View.GONE);
            } else {
                if (areaList != null && areaList.size() > 0) {
                    mRLFilter.setVisibility(View.VISIBLE);
                    mRVType.setVisibility(View.GONE);
                    viewPagerParent.setVisibility(View.VISIBLE);
                    mRVLine.setVisibility(View.GONE);
                } else {
                    showShortToast("没有巡更点区域数据");
                }
            }
        });
        // Same toggle rules as the type button, applied to the line list.
        mLLChooseLine.setOnClickListener(v -> {
            if (mRVLine.getVisibility() == View.VISIBLE && mRLFilter.getVisibility() == View.VISIBLE) {
                // 如果列表已经显示了，再点击本按钮，就影藏列表
                mRLFilter.setVisibility(View.GONE);
            } else {
                if (lineList != null && lineList.size() > 0) {
                    mRLFilter.setVisibility(View.VISIBLE);
                    mRVLine.setVisibility(View.VISIBLE);
                    viewPagerParent.setVisibility(View.GONE);
                    mRVType.setVisibility(View.GONE);
                    if (lineAdapter == null)
                        lineAdapter = new LineAdapter();
                } else {
                    showShortToast("没有巡更线路数据");
                }
            }
        });
        // A tap on the empty area below the filter lists closes the panel without changing any
        // filter.
        mViewFilterBlank.setOnClickListener(v -> mRLFilter.setVisibility(View.GONE));
        // A search restarts from page 1 with the current filters. Returning false leaves the
        // editor's default action handling in place.
        mETSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                pageIndex = 1;
                getData(true);
            }
            return false;
        });
        // RecyclerView的Adapter初始化，与数据设置
        adapter = new MyAdapter();
        typeAdapter = new TypeAdapter();
        lineAdapter = new LineAdapter();
        mRVList.setAdapter(adapter);
        mRVType.setLayoutManager(new LinearLayoutManager(this));
        mRVLine.setLayoutManager(new LinearLayoutManager(this));
        mRVType.setAdapter(typeAdapter);
        mRVLine.setAdapter(lineAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        /**
         * 获取定位
         */
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setProdName(getString(R.string.app_name));//设置产品名
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(true);//设置在stop的时候不杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
        // The options take effect only when passed to the client here, before start() is called.
        mLocationClient.setLocOption(option);
        // Below API 23 the permission is granted at install, so location starts directly and
        // onReceiveLocation then loads the data.
        if (Build.VERSION.SDK_INT >= 23) {
            //判断是否具有权限
            int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                Log.e("====", "无定位权限 " + hasPermission);
                //请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,}, 2456);
            } else {
                Log.e("====", "有定位权限 " + hasPermission);
                showProgressDialog("正在定位...", false);
                mLocationClient.start();
            }
        } else {
            showProgressDialog("正在定位...", false);
            mLocationClient.start();
        }
        // The result bar stays hidden until getData reports a count.
        mRLResult.setVisibility(View.GONE);
        mIVDelete.setOnClickListener(v -> {
            // 关闭结果显示
            mRLResult.setVisibility(View.GONE);
        });
    }

    /**
     * Guards the four initial requests so they run once. Location updates keep arriving (location
     * notify is on), and later callbacks only refresh currentLocation.
     */
    private boolean firstTime = true; // 首次进入页面

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Only GPS, network and cache fixes are accepted. Other result types leave currentLocation
        // unchanged and do not dismiss the locating dialog here.
        if (bdLocation != null && (bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation || bdLocation.getLocType() == BDLocation.TypeCacheLocation)) {
            currentLocation = new WQLocation(bdLocation);
            dismissProgressDialog();
        }
        // This runs on the first callback even when the fix was rejected above, so the first list
        // request may go out with empty coordinates.
        if (firstTime) {
            getData(true);// 获取列表数据
            getType();// 获取巡更点类型
            getArea();// 获取巡更点区域
            getLine();// 获取巡更点线路
            firstTime = false;
        }
    }

    // 定位权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location is started after any permission answer; the progress dialog is then closed by
        // the first accepted fix or by the requests that follow.
        showProgressDialog("正在定位...", false);
        mLocationClient.start();
    }

    /**
     * 巡更点类型列表接口
     */
    private void getType() {
        // The request carries only loginName. The NetworkCallBack methods handle the dialog and
        // the parsed result.
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        parameter.setData(data);
        NetworkUtil.getInstance().post("mobilePatrolPoint_getPatrolType.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取巡更点类型", false);
            }

            @Override
            public void onSuccess(String json) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                PatrolPointTypeList patrolPointTypeList = gson.fromJson(json, PatrolPointTypeList.class);
                // An "全部" entry with an empty id is put first and marked chosen, so an empty
                // patrolType means no type filter. typeList is appended to, not cleared, so
                // calling this a second time would duplicate entries.
                if (patrolPointTypeList != null && patrolPointTypeList.getItem().size() > 0) {
                    PatrolPointType patrolPointType = new PatrolPointType();
                    patrolPointType.setTypeName("全部");
                    patrolPointType.setTypeId("");
                    patrolPointType.setChosen(true);
                    typeList.add(patrolPointType);
                    typeList.addAll(patrolPointTypeList.getItem());
                    typeAdapter.notifyDataSetChanged();
                } else {
                    showShortToast("没有巡更点类型数据");
                }
            }

            @Override
            public void onFail(String errorNo, String strMsg, String json) {
                dismissProgressDialog();
                showShortToast(strMsg);
            }
        });
    }

    /**
     * 巡更点区域列表接口
     */
    private void getArea() {
        // The area tree is requested with loginName only, like the type and line requests.
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        parameter.setData(data);
        NetworkUtil.getInstance().post("mobilePatrolPoint_getPatrolArea.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取巡更点区域", false);
            }

            @Override
            public void onSuccess(String json) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                allPatrolArea = gson.fromJson(json, PatrolAreaList.class);
                if (allPatrolArea != null && allPatrolArea.getItem().size() > 0) {
                    // A fresh list is assigned, and the first page's AreaAdapter keeps a reference
                    // to it.
                    areaList = new ArrayList<>();
                    // 获取第一个元素的子列表
                    if (allPatrolArea.getItem().get(0).getChildren() != null && allPatrolArea.getItem().get(0).getChildren().size() > 0) {
                        Log.e("=====", "有子列表");
                        areaList.addAll(allPatrolArea.getItem().get(0).getChildren());
                        // 然后再添加一个全部的选项
                        PatrolArea all = new PatrolArea();
                        all.setAreaName("全部");
                        // The "全部" entry gets the root level plus one, the same level as its
                        // siblings. AreaAdapter trims the pager by level, so tapping it collapses
                        // the pager to this first page.
                        all.setLevel(allPatrolArea.getItem().get(0).getLevel() + 1);
                        // Choosing "全部" therefore filters by the root area's id instead of sending
                        // an empty areaId.
                        all.setAreaId(allPatrolArea.getItem().get(0).getAreaId()); // 区域ID也是父元素的
                        all.setChosen(false);
                        areaList.add(0, all);
                    } else {
                        Log.e("=====", "没有子列表");
                    }
                    // 给ViewPager添加第一次显示的RecyclerView
                    View recyclerViewView = getLayoutInflater().inflate(R.layout.recyclerview_blog_agree, null);
                    RecyclerView recyclerView = (RecyclerView) recyclerViewView.findViewById(R.id.listview);
                    // Clearing first means the pager holds only the page built from this response.
                    viewList.clear();
                    recyclerView.setLayoutManager(new LinearLayoutManager(PatrolPointMainActivity.this));
                    AreaAdapter areaAdapter = new AreaAdapter(areaList);
                    recyclerView.setAdapter(areaAdapter);
                    areaAdapter.notifyDataSetChanged();
                    viewList.add(recyclerView);
                    myPagerAdapter.notifyDataSetChanged();
                } else {
                    showShortToast("没有巡更点区域数据");
                }
            }

            @Override
            public void onFail(String errorNo, String strMsg, String json) {
                dismissProgressDialog();
                showShortToast(strMsg);
            }
        });
    }

    /**
     * 巡更点线路列表
     */
    private void getLine() {
        // Same request shape as getType, with loginName only, sent to the line endpoint.
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        parameter.setData(data);
        NetworkUtil.getInstance().post("mobilePatrolPoint_getPatrolLine.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                // Unlike the other requests this uses the dialog without a message.
                showProgressDialog();
            }

            @Override
            public void onSuccess(String json) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                PatrolLineList patrolLineList = gson.fromJson(json, PatrolLineList.class);
                // Works like the type list: a chosen "全部" entry with an empty id goes first, so an
                // empty patrolLine means no line filter.
                if (patrolLineList != null && patrolLineList.getItem().size() > 0) {
                    PatrolLine patrolLine = new PatrolLine();
                    patrolLine.setLineName("全部");
                    patrolLine.setLineId("");
                    patrolLine.setChosen(true);
                    lineList.add(patrolLine);
                    lineList.addAll(patrolLineList.getItem());
                    lineAdapter.notifyDataSetChanged();
                } else {
                    showShortToast("没有巡更线路数据");
                }
            }

            @Override
            public void onFail(String errorNo, String strMsg, String json) {
                dismissProgressDialog();
                showShortToast(strMsg);
            }
        });
    }

    /**
     * 巡更点列表
     *
     * @param showProgressDialog 是否显示加载框
     */
    private void getData(boolean showProgressDialog) {
        // The panel is closed here because every filter choice and every search reaches this
        // method.
        mRLFilter.setVisibility(View.GONE);
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        data.put("pageSize", String.valueOf(pageSize));
        data.put("pageNum", String.valueOf(pageIndex));
        // The search text is read fresh on each request, so paging and filter changes keep the
        // current keywords.
        data.put("keyWords", mETSearch.getText().toString().trim());
        // Empty strings for areaId, patrolType and patrolLine mean that filter is not applied;
        // status is always sent empty.
        data.put("areaId", areaId);
        data.put("patrolType", patrolType);
        data.put("patrolLine", patrolLine);
        data.put("status", "");
        data.put("latitude", currentLocation == null ? "" : String.valueOf(currentLocation.getLatitude()));
        data.put("longitude", currentLocation == null ? "" : String.valueOf(currentLocation.getLongitude()));
        parameter.setData(data);
        NetworkUtil.getInstance().post("mobilePatrolPoint_getPatrolPointList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                // The lock is set when the request starts and released in both onSuccess and
                // onFail, so loadMore and onRefresh ignore triggers while a page is in flight.
                isLoading = true;
                if (showProgressDialog)
                    showProgressDialog("正在获取巡更点列表", false);
            }

            @Override
            public void onSuccess(String json) {
                isLoading = false;
                if (showProgressDialog)
                    dismissProgressDialog();
                // The swipe spinner is stopped on every outcome, including a refresh that was
                // ignored by onRefresh while another load was running.
                swipeRefreshLayout.setRefreshing(false);
                Gson gson = new GsonBuilder().create();
                patrolPointInfo = gson.fromJson(json, PatrolPointInfo.class);
                if (patrolPointInfo != null && patrolPointInfo.getItem().size() > 0) {
                    Log.e("当前数据条数：", "" + patrolPointInfo.getItem().size());
                    // 显示加载框的请求才显示数量
                    if (showProgressDialog) {
                        mTVResult.setText("查询到巡更点" + patrolPointInfo.getTotalNum() + "个，设备" + patrolPointInfo.getTotalDevice() + "个。");
                        mRLResult.setVisibility(View.VISIBLE);
                    } else {
                        mTVResult.setText("");
                        mRLResult.setVisibility(View.GONE);
                    }
                    // Page 1 replaces the rows; any later page is appended to them.
                    if (pageIndex == 1) {
                        patrolPointList.clear();
                    }
                    patrolPointList.addAll(patrolPointInfo.getItem());
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page rolls the counter back so the next loadMore asks for the same
                    // page again. Example: pageIndex 3 returns nothing, goes back to 2, and the
                    // next scroll to the end requests 3 again.
                    if (pageIndex > 1)
                        pageIndex--;
                }
            }

            @Override
            public void onFail(String errorNo, String strMsg, String json) {
                isLoading = false;
                if (showProgressDialog)
                    dismissProgressDialog();
                swipeRefreshLayout.setRefreshing(false);
                showShortToast(strMsg);
                // A failed page is rolled back the same way, because loadMore increments the
                // counter before the request.
                if (pageIndex > 1)
                    pageIndex--;
                // For this error code the list is emptied and the zero-result text is shown,
                // instead of leaving the old rows on screen.
                if ("10000".equals(errorNo)) {
                    // 清空列表的数据
                    patrolPointList.clear();
                    adapter.notifyDataSetChanged();
                    // 给个无数据提示
                    mTVResult.setText("查询到0条记录");
                    mRLResult.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onTopRight2Clicked() {
        super.onTopRight2Clicked();
        // Opens the record screen; no data is passed to it.
        startActivity(new Intent(PatrolPointMainActivity.this, NewPatrolPointRecordActivity.class));
    }

    @Override
    protected void onTopRight1Clicked() {
        super.onTopRight1Clicked();
        // The distribution screen gets every point loaded so far, all pages together.
        if (patrolPointList != null && patrolPointList.size() > 0) {
            Intent intent = new Intent(PatrolPointMainActivity.this, PatrolPointDistributeActivity.class);
            intent.putExtra("titleName", "巡更点分布");
            // A new PatrolPointInfo carries a copy of the loaded rows. Only the item list is set,
            // so totals from the server are not passed along.
            PatrolPointInfo loadedPoints = new PatrolPointInfo();
            loadedPoints.setItem(new ArrayList<>(patrolPointList));
            intent.putExtra("data", loadedPoints);
            startActivity(intent);
        } else {
            showShortToast("暂无巡更点");
        }
    }

    @Override
    public void onRefresh() {
        // A pull while a load is running is ignored; the spinner is then stopped when that load
        // finishes.
        if (!isLoading) {
            pageIndex = 1;
            getData(true);
        }
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // The counter is advanced before the request and rolled back in getData if the page comes
        // back empty or fails.
        if (!isLoading) {
            pageIndex++;
            getData(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter panel first and leaves the screen only on the next press; the
        // top-bar back button goes through here too.
        if (mRLFilter.getVisibility() == View.VISIBLE) {
            mRLFilter.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    protected void onTopBackClicked() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered and the client stopped so that no location callbacks arrive
        // after the activity is destroyed.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Single-choice list over typeList. The chosen flag on each entry drives the blue text and
     * check mark, and a selection writes patrolType and reloads page 1 through getData.
     */
    class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.TypeViewHolder> {

        @NonNull
        @Override
        public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PatrolPointMainActivity.this).inflate(R.layout.item_patrol_point_main_filter, parent, false);
            TypeViewHolder holder = new TypeViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull TypeViewHolder holder, int position) {
            holder.text.setText(typeList.get(position).getTypeName());
            // The text color and check mark both come from the entry's chosen flag, so
            // notifyDataSetChanged after a selection is enough to redraw them.
            holder.text.setTextColor(typeList.get(position).isChosen() ? getResources().getColor(R.color.text_color_blue) : getResources().getColor(R.color.color333));
            holder.chosen.setVisibility(typeList.get(position).isChosen() ? View.VISIBLE : View.GONE);
            // Row 0 is the "全部" entry and reloads on every tap, even when it is already chosen.
            // Other rows reload only when they are not chosen yet.
            if (position == 0) {
                holder.itemView.setOnClickListener(v -> {
                    for (PatrolPointType patrolPointType : typeList) {
                        patrolPointType.setChosen(false);
                    }
                    typeList.get(position).setChosen(true);
                    // An empty type is sent as no filter; getData also closes the panel.
                    patrolType = "";
                    getData(true);
                    this.notifyDataSetChanged();
                });
            } else {
                holder.itemView.setOnClickListener(v -> {
                    if (!typeList.get(position).isChosen()) {
                        for (PatrolPointType patrolPointType : typeList) {
                            patrolPointType.setChosen(false);
                        }
                        typeList.get(position).setChosen(true);

                        // The click uses the position captured at bind time to find the entry and
                        // its id.
                        patrolType = typeList.get(position).getTypeId();
                        getData(true);
                        this.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return typeList.size();
        }

        class TypeViewHolder extends RecyclerView.ViewHolder {

            TextView text;
            ImageView chosen;

            TypeViewHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(R.id.text);
                chosen = (ImageView) itemView.findViewById(R.id.chosen);
            }
        }
    }

    /**
     * Same single-choice behaviour as TypeAdapter, over lineList, writing patrolLine.
     */
    class LineAdapter extends RecyclerView.Adapter<LineAdapter.LineViewHolder> {

        @NonNull
        @Override
        public LineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PatrolPointMainActivity.this).inflate(R.layout.item_patrol_point_main_filter, parent, false);
            LineViewHolder holder = new LineViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull LineViewHolder holder, int position) {
            holder.text.setText(lineList.get(position).getLineName());
            holder.text.setTextColor(lineList.get(position).isChosen() ? getResources().getColor(R.color.text_color_blue) : getResources().getColor(R.color.color333));
            holder.chosen.setVisibility(lineList.get(position).isChosen() ? View.VISIBLE : View.GONE);
            if (position == 0) {
                holder.itemView.setOnClickListener(v -> {
                    for (PatrolLine patrolLine : lineList) {
                        patrolLine.setChosen(false);
                    }
                    lineList.get(position).setChosen(true);
                    // The for loop's variable shadows the field only inside the loop; here the
                    // field patrolLine is cleared.
                    patrolLine = "";
                    getData(true);
                    this.notifyDataSetChanged();
                });
            } else {
                holder.itemView.setOnClickListener(v -> {
                    if (!lineList.get(position).isChosen()) {
                        for (PatrolLine patrolLine : lineList) {
                            patrolLine.setChosen(false);
                        }
                        lineList.get(position).setChosen(true);
                        // The field is set here, outside the loop, so getData sends the chosen
                        // line id.
                        patrolLine = lineList.get(position).getLineId();
                        getData(true);
                        this.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return lineList.size();
        }

        class LineViewHolder extends RecyclerView.ViewHolder {

            TextView text;
            ImageView chosen;

            LineViewHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(R.id.text);
                chosen = (ImageView) itemView.findViewById(R.id.chosen);
            }
        }
    }

    /**
     * Each pager page gets its own instance with its own list, and the field shadows the
     * activity's areaList. Selections trim or extend viewList based on each entry's level.
     */
    private class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.AreaViewHolder> {
        private List<PatrolArea> areaList;

        AreaAdapter(List<PatrolArea> areaList) {
            this.areaList = areaList;
        }

        @NonNull
        @Override
        public AreaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PatrolPointMainActivity.this).inflate(R.layout.item_patrol_point_main_filter, parent, false);
            AreaViewHolder holder = new AreaViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull AreaViewHolder holder, int position) {
            holder.text.setText(areaList.get(position).getAreaName());
            // The chosen area is shown by a gray background, and the check icon is always hidden.
            holder.itemView.setBackgroundColor(areaList.get(position).isChosen() ? getResources().getColor(R.color.gray_light_bg) : getResources().getColor(R.color.white));
            holder.chosen.setVisibility(View.GONE);
            if (position == 0) {
                holder.itemView.setOnClickListener(v -> {
                    for (PatrolArea patrolArea : areaList)
                        patrolArea.setChosen(false);
                    areaList.get(position).setChosen(true);
                    // 当Level为2的时候，只保留一层列表
                    int count = areaList.get(position).getLevel() - 2;
                    Log.e("list下标 ===== ", "" + count);
                    int listSize = viewList.size(); //已经有的列表数量
                    Log.e("当前list数量 ===== ", "" + listSize);
                    for (int m = 1; m < listSize - count; m++) {
                        viewList.remove(viewList.size() - 1);
                    }
                    myPagerAdapter.notifyDataSetChanged();
                    // After trimming, the pager is sent back to the first page.
                    viewPager.setCurrentItem(0);
                    // "全部" carries its parent's area id, so selecting it filters by the parent
                    // area.
                    areaId = areaList.get(position).getAreaId();
                    getData(true);
                    this.notifyDataSetChanged();
                });
            } else {
                // For a normal area the chosen flag and areaId are set first, then pages deeper
                // than this entry's level are removed, using the same count rule as row 0.
                holder.itemView.setOnClickListener(v -> {
                    for (PatrolArea patrolArea : areaList)
                        patrolArea.setChosen(false);
                    // 判断当前点击是否有子ｖｉｅｗｐａｇｅｒ
                    {
                        areaList.get(position).setChosen(true);
                        areaId = areaList.get(position).getAreaId();
                        int count = areaList.get(position).getLevel() - 2;
                        Log.e("list下标 ===== ", "" + count);
                        int listSize = viewList.size(); //已经有的列表数量
                        Log.e("当前list数量 ===== ", "" + listSize);
                        for (int m = 1; m < listSize - count; m++) {
                            viewList.remove(viewList.size() - 1);
                        }
                        myPagerAdapter.notifyDataSetChanged();
                        // An area with children opens a new page for them and does not reload the
                        // list here, although areaId has already changed. Only an area without
                        // children triggers getData.
                        if (areaList.get(position).getChildren() != null && areaList.get(position).getChildren().size() > 0) {
                            // The copy means inserting "全部" below changes only this page's list,
                            // not the list returned by getChildren.
                            List<PatrolArea> list = new ArrayList<>(areaList.get(position).getChildren()); // 这里必须new一个新的
                            // 然后再添加一个全部的选项
                            PatrolArea all = new PatrolArea();
                            all.setAreaName("全部");
                            all.setAreaId(areaList.get(position).getAreaId());
                            all.setChosen(false);
                            // "全部" takes the children's level, so tapping it later keeps this new
                            // page. Example: parent on page 0 at level 2, children at level 3,
                            // count 1, two pages kept.
                            all.setLevel(areaList.get(position).getChildren().get(0).getLevel());
                            list.add(0, all);
                            View recyclerViewView = getLayoutInflater().inflate(R.layout.recyclerview_blog_agree, null);
                            RecyclerView recyclerView = (RecyclerView) recyclerViewView.findViewById(R.id.listview);
                            AreaAdapter areaAdapter = new AreaAdapter(list);
                            recyclerView.setLayoutManager(new LinearLayoutManager(PatrolPointMainActivity.this));
                            recyclerView.setAdapter(areaAdapter);
                            areaAdapter.notifyDataSetChanged();
                            viewList.add(recyclerView);
                            myPagerAdapter.notifyDataSetChanged();
                            // The pager advances one page only when its current page index differs
                            // from count.
                            if (viewPager.getCurrentItem() != count)
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1); // 当前不是最后一项时再自动滑页
                        } else {
                            // 当前页没有子列表
                            getData(true);
                        }
                    }
                    // Redraws this page so the background highlight follows the new chosen entry.
                    this.notifyDataSetChanged();
                });
            }
        }

        @Override
        public int getItemCount() {
            return areaList.size();
        }

        class AreaViewHolder extends RecyclerView.ViewHolder {
            TextView text;
            ImageView chosen;

            AreaViewHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(R.id.text);
                chosen = (ImageView) itemView.findViewById(R.id.chosen);
            }
        }
    }

    /**
     * 区域选择ViewPager的Adapter
     */
    class MyPagerAdapter extends PagerAdapter {

        /**
         * The page count follows viewList directly, so each change to viewList must be followed by
         * notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return viewList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // A view can have only one parent, so a page view still attached elsewhere is detached
            // before it is added to the container.
            if (((ViewGroup) viewList.get(position).getParent()) != null) {
                ((ViewGroup) viewList.get(position).getParent()).removeAllViews();
            }
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removing the view is enough because the page objects are the views themselves.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on each
            // notifyDataSetChanged, which is how trimmed area pages disappear.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Page objects are the RecyclerViews themselves, so identity comparison matches a page
            // to its view.
            return view == object;
        }
    }

    /**
     * Binds patrolPointList rows; a row tap opens the detail screen with that point's id.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PatrolPointMainActivity.this).inflate(R.layout.item_patrol_point, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.name.setText(patrolPointList.get(position).getName());
            holder.number.setText(patrolPointList.get(position).getPatrolPointCode());
            holder.place.setText(patrolPointList.get(position).getAddress());
            // The distance text is shown as the server returns it; currentLocation is sent with
            // each request so the server can compute it.
            holder.distance.setText(patrolPointList.get(position).getDistance());
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(PatrolPointMainActivity.this, NewPatrolPointDetailActivity.class);
                intent.putExtra("id", patrolPointList.get(position).getPatrolPointId());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return patrolPointList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name, number, place, distance;

            public MyViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.item_patrol_point_name);
                number = (TextView) itemView.findViewById(R.id.item_patrol_point_number);
                place = (TextView) itemView.findViewById(R.id.item_patrol_point_place);
                distance = (TextView) itemView.findViewById(R.id.item_patrol_point_distance);
            }
        }
    }

    /**
     * 监听RecyclerView的滑动事件
     */
    private class OnScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Paging is checked only when scrolling stops, not on every scroll frame.
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();// 最后一项的位置
            // StateIdle是scroll结束，即停止滑动时执行
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (patrolPointInfo != null && patrolPointList != null) {
                    // More is loaded only when the last row is visible and fewer rows are loaded
                    // than the latest response's total. Example: totalNum 45, 40 rows loaded, last
                    // visible index 39 gives 39 + 1 == 40 and 40 < 45, so page 3 is requested.
                    if (lastVisibleItem + 1 == adapter.getItemCount() && adapter.getItemCount() < patrolPointInfo.getTotalNum()) {
                        loadMore();
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }
}
