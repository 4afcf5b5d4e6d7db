/*
 * Shows a paged, filterable list of customers and starts or resumes visits to them from each row.
 * Creating the view wires listeners, registers a local broadcast receiver and configures a
 * location client; the first location callback then requests the customer list, customer types,
 * areas and visit themes, so the first list query can carry coordinates. Three filter tabs open a
 * drop-down panel inside mFilterLayout: type and sort rows come from HeadAdapter, and areas come
 * from a ViewPager of per-level lists read from the DAO that the area request fills. Type, sort,
 * area and search changes, swipe refresh, an OK activity result and visit broadcasts all reload
 * page 1 through getCustomerListData, while load-more appends the next page. Tapping a row's visit
 * button asks the server for any ongoing visit before it opens the visit screen or the theme
 * dialog.
 */
package com.zendetro.a.activitys.customer_visit;

import com.zendetro.a.network.NetworkConfig;

import com.zendetro.a.beans.customer.CustomerType;
import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendetro.a.activitys.customer.EditCustomerActivity;
import com.zendetro.a.activitys.customer.Utils;
import com.zendetro.a.activitys.customer_visit.greendao.DaoManager;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.customer.Customer;
import com.zendetro.a.beans.customer.CustomerList;
import com.zendetro.a.beans.customer.VisitInfo;
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.bean.customer.CustomerArea;
import com.zendetro.wqzs.bean.customer.CustomerAreaParser;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own location listener: initData registers it with the client, and onDestroyView
 * removes it before stopping the client, so onReceiveLocation only runs while the view exists.
 */
public class CustomerInfoFragment extends BaseFragment implements BDLocationListener {
    private SwipeRefreshLayout mSwipe;
    private XListView mXListView;//客户信息列表
    private Context mContext;
    private RelativeLayout mAddNewCustomer;
    private RelativeLayout mAuditCustomer;
    private LocationClient mLocationClient;
    private CustomInfoAdapter mCustomerListAdapter;
    private View mViewMask;
    private FrameLayout mFilterLayout;//筛选布局
    private RadioButton mRadiobtnCategory;
    private CheckBox mArrowCategory;
    private LinearLayout mCategoryLayout;

    private RadioButton mRadiobtnArea;
    private CheckBox mArrowArea;
    private LinearLayout mAreaLayout;

    private RadioButton mRadiobtnOrderby;
    private CheckBox mArrowOrderby;
    private LinearLayout mOrderLayout;

    private ArrayList<CustomerType> cusTypeData;//客户类型
    private ArrayList<OrderTypeBean> orderTypeData;//排序数据
    private ArrayList<ThemeBean> themeDatas;//拜访主题数据
    private int screenWidth;
    private int screenHeight;
    /**
     * Page size sent with every list request; a reply shorter than this turns load-more off, and
     * the next page number is worked out from the adapter count divided by it.
     */
    private static final int PAGE_SIZE = 10;
    private static final float ITEM_HEIGHT = 40.5f;//popListView的每项高度
    /**
     * Together with ITEM_HEIGHT this caps the panel height: 6 × 40.5 = 243 dp, so any longer list
     * gets the fixed 255.15 dp height instead and scrolls.
     */
    private static final int MAX_SHOW_COUNT = 6;//popListview显示的最多项数
    private static final long ANIM_DURATION = 200;//popView动画时长
    private static int MAX = 4;
    private static final int REQ_VISIT_CUSTOMER = 20;
    /**
     * Request code for the add-customer screen; onActivityResult ignores request codes, so any OK
     * result reloads the list.
     */
    private static final int REQ_ADD_CUSTOMER = 21;

    private List<Customer> listData;//客户信息列表数据
    /**
     * Starts empty to match the id of the default first entry in cusTypeData, so that entry is
     * drawn as selected and the query sends an empty type id.
     */
    private String customerTypeId = "";//客户类型id
    private String orderTypeId = "5";//排序id(默认为离我最近)
    private String searchKey = "";//模糊搜索关键字
    /**
     * sort and sortType are sent as this pair; HeadAdapter sets both from the tapped sort row's
     * position, and the defaults "1"/"0" are what position 0 sets, which matches the default
     * orderTypeId "5".
     */
    private String mCurrentSortCategory = "1";
    private String mCurrentSortType = "0";
    /**
     * Empty until a leaf area or a last-level area is picked; setResultDate stores it and every
     * list request sends it.
     */
    private String areaId = "";
    private EditText mEtSearch;
    /**
     * Stays null until a fix of GPS, network or cache type arrives; list requests then send empty
     * latitude and longitude strings.
     */
    private WQLocation currentLocation;
    /**
     * Gates the one-time requests in onReceiveLocation, lets onResume start location only before
     * the first callback, and keeps getThemeData from opening its own progress dialog during the
     * first load; onDestroyView sets it back to true so a recreated view loads again.
     */
    private boolean firstTime = true;
    private DaoManager daoManager;
    private List<CustomerArea> areas;
    /**
     * Deepest area level the DAO reports after the area reply is stored; it stays 0 until then,
     * and while it is below 1 the area tab shows a no-data toast instead of a panel.
     */
    private int maxLevel;
    private EndVisitReceiver receiver;
    private LocalBroadcastManager manager;
    /**
     * Filled together with visitThemeId when a theme row is tapped in showThemDialog, and passed
     * on to the visit screen.
     */
    private String visitThemeName = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View inflate = inflater.inflate(R.layout.fragment_customer_info, container, false);
        // mContext has to be set before initView, which reads display metrics from it;
        // initListener needs the views found there, and initData needs the list view to attach its
        // adapter, so this order matters.
        mContext = getActivity();
        initView(inflate);
        initListener();
        initData();
        return inflate;
    }

    private void initView(View inflate) {
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        mRadiobtnCategory = inflate.findViewById(R.id.radiobtn_category);
        mArrowCategory = inflate.findViewById(R.id.arrow_category);
        mCategoryLayout = inflate.findViewById(R.id.category_layout);
        mRadiobtnArea = inflate.findViewById(R.id.radiobtn_area);
        mArrowArea = inflate.findViewById(R.id.arrow_area);
        mAreaLayout = inflate.findViewById(R.id.area_layout);
        mRadiobtnOrderby = inflate.findViewById(R.id.radiobtn_orderby);
        mArrowOrderby = inflate.findViewById(R.id.arrow_orderby);
        mOrderLayout = inflate.findViewById(R.id.order_layout);
        mXListView = inflate.findViewById(R.id.listView);
        // The list's own pull-down is off because the SwipeRefreshLayout handles refresh; the
        // list's footer is kept only for load-more.
        mXListView.setPullRefreshEnable(false);
        mXListView.setPullLoadEnable(true);
        mSwipe = inflate.findViewById(R.id.swipe);
        mSwipe.setColorSchemeColors(getResources().getColor(R.color.text_color_blue));
        mViewMask = inflate.findViewById(R.id.view_mask);
        mAddNewCustomer = inflate.findViewById(R.id.add_new_customer);
        mAuditCustomer = inflate.findViewById(R.id.audit_customer);
        mFilterLayout = inflate.findViewById(R.id.filter_layout);
        mEtSearch = inflate.findViewById(R.id.et_search);
        // The area panel queries this DAO level by level, and getAreaData refills it from the
        // server.
        daoManager = DaoManager.getInstance(getContext());
    }

    private void initListener() {
        mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard is hidden as soon as the user starts dragging the list, so it does
                // not cover rows while scrolling.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    Utils.hideSoftInput(mXListView);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getMoreCustomerListData();
            }
        });
        // Swipe refresh reloads page 1 with the current filters and search key; the success and
        // failure callbacks stop the spinner.
        mSwipe.setOnRefreshListener(() -> getCustomerListData());
        //新增客户
        mAddNewCustomer.setOnClickListener(v -> startActivityForResult(new Intent(mContext, EditCustomerActivity.class), REQ_ADD_CUSTOMER));
        //补录审核
        mAuditCustomer.setOnClickListener(v -> startActivity(new Intent(mContext, ToAuditActivity.class)));
        //点击遮罩收回popView
        mViewMask.setOnClickListener(v -> dismissPopView());
        //点击客户类型过滤条件
        mCategoryLayout.setOnClickListener(v -> {
            // The other two tabs are unchecked first so only one tab looks active at a time.
            mRadiobtnArea.setChecked(false);
            mArrowArea.setChecked(false);
            mRadiobtnOrderby.setChecked(false);
            mArrowOrderby.setChecked(false);

            // The radio button's checked state doubles as this tab's open flag: a second tap on an
            // open tab closes the panel.
            if (mRadiobtnCategory.isChecked()) {
                dismissPopView();
                mRadiobtnCategory.setChecked(false);
            } else {
                // The rows have to be added before showPopView, which sizes the panel by item
                // count; cusTypeData holds the default entry plus whatever getTypeData has
                // appended so far.
                addListView(cusTypeData);
                showPopView(cusTypeData.size());
                mRadiobtnCategory.setChecked(true);
                mArrowCategory.setChecked(true);
            }
        });
        mAreaLayout.setOnClickListener(v -> {
            mRadiobtnCategory.setChecked(false);
            mArrowCategory.setChecked(false);
            mRadiobtnOrderby.setChecked(false);
            mArrowOrderby.setChecked(false);

            if (mRadiobtnArea.isChecked()) {
                dismissPopView();
                mRadiobtnArea.setChecked(false);
            } else if (maxLevel < 1) {
                showShortToast(getString(R.string.no_data_string));
            } else {
                addAreaView();
                // -1 tells showPopView to use the fixed area-panel height rather than a row count.
                showPopView(-1);
                mRadiobtnArea.setChecked(true);
                mArrowArea.setChecked(true);
            }
        });
        //点击排序过滤条件
        mOrderLayout.setOnClickListener(v -> {
            mRadiobtnCategory.setChecked(false);
            mArrowCategory.setChecked(false);
            mRadiobtnArea.setChecked(false);
            mArrowArea.setChecked(false);
            if (mRadiobtnOrderby.isChecked()) {
                dismissPopView();
                mRadiobtnOrderby.setChecked(false);
            } else {
                addListView(orderTypeData);
                showPopView(orderTypeData.size());
                mRadiobtnOrderby.setChecked(true);
                mArrowOrderby.setChecked(true);
            }
        });

        //搜索框点击搜索
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Both the IME search action and a hardware Enter key trigger a search; event can be
            // null for IME actions, hence the null check.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // The key is kept in a field, so later pages and filter changes keep sending it
                // until another search replaces it.
                searchKey = mEtSearch.getText().toString();
                Utils.hideKeyboard((Activity) getContext());
                getCustomerListData();
            }
            // Returning false leaves the editor's default action handling in place.
            return false;
        });
    }

    private void initData() {
        manager = LocalBroadcastManager.getInstance(mContext);
        receiver = new EndVisitReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("endvisit_action");
        filter.addAction("startvisit_action");
        // Registered here and unregistered in onDestroyView. Both the start-visit and end-visit
        // actions reload the list, so each row's visit button shows the new state.
        manager.registerReceiver(receiver, filter);
        // The default entry's empty id matches the initial customerTypeId, so the type panel marks
        // it as selected until another type is picked.
        cusTypeData = new ArrayList<>();
        cusTypeData.add(new CustomerType("", "全部"));
        orderTypeData = new ArrayList<>();
        // Sort ids 5 to 9 in this order; HeadAdapter relies on list positions 0 to 4 to pick the
        // sort and sortType pair, so reordering these rows changes what the server is asked for.
        orderTypeData.add(new OrderTypeBean("离我最近", "5"));
        orderTypeData.add(new OrderTypeBean("拜访时间最近", "6"));
        orderTypeData.add(new OrderTypeBean("拜访时间最远", "7"));
        orderTypeData.add(new OrderTypeBean("拜访次数最多", "8"));
        orderTypeData.add(new OrderTypeBean("拜访次数最少", "9"));
        listData = new ArrayList<>();
        themeDatas = new ArrayList<>();
        // The adapter is handed listData itself; both list requests change listData in place and
        // then call myNofity.
        mCustomerListAdapter = new CustomInfoAdapter(listData);
        mXListView.setAdapter(mCustomerListAdapter);


        mLocationClient = new LocationClient(mContext);
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with GPS on, bd09ll coordinates, and address, location description
        // and POI list requested, so that WQLocation can be built from the result.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setProdName(getString(R.string.app_name));
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(true);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);

        //Android 6.0判断动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int has_modify = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (has_modify != PackageManager.PERMISSION_GRANTED) {
                Log.e("====", "无定位权限 " + has_modify);
                // The request is made through the host activity, so its result goes to the
                // activity; onResume later starts location once the permission is held.
                ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2456);
            } else {
                Log.e("====", "有定位权限 " + has_modify);
                // The blocking dialog is left for the data requests started from onReceiveLocation
                // to dismiss.
                showProgressDialog("正在定位...", false);
                mLocationClient.start();
            }
        }
    }

    //首次定位回调后再请求各项数据
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Only GPS, network and cache results count as a fix; any other result leaves
        // currentLocation as it was, which on the first callback means null.
        if (location != null
                && (location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeNetWorkLocation
                || location.getLocType() == BDLocation.TypeCacheLocation)) {
            currentLocation = new WQLocation(location);
        }
        // The first callback triggers loading even without a usable fix, so the list may first
        // load without coordinates; later callbacks only refresh currentLocation for the next list
        // request.
        if (firstTime) {
            getCustomerListData();
            getTypeData();
            getAreaData();
            getThemeData();
            firstTime = false;
        }
    }

    /**
     * 客户类型或排序条件
     */
    private <T> void addListView(ArrayList<T> datas) {
        // One generic panel for both the type and the sort lists; HeadAdapter tells the row kind
        // apart by instanceof.
        View root = View.inflate(mContext, R.layout.pop_listview, null);
        ListView listViewClass = (ListView) root.findViewById(R.id.listview_pop_item);
        HeadAdapter headAdapter = new HeadAdapter(datas);
        listViewClass.setAdapter(headAdapter);
        // Whatever panel content was there before is replaced by the new list.
        mFilterLayout.removeAllViews();
        mFilterLayout.addView(root);
    }

    CustomerAreaViewPager mAreaViewPager;
    //显示在界面上的view集合
    List<View> showViews = new ArrayList<>();
    //存放viewpager所有view的集合
    private List<View> totalViews = new ArrayList<>();
    //装载viewpager中存放的所有view中包含的子Listview的集合
    private List<ListView> listViews = new ArrayList<>();

    private void addAreaView() {
        // The panel is rebuilt from scratch on each open, so selections and opened levels from an
        // earlier open are not kept.
        showViews.clear();
        totalViews.clear();
        listViews.clear();
        // One adapter slot per level, filled lazily the first time that level is opened; the array
        // is local, so the slots live only as long as this panel.
        MenuDialogAdapter[] adapters = new MenuDialogAdapter[maxLevel];
        View root = View.inflate(mContext, R.layout.cus_area, null);
        mAreaViewPager = (CustomerAreaViewPager) root.findViewById(R.id.viewpager);
        root.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        //将所有层级的Listview总和存入数组，默认有几级就生成几个listview
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < maxLevel; i++) {
            View pagerView = inflater.inflate(R.layout.pager_number, null);
            totalViews.add(pagerView);
            listViews.add((ListView) pagerView.findViewById(R.id.listview));
            adapters[i] = null;
        }
        //为viewpager首个item的根目录ListView生成adapter
        List<CustomerArea> datas = daoManager.queryCustomerAreas("1");//返回所有一级子区域
        adapters[0] = new MenuDialogAdapter(mContext, datas);
        adapters[0].setSelectedBackgroundResource(-1);
        adapters[0].setNormalBackgroundResource(getColor(0));
        adapters[0].setHasDivider(true);
        listViews.get(0).setAdapter(adapters[0]);
        // Only the level-0 page is visible at first; deeper pages are added when an area with
        // children is tapped.
        showViews.add(totalViews.get(0));

        mAreaViewPager.setAdapter(new CusAreaPagerAdapter(showViews));

        // Drill-down listeners go on levels 0 to maxLevel-3; for example, with maxLevel 4 levels 0
        // and 1 are wired here and level 2 gets the select-only listener below, while with
        // maxLevel 2 this loop does nothing.
        for (int i = 0; i < maxLevel - 2; i++) { //初始化各层Listview的点击事件，设置Adapter的数据
            // The loop index is copied into a local so the lambda captures this level's value.
            int level = i;
            listViews.get(i).setOnItemClickListener((parent1, view, position, id) -> {
                //设置点击后选中和未选中的背景色
                if (adapters[level] != null) {
                    adapters[level].setSelectedPos(position);
                    adapters[level].setSelectedBackgroundResource(-1);
                }

                // The next level's highlight is cleared because its rows are about to be replaced.
                if (adapters[level + 1] != null) {
                    adapters[level + 1].setSelectedPos(-1);
                }

                //先隐藏下一层及以下所有已显示的页面
                for (int i1 = level + 1; i1 < totalViews.size(); i1++) {
                    if (showViews.contains(totalViews.get(i1))) {
                        showViews.remove(totalViews.get(i1));
                    }
                }
                mAreaViewPager.getAdapter().notifyDataSetChanged();

                CustomerArea data = (CustomerArea) parent1.getItemAtPosition(position);
                // A leaf area is applied at once and closes the panel.
                if (!data.isHasChildArea()) {//无子区域时直接返回所选区域
                    setResultDate(data);
                } else {
                    List<CustomerArea> datas1 = daoManager.queryCustomerAreas(data.getAreaId());//查询下一级区域
                    // The next level's adapter is created on first use and reused with new data
                    // after that.
                    if (adapters[level + 1] == null) {//如果下面的界面内容没加载过
                        adapters[level + 1] = new MenuDialogAdapter(mContext, datas1);
                        adapters[level + 1].setHasDivider(true);
                        adapters[level + 1].setNormalBackgroundResource(getColor(level + 1));
                        adapters[level + 1].setSelectedBackgroundResource(-1);
                        listViews.get(level + 1).setAdapter(adapters[level + 1]);
                    } else {
                        adapters[level + 1].setData(datas1);
                        adapters[level + 1].notifyDataSetChanged();
                    }

                    showViews.add(totalViews.get(level + 1));
                    mAreaViewPager.getAdapter().notifyDataSetChanged();
                    //下一层的layout加载到界面，layout加载完成再进行下一层的Viewpager页面切换，显示下一层的layout
                    mAreaViewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // showViews.size() - 1 is the index of the page just added, so the
                            // pager jumps straight to the new level without animation.
                            mAreaViewPager.setCurrentItem(showViews.size() - 1, false);
                        }
                    }, 0);
                }
            });
        }
        //如果只有一级,只出现一个Viewpager
        if (maxLevel == 1) {
            listViews.get(0).setOnItemClickListener((parent1, view, position, id) -> {
                setResultDate((CustomerArea) parent1.getItemAtPosition(position));
            });
        } else if (maxLevel > 1) { //第 maxLevel-2 层的listview点击后直接返回所选区域
            // For maxLevel 3 this is level 1, which the loop above does not wire, so a tap there
            // picks the area directly.
            listViews.get(maxLevel - 2).setOnItemClickListener((parent1, view, position, id) -> {
                setResultDate((CustomerArea) parent1.getItemAtPosition(position));
            });
        }
        // The pager replaces any earlier panel content.
        mFilterLayout.removeAllViews();
        mFilterLayout.addView(root);
    }

    /**
     * Background per area level: level 0 gets opaque grey 242, level 1 opaque 250, and deeper
     * levels the same 250 colour at alpha 255 * 2 / 5 = 102 with integer arithmetic.
     */
    public int getColor(int i) {
        int color = 0;
        if (i == 0)
            color = Color.argb(255, 242, 242, 242);
        else if (i == 1)
            color = Color.argb(255, 250, 250, 250);
        else
            color = Color.argb(255 * 2 / 5, 250, 250, 250);
        return color;
    }

    /**
     * 设置客户区域
     */
    private void setResultDate(CustomerArea data) {
        // The panel is closed and page 1 is reloaded with the new area id, while the type, sort
        // and search filters stay as they are.
        dismissPopView();
        areaId = data.getAreaId();
        getCustomerListData();
    }

    //获取客户类型
    private void getTypeData() {
        Parameter parameter = new Parameter(mContext);
        Map<String, Object> dataMap = new LinkedHashMap<>();
        // The customer types are requested for the logged-in user's login name.
        dataMap.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        parameter.setData(dataMap);
        NetworkUtil.getInstance().post("mobileCustomer_getCusTypeInfo.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取数据...", false);
            }

            @Override
            public void onSuccess(String t) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    JSONArray item = jsonObject.getJSONArray("item");
                    for (int i = 0; i < item.length(); i++) {
                        // Each array element is mapped to a CustomerType through Gson and appended
                        // after the default entry, so that entry stays first in the panel.
                        JSONObject type = (JSONObject) item.opt(i);
                        CustomerType customerType = gson.fromJson(type.toString(), CustomerType.class);
                        cusTypeData.add(customerType);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorNo, String strMsg, String rawData) {
            }
        });
    }


    private void getAreaData() {
        Parameter parameter = new Parameter(mContext);
        Map<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        parameter.setData(dataMap);
        NetworkUtil.getInstance().post("mobileCustomer_getAreaInfoQuery.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                // The stored areas are cleared when the request starts, so the DAO holds only the
                // areas from the latest reply.
                daoManager.clear();
                showProgressDialog("正在获取数据...", false);
            }

            @Override
            public void onSuccess(String t) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    JSONArray item = jsonObject.getJSONArray("item");
                    if (item != null) {
                        areas = CustomerAreaParser.parseAreaInfos(item.toString());
                        if (areas == null || areas.isEmpty()) {
                            showShortToast(getString(R.string.no_data_string));
                        } else {
                            // The areas are inserted first, because maxLevel and every level query
                            // in addAreaView are read back from the DAO, not from the parsed list.
                            daoManager.insertCustomerAreas(areas);
                            maxLevel = daoManager.getMaxLevel();
                            Log.e(TAG, "onSuccess: maxLevel = " + maxLevel);
                        }
                    } else {
                        showShortToast(getString(R.string.data_err_string));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorNo, String strMsg, String rawData) {
                dismissProgressDialog();
                showShortToast(getString(R.string.data_err_string));
            }
        });
    }

    //获取拜访主题数据
    public void getThemeData() {
        Parameter parameter = new Parameter(getContext());
        Map<String, Object> map = new LinkedHashMap<>();
        parameter.setData(map);
        NetworkUtil.getInstance().post("record_getVisitThemeList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                // During the first load the other requests already show a progress dialog, so this
                // one only shows its own on later calls.
                if (!firstTime) {
                    showProgressDialog("正在获取数据...", false);
                }
            }

            @Override
            public void onSuccess(String t) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                // The list is cleared before parsing, so a reply replaces the themes instead of
                // adding to them.
                themeDatas.clear();
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    JSONArray item = jsonObject.optJSONArray("item");
                    if (item != null) {
                        // The anonymous TypeToken subclass keeps the List<ThemeBean> type so Gson
                        // can build typed elements.
                        TypeToken<List<ThemeBean>> token = new TypeToken<List<ThemeBean>>() {
                        };
                        List<ThemeBean> bean = gson.fromJson(item.toString(), token.getType());
                        if (bean != null) {
                            themeDatas.addAll(bean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorNo, String strMsg, String rawData) {
                dismissProgressDialog();
                // Error code "1000" goes to the login-conflict dialog; any other failure just
                // shows the server message.
                if ("1000".equals(errorNo)) {
                    showLoginConflictDialog(strMsg);
                } else {
                    showShortToast(strMsg);
                }
            }
        });
    }

    /**
     * Row adapter for the customer list; it keeps a reference to the list it is given rather than
     * a copy, and myNofity swaps that reference and redraws.
     */
    class CustomInfoAdapter extends BaseAdapter {
        private List<Customer> customers;
        public CustomInfoAdapter(List<Customer> customers) {
            this.customers = customers;
        }
        public void myNofity(List<Customer> customers){
            this.customers = customers;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return customers == null ? 0 : customers.size();
        }

        @Override
        public Object getItem(int position) {
            return customers.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CustomInfoViewHolder holder = null;
            // View-holder pattern: a new row view is inflated only when none is offered for
            // recycling, and the holder found in its tag is reused otherwise.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.customer_info_item, null);
                holder = new CustomInfoViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CustomInfoViewHolder) convertView.getTag();
            }
            final Customer customer = customers.get(position);
            holder.mStoreName.setText(customer.getCusName());
            holder.mStoreDistance.setText(customer.getDistanceMsg());
            holder.mStoreLastVisitTime.setText(TextUtils.isEmpty(customer.getVisitTimeShow()) ? "未拜访" : customer.getVisitTimeShow());
            holder.mStorePosition.setText(TextUtils.isEmpty(customer.getLocAddress()) ? "暂无地址" : customer.getLocAddress());

            // Visit type "2" shows the finish-visit state and "0" the arrived state; any other
            // value, including null, shows start-visit.
            if ("2".equals(customer.getVisitType())) {//结束拜访
                holder.mStoreGoVisitTV.setText("结束拜访");
                holder.mStoreGoVisit.setImageDrawable(getResources().getDrawable(R.mipmap.finish_visit));
                holder.mStoreGoVisitTV.setTextColor(getResources().getColor(R.color.visit_orange));
            } else if ("0".equals(customer.getVisitType())) {//到达现场
                holder.mStoreGoVisitTV.setText("到达现场");
                holder.mStoreGoVisit.setImageDrawable(getResources().getDrawable(R.mipmap.arrive_visit));
                holder.mStoreGoVisitTV.setTextColor(getResources().getColor(R.color.visit_green));
            } else {
                holder.mStoreGoVisitTV.setText("开始拜访");
                holder.mStoreGoVisit.setImageDrawable(getResources().getDrawable(R.mipmap.start_visit));
                holder.mStoreGoVisitTV.setTextColor(getResources().getColor(R.color.visit_blue));
            }

            if (customer.getPictures() != null && customer.getPictures().size() > 0) {
                // The first picture's path is appended to the file base URL; both branches load
                // through Glide so the image is centre-cropped and given 15 px rounded corners by
                // the overridden setResource.
                String url = NetworkConfig.BASE_FILE_URL + ((PicFile) customer.getPictures().get(0)).getPicUrl();
                Glide.with(getContext()).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.cus_default_pic).error(R.drawable.cus_default_pic)
                        .centerCrop().into(new BitmapImageViewTarget(holder.mStorePic) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(CustomerInfoFragment.this.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(15f);
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });
            } else {
                // The default picture also goes through Glide so it gets the same cropping and
                // rounded corners as downloaded pictures.
                Integer resId = R.drawable.cus_default_pic;
                Glide.with(getContext()).load(resId).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop().into(new BitmapImageViewTarget(holder.mStorePic) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(CustomerInfoFragment.this.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(15f);
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });
            }

            // Listeners are set again on every bind so a recycled row acts on the customer it now
            // shows.
            holder.mLlClick.setOnClickListener(v -> {
                getVisitStatus(customer);
            });

            convertView.setOnClickListener(v -> {
                // A tap anywhere else on the row opens the detail screen for this customer's id.
                Intent intent=new Intent(mContext,CustomerDetailActivity2.class);
                intent.putExtra("cusId",customer.getCusId());
                startActivity(intent);
            });

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Caches a row's child views so getView does not look them up again when a row is recycled.
     */
    class CustomInfoViewHolder {
        View rootView;
        ImageView mStorePic;
        TextView mStoreName;
        TextView mStorePosition;
        TextView mStoreLastVisitTime;
        TextView mStoreDistance;
        ImageView mStoreGoVisit;
        TextView mStoreGoVisitTV;
        RelativeLayout mLlClick;

        public CustomInfoViewHolder(View rootView) {
            this.rootView = rootView;
            this.mStorePic = (ImageView) rootView.findViewById(R.id.store_pic);
            this.mStoreName = (TextView) rootView.findViewById(R.id.store_name);
            this.mStorePosition = (TextView) rootView.findViewById(R.id.store_position);
            this.mStoreLastVisitTime = (TextView) rootView.findViewById(R.id.store_last_visit_time);
            this.mStoreDistance = (TextView) rootView.findViewById(R.id.store_distance);
            this.mStoreGoVisit = (ImageView) rootView.findViewById(R.id.store_go_visit);
            this.mStoreGoVisitTV = (TextView) rootView.findViewById(R.id.store_go_visit_tv);
            this.mLlClick = rootView.findViewById(R.id.ll_click);
        }

    }

    //筛选view的item
    class ViewHolder {
        RadioButton name;
        ImageView mIvSelected;
    }

    /**
     * 客户类型和排序的adapter
     */
    public class HeadAdapter<T> extends BaseAdapter {
        private ArrayList<T> data;

        public void setAdapterData(ArrayList<T> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        public HeadAdapter(ArrayList<T> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // mContext is cast to Activity here, so this adapter needs an activity context.
                convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_filter, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (RadioButton) convertView.findViewById(R.id.item_name);
                viewHolder.mIvSelected = convertView.findViewById(R.id.iv_selected);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Object object = data.get(position);
            if (object instanceof CustomerType) {
                CustomerType customerType = (CustomerType) object;
                viewHolder.name.setText(customerType.getCusTypeName());
                // The check mark and the checked radio button show which row matches the current
                // filter id; rows are redrawn by notifyDataSetChanged after a tap.
                if (customerTypeId.equals(customerType.getCusTypeId())) {
                    viewHolder.name.setChecked(true);
                    viewHolder.mIvSelected.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.name.setChecked(false);
                    viewHolder.mIvSelected.setVisibility(View.GONE);
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customerTypeId = customerType.getCusTypeId();
                        notifyDataSetChanged();
                        dismissPopView();
                        getCustomerListData();
                    }
                });
            } else if (object instanceof OrderTypeBean) {
                final OrderTypeBean bean = (OrderTypeBean) object;
                viewHolder.name.setText(bean.getOrderName());
                if (orderTypeId.equals(bean.getOrderId())) {
                    viewHolder.name.setChecked(true);
                    viewHolder.mIvSelected.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.name.setChecked(false);
                    viewHolder.mIvSelected.setVisibility(View.GONE);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderTypeId = bean.getOrderId();
                        notifyDataSetChanged();
                        dismissPopView();
                        // Positions map to sort/sortType as 0 → 1/0, 1 → 0/1, 2 → 1/1, 3 → 0/2 and
                        // 4 → 1/2, which follows the order of orderTypeData built in initData.
                        if (position == 0) {
                            mCurrentSortCategory = "1";
                            mCurrentSortType = "0";
                        } else if (position == 1) {
                            mCurrentSortCategory = "0";
                            mCurrentSortType = "1";
                        } else if (position == 2) {
                            mCurrentSortCategory = "1";
                            mCurrentSortType = "1";
                        } else if (position == 3) {
                            mCurrentSortCategory = "0";
                            mCurrentSortType = "2";
                        } else if (position == 4) {
                            mCurrentSortCategory = "1";
                            mCurrentSortType = "2";
                        }
                        getCustomerListData();
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * @param itemCount popView要显示的项数，-1 为区域选择
     */
    private void showPopView(int itemCount) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFilterLayout.getLayoutParams();
        // Both the area panel (-1) and lists longer than 6 rows use 255.15 dp; otherwise the
        // height is rows × 40.5 dp, so the 5 sort rows give 202.5 dp before dip2px turns it into
        // pixels.
        if (itemCount == -1) {
            layoutParams.height = Utils.dip2px(mContext, 255.15001F);
        } else if (itemCount <= MAX_SHOW_COUNT) {
            layoutParams.height = Utils.dip2px(mContext, itemCount * ITEM_HEIGHT);
        } else {
            layoutParams.height = Utils.dip2px(mContext, 255.15001F);
        }
        mFilterLayout.setLayoutParams(layoutParams);
        // The panel slides from one full height above its place down to 0, so it seems to drop out
        // from under the tab bar.
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(mFilterLayout, "translationY", -layoutParams.height, 0);
        valueAnimator.setDuration(ANIM_DURATION);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mViewMask.setVisibility(View.VISIBLE);
                mFilterLayout.setVisibility(View.VISIBLE);
                //防止动画过程中点遮罩层取消弹出框
                mViewMask.setClickable(false);
                //防止动画过程中点击其他按钮
                mCategoryLayout.setClickable(false);
                mOrderLayout.setClickable(false);
                mAreaLayout.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束后恢复相应点击事件
                mViewMask.setClickable(true);
                mCategoryLayout.setClickable(true);
                mOrderLayout.setClickable(true);
                mAreaLayout.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.addUpdateListener(animation -> {
            float animatedValue1 = (Float) animation.getAnimatedValue();
            // Mask alpha is 1 - |y| / height: 0 at the start, 1 at the end, and 0.5 halfway, when
            // y is -height / 2.
            float scale = Math.abs(animatedValue1) / layoutParams.height;
            mViewMask.setAlpha(1 - scale);
        });
        valueAnimator.start();
    }

    /**
     * 关闭popView
     */
    private void dismissPopView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFilterLayout.getLayoutParams();
        // Runs the opening slide backwards, from 0 up to minus the height set by the last
        // showPopView.
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(mFilterLayout, "translationY", 0, -layoutParams.height);
        valueAnimator.setDuration(ANIM_DURATION);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mViewMask.setClickable(false);
                mCategoryLayout.setClickable(false);
                mOrderLayout.setClickable(false);
                mAreaLayout.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The mask and panel are hidden only once the slide ends, and the panel is emptied
                // so the next open builds its content fresh.
                mViewMask.setVisibility(View.GONE);
                mFilterLayout.setVisibility(View.GONE);

                mCategoryLayout.setClickable(true);
                mOrderLayout.setClickable(true);
                mAreaLayout.setClickable(true);

                mFilterLayout.removeAllViews();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue1 = (Float) animation.getAnimatedValue();
                float scale = Math.abs(animatedValue1) / layoutParams.height;
                mViewMask.setAlpha(1 - scale);
            }
        });
        valueAnimator.start();
        // Tab states are reset right away rather than at animation end, so the tab handlers
        // already see every tab unchecked.
        mRadiobtnCategory.setChecked(false);
        mRadiobtnArea.setChecked(false);
        mRadiobtnOrderby.setChecked(false);
        mArrowCategory.setChecked(false);
        mArrowArea.setChecked(false);
        mArrowOrderby.setChecked(false);
    }

    /**
     * Returns the live list the adapter shows, not a copy.
     */
    public List<Customer> getCustomerList() {
        return listData;
    }

    /**
     * 获取客户状态,
     */
    public void getVisitStatus(final Customer customer) {
        Parameter parameter = new Parameter(getContext());
        Map<String, Object> map = new LinkedHashMap<>();
        parameter.setData(map);
        NetworkUtil.getInstance().post("record_queryRecordType.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("获取拜访状态...", false);
            }

            @Override
            public void onSuccess(String t) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                final VisitInfo visitInfo = gson.fromJson(t, VisitInfo.class);
                // Visit types "0" and "2" mean a visit is in progress; anything else, or an
                // unparsable reply, leads to the theme dialog for a new visit.
                if (null != visitInfo && ("0".equals(visitInfo.getVisitType()) || "2".equals(visitInfo.getVisitType()))) {//正在拜访
                    // customer.getCusId() is dereferenced here, so the row's customer must carry
                    // an id.
                    if (customer.getCusId().equals(visitInfo.getCusId())) { //当前正在拜访的客户就是点击的同一个客户，就跳到拜访页面
                        Intent intent = new Intent(mContext, VisitCustomerActivity.class);
                        intent.putExtra("cusId", customer.getCusId());
                        intent.putExtra("cusName", customer.getCusName());
                        intent.putExtra("visitInfo", visitInfo);
                        intent.putExtra("themeDatas", themeDatas);
                        // onActivityResult does not look at this request code; any OK result
                        // reloads the list.
                        startActivityForResult(intent, 1000);
                    } else {
                        showNewStyleChooseDialog("提示", getString(R.string.has_plan_visit), "否", "是", true, true, null, new DialogBtnClickedListener() {
                            @Override
                            public void onClick(Button btn) {
                                // The dialog's listener opens the visit screen for the customer
                                // named in visitInfo, which is the ongoing visit, not the row that
                                // was tapped.
                                Intent intent = new Intent(mContext, VisitCustomerActivity.class);
                                intent.putExtra("cusId", visitInfo.getCusId());
                                intent.putExtra("cusName", visitInfo.getCusName());
                                intent.putExtra("visitPlanId", visitInfo.getRecordId());
                                intent.putExtra("visitInfo", visitInfo);
                                intent.putExtra("themeDatas", themeDatas);
                                startActivityForResult(intent, 1000);
                            }
                        });
                    }
                } else {
                    showThemDialog(customer);
                }
            }

            @Override
            public void onFail(String errorNo, String strMsg, String rawData) {
                dismissProgressDialog();
                if ("1000".equals(errorNo)) {
                    showLoginConflictDialog(strMsg);
                } else {
                    showShortToast(strMsg);
                }
            }
        });
    }

    String visitThemeId;

    /**
     * 拜访主题dialog
     */
    private void showThemDialog(final Customer customer) {
        // The theme choice is reset on every open so an earlier selection is not carried into a
        // new visit.
        visitThemeId = "";
        visitThemeName = "";
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.visit_theme);

        ListView visit_lv = (ListView) dialog.findViewById(R.id.list_view);
        TextView visit_cancel = (TextView) dialog.findViewById(R.id.cancel);
        TextView visit_confirm = (TextView) dialog.findViewById(R.id.confirm);
        final ThemeAdapter themeAdapter = new ThemeAdapter(themeDatas, mContext);
        visit_lv.setAdapter(themeAdapter);

        visit_lv.setOnItemClickListener((parent, view, position, id) -> {
            themeAdapter.setSelectedPosition(position);
            // Row positions are looked up in themeDatas, so this relies on ThemeAdapter showing
            // themeDatas in the same order.
            visitThemeId = themeDatas.get(position).id;
            visitThemeName = themeDatas.get(position).name;
        });

        visit_cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        visit_confirm.setOnClickListener(view -> {
            // Confirm does nothing beyond a toast until a theme has been picked.
            if (TextUtils.isEmpty(visitThemeId)) {
                showShortToast("请选择拜访主题");
                return;
            }
            dialog.dismiss();
            Intent intent = new Intent(mContext, VisitCustomerActivity.class);
            intent.putExtra("cusId", customer.getCusId());
            intent.putExtra("cusName", customer.getCusName());
            intent.putExtra("visitThemeId", visitThemeId);
            intent.putExtra("visitThemeName", visitThemeName);
            intent.putExtra("themeDatas", themeDatas);
            // currentLocation may still be null here if no usable fix has arrived.
            intent.putExtra("currentLocation", currentLocation);
            intent.putExtra("tcodeAddr", customer.getLocAddress());
            startActivity(intent);
        });

        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // The dialog takes 70% of the screen width and 50% of its height; a 1080 × 1920 screen
        // gives 756 × 960 pixels.
        params.height = (int) (Utils.getScreenHeight() * 0.5);
        params.width = (int) (Utils.getScreenWidth() * 0.7);
        win.setAttributes(params);
        dialog.show();
    }

    /**
     * @Description 获取客户列表数据
     */
    private void getCustomerListData() {
        // Always asks for page 1; a reply replaces the whole list, which is why every filter
        // change and refresh goes through here.
        Parameter parameter = new Parameter(MapApplication.getInstance());
        Map<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        dataMap.put("latitude", currentLocation == null ? "" : currentLocation.getLatitude() + "");
        dataMap.put("longitude", currentLocation == null ? "" : currentLocation.getLongitude() + "");
        dataMap.put("pageNum", "1");
        dataMap.put("pageSize", "" + PAGE_SIZE);
        // A null or empty sort value is sent as an empty string.
        dataMap.put("sortType", TextUtils.isEmpty(mCurrentSortType) ? "" : mCurrentSortType);
        dataMap.put("sort", TextUtils.isEmpty(mCurrentSortCategory) ? "" : mCurrentSortCategory);
        dataMap.put("keyWords", searchKey);
        dataMap.put("cusTypeId", customerTypeId);
        dataMap.put("areaId", areaId);
        parameter.setData(dataMap);

        NetworkUtil.getInstance().post("mobileCustomer_findcusList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在请求客户列表数据...", false);
            }

            @Override
            public void onSuccess(String t) {
                dismissProgressDialog();
                mSwipe.setRefreshing(false);
                // The list is cleared before the reply is added, so a new query replaces the old
                // rows instead of adding to them.
                listData.clear();
                Gson gson = new GsonBuilder().create();
                CustomerList customerList = gson.fromJson(t, CustomerList.class);
                if (customerList != null && customerList.getItem() != null && customerList.getItem().size() > 0) {
                    listData.addAll(customerList.getItem());
                    mCustomerListAdapter.myNofity(listData);
                    // A first page shorter than PAGE_SIZE means there is nothing more; for
                    // example, 7 rows turn load-more off and 10 rows turn it on.
                    if (listData.size() < PAGE_SIZE) {
                        mXListView.setPullLoadEnable(false);
                    } else {
                        mXListView.setPullLoadEnable(true);
                    }
                } else {
                    // An empty reply still redraws, so the old rows disappear before the no-data
                    // toast.
                    mCustomerListAdapter.myNofity(listData);
                    showShortToast(getString(R.string.no_data_string));
                }
            }

            @Override
            public void onFail(String errorNo, String strMsg, String rawData) {
                dismissProgressDialog();
                if (mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }
                // A failed request empties the list rather than keeping stale rows under the new
                // filters.
                listData.clear();
                mCustomerListAdapter.myNofity(listData);
            }
        });
    }

    /**
     * @Description 获取更多数据
     */
    private void getMoreCustomerListData() {
        Parameter parameter = new Parameter(getContext());
        Map<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        dataMap.put("latitude", currentLocation == null ? "" : currentLocation.getLatitude() + "");
        dataMap.put("longitude", currentLocation == null ? "" : currentLocation.getLongitude() + "");
        // Next page = rows shown / PAGE_SIZE + 1, using integer division; with 20 rows shown it
        // asks for page 3.
        dataMap.put("pageNum", (mCustomerListAdapter.getCount() / PAGE_SIZE + 1) + "");
        dataMap.put("pageSize", PAGE_SIZE + "");
        dataMap.put("sortType", mCurrentSortType);
        dataMap.put("sort", mCurrentSortCategory);
        dataMap.put("keyWords", searchKey);
        dataMap.put("cusTypeId", customerTypeId);
        dataMap.put("areaId", areaId);
        parameter.setData(dataMap);

        NetworkUtil.getInstance().post("mobileCustomer_findcusList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在请求客户列表数据...", false);
            }

            @Override
            public void onSuccess(String t) {
                dismissProgressDialog();
                mSwipe.setRefreshing(false);
                // The footer's loading state is stopped on both success and failure so load-more
                // can fire again.
                mXListView.stopLoadMore();
                Gson gson = new GsonBuilder().create();
                CustomerList customerList = gson.fromJson(t, CustomerList.class);
                if (customerList != null && customerList.getItem() != null && customerList.getItem().size() > 0) {
                    // Rows are added after the existing ones, and the reply's own size, not the
                    // total, decides whether another page may follow.
                    listData.addAll(customerList.getItem());
                    mCustomerListAdapter.myNofity(listData);
                    if (customerList.getItem().size() < PAGE_SIZE) {
                        mXListView.setPullLoadEnable(false);
                    } else {
                        mXListView.setPullLoadEnable(true);
                    }
                } else {
                    showShortToast(getString(R.string.no_data_string));
                }
            }

            @Override
            public void onFail(String errorNo, String strMsg, String rawData) {
                dismissProgressDialog();
                mXListView.stopLoadMore();
                if (mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; the request code is not checked, so every screen started for a
        // result reloads page 1 when it finishes OK.
        if (resultCode == -1) {
            Log.e(TAG, "onActivityResult: OK");
            getCustomerListData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts location once the permission is available, e.g. after it was granted.
        if (firstTime && mLocationClient != null && !mLocationClient.isStarted()
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            showProgressDialog("正在定位...", false);
            mLocationClient.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // What onCreateView started is released with its view; the client is removed as a
        // listener before stopping.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
            mLocationClient = null;
        }
        if (manager != null && receiver != null) {
            manager.unregisterReceiver(receiver);
            receiver = null;
        }
        // Reset so that a recreated view, which builds a new location client, runs the first-fix
        // loading again.
        firstTime = true;
    }

    class EndVisitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only lets these two actions through; both reload page 1 so each row's
            // visit button shows the new visit state.
            if (intent.getAction().equals("startvisit_action") || intent.getAction().equals("endvisit_action")) {
                getCustomerListData();
            }
        }
    }
}
