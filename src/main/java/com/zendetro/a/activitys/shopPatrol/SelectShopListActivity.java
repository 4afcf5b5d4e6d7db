/*
 * Shows a pageable list of shops for the user to pick from, and returns the chosen shop's name and
 * id to the calling screen. On start it runs the location client; once a usable fix arrives it
 * saves latitude and longitude and loads page 1, sorted and filtered on the server. A right-side
 * drawer holds three filter tabs (type, level and area). Their option lists are fetched once each,
 * and fetched again on demand if that first load did not succeed. The drawer's submit button, the
 * search box and pull-to-refresh all rewrite the shared query fields (type, level, area,
 * searchWords, pageIndex) before calling loadData, which every list request goes through.
 */
package com.zendetro.a.activitys.shopPatrol;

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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.ShopListAdapter;
import com.zendetro.a.adapters.shopPatrol.ShopAreaAdapter;
import com.zendetro.a.adapters.shopPatrol.ShopLevelSelectAdapter;
import com.zendetro.a.adapters.shopPatrol.ShopTypeSelectAdapter;
import com.zendetro.a.beans.shopPatrol.Shop;
import com.zendetro.a.beans.shopPatrol.ShopArea;
import com.zendetro.a.beans.shopPatrol.ShopAreaList;
import com.zendetro.a.beans.shopPatrol.ShopLevel;
import com.zendetro.a.beans.shopPatrol.ShopLevelList;
import com.zendetro.a.beans.shopPatrol.ShopList;
import com.zendetro.a.beans.shopPatrol.ShopType;
import com.zendetro.a.beans.shopPatrol.ShopTypeList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectShopListActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener, ShopAreaAdapter.ShopAreaExpandIconClickListener,
        DrawerLayout.DrawerListener, ListView.OnItemClickListener, XListView.IXListViewListener, EditText.OnEditorActionListener,
        BDLocationListener {

    public static final int LIST_TYPE_NEARBY = 0X1;
    public static final int LIST_TYPE_PLAN = 0X2;


    private EditText mEtSearch;
    private XListView mListView;
    private TextView mtvTabType, mtvTabLevel, mtvTabArea;
    private DrawerLayout mDrawerLayout;
    private Button mbtFilterSubmit;
    private ListView mListViewType, mListViewLevel, mListViewArea;

    private ShopTypeSelectAdapter mAdapterShopType;
    private ShopLevelSelectAdapter mAdapterShopLevel;
    private ShopAreaAdapter mAdapterShopArea;
    private LocationClient mLocClient;
    private ShopListAdapter mAdapter;

    private ShopTypeList mShopTypeList;//客户类型
    private ShopLevelList mShopLevelList;//客户等级
    private ShopAreaList mShopAreaList;//客户区域
    private List<ShopArea> mAreas;
    private List<String> choosedShopTypes;
    private List<String> choosedShopLevels;
    private ShopList mShopList;

    /**
     * Set by loadData's onStart and cleared in its success and failure callbacks; onRefresh and
     * onLoadMore check it so they do not overlap a running list request.
     */
    private boolean isLoading = false;
    /**
     * 1-based page number sent as pageNum; onLoadMore raises it and a failed load on a later page
     * lowers it back.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Query fields read by loadData; type, level and area are only assigned by filter submit,
     * refresh or search, so they are null before the first of these runs.
     */
    private String level, type, area, latitude, longitude,searchWords;//查询条件
    /**
     * Lets onReceiveLocation skip the first usable fix and use the next one.
     */
    private boolean isFirstLocation = true;
    /**
     * Each flag turns true only after its option list parses to a non-null result, so a failed or
     * empty first load leaves it false and the tab or drawer loads it again later.
     */
    private boolean isShopTypeReady = false, isShopLevelReady = false, isShopAreaReady = false;//是否客户类型、级别和区域是否已经加载过

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_select_shop_list);
    }

    @Override
    protected void initUI() {
        mEtSearch = (EditText) findViewById(R.id.selectShopList_et_search);
        mListView = (XListView) findViewById(R.id.selectShopList_lv_shopList);
        mtvTabType = (TextView) findViewById(R.id.selectShopList_tv_cusTypeTab);
        mtvTabLevel = (TextView) findViewById(R.id.selectShopList_tv_cusLevelTab);
        mtvTabArea = (TextView) findViewById(R.id.selectShopList_tv_cusAreaTab);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.selectShopList_drawerLayout);
        mbtFilterSubmit = (Button) findViewById(R.id.selectShopList_btn_searchConfirm);
        mListViewType = (ListView) findViewById(R.id.selectShopList_lv_shopTypeList);
        mListViewLevel = (ListView) findViewById(R.id.selectShopList_lv_shopLevelList);
        mListViewArea = (ListView) findViewById(R.id.selectShopList_lv_shopAreaList);
    }

    /**
     * Wires the list, search box, drawer and filter lists to this activity, starts location
     * updates, and fetches the three filter option lists without a progress dialog; the shop list
     * itself is first loaded from onReceiveLocation.
     */
    @Override
    protected void initData() {
        mTVTopTitle.setText("选择门店");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.drawable.screening);

        //客户列表
        mShopList = new ShopList();
        // The adapter shares mShopList, so loadData fills that list in place and then calls
        // notifyDataSetChanged rather than replacing the adapter.
        mAdapter = new ShopListAdapter(this, mShopList, 1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Loading more pages is off until a response shows that more rows exist than are shown.
        mListView.setPullLoadEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mEtSearch.setOnEditorActionListener(this);
        //获取定位信息
        mLocClient = new LocationClient(this);
        // This activity gets the fixes through onReceiveLocation, and onDestroy unregisters it.
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setNeedDeviceDirect(true);
        option.setProdName(getString(R.string.app_name));
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        mLocClient.setLocOption(option);
        mLocClient.start();
        // The dialog is not cancelable and stays up until a later dismiss, such as the one at the
        // end of the location-triggered loadData(true).
        showProgressDialog("正在获取当前位置...", false);

        /*客户类型*/
        choosedShopTypes = new ArrayList<>();
        // Each select adapter is given this activity as its listener and the live choosed* list,
        // so checkbox changes in onCheckedChanged and clears elsewhere show up after
        // notifyDataSetChanged.
        mShopTypeList = new ShopTypeList();
        mAdapterShopType = new ShopTypeSelectAdapter(this, mShopTypeList, this, choosedShopTypes);
        mListViewType.setAdapter(mAdapterShopType);
        mListViewType.setVisibility(View.VISIBLE);
        mListViewType.setOnItemClickListener(this);

        /*客户级别*/
        choosedShopLevels = new ArrayList<>();
        mShopLevelList = new ShopLevelList();
        mAdapterShopLevel = new ShopLevelSelectAdapter(this, mShopLevelList, this, choosedShopLevels);
        mListViewLevel.setAdapter(mAdapterShopLevel);
        mListViewLevel.setOnItemClickListener(this);

        /*客户区域*/
        mShopAreaList = new ShopAreaList();
        mAreas = new ArrayList<>();
        mAdapterShopArea = new ShopAreaAdapter(this, mAreas, this);
        mListViewArea.setAdapter(mAdapterShopArea);
        mListViewArea.setOnItemClickListener(this);

        /*筛选的提交、监听类型、级别、区域TabItem*/
        mbtFilterSubmit.setOnClickListener(this);
        mtvTabType.setOnClickListener(this);
        mtvTabLevel.setOnClickListener(this);
        mtvTabArea.setOnClickListener(this);
        mDrawerLayout.setDrawerListener(this);

        /*筛选条件列表数据加载*/
        mListViewType.setVisibility(View.VISIBLE);
        mtvTabType.setTextColor(getResources().getColor(R.color.blue_sky_dark));

        // All three load quietly at start; if one fails, its ready flag stays false and opening
        // that tab or the drawer tries again with a progress dialog.
        loadShopType(false);//加载类型
        loadShopLevels(false);//加载级别
        loadCustomerAreas(false);//加载区域
    }

    public static final int INDEX_TYPE = 0;
    public static final int INDEX_LEVEL = 1;

    /**
     * Also receives clicks from the drawer's submit button and the three filter tabs, after the
     * base class handles its own.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The filter keeps the current search words and starts over at page 1; the query reads
            // area, type and level from the current selections.
            case R.id.selectShopList_btn_searchConfirm:
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                pageIndex = 1;
                area = "";
                if (mAdapterShopArea.getSelected() != null) {
                    area = TextUtils.isEmpty(mAdapterShopArea.getSelected().getAreaId()) ? "" : mAdapterShopArea.getSelected().getAreaId();
                }
                type = getChoosedIds(choosedShopTypes);
                level = getChoosedIds(choosedShopLevels);
                loadData(true);//加载数据；
                break;
            // Each tab case does something only when its list is not already showing. It hides the
            // other two lists, greys their tab titles, highlights its own, and loads its options
            // if they are not ready yet.
            case R.id.selectShopList_tv_cusTypeTab:
                if (mListViewType.getVisibility() != View.VISIBLE) {
                    mListViewArea.setVisibility(View.GONE);
                    mtvTabArea.setTextColor(getResources().getColor(R.color.gray_dark));
                    mListViewLevel.setVisibility(View.GONE);
                    mtvTabLevel.setTextColor(getResources().getColor(R.color.gray_dark));
                    mListViewType.setVisibility(View.VISIBLE);
                    mtvTabType.setTextColor(getResources().getColor(R.color.blue_sky_dark));
                    if (!isShopTypeReady) {
                        loadShopType(true);
                    }
                }
                break;
            case R.id.selectShopList_tv_cusLevelTab:
                if (mListViewLevel.getVisibility() != View.VISIBLE) {
                    mListViewArea.setVisibility(View.GONE);
                    mtvTabArea.setTextColor(getResources().getColor(R.color.gray_dark));
                    mListViewType.setVisibility(View.GONE);
                    mtvTabType.setTextColor(getResources().getColor(R.color.gray_dark));
                    mListViewLevel.setVisibility(View.VISIBLE);
                    mtvTabLevel.setTextColor(getResources().getColor(R.color.blue_sky_dark));
                    if (!isShopLevelReady) {
                        loadShopLevels(true);
                    }
                }
                break;
            case R.id.selectShopList_tv_cusAreaTab:
                if (mListViewArea.getVisibility() != View.VISIBLE) {
                    mListViewType.setVisibility(View.GONE);
                    mtvTabType.setTextColor(getResources().getColor(R.color.gray_dark));
                    mListViewLevel.setVisibility(View.GONE);
                    mtvTabLevel.setTextColor(getResources().getColor(R.color.gray_dark));
                    mListViewArea.setVisibility(View.VISIBLE);
                    mtvTabArea.setTextColor(getResources().getColor(R.color.blue_sky_dark));
                    if (!isShopAreaReady) {
                        loadCustomerAreas(true);
                    }
                }
                break;
        }
    }

    /**
     * Joins the ids with commas in list order: ["A","B","C"] gives "A,B,C", a single item gives
     * just that item, and an empty list gives "".
     */
    public String getChoosedIds(List<String> strs) {
        String str = "";
        for (String s : strs) {
            if (TextUtils.isEmpty(str)) {
                str = s;
            } else {
                str = str + "," + s;
            }
        }
        return str;
    }

    /**
     * Updates the selection state from a map keyed "type", "level" and "area". A key that is
     * missing or empty leaves that selection as it is.
     */
    public void setFilterViews(HashMap<String, String> filterMap) {
        if (!TextUtils.isEmpty(filterMap.get("type"))) {
            String[] types = filterMap.get("type").split(",");
            for (int i = 0; i < types.length; i++) {
                choosedShopTypes.clear();
                choosedShopTypes.add(types[i]);
            }
            mAdapterShopType.notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(filterMap.get("level"))) {
            String[] levels = filterMap.get("level").split(",");
            for (int i = 0; i < levels.length; i++) {
                choosedShopLevels.clear();
                choosedShopLevels.add(levels[i]);
            }
            mAdapterShopLevel.notifyDataSetChanged();

        }
        if (!TextUtils.isEmpty(filterMap.get("area"))) {
            mAdapterShopArea.changeSelected(mShopAreaList.getShopAreas().indexOf(filterMap.get("area")));
        }


    }

    /**
     * The top-right filter icon toggles the right-side drawer.
     */
    @Override
    protected void onTopRight2Clicked() {
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        }

    }

    /**
     * Only fixes with one of the listed location types count. Fixes of any other type, and null
     * fixes, are ignored and the client keeps running.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation != null && (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                || bdLocation.getLocType() == BDLocation.TypeOffLineLocation
                || bdLocation.getLocType() == BDLocation.TypeCacheLocation
                || bdLocation.getLocType() == BDLocation.TypeOffLineLocationNetworkFail)) {
            // The first usable fix is dropped. The next one (the scan span is 1000 ms) is stored
            // and stops the client, and isStarted then discards any callback that still arrives
            // after the stop.
            if (isFirstLocation) {
                isFirstLocation = false;
            } else {
                if (!mLocClient.isStarted()) {
                    return;
                }
                latitude = String.valueOf(bdLocation.getLatitude());
                longitude = String.valueOf(bdLocation.getLongitude());
                mLocClient.stop();
                loadData(true);//加载门店数据
            }
        }
    }


    /*加载门店列表数据*/
    public void loadData(final boolean showProgress) {
        // Builds the list query from the shared fields and posts it. With pageSize 20 and a server
        // totalNum of 45, pages 1, 2 and 3 give counts of 20, 40 and 45, and pull-load is turned
        // off once the count reaches 45.
        Parameter parameter = new Parameter(getApplicationContext());
        HashMap<String, String> map = new LinkedHashMap<String, String>();
        // latitude, longitude and storeName go out as "" when unset, while type, storeLevel and
        // areaId are sent as they stand; status is always 1.
        map.put("pageNum", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("latitude", TextUtils.isEmpty(latitude) ? "" : latitude);
        map.put("longitude", TextUtils.isEmpty(longitude) ? "" : longitude);
        map.put("storeName", TextUtils.isEmpty(searchWords) ? "" : searchWords);
        map.put("type", type);
        map.put("storeLevel", level);
        map.put("areaId", area);
        map.put("status",String.valueOf(1));
        parameter.setData(map);
        NetworkUtil.getInstance().post("mobileStore_storeList.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setLastLoadTime();
                ShopList data = new GsonBuilder().create().fromJson(result, ShopList.class);
                if (data == null) {
                    return;
                }
                // Page 1 replaces the current rows and later pages append to them, so any path
                // that resets the query must also set pageIndex to 1 before calling.
                if (pageIndex == 1) {
                    mShopList.getShopList().clear();
                }
                mShopList.getShopList().addAll(data.getShopList());
                mAdapter.notifyDataSetChanged();

                // Pull-load stays on only while the adapter's count differs from the server's
                // totalNum.
                if (mAdapter.getCount() == data.getTotalNum()) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
            }

            @Override
            public void onStart() {
                isLoading = true;
                if (showProgress) {
                    showProgressDialog("数据加载中...", false);
                }
            }

            @Override
            public void onFail(String errCode, String errMsg, String responseString) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // A failed later page undoes the increment from onLoadMore, so the next pull asks
                // for the same page again. A failed first page empties the list instead of leaving
                // stale rows.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    mShopList.getShopList().clear();
                    mAdapter.notifyDataSetChanged();
                }
                // Error code "1000" opens the login-conflict dialog and any other code shows
                // errMsg as a toast. The two option loaders handle errors the same way.
                if ("1000".equals(errCode)) {
                    showLoginConflictDialog(errMsg);
                } else {
                    showShortToast(errMsg);
                }
            }
        });
    }

    /*下拉刷新*/
    @Override
    public void onRefresh() {
        // Pull-to-refresh clears the search box, all three filters and their checkbox and area
        // selections. searchWords is read after the box is cleared, so it becomes "".
        mEtSearch.setText("");
        type = "";
        level = "";
        area = "";
        searchWords=mEtSearch.getText().toString();
        choosedShopTypes.clear();
        mAdapterShopType.notifyDataSetChanged();
        choosedShopLevels.clear();
        mAdapterShopLevel.notifyDataSetChanged();

        mAdapterShopArea.changeSelected(-1);
        // If a request is already running, the refresh only stops its header animation and sends
        // nothing.
        if (!isLoading) {
            pageIndex = 1;
            loadData(false);
        } else {
            mListView.stopRefresh();
        }
    }

    /*上拉加载更多*/
    @Override
    public void onLoadMore() {
        // Requests the next page only when nothing else is loading; otherwise the footer animation
        // is stopped and pageIndex stays the same.
        if (!isLoading) {
            pageIndex++;
            loadData(false);
        } else {
            mListView.stopLoadMore();
        }
    }

    /*加载客户类型*/
    private void loadShopType(final boolean isShowProgress) {
        // Posts with empty data and, on success, replaces the shared type list that
        // mAdapterShopType shows.
        Parameter parameter = new Parameter(getApplicationContext());
        HashMap<String, String> map = new LinkedHashMap<String, String>();
        parameter.setData(map);
        NetworkUtil.getInstance().post("mobileStore_queryStoreType.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                if (isShowProgress) {
                    showProgressDialog("数据加载中...", false);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (isShowProgress) {
                    dismissProgressDialog();
                }
                ShopTypeList data = new GsonBuilder().create().fromJson(result, ShopTypeList.class);
                if (data == null) {
                    return;
                }
                // The ready flag is set before the list is replaced, so later tab clicks and
                // drawer openings no longer fetch types.
                isShopTypeReady = true;
                mShopTypeList.getShopTypeList().clear();
                mShopTypeList.getShopTypeList().addAll(data.getShopTypeList());
                mAdapterShopType.notifyDataSetChanged();
                System.out.println("visible=" + mListViewType.getVisibility());
            }

            @Override
            public void onFail(String errCode, String errMsg, String responseString) {
                if (isShowProgress) {
                    dismissProgressDialog();
                }
                if ("1000".equals(errCode)) {
                    showLoginConflictDialog(errMsg);
                } else {
                    showShortToast(errMsg);
                }
            }
        });
    }

    /*加载客户级别*/
    private void loadShopLevels(final boolean isShowProgress) {
        // Works like loadShopType, but for levels, the shared level list and isShopLevelReady.
        Parameter parameter = new Parameter(getApplicationContext());
        HashMap<String, String> map = new LinkedHashMap<String, String>();
        parameter.setData(map);
        NetworkUtil.getInstance().post("mobileStore_queryStoreLevel.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                if (isShowProgress) {
                    dismissProgressDialog();
                }
                ShopLevelList data = new GsonBuilder().create().fromJson(result, ShopLevelList.class);
                if (data == null) {
                    return;
                }
                isShopLevelReady = true;
                mShopLevelList.getShopLevelList().clear();
                mShopLevelList.getShopLevelList().addAll(data.getShopLevelList());
                mAdapterShopLevel.notifyDataSetChanged();

            }

            @Override
            public void onStart() {
                if (isShowProgress) {
                    showProgressDialog("数据加载中...", false);
                }
            }

            @Override
            public void onFail(String s, String s1, String s2) {
                if (isShowProgress) {
                    dismissProgressDialog();
                }
                if ("1000".equals(s)) {
                    showLoginConflictDialog(s1);
                } else {
                    showShortToast(s1);
                }
            }
        });
    }

    /*获取客户区域*/
    private void loadCustomerAreas(final boolean showProgress) {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> params = new LinkedHashMap<>();
        // Areas are queried per user, using the login name of the user stored in the application
        // instance.
        params.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        parameter.setData(params);
        NetworkUtil.getInstance().post("mobileStore_queryArea.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                if (showProgress) {
                    showProgressDialog("正在获取区域信息...", false);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                ShopAreaList data = new Gson().fromJson(result, ShopAreaList.class);

                if (data != null) {
                    isShopAreaReady = true;
                    mShopAreaList.getShopAreas().clear();
                    mShopAreaList.getShopAreas().addAll(data.getShopAreas());
                    // The fetched tree has to be flattened into mAreas again, because the area
                    // adapter shows mAreas and not the tree.
                    createAreaAdapterData();
                    mAdapterShopArea.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String s, String s1, String s2) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                if ("1000".equals(s)) {
                    showLoginConflictDialog(s1);
                } else {
                    showShortToast(s1);
                }
            }
        });
    }

    /**
     * One handler serves all four lists and picks the case from the id of the list view that was
     * clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        switch (adapterView.getId()) {
            case R.id.selectShopList_lv_shopAreaList:
                mAdapterShopArea.changeSelected(i);
                break;
            case R.id.selectShopList_lv_shopList:
                // Position 0 is skipped and the rest are shifted by one, so tapping position 3
                // returns the shop at index 2 as shopName and shopId with RESULT_OK, then closes
                // the screen.
                if (i > 0) {
                   Intent intent=new Intent();
                    intent.putExtra("shopName",mShopList.getShopList().get(i-1).getName());
                    intent.putExtra("shopId",mShopList.getShopList().get(i-1).getId());
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;

            case R.id.selectShopList_lv_shopTypeList:
                // Tapping a type or level row flips that row's checkbox, and setChecked fires the
                // box's change listener if one is set.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.itemShopType_cb);
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
                break;
            case R.id.selectShopList_lv_shopLevelList:
                CheckBox checkBox1 = (CheckBox) view.findViewById(R.id.itemShopLevel_cb);
                if (checkBox1.isChecked()) {
                    checkBox1.setChecked(false);
                } else {
                    checkBox1.setChecked(true);
                }
                break;
        }
    }

    /**
     * Rebuilds the flat list the area adapter shows from the top-level areas, in depth-first
     * order.
     */
    public void createAreaAdapterData() {
        mAreas.clear();
        for (ShopArea a : mShopAreaList.getShopAreas()) {
            iterateArea(a);
        }
    }

    /**
     * Adds the area and then, recursively, its children, but only when the area has children and
     * its expand value is 0.
     */
    public void iterateArea(ShopArea shopArea) {
        mAreas.add(shopArea);
        // Example: area A with children B and C gives [A, B, C] when A's expand is 0 and just [A]
        // when it is 1.
        if (shopArea.hasChild() && shopArea.getExpand() == 0) {
            for (ShopArea sa : shopArea.getChildren()) {
                iterateArea(sa);
            }
        }
    }

    /**
     * Whichever of the type or level list is visible decides which selection this change updates;
     * if neither is visible, nothing changes.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The tag must be the row index as an Integer, because it is cast straight to int and used
        // to index the visible list.
        int index = (int) compoundButton.getTag();
        if (mListViewType.getVisibility() == View.VISIBLE) {
            // The list is cleared before any add, so each list holds at most one code: checking a
            // box replaces the earlier choice and unchecking leaves none.
            choosedShopTypes.clear();
            if (isChecked) {
                choosedShopTypes.add(mShopTypeList.getShopTypeList().get(index).getCode());
            }
            mAdapterShopType.notifyDataSetChanged();
        } else if (mListViewLevel.getVisibility() == View.VISIBLE) {
            choosedShopLevels.clear();
            if (isChecked) {
                choosedShopLevels.add(mShopLevelList.getShopLevelList().get(index).getCode());
            }
            mAdapterShopLevel.notifyDataSetChanged();
        }
    }

    /**
     * Flips the area's expand value between 0 and 1 and then rebuilds the flat list, which shows
     * or hides that area's whole subtree.
     */
    @Override
    public void onCusAreaExpandIconClick(ShopArea shopArea) {
        if (shopArea.getExpand() == 0) {
            shopArea.setExpand(1);
        } else {
            shopArea.setExpand(0);
        }
        createAreaAdapterData();
        mAdapterShopArea.notifyDataSetChanged();
    }

    /**
     * Only the keyboard's search action runs a search. It resets to page 1, clears all filters and
     * their selections so the search uses the box text alone, and returns true to consume the
     * event.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            pageIndex = 1;
            searchWords=mEtSearch.getText().toString();
            area = "";
            type = "";
            level = "";
            searchWords=mEtSearch.getText().toString();
            choosedShopTypes.clear();
            mAdapterShopType.notifyDataSetChanged();
            choosedShopLevels.clear();
            mAdapterShopLevel.notifyDataSetChanged();
            mAdapterShopArea.changeSelected(-1);
            loadData(true);
            /*隐藏软件盘*/
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides the soft keyboard with the HIDE_NOT_ALWAYS flag once the search has been sent.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            return true;
        }
        return false;
    }

    @Override
    public void onDrawerSlide(View view, float v) {

    }

    /**
     * Opening the drawer loads the visible tab's options if they are not ready yet. Only one list
     * is visible at a time, so at most one request is sent.
     */
    @Override
    public void onDrawerOpened(View view) {
        if (mListViewType.getVisibility() == View.VISIBLE && !isShopTypeReady) {
            loadShopType(true);
        }
        if (mListViewLevel.getVisibility() == View.VISIBLE && !isShopLevelReady) {
            loadShopLevels(true);
        }
        if (mListViewArea.getVisibility() == View.VISIBLE && !isShopAreaReady) {
            loadCustomerAreas(true);
        }
    }

    @Override
    public void onDrawerClosed(View view) {

    }

    @Override
    public void onDrawerStateChanged(int i) {

    }

    /**
     * Unregisters and stops the location client before the base class tears down, so no fix
     * reaches this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(this);
            mLocClient.stop();
        }
        super.onDestroy();
    }
}
