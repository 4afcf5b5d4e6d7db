/*
 * Shows a paged, sortable list of customers around the device's current location, with a side
 * drawer of type and area filters and a keyword search box. A location fix comes first: initData
 * requests one, and onLocationUpdate then loads page 1 through loadData, which sends the current
 * page, sort and filter fields to the server and merges each page into mData. Sort taps, search,
 * drawer confirmation, pull-to-refresh and returning from add or detail screens all reset
 * pageIndex to 1 and reload, while load-more only advances the page. The "flag" extra picks the
 * mode: customer info mode builds the filter drawer, and visit mode locks it and turns a row tap
 * into a visit-status check. Shared state such as pageIndex, isLoading, searchTypeIds and the sort
 * strings is read by loadData when the request is built, so it must be set before each call.
 */
package com.zendetro.a.activitys.customer;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.common.BaseLocateActivity;
import com.zendetro.a.adapters.CustomerAreaAdapter;
import com.zendetro.a.adapters.CustomerListAdapter;
import com.zendetro.a.adapters.CustomerTypeAdapter;
import com.zendetro.a.beans.customer.Customer;
import com.zendetro.a.beans.customer.CustomerArea;
import com.zendetro.a.beans.customer.CustomerAreaList;
import com.zendetro.a.beans.customer.CustomerList;
import com.zendetro.a.beans.customer.CustomerType;
import com.zendetro.a.beans.customer.CustomerTypeList;
import com.zendetro.a.beans.customer.VisitInfo;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户拜访--客户列表
 */
public class CustomerListActivity extends BaseLocateActivity implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener, XListView.IXListViewListener, DrawerLayout.DrawerListener, CompoundButton.OnCheckedChangeListener, CustomerAreaAdapter.CusAreaExpandIconClickListener {
    /**
     * Request codes for the screens started for a result; onActivityResult only reloads for the
     * add and detail codes.
     */
    public static final int REQUEST_CODE_ADD_CUSTOMER = 48;    //新建客户
    public static final int REQUEST_CODE_DETAIL_CUSTOMER = 49;
    public static final int REQUEST_CODE_EDIT_CUSTOMER = 50;
    /**
     * Values of the "flag" intent extra, read into activityFlag; any other value still gets the
     * visit title and locked drawer, but row taps then do nothing.
     */
    public static final int FLAG_CUSTOMER_VISIT = 1;
    public static final int FLAG_CUSTOMER_INFO = 0;

    private ImageView mIVToMap;
    private EditText mETSearch;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mLayoutSortByDistance, mLayoutSortByTime, mLayoutSortByCount;
    private TextView mTVSortByDistance, mTVSortByTime, mTVSortByCount;
    private ImageView mIVSortByDistance, mIVSortByTime, mIVSortByCount;
    private TextView mTVSearchTabType, mTVSearchTabArea;
    private Button mBtnSearchConfirm;
    private XListView mLVCustomerList;
    private ListView mLVSearchTypes, mLVSearchAreas;

    private CustomerListAdapter mAdapter;
    private CustomerTypeList mCustomerTypeList;
    private CustomerAreaList mCustomerAreaList;

    private CustomerTypeAdapter mCustomerTypeAdapter;
    private CustomerAreaAdapter mCustomerAreaAdapter;

    /**
     * Sort direction sent as "sort": "1" is shown with the top-to-bottom icon and "0" with the
     * bottom-to-top icon.
     */
    private String mCurrentSortType;
    /**
     * Sort field sent as "sortType": "0" is set by the distance tab, "1" by the time tab and "2"
     * by the count tab.
     */
    private String mCurrentSortCategory;

    /**
     * Backing list of the customer adapter; loadData clears it on page 1 and appends later pages,
     * and row taps index it with position minus one.
     */
    private List<Customer> mData;

    /**
     * Filters sent with each list request; null and empty both go out as an empty string.
     */
    private String mSearchWord;
    private String mSearchTypeId;
    private String mSearchAreaId;

    /**
     * Ids of the checked customer types, shared with the type adapter; it holds the "all" entry
     * exactly when every real type is checked.
     */
    private List<String> searchTypeIds;
    /**
     * Flattened, visible-only view of the area tree that backs the area adapter, rebuilt by
     * createAreaAdapterData.
     */
    private List<CustomerArea> mAdapterDataArea;

    /**
     * One-based page number sent as "pageNum"; onFail steps it back so a failed load-more can be
     * retried on the same page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * True from a request's onStart until its success or failure, so refresh and load-more are
     * ignored while a list request is in flight.
     */
    private boolean isLoading = false;

    /**
     * Set only after a successful type or area load; drawer opening and tab switches use them to
     * fetch each list lazily, at most until it has loaded once.
     */
    private boolean isCustomerTypesPreared = false;
    private boolean isCustomerAreasPreared = false;
    
    private int activityFlag;
    private boolean isChooseMode;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_customer_list);
    }

    @Override
    protected void initUI() {
        mIVToMap = (ImageView) findViewById(R.id.customerList_iv_toMap);
        mIVToMap.setOnClickListener(this);

        mETSearch = (EditText) findViewById(R.id.customerList_et_search);
        mETSearch.setOnEditorActionListener(this);

        mLVCustomerList = (XListView) findViewById(R.id.customerList_lv_customerListView);
        mLVCustomerList.setOnItemClickListener(this);
        mLVCustomerList.setPullLoadEnable(true);
        mLVCustomerList.setPullRefreshEnable(true);
        mLVCustomerList.setXListViewListener(this);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.customerList_drawerLayout);
        mDrawerLayout.setDrawerListener(this);
        mTVSearchTabType = (TextView) findViewById(R.id.customerList_tv_cusTypeTab);
        mTVSearchTabType.setOnClickListener(this);
        mTVSearchTabArea = (TextView) findViewById(R.id.customerList_tv_cusAreaTab);
        mTVSearchTabArea.setOnClickListener(this);
        mBtnSearchConfirm = (Button) findViewById(R.id.customerList_btn_searchConfirm);
        mBtnSearchConfirm.setOnClickListener(this);
        mLVSearchTypes = (ListView) findViewById(R.id.customerList_lv_customerTypeList);
        mLVSearchAreas = (ListView) findViewById(R.id.customerList_lv_customerAreaList);

        mLayoutSortByDistance = (LinearLayout) findViewById(R.id.customerList_layout_sortByDistance);
        mLayoutSortByDistance.setOnClickListener(this);
        mTVSortByDistance = (TextView) findViewById(R.id.customerList_tv_sortByDistance);
        mIVSortByDistance = (ImageView) findViewById(R.id.customerList_iv_sortByDistance);
        mLayoutSortByTime = (LinearLayout) findViewById(R.id.customerList_layout_sortByTime);
        mLayoutSortByTime.setOnClickListener(this);
        mTVSortByTime = (TextView) findViewById(R.id.customerList_tv_sortByTime);
        mIVSortByTime = (ImageView) findViewById(R.id.customerList_iv_sortByTime);
        mLayoutSortByCount = (LinearLayout) findViewById(R.id.customerList_layout_sortByCount);
        mLayoutSortByCount.setOnClickListener(this);
        mTVSortByCount = (TextView) findViewById(R.id.customerList_tv_sortByCount);
        mIVSortByCount = (ImageView) findViewById(R.id.customerList_iv_sortByCount);
    }

    /**
     * Reads the mode extras, wires the list adapter, sets up the filter drawer only in info mode,
     * selects distance sorting and asks for a location; the first list load waits for
     * onLocationUpdate.
     */
    @Override
    protected void initData() {
    	activityFlag = getIntent().getIntExtra("flag", FLAG_CUSTOMER_INFO);
    	isChooseMode = getIntent().getBooleanExtra("isChooseMode", false);
    	
        mData = new ArrayList<Customer>();
        mAdapter = new CustomerListAdapter(this, mData);
        mLVCustomerList.setAdapter(mAdapter);
        
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopLeft.setVisibility(View.VISIBLE);
        
        // The type and area filter objects are created only in this branch, so in visit mode
        // searchTypeIds, mCustomerTypeList and both filter adapters stay null; onRefresh and
        // onTopRight2Clicked check activityFlag before touching them.
        if(activityFlag == FLAG_CUSTOMER_INFO){
        	mTVTopTitle.setText("客户信息");
        	
        	mIVTopRight2.setImageResource(R.drawable.screening);
        	
            searchTypeIds = new ArrayList<String>();
            mCustomerTypeList = new CustomerTypeList();
            mCustomerTypeAdapter = new CustomerTypeAdapter(this, mCustomerTypeList, this, searchTypeIds);
            mLVSearchTypes.setAdapter(mCustomerTypeAdapter);
            mLVSearchTypes.setOnItemClickListener(this);
            
            mCustomerAreaList = new CustomerAreaList();
            
            mAdapterDataArea = new ArrayList<CustomerArea>();
            mCustomerAreaAdapter = new CustomerAreaAdapter(this, mAdapterDataArea, this);
            mLVSearchAreas.setAdapter(mCustomerAreaAdapter);
            mLVSearchAreas.setOnItemClickListener(this);
            
            mTVSearchTabType.setTextColor(getResources().getColor(R.color.blue_sky_dark));
            mLVSearchTypes.setVisibility(View.VISIBLE);
            mLVSearchAreas.setVisibility(View.GONE);
            
            // Both filter lists are fetched in the background without a dialog, so the drawer is
            // usually filled before it is first opened.
            loadCustomerTypes(false);
            loadCustomerAreas(false);
            
        }else{
        	mTVTopTitle.setText("选择拜访客户");
        	
        	// Visit mode has no filters, so the drawer is kept shut and cannot be swiped open.
        	mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        
        mIVTopRight1.setVisibility(View.VISIBLE);
        mIVTopRight1.setImageResource(R.drawable.add);

        // The dialog stays up until onLocationUpdate dismisses it.
        showProgressDialog("正在定位...", false);
        // Default sort is distance with direction "1", matching the highlighted distance tab set
        // just below.
        mCurrentSortCategory = "0";
        mCurrentSortType = "1";
        mTVSortByDistance.setTextColor(Color.parseColor("#0099FF"));
        mIVSortByDistance.setImageResource(R.drawable.n_ic_sort_ttb_selected);
        mTVSortByTime.setTextColor(Color.parseColor("#444444"));
        mIVSortByTime.setImageResource(R.drawable.n_ic_sort_ttb_default);
        mTVSortByCount.setTextColor(Color.parseColor("#444444"));
        mIVSortByCount.setImageResource(R.drawable.n_ic_sort_ttb_default);
        requestLocation();
    }

    @Override
    protected void onLocationUpdate() {
        dismissProgressDialog();
        if (mCurrentLocation != null) {
            pageIndex = 1;
            loadData(true);
            stopLocate();
        }
    }

    /**
     * Posts the list query built from location, page and filters; the callback clears mData only
     * when pageIndex is 1, so callers must set pageIndex before calling, and mCurrentLocation must
     * not be null.
     */
    private void loadData(final boolean showProgress) {
        Parameter param = new Parameter(getApplicationContext());

        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        data.put("latitude", String.valueOf(mCurrentLocation.getLatitude()));
        data.put("longitude", String.valueOf(mCurrentLocation.getLongitude()));
        data.put("pageNum", String.valueOf(pageIndex));
        data.put("pageSize", String.valueOf(pageSize));
        data.put("sortType", mCurrentSortCategory);
        data.put("sort", mCurrentSortType);
        // Unset filters are sent as empty strings rather than being left out of the request.
        data.put("keyWords", TextUtils.isEmpty(mSearchWord) ? "" : mSearchWord);
        data.put("cusTypeId", TextUtils.isEmpty(mSearchTypeId) ? "" : mSearchTypeId);
        data.put("areaId", TextUtils.isEmpty(mSearchAreaId) ? "" : mSearchAreaId);

        param.setData(data);

        NetworkUtil.getInstance().post("mobileCustomer_findcusList.do", param, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                if (showProgress) {
                    dismissProgressDialog();
                }

                // The loading flag and both pull animations are reset before parsing, so an empty
                // or unparsable reply still frees the list for the next pull.
                isLoading = false;
                mLVCustomerList.stopRefresh();
                mLVCustomerList.stopLoadMore();
                mLVCustomerList.setLastLoadTime();

                CustomerList list = new GsonBuilder().create().fromJson(result, CustomerList.class);
                if (list == null) {
                    return;
                }
                // Page 1 replaces the list; any other page appends to it.
                if (pageIndex == 1) {
                    mData.clear();
                }

                mData.addAll(list.getItem());
                mAdapter.notifyDataSetChanged();
                System.out.println(mAdapter.getCount() + "<<->>" + list.getTotalNum());
                // Load-more stays on until the row count reaches the server total: with 45
                // customers and pageSize 20, pages 1 to 3 give 20, 40 and 45 rows, and only the
                // third disables it.
                if (mAdapter.getCount() == list.getTotalNum()) {
                    mLVCustomerList.setPullLoadEnable(false);
                } else {
                    mLVCustomerList.setPullLoadEnable(true);
                }
            }

            @Override
            public void onStart() {
                isLoading = true;
                if (showProgress) {
                    showProgressDialog("加载客户列表...", false);
                }
            }

            @Override
            public void onFail(String error, String message, String exception) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mLVCustomerList.stopRefresh();
                mLVCustomerList.stopLoadMore();

                // A failed later page rolls pageIndex back, so the next pull asks for the same
                // page again; a failed first page empties the list instead of showing stale rows.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                }

                // Error code "1000" gets the login-conflict dialog; every other failure shows the
                // server message as a toast.
                if ("1000".equals(error)) {
                    showLoginConflictDialog(message);
                } else {
                    showShortToast(message);
                }
            }

        });
    }

    /**
     * Rebuilds mAdapterDataArea from the area tree each time, so expand state changes show up
     * after the adapter is notified.
     */
    public void createAreaAdapterData() {
        mAdapterDataArea.clear();
        for (CustomerArea area : mCustomerAreaList.getItem()) {
            iterateArea(area);
        }
    }

    /**
     * Adds the area, then its children in order, recursing depth-first. For A (expand 0) with
     * children B and C, where B has expand 1 and child D, the result is A, B, C: D stays hidden
     * under B.
     */
    public void iterateArea(CustomerArea area) {
        mAdapterDataArea.add(area);
        // expand flag 0 means the children are shown
        if (area.hasChild() && area.getExpand() == 0) {
            for (CustomerArea childArea : area.getChildren()) {
                iterateArea(childArea);
            }
        }
    }

    /**
     * Fetches the type list and puts a select-all entry at index 0, so adapter position 0 is
     * always that entry and positions 1 and up are real types.
     */
    private void loadCustomerTypes(final boolean showProgress) {
        Parameter param = new Parameter(getApplicationContext());

        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());

        param.setData(data);

        NetworkUtil.getInstance().post("mobileCustomer_getCusTypeInfo.do", param, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                if (showProgress) {
                    dismissProgressDialog();
                }

                // A null parse result leaves the previous list and the prepared flag untouched, so
                // the drawer will try again on its next opening.
                CustomerTypeList list = new Gson().fromJson(result, CustomerTypeList.class);
                if (list != null) {
                    isCustomerTypesPreared = true;

                    mCustomerTypeList.getItem().clear();
                    mCustomerTypeList.getItem().addAll(list.getItem());

                    // The pseudo type carries the id "all", which the confirm handler skips when
                    // building the type filter string.
                    CustomerType emptyType = new CustomerType();
                    emptyType.setCusTypeId("all");
                    emptyType.setCusTypeName("全选");
                    mCustomerTypeList.getItem().add(0, emptyType);

                    // After each load every type, the "all" entry included, starts checked.
                    searchTypeIds.clear();
                    for (CustomerType type : mCustomerTypeList.getItem()) {
                        searchTypeIds.add(type.getCusTypeId());
                    }

                    mCustomerTypeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStart() {
                if (showProgress) {
                    showProgressDialog("正在获取客户类型...", false);
                }
            }

            @Override
            public void onFail(String error, String message, String exception) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                if ("1000".equals(error)) {
                    showLoginConflictDialog(message);
                } else {
                    showShortToast(message);
                }
            }

        });
    }

    /**
     * Fetches the area tree, stores its roots and rebuilds the flattened adapter list from the
     * current expand flags.
     */
    private void loadCustomerAreas(final boolean showProgress) {
        Parameter param = new Parameter(getApplicationContext());

        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());

        param.setData(data);

        NetworkUtil.getInstance().post("mobileCustomer_getAreaInfo.do", param, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                if (showProgress) {
                    dismissProgressDialog();
                }

                CustomerAreaList list = new Gson().fromJson(result, CustomerAreaList.class);
                if (list != null) {
                    isCustomerAreasPreared = true;

                    mCustomerAreaList.getItem().clear();
                    mCustomerAreaList.getItem().addAll(list.getItem());

                    createAreaAdapterData();

                    mCustomerAreaAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStart() {
                if (showProgress) {
                    showProgressDialog("正在获取区域信息...", false);
                }
            }

            @Override
            public void onFail(String error, String message, String exception) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                if ("1000".equals(error)) {
                    showLoginConflictDialog(message);
                } else {
                    showShortToast(message);
                }
            }

        });
    }

    /**
     * Handles the map button, the three sort tabs, the two drawer tabs and the filter confirm
     * button; each sort tap and the confirm button reset to page 1 and reload with a dialog.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Turns the drawer state into request filters: the selected area id, or an empty
            // string when no area is selected, and the checked type ids.
            case R.id.customerList_btn_searchConfirm:
                if (mCustomerAreaAdapter.getSelected() != null) {
                    mSearchAreaId = mCustomerAreaAdapter.getSelected().getAreaId();
                } else {
                    mSearchAreaId = "";
                }
                if (searchTypeIds.size() > 0) {
                    mSearchTypeId = "";
                    // Joins the real type ids, each followed by a comma, skipping the "all" entry:
                    // checked ids "all", "3" and "7" give "3,7," and no checked ids give an empty
                    // string.
                    for (String typeId : searchTypeIds) {
                        if (typeId.equals("all")) {
                            continue;
                        }
                        mSearchTypeId += typeId + ",";
                    }
                } else {
                    mSearchTypeId = "";
                }
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                pageIndex = 1;
                loadData(true);
                break;
            case R.id.customerList_iv_toMap:
                // Opens the map with a copy of the rows loaded so far, not the full server result;
                // nothing happens before the first location fix.
                if (mCurrentLocation != null) {
                    Intent intent = new Intent(this, CustomerDistributionActivity.class);
                    intent.putExtra("titleName", "客户分布");
                    CustomerList customerList = new CustomerList();
                    customerList.getItem().addAll(mData);
                    intent.putExtra("data", customerList);
                    startActivity(intent);
                }
                break;
            // Tapping the active sort tab flips its direction between "1" and "0" and swaps its
            // icon; tapping another tab makes it active with direction "1" and dims the other two
            // tabs.
            case R.id.customerList_layout_sortByCount:
                if (mCurrentSortCategory.equals("2")) {
                    if (mCurrentSortType.equals("0")) {
                        mCurrentSortType = "1";
                        mIVSortByCount.setImageResource(R.drawable.n_ic_sort_ttb_selected);
                    } else {
                        mCurrentSortType = "0";
                        mIVSortByCount.setImageResource(R.drawable.n_ic_sort_btt_selected);
                    }
                } else {
                    mCurrentSortCategory = "2";
                    mCurrentSortType = "1";
                    mTVSortByDistance.setTextColor(Color.parseColor("#444444"));
                    mIVSortByDistance.setImageResource(R.drawable.n_ic_sort_ttb_default);
                    mTVSortByTime.setTextColor(Color.parseColor("#444444"));
                    mIVSortByTime.setImageResource(R.drawable.n_ic_sort_ttb_default);
                    mTVSortByCount.setTextColor(Color.parseColor("#0099FF"));
                    mIVSortByCount.setImageResource(R.drawable.n_ic_sort_ttb_selected);
                }
                pageIndex = 1;
                loadData(true);
                break;
            case R.id.customerList_layout_sortByDistance:
                if (mCurrentSortCategory.equals("0")) {
                    if (mCurrentSortType.equals("0")) {
                        mCurrentSortType = "1";
                        mIVSortByDistance.setImageResource(R.drawable.n_ic_sort_ttb_selected);
                    } else {
                        mCurrentSortType = "0";
                        mIVSortByDistance.setImageResource(R.drawable.n_ic_sort_btt_selected);
                    }
                } else {
                    mCurrentSortCategory = "0";
                    mCurrentSortType = "1";
                    mTVSortByDistance.setTextColor(Color.parseColor("#0099FF"));
                    mIVSortByDistance.setImageResource(R.drawable.n_ic_sort_ttb_selected);
                    mTVSortByTime.setTextColor(Color.parseColor("#444444"));
                    mIVSortByTime.setImageResource(R.drawable.n_ic_sort_ttb_default);
                    mTVSortByCount.setTextColor(Color.parseColor("#444444"));
                    mIVSortByCount.setImageResource(R.drawable.n_ic_sort_ttb_default);
                }
                pageIndex = 1;
                loadData(true);
                break;
            case R.id.customerList_layout_sortByTime:
                if (mCurrentSortCategory.equals("1")) {
                    if (mCurrentSortType.equals("0")) {
                        mCurrentSortType = "1";
                        mIVSortByTime.setImageResource(R.drawable.n_ic_sort_ttb_selected);
                    } else {
                        mCurrentSortType = "0";
                        mIVSortByTime.setImageResource(R.drawable.n_ic_sort_btt_selected);
                    }
                } else {
                    mCurrentSortCategory = "1";
                    mCurrentSortType = "1";
                    mTVSortByDistance.setTextColor(Color.parseColor("#444444"));
                    mIVSortByDistance.setImageResource(R.drawable.n_ic_sort_ttb_default);
                    mTVSortByTime.setTextColor(Color.parseColor("#0099FF"));
                    mIVSortByTime.setImageResource(R.drawable.n_ic_sort_ttb_selected);
                    mTVSortByCount.setTextColor(Color.parseColor("#444444"));
                    mIVSortByCount.setImageResource(R.drawable.n_ic_sort_ttb_default);
                }
                pageIndex = 1;
                loadData(true);
                break;
            // The drawer tabs swap which filter list is shown and recolor the tab labels; a list
            // that has not loaded yet is fetched with a dialog.
            case R.id.customerList_tv_cusAreaTab:
                if (mLVSearchAreas.getVisibility() != View.VISIBLE) {
                    mLVSearchAreas.setVisibility(View.VISIBLE);
                    mTVSearchTabArea.setTextColor(getResources().getColor(R.color.blue_sky_dark));
                    mLVSearchTypes.setVisibility(View.GONE);
                    mTVSearchTabType.setTextColor(getResources().getColor(R.color.gray_dark));
                    if (!isCustomerAreasPreared) {
                        loadCustomerAreas(true);
                    }
                }
                break;
            case R.id.customerList_tv_cusTypeTab:
                if (mLVSearchTypes.getVisibility() != View.VISIBLE) {
                    mLVSearchAreas.setVisibility(View.GONE);
                    mTVSearchTabArea.setTextColor(getResources().getColor(R.color.gray_dark));
                    mLVSearchTypes.setVisibility(View.VISIBLE);
                    mTVSearchTabType.setTextColor(getResources().getColor(R.color.blue_sky_dark));
                    if (!isCustomerTypesPreared) {
                        loadCustomerTypes(true);
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Without a location or during another request there is nothing to load, so only the
        // refresh animation is stopped.
        if (isLoading || mCurrentLocation == null) {
            mLVCustomerList.stopRefresh();
            return;
        }
        
        if(activityFlag == FLAG_CUSTOMER_INFO){
        	searchTypeIds.clear();
        	mSearchTypeId = null;
        	
        	for (CustomerType type : mCustomerTypeList.getItem()) {
        		searchTypeIds.add(type.getCusTypeId());
        	}
        	mCustomerTypeAdapter.notifyDataSetChanged();
        	
        	mSearchAreaId = null;
        	mCustomerAreaAdapter.changeSelected(-1);
        	
        }
        pageIndex = 1;
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        if (isLoading || mCurrentLocation == null) {
            mLVCustomerList.stopLoadMore();
            return;
        }
        pageIndex++;
        loadData(false);
    }

    @Override
    protected void onTopRight1Clicked() {
        super.onTopRight1Clicked();
        Intent intent = new Intent(this, EditCustomerActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ADD_CUSTOMER);
    }

    @Override
    protected void onTopRight2Clicked() {
        super.onTopRight2Clicked();
        
        if(activityFlag == FLAG_CUSTOMER_INFO){
        	if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            } else {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        }else{
        	startActivity(new Intent(this, VisitMainListActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long rowId) {
        switch (adapterView.getId()) {
            case R.id.customerList_lv_customerListView:
                // List positions are one ahead of mData indices, so position 0 is not a customer
                // row and is ignored.
                if (position > 0) {
                	if(activityFlag == FLAG_CUSTOMER_INFO){
                		// In choose mode the tapped customer is returned to the caller and the
                		// screen closes; otherwise it opens the detail screen for a result.
                		if(isChooseMode){
                			Intent data = new Intent();
                			data.putExtra("customer", mData.get(position - 1));
                			setResult(RESULT_OK, data);
                			finish();
                		}else{
                			Intent intent = new Intent(this, CustomerDetailActivity.class);
                			intent.putExtra("customer", mData.get(position - 1));
                			intent.putExtra("cusId", mData.get(position - 1).getCusId());
                			startActivityForResult(intent, REQUEST_CODE_DETAIL_CUSTOMER);
                		}
                	}else if(activityFlag == FLAG_CUSTOMER_VISIT){
                		getVisitStatus(mData.get(position - 1));
                	}
                }
                break;
            case R.id.customerList_lv_customerTypeList:
                // The checkbox has not been toggled yet, so its negated state is the state the tap
                // asks for.
                boolean isChecked = !((CheckBox) v.findViewById(R.id.itemCustomerType_cb)).isChecked();
                // Position 0 is the select-all row: checking it fills the set with every id, "all"
                // included, and unchecking it clears the set.
                if (position == 0) {
                    searchTypeIds.clear();
                    if (isChecked) {
                        for (CustomerType type : mCustomerTypeList.getItem()) {
                            searchTypeIds.add(type.getCusTypeId());
                        }
                    }
                    mCustomerTypeAdapter.notifyDataSetChanged();
                } else {
                    if (isChecked) {
                        searchTypeIds.add(mCustomerTypeList.getItem().get(position).getCusTypeId());
                        // Size equal to the item count minus one means every real type is now
                        // checked, so "all" is added too: with four real types there are five
                        // items, and the fourth checked id makes the size 4.
                        if (searchTypeIds.size() == mCustomerTypeList.getItem().size() - 1) {
                            searchTypeIds.add("all");
                        }
                    } else {
                        // Unchecking any real type also unchecks the select-all row.
                        searchTypeIds.remove(mCustomerTypeList.getItem().get(position).getCusTypeId());
                        if (searchTypeIds.contains("all")) {
                            searchTypeIds.remove("all");
                        }
                    }
                    mCustomerTypeAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.customerList_lv_customerAreaList:
                mCustomerAreaAdapter.changeSelected(position);
                break;
        }
    }
    
    /**
     * Asks the server for the current visit record before a visit starts; the request sends no
     * fields of its own.
     */
    public void getVisitStatus(final Customer customer) {
        Parameter param = new Parameter(getApplicationContext());

        Map<String, String> data = new LinkedHashMap<String, String>();

        param.setData(data);

        NetworkUtil.getInstance().post("record_queryRecordType.do", param, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();

                VisitInfo visitInfo = new GsonBuilder().create().fromJson(result, VisitInfo.class);
                // Visit type "0" means a visit is open: if it is for the tapped customer, the
                // visit screen reopens with the existing record, and if not, the user is told to
                // end that visit first.
                if (null != visitInfo && "0".equals(visitInfo.getVisitType())) {
                    if (customer.getCusId().equals(visitInfo.getCusId())) {
                        Intent intent = new Intent(CustomerListActivity.this, CustomerVisitActivity.class);
                        intent.putExtra("cusId", customer.getCusId());
                        intent.putExtra("cusName", customer.getCusName());
                        intent.putExtra("visitInfo", visitInfo);
                        startActivity(intent);
                    } else {
                        showConfirmDialog("提示", "当前有其他客户正在拜访中,请先结束该拜访任务", true, true, null);
                    }
                } else {
                    // With no open visit, the user confirms before the visit screen opens without
                    // a record.
                    showChooseDialog(null, "确定开始拜访" + customer.getCusName(), "放弃", "拜访", true, true, null, new BaseActivity.DialogBtnClickedListener() {

                        @Override
                        public void onClick(Button button) {
                            Intent intent = new Intent(CustomerListActivity.this, CustomerVisitActivity.class);
                            intent.putExtra("cusId", customer.getCusId());
                            intent.putExtra("cusName", customer.getCusName());
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onStart() {
                showProgressDialog("获取拜访状态...", false);
            }

            @Override
            public void onFail(String error, String message, String exception) {
                dismissProgressDialog();
                if ("1000".equals(error)) {
                    showLoginConflictDialog(message);
                } else {
                    showShortToast(message);
                }
            }

        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(v.getText())) {
                mSearchWord = "";
            } else {
                mSearchWord = v.getText().toString().trim();
            }
            pageIndex = 1;
            loadData(true);
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
                    0, InputMethodManager.HIDE_NOT_ALWAYS);
            // Returning true consumes the search action; other editor actions fall through to the
            // default handling.
            return true;
        }
        return false;
    }

    @Override
    public void onDrawerClosed(View v) {
    }

    @Override
    public void onDrawerOpened(View v) {
        if (mLVSearchTypes.getVisibility() == View.VISIBLE) {
            if (!isCustomerTypesPreared) {
                loadCustomerTypes(true);
            }
        } else if (mLVSearchAreas.getVisibility() == View.VISIBLE) {
            if (!isCustomerAreasPreared) {
                loadCustomerAreas(true);
            }
        }
    }

    @Override
    public void onDrawerSlide(View v, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int position = (Integer) buttonView.getTag();
        // Position 0 is the select-all checkbox: checking it fills the set with every id, and
        // unchecking it clears the set.
        if (position == 0) {
            searchTypeIds.clear();
            if (isChecked) {
                for (CustomerType type : mCustomerTypeList.getItem()) {
                    searchTypeIds.add(type.getCusTypeId());
                }
            }
            mCustomerTypeAdapter.notifyDataSetChanged();
        } else {
            if (isChecked) {
                searchTypeIds.add(mCustomerTypeList.getItem().get(position).getCusTypeId());
                // The single checkbox already shows its new state, so the adapter is only redrawn
                // when the select-all row changes as well.
                if (searchTypeIds.size() == mCustomerTypeList.getItem().size() - 1) {
                    searchTypeIds.add("all");
                    mCustomerTypeAdapter.notifyDataSetChanged();
                }
            } else {
                searchTypeIds.remove(mCustomerTypeList.getItem().get(position).getCusTypeId());
                if (searchTypeIds.contains("all")) {
                    searchTypeIds.remove("all");
                    mCustomerTypeAdapter.notifyDataSetChanged();
                }
            }
        }
        System.out.println(searchTypeIds.size());
    }

    @Override
    public void onCusAreaExpandIconClick(CustomerArea area) {
        if (area.getExpand() == 0) {
            area.setExpand(1);
        } else {
            area.setExpand(0);
        }
        createAreaAdapterData();
        mCustomerAreaAdapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_CUSTOMER:
                case REQUEST_CODE_DETAIL_CUSTOMER:
                    if (mCurrentLocation != null) {
                        pageIndex = 1;
                        loadData(true);
                    } else {
                        requestLocation();
                    }
                    break;
            }
        }
    }
}
