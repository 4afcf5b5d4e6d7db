/*
 * Shows one shop's paged report list (orders, sales, cancellations or arrivals, chosen by the
 * operate type), fetched from the server. newInstance packs the type, order status and shop into
 * the arguments, and onCreate reads them back. onActivityCreated resets paging, and show() then
 * requests the first page. loadData builds the request from the shared pageIndex, the date filter
 * and the type; its callback merges the results into mList, creates the adapter on the first
 * success and turns load-more on or off. Refresh, load-more, the date filter and a result from the
 * detail screen each reset or advance pageIndex before calling loadData, while isLoading blocks
 * overlapping pull requests.
 */
package com.zendetro.a.fragments.shopPatrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.shopPatrol.OrderDetailActivity;
import com.zendetro.a.activitys.shopPatrol.OrderListActivity;
import com.zendetro.a.activitys.shopPatrol.OrderListStatusActivity;
import com.zendetro.a.adapters.shopPatrol.OrderListAdapter;
import com.zendetro.a.base.AppConstants;
import com.zendetro.a.beans.shopPatrol.OrderList;
import com.zendetro.a.beans.shopPatrol.Shop;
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
 * 类描述:订单 
 *
 */
public class OrderListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Request code for the detail screen; onActivityResult reloads from page one only when that
     * screen returns with RESULT_OK.
     */
    private final static int REQUEST_CODE_ORDER_DETAIL = 84;

    private XListView   mListView;

    private OrderListAdapter mAdapter;

    /**
     * Backing list shared with the adapter; page one replaces its contents and later pages append
     * to it.
     */
    private OrderList mList;

    private String progressMsg;

    /**
     * One of the AppConstants shop-patrol operate types; it picks the endpoint, the progress text
     * and whether orderStatus is sent.
     */
    private int shopPatrolOperateType;

    private int    status;

    private Shop   shop;

    /**
     * Date filter values; they stay null until loadDataWithFilter or onRefresh sets them, and
     * every request sends them as startDate and endDate.
     */
    private String startTime;

    private String endTime;

    /**
     * True from a request's onStart until its success or failure; pull refresh and load-more are
     * turned away while it is set.
     */
    private boolean isLoading = false;

    public int      pageSize  = 20;

    /**
     * 1-based page number sent as pageNum; load-more increments it before the request, and a
     * failed request steps it back.
     */
    public int      pageIndex = 1;

    private boolean isFirstLoad = true;              // 是否第一次加载

    /**
     * The shop must not be null, because loadData reads its id and the adapter is given its name.
     */
    public static OrderListFragment newInstance(int type, int status, Shop shop) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("operateType", type);
        bundle.putInt("orderStatus", status);
        bundle.putSerializable("shop", shop);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugUtil.LOG_I(TAG, "onCreate:" + hashCode());
        shopPatrolOperateType = getArguments().getInt("operateType");
        status = getArguments().getInt("orderStatus");
        shop = (Shop) getArguments().get("shop");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        DebugUtil.LOG_I(TAG, "onCreateView:" + hashCode());
        View view = inflater.inflate(R.layout.n_fragment_order_list, container, false);
        mListView = (XListView) view.findViewById(R.id.orderList_lv_orders);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        DebugUtil.LOG_I(TAG, "onActivityCreated:" + hashCode());
        super.onActivityCreated(savedInstanceState);
        // The adapter is not created here. It is built on the first successful response, so it
        // stays null until then; a recreated view starts over the same way.
        mList = new OrderList();
        mAdapter = null;
        pageIndex = 1;
        isFirstLoad = true;
        show();
    }

    /**
     * Loads only until the first success clears isFirstLoad; onActivityCreated sets the flag
     * again, so each new view still gets one load.
     */
    public void show() {
        if (isFirstLoad) {
            loadData(true);
        }
    }

    private void loadData(final boolean showProgress) {
        Parameter params = new Parameter(getActivity().getApplicationContext());
        HashMap<String, String> data = new LinkedHashMap<String, String>();
        data.put("pageSize", String.valueOf(pageSize));
        data.put("pageNum", String.valueOf(pageIndex));
        data.put("storeId", shop.getId());
        data.put("startDate", startTime);
        data.put("endDate", endTime);
        params.setData(data);
        String url = "";
        // Order, cancel and arrival reports also send orderStatus, while the sales report omits
        // it; an unmatched type leaves url empty and progressMsg at its previous value.
        switch (shopPatrolOperateType) {                                 
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_ORDER_REPORT: {
                data.put("orderStatus", String.valueOf(status));
                url = "mobileStoreDataManage_getOrderInfos.do";
                progressMsg = "正在获取订单列表...";
            }
                break;
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_SALES_VOLUME_REPORT:
                url = "mobileStoreDataManage_getSaleInfos.do";
                progressMsg = "正在获取销量列表...";
                break;
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_CANCEL_ORDERS_REPORT: {
                data.put("orderStatus", String.valueOf(status));
                url = "mobileStoreDataManage_getCancelInfos.do";
                progressMsg = "正在获取退货列表...";
            }
                break;
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_ARRIVAL_OF_GOODS_REPORT:
                data.put("orderStatus", String.valueOf(status));
                url = "mobileStoreDataManage_getOrderInfos.do";
                progressMsg = "正在获取到货列表...";
                break;
        }
        NetworkUtil.getInstance().post(url, params, new NetworkCallBack() {

            @Override
            public void onSuccess(String jsonResult) {
                isFirstLoad = false; 
                isLoading = false;
                if (showProgress) {
                    dismissProgressDialog();
                }
                mListView.stopLoadMore();
                mListView.stopRefresh();
                mListView.setLastLoadTime();
                OrderList result = new GsonBuilder().create().fromJson(jsonResult,
                        OrderList.class);
                // A null parse result leaves the list as it was, but the pull indicators have
                // already been stopped above, so the list does not stay in its loading state.
                if (result == null) {
                    return;
                }
                // Page one replaces the existing rows, so a refresh or a new date filter shows no
                // stale entries; later pages append.
                if (pageIndex == 1) {
                    mList.getOrders().clear();
                }
                mList.getOrders().addAll(result.getOrders());
                // The listeners are attached only here, so pull refresh, load-more and item clicks
                // are inactive until the first successful load.
                if (mAdapter == null) {
                    mAdapter = new OrderListAdapter(getActivity(), mList, shop.getName());
                    mListView.setAdapter(mAdapter);
                    mListView.setPullRefreshEnable(true);
                    mListView.setPullLoadEnable(true);
                    mListView.setOnItemClickListener(OrderListFragment.this);
                    mListView.setXListViewListener(OrderListFragment.this);
                } else {
                    mAdapter.notifyDataSetChanged();
                }

                // Load-more stays on until the shown count equals the server total; e.g. with a
                // total of 45 and 20 per page, counts of 20 and 40 keep it on, and the third page
                // brings the count to 45 and turns it off.
                if (mAdapter.getCount() == result.getTotalNum()) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
            }

            @Override
            public void onStart() {
                isLoading = true;
                // 刷新时不人为显示并隐藏状态框,自行处理下拉加载菊花
                if(showProgress && getUserVisibleHint()){
                    showProgressDialog(progressMsg, false);
                }
            }

            @Override
            public void onFail(String errorCode, String msg, String responseBody) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mListView.stopLoadMore();
                mListView.stopRefresh();
                // Rolling back a failed later page makes the next load-more ask for the same page
                // again: if page 3 fails, pageIndex returns to 2 and the retry requests 3. A
                // failed first page empties the list instead.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    mList.getOrders().clear();
                    // the adapter only exists after a first successful load
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Error code "1000" opens the login-conflict dialog even when the fragment is
                // hidden; any other error shows a toast only while the fragment is visible.
                if("1000".equals(errorCode)){
                    showLoginConflictDialog(msg);
                } else {
                    if(getUserVisibleHint()){
                        showShortToast(msg);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ORDER_DETAIL && resultCode == Activity.RESULT_OK) {
            pageIndex = 1;
            loadData(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of the mList indexes, so position 0 opens nothing and
        // position n maps to order n - 1.
        if (position > 0) {
            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
            intent.putExtra("goods", (Serializable) mList.getOrders().get(position - 1).getGoods());
            // operateType comes from the hosting activity's intent, not from this fragment's
            // arguments, and is -1 when the intent lacks it.
            intent.putExtra("operateType", getActivity().getIntent().getIntExtra("operateType", -1));
            intent.putExtra("orderId", mList.getOrders().get(position - 1).getId());
            startActivityForResult(intent, REQUEST_CODE_ORDER_DETAIL);
        }
    }

    @Override
    public void onRefresh() {
        // While a request is running, the pull gesture is only closed. Otherwise the host
        // activity's filter and the local dates are cleared, and page one is fetched without the
        // dialog.
        if (!isLoading) {
            //重置Activity中的筛选条件
            if(getActivity() instanceof OrderListActivity) {
                ((OrderListActivity) getActivity()).clearFilter();
            }else if(getActivity() instanceof OrderListStatusActivity) {
                ((OrderListStatusActivity) getActivity()).clearFilter();
            }
            startTime = "";endTime = "";
            pageIndex = 1;
            loadData(false);
        } else {
            mListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // The page advances only when no request is running; onFail undoes the increment if the
        // request fails.
        if (!isLoading) {
            pageIndex++;
            loadData(false);
        } else {
            mListView.stopLoadMore();
        }
    }

    /**
     * Empty or null dates become "", and the list restarts from page one with the progress dialog.
     */
    public void loadDataWithFilter(String startDate, String endDate){
        startTime = TextUtils.isEmpty(startDate)?"":startDate;
        endTime = TextUtils.isEmpty(endDate)?"":endDate;
        pageIndex = 1;
        loadData(true);
    }

    /**
     * Reports the current dates, which are still null before any filter or refresh has run.
     */
    public HashMap<String, String> getFilter(){
        HashMap<String, String> filter = new HashMap<String, String>();
        filter.put("startTime", startTime);
        filter.put("endTime", endTime);
        return filter;
    }

}
