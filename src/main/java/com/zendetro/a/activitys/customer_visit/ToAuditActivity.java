/*
 * Lists customers for audit, with keyword search, an audit-state filter and paging by PAGE_SIZE.
 * initData creates one list that the activity and AuditAdapter share, then loads page 1. Swipe
 * refresh, a search action and a filter result each reload page 1 through getAuditData, which
 * clears the list first. Scrolling to the end calls getMoreAuditData, which appends the next page.
 * Both requests send the current searchKey and auditState, so appended pages match the first one.
 */
package com.zendetro.a.activitys.customer_visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.customer.Utils;
import com.zendetro.a.beans.customer.Customer;
import com.zendetro.a.beans.customer.CustomerList;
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

public class ToAuditActivity extends BaseActivity {

    /**
     * Both the request size and the end-of-data check use this value: a page shorter than it turns
     * off load-more.
     */
    private static final int PAGE_SIZE = 30;

    /**
     * Request code for the filter screen, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_FILTER = 256;

    private SwipeRefreshLayout mSwipe;
    private XListView mXListView;
    private EditText mEtSearch;
    private AuditAdapter mAuditAdapter;
    private Context mContext;

    /** 审核状态：0待审核，1.审核通过，2.审核驳回*/
    private String auditState = "";
    /**
     * Changes only when a search action is submitted, so load-more keeps using the last submitted
     * keyword rather than unsubmitted text in the box.
     */
    private String searchKey = "";

    /**
     * The same instance is handed to AuditAdapter, so clearing or appending here changes what the
     * adapter shows.
     */
    private List<Customer> listData;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_to_audit);
        mContext = this;
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setText("待审核客户");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mXListView = (XListView) findViewById(R.id.listView);
        // Pull-to-refresh is handled by the SwipeRefreshLayout, so the XListView only does
        // load-more and its onRefresh is empty.
        mXListView.setPullRefreshEnable(false);
        mXListView.setPullLoadEnable(true);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);

        mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the soft keyboard as soon as the user starts dragging the list.
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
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
                getMoreAuditData();
            }
        });

        mSwipe.setOnRefreshListener(() -> getAuditData());

        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // && binds tighter than ||, so this fires on the IME search action or on an Enter key
            // event. The event is null for plain IME actions. Returning false leaves the editor's
            // default handling in place.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                searchKey = mEtSearch.getText().toString();
                Utils.hideKeyboard((Activity) mContext);
                getAuditData();
            }
            return false;
        });
    }

    @Override
    protected void initData() {
        listData = new ArrayList<>();
        mAuditAdapter = new AuditAdapter(listData);
        mXListView.setAdapter(mAuditAdapter);
        getAuditData();
    }

    @Override
    protected void onTopRight2Clicked() {
        super.onTopRight2Clicked();
        startActivityForResult(new Intent(mContext, ToAuditFilterActivity.class),REQUEST_CODE_FILTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled filter screen leaves the current filter and list as they are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FILTER:
                    // The filter screen sends the chosen state as "type". It replaces auditState
                    // and page 1 is reloaded with it.
                    auditState = intent.getStringExtra("type");
                    getAuditData();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取待审核列表
     */
    private void getAuditData(){
        Parameter parameter = new Parameter(mContext);
        Map<String, String> map = new LinkedHashMap<>();
        map.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        map.put("latitude", "");
        map.put("longitude", "");
        // Always page 1. Paging on from here is done by getMoreAuditData.
        map.put("pageNum", "1");
        map.put("pageSize", "" + PAGE_SIZE);
        map.put("sortType", "");
        map.put("sort", "");
        map.put("keyWords", searchKey);
        map.put("cusTypeId", "");
        map.put("areaId", "");
        map.put("auto", "1"); //无论什么状态的待审核都传1
        map.put("aprove_type", auditState);
        parameter.setData(map);
        NetworkUtil.getInstance().post("mobileCustomer_findcusList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                mSwipe.setRefreshing(false);
                // The list is cleared before parsing, so an empty response leaves the list empty.
                listData.clear();
                com.google.gson.Gson gson = new GsonBuilder().create();
                CustomerList customerLists = gson.fromJson(response, CustomerList.class);
                if (customerLists != null && customerLists.getItem()!=null && customerLists.getItem().size()>0) {
                    listData.addAll(customerLists.getItem());
                    mAuditAdapter.myNofity(listData);
                    // A short first page means there is nothing more to load. For example, 12
                    // results turn load-more off, while exactly 30 leave it on.
                    if (listData.size() < PAGE_SIZE)
                        mXListView.setPullLoadEnable(false);
                    else
                        mXListView.setPullLoadEnable(true);
                }else {
                    mAuditAdapter.myNofity(listData);
                    showShortToast(getString(R.string.no_data_string));
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg, String strRawReponse) {
                // Failure also empties the list, so rows from an earlier filter or search are not
                // left showing.
                if (mSwipe.isRefreshing())
                    mSwipe.setRefreshing(false);
                listData.clear();
                mAuditAdapter.myNofity(listData);
                showShortToast(getString(R.string.no_data_string));
            }
        });
    }

    /**
     * 获取更多待审核列表
     */
    private void getMoreAuditData() {
        Parameter parameter = new Parameter(this);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        params.put("latitude", "");
        params.put("longitude", "");
        // Next page number from rows already loaded: 30 rows gives (30/30)+1 = 2, and 60 gives 3.
        // A partial last page never reaches here because load-more is off by then.
        params.put("pageNum", "" + ((mAuditAdapter.getCount()/PAGE_SIZE) + 1));
        params.put("pageSize", "" + PAGE_SIZE);
        params.put("sortType", "");
        params.put("sort", "");
        params.put("keyWords", searchKey);
        params.put("cusTypeId", "");
        params.put("areaId", "");
        // 无论什么状态的待审核都传1
        params.put("auto", "1");
        params.put("aprove_type", auditState);
        parameter.setData(params);
        NetworkUtil.getInstance().post("mobileCustomer_findcusList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                mSwipe.setRefreshing(false);
                // Ends the XListView footer's loading state. The failure path does this too, so
                // the footer never stays spinning.
                mXListView.stopLoadMore();
                com.google.gson.Gson gson = new GsonBuilder().create();
                CustomerList customerLists = gson.fromJson(response, CustomerList.class);
                if (customerLists != null && customerLists.getItem()!=null &&customerLists.getItem().size()>0) {
                    listData.addAll(customerLists.getItem());
                    mAuditAdapter.myNofity(listData);
                    // Compares only this page's size, not the total. For example, a second page of
                    // 18 rows turns load-more off.
                    if (customerLists.getItem().size() < PAGE_SIZE)
                        mXListView.setPullLoadEnable(false);
                    else
                        mXListView.setPullLoadEnable(true);
                }else
                    showShortToast(getString(R.string.no_data_string));
            }

            @Override
            public void onFail(String errorCode, String errorMsg, String strRawReponse) {
                mXListView.stopLoadMore();
                if (mSwipe.isRefreshing())
                    mSwipe.setRefreshing(false);
            }

        });
    }

    /**
     * Shows each customer's name, address and audit state. It reads the list that myNofity hands
     * it, which is the activity's listData.
     */
    class AuditAdapter extends BaseAdapter {
        private List<Customer> customers;

        public AuditAdapter(List<Customer> customers) {
            this.customers = customers;
        }

        /**
         * Stores the given list and redraws. Callers pass listData, so the adapter keeps sharing
         * the activity's list.
         */
        public void myNofity(List<Customer> customers) {
            this.customers = customers;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return customers == null ? 0 : customers.size();
        }

        @Override
        public Object getItem(int position) {
            return customers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.audit_info_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Customer customer = customers.get(position);
            holder.mStoreName.setText(customer.getCusName());
            holder.mStorePosition.setText(customer.getLocAddress());
            String auditText = null;
            // Maps the audit code to a label and colour: "0" is waiting (blue), "1" is passed
            // (green) and "2" is rejected (red). Any other code leaves auditText null, and the
            // label is then shown empty.
            switch (customer.getAprove_type()) {
                case "0":
                    auditText = getString(R.string.wait_audit);
                    holder.mAuditState.setTextColor(getResources().getColor(R.color.blue));
                    break;
                case "1":
                    auditText = getString(R.string.audit_pass);
                    holder.mAuditState.setTextColor(getResources().getColor(R.color.green));
                    break;
                case "2":
                    auditText = getString(R.string.audit_reject);
                    holder.mAuditState.setTextColor(getResources().getColor(R.color.red));
                    break;
            }
            holder.mAuditState.setText(auditText);
            return convertView;
        }
    }

    /**
     * Row views cached once per inflated audit item.
     */
    class ViewHolder {
        View rootView;
        /** 门店名称*/
        TextView mStoreName;
        /** 定位地址*/
        TextView mStorePosition;
        /** 审核状态*/
        TextView mAuditState;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.mStoreName = (TextView) rootView.findViewById(R.id.store_name);
            this.mStorePosition = (TextView) rootView.findViewById(R.id.store_position);
            this.mAuditState = (TextView) rootView.findViewById(R.id.audit_state);
        }
    }
}
