/*
 * Lists the shops in the patrol plan, paged from the server, with name search, type/level/area
 * filters, a map of the loaded shops and live sign-in marks. onActivityCreated wraps the retained
 * mShopList in a new adapter, wires the list callbacks and loads the first page once. It also
 * registers a local broadcast receiver, which onDestroy removes. Search, refresh and setFilter
 * reset pageIndex and the other criteria before loadData, whose callback replaces or appends rows;
 * a failed load-more rolls pageIndex back. Search and refresh also clear the host activity's
 * filter through a cast, so the host must be a PatrolShopMainlListActivity or a ClassCastException
 * is thrown.
 */
package com.zendetro.a.fragments.shopPatrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.MapActivity;
import com.zendetro.a.activitys.shopPatrol.PatrolShopMainlListActivity;
import com.zendetro.a.activitys.shopPatrol.ShopMainActivity;
import com.zendetro.a.adapters.ShopListAdapter;
import com.zendetro.a.beans.shopPatrol.Shop;
import com.zendetro.a.beans.shopPatrol.ShopList;
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DebugUtil;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * @说明：巡店计划列表
 */
public class PatrolPlanShopListFragment extends BaseFragment implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private EditText        mEtSearch;
    private XListView       mListView;

    /**
     * Text view whose click opens the map with the shops loaded so far.
     */
    private TextView    mTVMap;             // 地图导航

    private ShopListAdapter mAdapter;
    /**
     * Created once and kept when the view is recreated, so a rebuilt view shows the rows already
     * loaded without fetching them again.
     */
    private ShopList        mShopList;

    private boolean         isLoading     = false;

    /**
     * 1-based page sent as pageNum; load-more advances it, and a failed request steps it back.
     */
    private int             pageIndex     = 1;
    private int             pageSize      = 20;

    /**
     * Text from the search box, sent as storeName; null is sent as "".
     */
    private String          searchWords;

    /**
     * Cleared by the first successful load and never set again, so show() fetches only once for
     * each fragment instance.
     */
    private boolean         isFirstLoad   = true;              // 是否第一次加载

    /**
     * Handles the local "signInSuccess" broadcast by marking the matching shop as signed in.
     */
    private BroadcastReceiver signInReceiver = new BroadcastReceiver() {

                                                 @Override
                                                 public void onReceive(Context context, Intent intent) {
                                                     System.out.println("PatrolPlanShopListFragment-->signInReceiver>>>action:"+intent.getAction());
                                                     if (intent.getAction().equals(
                                                             "signInSuccess")) {
                                                         String shopId = intent.getStringExtra("shopId");
                                                         // A missing shopId or an unset list leaves nothing
                                                         // to mark; only the first shop with that id is
                                                         // updated and redrawn.
                                                         if (!TextUtils.isEmpty(shopId)
                                                                 && mShopList != null) {
                                                             for (Shop shop : mShopList.getShopList()) {
                                                                 if (shop.getId().equals(shopId)) {
                                                                     shop.setIsSignedIn(1);
                                                                     mAdapter.notifyDataSetChanged();
                                                                     break;
                                                                 }
                                                             }
                                                         }
                                                     }
                                                 }
                                             };

    /**
     * Filter criteria stored by setFilter and sent as type, storeLevel and areaId; each is null
     * until set, and search or refresh clears it to "".
     */
    private String          type;

    private String          level;

    private String          area;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugUtil.LOG_E(TAG, "onCreate");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugUtil.LOG_E(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.n_fragment_patrol_plan_shop_list, container, false);
        mEtSearch = (EditText) view.findViewById(R.id.patrolPlanShopList_et_search);
        mEtSearch.setOnEditorActionListener(this);
        mListView = (XListView) view.findViewById(R.id.patrolPlanShopList_lv_shopList);
        mTVMap = (TextView) view.findViewById(R.id.patrolPlanShopList_tv_map);
        mTVMap.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugUtil.LOG_E(TAG, "onActivityCreated");
        // Reusing an existing list keeps its rows; only the adapter is rebuilt for the new
        // ListView.
        if (mShopList == null) {
            mShopList = new ShopList();
        }
        mAdapter = new ShopListAdapter(getActivity(), mShopList, 2);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        show();

        // Registered with the activity's LocalBroadcastManager; onDestroy unregisters it from the
        // same manager.
        IntentFilter filter = new IntentFilter("signInSuccess");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(signInReceiver, filter);
    }

    public void show() {
        if (isFirstLoad) {
            loadData(true);
        }
    }

    @Override
    public void onStart() {
        DebugUtil.LOG_E(TAG, "onStart");
        super.onStart();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        DebugUtil.LOG_E(TAG, "onResume");
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.patrolPlanShopList_tv_map) {
            // With no list there is nothing to plot; otherwise the whole ShopList goes to
            // MapActivity, together with data flag 3.
            if(mShopList == null) return;
            Intent intent = new Intent(getActivity(), MapActivity.class);
            intent.putExtra("titleName", "门店导航");
            intent.putExtra("dataFlag", 3);
            intent.putExtra("data", mShopList);
            startActivity(intent);
        }
    }

    /**
     * Sends the current page, the search text and the filters. showProgress is true for the first
     * load and for search, and false for pull gestures, which show their own indicators.
     */
    public void loadData(final boolean showProgress) {
        Parameter params = new Parameter(getActivity().getApplicationContext());
        HashMap<String, String> data = new LinkedHashMap<String, String>();
        data.put("pageNum", String.valueOf(pageIndex));
        data.put("pageSize", String.valueOf(pageSize));
        data.put("storeName", TextUtils.isEmpty(searchWords) ? "" : searchWords);   
        data.put("type", type);                                                     
        data.put("storeLevel", level);                                              
        data.put("areaId", area);                                                   

        params.setData(data);
        NetworkUtil.getInstance().post("mobileStore_queryStorePlan.do", params, new NetworkCallBack() {

            @Override
            public void onSuccess(String jsonResult) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                isFirstLoad = false;
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setLastLoadTime();
                ShopList result = new GsonBuilder().create().fromJson(jsonResult, ShopList.class);
                // A null parse result leaves the rows untouched, after the pull indicators have
                // already been stopped.
                if (result == null) {
                    return;
                }
                // Page one replaces the rows, and later pages append to them.
                if (pageIndex == 1) {
                    mShopList.getShopList().clear();
                }
                mShopList.getShopList().addAll(result.getShopList());
                mAdapter.notifyDataSetChanged();

                // Load-more is turned off once the adapter count reaches the server total; e.g.
                // with a total of 30 and 20 per page, a count of 20 keeps it on, and the second
                // page's 10 bring it to 30 and switch it off.
                if (mAdapter.getCount() == result.getTotalNum()) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
            }

            @Override
            public void onStart() {
                isLoading = true;
                if (showProgress && getUserVisibleHint()) {
                    showProgressDialog("数据加载中...", false);
                }
            }

            @Override
            public void onFail(String errorCode, String msg,String responseBody) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // After a failed load-more, stepping back lets the next pull retry the same page;
                // a failed first page empties the list instead. This callback shows no message for
                // the failure.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    mShopList.getShopList().clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The search text and all filters are cleared, and the host's filter is reset, even while
        // a load is running; only the fetch itself waits for isLoading.
        mEtSearch.setText("");
        type = "";
        level= "";
        area = "";
        searchWords = mEtSearch.getText().toString();
        //重置Activity中的筛选条件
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
        // Skipped while another request is running, in which case the load-more indicator is
        // simply closed.
        if (!isLoading) {
            pageIndex++;
            loadData(false);
        } else {
            mListView.stopLoadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 opens nothing; position n opens shop n - 1 of the list.
        if(position > 0){
            Intent intent = new Intent(getActivity(), ShopMainActivity.class);
            intent.putExtra("shop", (Serializable) mShopList.getShopList().get(position - 1));
            startActivity(intent);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles only the keyboard's search action: it drops the filters in favour of the typed
        // text, reloads page one with the dialog and hides the keyboard. Returning true consumes
        // the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            pageIndex = 1;
            searchWords = mEtSearch.getText().toString();
            area = "";type = "";level = "";
            //重置Activity中的筛选条件
            ((PatrolShopMainlListActivity)getActivity()).clearFilter();
            loadData(true);

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }
        return false;
    }

    /**
     * Switching to filters clears the search text and resets to page one but sends no request, so
     * the new criteria apply on the next loadData call.
     */
    public void setFilter(String type,String level,String area){
        mEtSearch.setText("");
        searchWords = "";
        this.area = area;
        this.type = type;
        this.level = level;
        pageIndex = 1;
    }

    /**
     * Returns the three filters, with null or empty values reported as "".
     */
    public HashMap<String, String> getFilter(){
        HashMap<String, String> filter = new HashMap<String, String>();
        filter.put("type", TextUtils.isEmpty(type)?"":type);
        filter.put("level", TextUtils.isEmpty(level) ? "" : level);
        filter.put("area", TextUtils.isEmpty(area)?"":area);
        return filter;
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onStop() {
        DebugUtil.LOG_E(TAG, "onStop");
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        DebugUtil.LOG_E(TAG, "onDestroy");
        // Removes the receiver registered in onActivityCreated, so broadcasts stop reaching this
        // fragment once it is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(signInReceiver);
        super.onDestroy();
    }

}
