/*
 * Lists shops near the device's position, page by page, with a name search and type/level/area
 * filters set by the host activity. onActivityCreated sets up the list and a Baidu location
 * client. onReceiveLocation drops the first fix, keeps the next one's coordinates, stops the
 * client and calls loadData. Refresh, search and setFilter reset pageIndex and the query fields,
 * and the request callback replaces or appends shops. A local "signInSuccess" broadcast marks a
 * listed shop as signed in. The host must be a PatrolShopMainlListActivity because onRefresh and
 * onEditorAction cast to it.
 */
package com.zendetro.a.fragments.shopPatrol;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.shopPatrol.AddNewShopActivity;
import com.zendetro.a.activitys.shopPatrol.PatrolShopMainlListActivity;
import com.zendetro.a.activitys.shopPatrol.PendingApprovalShopListActivity;
import com.zendetro.a.activitys.shopPatrol.ShopMainActivity;
import com.zendetro.a.adapters.ShopListAdapter;
import com.zendetro.a.beans.shopPatrol.Shop;
import com.zendetro.a.beans.shopPatrol.ShopList;
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class NearbyShopListFragment extends BaseFragment implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, BDLocationListener {
    private EditText mEtSearch;
    private XListView mListView;
    private ShopListAdapter mAdapter;
    private ShopList mShopList;
    /**
     * Set in onStart of a request and cleared in onSuccess and onFail; onRefresh and onLoadMore
     * check it before starting a request.
     */
    private boolean isLoading = false;//当前是否正在网络请求
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Coordinates of the last accepted fix as strings; while unset they are sent as empty strings.
     */
    private String latitude, longitude;
    private LocationClient mLocClient;
    /**
     * The first qualifying fix is always discarded; only a later one is used.
     */
    private boolean isFirstLocation = true;
    private RelativeLayout mTVAddNewShop, mTVUnapprovedShops;
    /**
     * Query values for loadData; the text search and the filters exclude each other, because
     * setting one clears the other.
     */
    private String searchWords, type, level, area;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.n_fragment_nearby_shop_list, container, false);
        mEtSearch = (EditText) v.findViewById(R.id.nearbyShopList_et_search);
        mListView = (XListView) v.findViewById(R.id.nearbyShopList_lv_shopList);

        mTVAddNewShop = (RelativeLayout) v.findViewById(R.id.nearbyShopList_tv_addNewShop);
        // Clicks on both layouts go to onClick below, which passes them to BaseFragment first.
        mTVAddNewShop.setOnClickListener(this);

        mTVUnapprovedShops = (RelativeLayout) v.findViewById(R.id.nearbyShopList_tv_unapprovedShop);
        mTVUnapprovedShops.setOnClickListener(this);


        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mShopList = new ShopList();
        mAdapter = new ShopListAdapter(getActivity(), mShopList, 1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Load-more stays off until the first page shows whether more exist.
        mListView.setPullLoadEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mEtSearch.setOnEditorActionListener(this);

        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式，高精度、低功耗、仅设备
        option.setOpenGps(true);//打开GPS//
        option.setIsNeedAddress(true);//设置是否返回地址信息（地址信息、poi、地址描述信息等
        option.setNeedDeviceDirect(true);//设置是否返回手机的方向
        option.setProdName(getString(R.string.app_name));//设置产品线名称
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        // Requests repeated fixes about every 1000 ms, which is why onReceiveLocation stops the
        // client itself once it has used a fix.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);


        // The location client is started here once permission is held on API 23 and above, or
        // after the permission grant arrives. Below 23 it is started directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasGPSLocationPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            if (hasGPSLocationPermission != PackageManager.PERMISSION_GRANTED) {
                Log.e("====", "无定位权限 " + hasGPSLocationPermission);
                // Request code 2456 must match the check in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2456);
            } else {
                Log.e("====", "有定位权限 " + hasGPSLocationPermission);
                showProgressDialog("正在获取当前位置...", false);
                mLocClient.start();
            }
        } else {
            showProgressDialog("正在获取当前位置...", false);
            mLocClient.start();
        }

        // Registered here and unregistered in onDestroy.
        IntentFilter signInFilter = new IntentFilter("signInSuccess");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(signInReceiver, signInFilter);
    }

    /**
     * On "signInSuccess", sets the signed-in flag on the first listed shop whose id matches the
     * extra; an empty id or a list not yet built is ignored.
     */
    private BroadcastReceiver signInReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("NearbyShopListFragment-->signInReceiver>>>action:" + intent.getAction());
            if (intent.getAction().equals("signInSuccess")) {
                String shopId = intent.getStringExtra("shopId");
                if (!TextUtils.isEmpty(shopId) && mShopList != null) {
                    for (Shop shop : mShopList.getShopList()) {
                        if (shop.getId().equals(shopId)) {
                            shop.setIsSignedIn(1);//标识当前已经签到
                            break;
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null location is ignored and the client keeps running.
        if (location == null) {
            return;
        }
        int locationType = location.getLocType();
        // Only these location types, including the raw value 68, count as a fix; any other type is
        // ignored and the client keeps running.
        if (locationType == BDLocation.TypeGpsLocation
                || locationType == BDLocation.TypeNetWorkLocation
                || locationType == BDLocation.TypeOffLineLocation
                || locationType == BDLocation.TypeCacheLocation
                || locationType == 68) {
            // Example: the first qualifying callback only clears the flag; the second one supplies
            // the coordinates and starts the load.
            if (isFirstLocation) {
                isFirstLocation = false;
                return;
            }
            // Once the client is stopped, fixes still arriving cannot start a second load.
            if (!mLocClient.isStarted()) {
                return;
            }
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
            // Stopping after one accepted fix means each start of the client leads to exactly one
            // page-1 load.
            mLocClient.stop();
            //定位成功获取到位置后开始加载数据
            loadData(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts location only when the permission was granted; if it is denied, no location
        // arrives and no shops are loaded.
        if (requestCode == 2456 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && mLocClient != null) {
            showProgressDialog("正在获取当前位置...", false);
            mLocClient.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The client is set to null so that a permission result arriving later does not start it
        // again.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(this);
            mLocClient.stop();
            mLocClient = null;
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(signInReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nearbyShopList_tv_addNewShop:
                startActivity(new Intent(getActivity(), AddNewShopActivity.class));
                break;
            case R.id.nearbyShopList_tv_unapprovedShop:
                startActivity(new Intent(getActivity(), PendingApprovalShopListActivity.class));
                break;
            default:
                break;
        }
    }

    //获取数据。showProgressDialog控制是否显示加载对话框
    public void loadData(final boolean showProgressDialog) {
        // Public so the host can reload after setFilter; it sends the current pageIndex,
        // coordinates, search words and filters, and status is always "1".
        Parameter parameter = new Parameter(getActivity().getApplicationContext());
        HashMap<String, String> data = new LinkedHashMap<String, String>();
        data.put("pageNum", String.valueOf(pageIndex));
        data.put("pageSize", String.valueOf(pageSize));
        data.put("latitude", TextUtils.isEmpty(latitude) ? "" : latitude);
        data.put("longitude", TextUtils.isEmpty(longitude) ? "" : longitude);
        data.put("storeName", TextUtils.isEmpty(searchWords) ? "" : searchWords);
        // Unlike the fields above, these go in as they are, null included, until onRefresh, a
        // search or setFilter assigns them.
        data.put("type", type);
        data.put("storeLevel", level);
        data.put("areaId", area);
        data.put("status", String.valueOf(1));
        parameter.setData(data);

        NetworkUtil.getInstance().post("mobileStore_storeList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                isLoading = true;
                if (showProgressDialog) {
                    showProgressDialog("数据加载中...", false);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (showProgressDialog) {
                    dismissProgressDialog();
                }
                isLoading = false;
                // Both spinners are stopped because either gesture may have started this request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setLastLoadTime();

                Gson gson = new GsonBuilder().create();
                ShopList temp = gson.fromJson(result, ShopList.class);
                if (temp == null) {
                    return;
                }
                // Page 1 replaces the list; later pages are appended to it.
                if (pageIndex == 1) {
                    mShopList.getShopList().clear();
                }
                mShopList.getShopList().addAll(temp.getShopList());
                mAdapter.notifyDataSetChanged();

                // Example with totalNum 30 and pageSize 20, if the adapter reports one row per
                // shop: 20 rows keep load-more on, and 30 after page 2 turn it off.
                if (mAdapter.getCount() == temp.getTotalNum()) {
                    mListView.setPullLoadEnable(false);//让删除autoFoot界面，否则底部的autoFoot还在
                } else {
                    mListView.setPullLoadEnable(true);//让出现autoFoot界面
                }
            }

            @Override
            public void onFail(String failCode, String failDetail, String responseString) {
                if (showProgressDialog) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();

                // A failed later page steps pageIndex back so load-more retries it; a failed first
                // page empties the list.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    mShopList.getShopList().clear();
                    mAdapter.notifyDataSetChanged();
                }

                // Fail code "1000" opens the login-conflict dialog; any other code shows the fail
                // detail as a toast.
                if ("1000".equals(failCode)) {
                    showLoginConflictDialog(failDetail);
                } else {
                    showShortToast(failDetail);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh clears the search box and all filters, here and in the host, so it shows
        // the unfiltered list; searchWords is read after clearing and becomes empty. The reset
        // happens even when a request is already running.
        mEtSearch.setText("");
        type = "";
        level = "";
        area = "";
        searchWords = mEtSearch.getText().toString();
        ((PatrolShopMainlListActivity) getActivity()).clearFilter();
        if (!isLoading) {
            pageIndex = 1;
            loadData(false);
        } else {
            mListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        //如果当前有网络请求时则不会加载更多
        if (!isLoading) {
            // Raised before the request; onFail lowers it again if the page cannot be loaded.
            pageIndex = pageIndex + 1;
            loadData(false);
        } else {
            mListView.stopLoadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
        if (position > 0) {//Listview添加了HeadView，所以点击head的position为0
            Intent intent = new Intent(getActivity(), ShopMainActivity.class);
            // position - 1 maps the clicked row to its shop, which is passed to ShopMainActivity
            // as the "shop" extra.
            intent.putExtra("shop", (Serializable) mShopList.getShopList().get(position - 1));
            startActivity(intent);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled; it clears the filters here and in the host, so a
        // search uses the name alone. Other actions return false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            pageIndex = 1;
            searchWords = mEtSearch.getText().toString();
            area = "";
            type = "";
            level = "";
            ((PatrolShopMainlListActivity) getActivity()).clearFilter();
            loadData(true);
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }
        return false;
    }

    /**
     * Clears the text search, stores the filters and resets to page 1 but loads nothing; the
     * caller must call loadData afterwards.
     */
    public void setFilter(String type, String level, String area) {
        searchWords = "";
        mEtSearch.setText("");
        this.area = area;
        this.type = type;
        this.level = level;
        pageIndex = 1;
    }

    /**
     * Builds a new map on each call, with null filters reported as empty strings.
     */
    public HashMap<String, String> getFilter() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", TextUtils.isEmpty(type) ? "" : type);
        params.put("level", TextUtils.isEmpty(level) ? "" : level);
        params.put("area", TextUtils.isEmpty(area) ? "" : area);
        return params;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
