/*
 * Shows a searchable, scrollable list of customers fetched from the server and hands the tapped
 * customer's id and name back to the calling screen as the activity result. initUI wires the
 * search key, swipe refresh, the XListView refresh and load-more callbacks, and the item click.
 * initData then creates the adapter and starts the first request. getCustomerListData replaces the
 * shown rows and getMoreCustomerListData appends a page, both through the shared items list that
 * the adapter also holds. initData uses mXListView, so it depends on initUI having run first.
 */
package com.zendetro.a.activitys.contact;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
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

/**
 * 选择客户
 */

public class ContactsChooseCusActivity extends BaseActivity {

    private EditText mETSearch;
    private SwipeRefreshLayout mSwipe;
    private XListView mXListView;

    private List<Customer> listData = new ArrayList<>();
    /**
     * The same list object is passed to the adapter, so clear() and addAll() on it change what the
     * list displays; callers must still notify the adapter afterwards.
     */
    private ArrayList<Customer> items;

    /**
     * Page size for load-more requests only; the full refresh asks for a different page size.
     */
    private static final int DEFAULT_PAGE_SIZE = 15;
    private CustomInfoAdapter customerAdapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_contacts_choose_cus);
    }

    /**
     * Binds views and installs every listener; the title bar views come from BaseActivity.
     */
    @Override
    protected void initUI() {
        mETSearch = (EditText) findViewById(R.id.contactsChooseCusActivity_et_search);
        // Only the keyboard's search action triggers a fresh query, and only when the trimmed text
        // is non-empty, so an empty search box never reloads from here.
        mETSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(v.getText().toString().trim())) {
                        getCustomerListData();
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mXListView = (XListView) findViewById(R.id.listView);
        //  是否允许底部的“加载更多”功能
        mXListView.setPullLoadEnable(true);
        // Pull-to-refresh on the list itself is off; refreshing is done through the surrounding
        // SwipeRefreshLayout instead.
        mXListView.setPullRefreshEnable(false);
        mTVTopTitle.setText("选择客户");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight1.setVisibility(View.GONE);
        mIVTopRight2.setVisibility(View.GONE);

        mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard as soon as the user starts dragging the list, so it does not
                // cover results while scrolling.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    Utils.hideSoftInput(mXListView);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Refresh reloads from scratch, while load-more fetches the next page and appends it.
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                ContactsChooseCusActivity.this.getCustomerListData();
            }

            @Override
            public void onLoadMore() {
                ContactsChooseCusActivity.this.getMoreCustomerListData();
            }
        });

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ContactsChooseCusActivity.this.getCustomerListData();
            }
        });

        // Tapping a row ends the screen with RESULT_OK and the chosen customer's "customerId" and
        // "customerName" extras.
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // The click position is shifted down by one before indexing the adapter, so
                // position 1 maps to the first customer.
                Customer customer = (Customer) customerAdapter.getItem(position - 1);
                Intent intent = new Intent();
                intent.putExtra("customerId", customer.getCusId());
                intent.putExtra("customerName", customer.getCusName());
                ContactsChooseCusActivity.this.setResult(RESULT_OK, intent);
                ContactsChooseCusActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Starts with an empty list so the adapter has data to report before the first response
        // arrives.
        items = new ArrayList<>();
        customerAdapter = new CustomInfoAdapter(items);
        mXListView.setAdapter(customerAdapter);
        getCustomerListData();
    }


    /**
     * 请求客户列表数据
     */
    private void getCustomerListData() {
        // Builds the request body in insertion order via LinkedHashMap; blank entries are sent as
        // empty strings rather than left out.
        Parameter parameter = new Parameter(ContactsChooseCusActivity.this);
        Map<String, String> xDataMap = new LinkedHashMap<String, String>();
        xDataMap.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        // 经纬度
        xDataMap.put("latitude", "");
        xDataMap.put("longitude", "");
        // 目前暂固定为1000
        xDataMap.put("pageNum", "1");
        xDataMap.put("pageSize", "1000");

        xDataMap.put("sortType", "");
        xDataMap.put("sort", "");

        // The current search text is sent as keyWords, so a refresh from swipe or list also keeps
        // the active filter.
        xDataMap.put("keyWords", mETSearch.getText().toString().trim());
        xDataMap.put("cusTypeId", "");
        xDataMap.put("areaId", "");

        xDataMap.put("filter", "1");
        parameter.setData(xDataMap);
        NetworkUtil.getInstance().post("mobileCustomer_findcusList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在请求客户列表数据...", false);
            }

            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                // Clears the shared list before parsing, so every successful response fully
                // replaces the previous rows.
                items.clear();
                mSwipe.setRefreshing(false);

                Gson gson = new GsonBuilder().create();
                // The whole response body is parsed into a CustomerList, and its getItem() list
                // supplies the rows.
                CustomerList allData = gson.fromJson(s, CustomerList.class);

                // Both a missing and an empty item list take the else branch.
                if (allData.getItem() != null && allData.getItem().size() != 0) {
                    items.addAll(allData.getItem());
                    if (customerAdapter == null) {
                        customerAdapter = new CustomInfoAdapter(items);
                        mXListView.setAdapter(customerAdapter);
                    } else {
                        customerAdapter.MyNotify(items);
                    }

                    // The threshold matches the 1000-row size of this request, so load-more stays
                    // enabled only when a full 1000 rows arrive.
                    if (items.size() < 1000) {
                        //  不显示“上拉加载更多”
                        mXListView.setPullLoadEnable(false);
                    } else {
                        //  允许显示“上拉加载更多”
                        mXListView.setPullLoadEnable(true);
                    }
                } else {
                    showShortToast("没有客户列表数据");
                    // The adapter is still refreshed with the now-empty list so that old rows
                    // disappear when a search finds nothing.
                    if (customerAdapter == null) {
                        customerAdapter = new CustomInfoAdapter(items);
                        mXListView.setAdapter(customerAdapter);
                    } else {
                        customerAdapter.MyNotify(items);
                    }
                    // With no rows there is nothing to page through, so load-more is turned off.
                    mXListView.setPullLoadEnable(false);
                    //  不显示“上拉加载更多”
                }
            }

            @Override
            public void onFail(String statusCode, String errMsg, String jsonData) {
                dismissProgressDialog();
                if (mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }
                listData.clear();
                items.clear();
                // Clears and redraws on failure, so a failed query shows an empty list instead of
                // stale results.
                customerAdapter.notifyDataSetChanged();

                // Only status "10000" gets a toast; other failures just close the dialog and the
                // spinner.
                if ("10000".equals(statusCode)) {
                    showShortToast("查询结果为空");
                }
            }
        });
    }

    /**
     * 分页加载更多客户列表数据
     */
    private void getMoreCustomerListData() {
        // Builds the same request fields as a full refresh; only pageNum and pageSize differ.
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> xDataMap = new LinkedHashMap<String, String>();
        xDataMap.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        // 经纬度
        xDataMap.put("latitude", "");
        xDataMap.put("longitude", "");
        // The next page number comes from how many rows are already shown, e.g. 30 rows / 15 + 1 =
        // 3.
        int pageNum = customerAdapter.getCount() / DEFAULT_PAGE_SIZE + 1;
        xDataMap.put("pageNum", "" + pageNum);
        xDataMap.put("pageSize", DEFAULT_PAGE_SIZE + "");

        xDataMap.put("sortType", "");
        xDataMap.put("sort", "");

        xDataMap.put("keyWords", mETSearch.getText().toString().trim());
        xDataMap.put("cusTypeId", "");
        xDataMap.put("areaId", "");
        xDataMap.put("filter", "1");
        parameter.setData(xDataMap);
        NetworkUtil.getInstance().post("mobileCustomer_findcusList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取客户列表...", true);
            }

            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                mSwipe.setRefreshing(false);
                // Stops the list's load-more indicator on success as well as on failure so it
                // never stays spinning.
                mXListView.stopLoadMore();

                Gson gson = new GsonBuilder().create();
                CustomerList allData = gson.fromJson(s, CustomerList.class);

                // New rows are appended to the existing ones; nothing is cleared here, unlike a
                // full refresh.
                if (allData.getItem() != null) {
                    if (customerAdapter != null)
                        customerAdapter.addMoreData((ArrayList<Customer>) allData.getItem());

                    // A short page means the server has no more rows: for example, 12 rows (fewer
                    // than 15) turn load-more off, while a full 15 keeps it on.
                    if (allData.getItem().size() < DEFAULT_PAGE_SIZE) {
                        //  不显示“上拉加载更多”
                        mXListView.setPullLoadEnable(false);
                    } else {
                        //  允许显示“上拉加载更多”
                        mXListView.setPullLoadEnable(true);
                    }
                }
            }

            // On failure the shown rows are kept and the server's message is toasted.
            @Override
            public void onFail(String statusCode, String errMsg, String jsonData) {
                dismissProgressDialog();
                showShortToast(errMsg);

                if (mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }
                mXListView.stopLoadMore();
            }
        });
    }

    /**
     * Adapter over the activity's items list, with one row per customer showing name and address.
     */
    class CustomInfoAdapter extends BaseAdapter {
        private ArrayList<Customer> customers;

        public CustomInfoAdapter(ArrayList<Customer> customers) {
            this.customers = customers;
        }

        /**
         * Swaps in the given list and redraws; here it is always called with the same items list
         * the adapter already holds.
         */
        public void MyNotify(ArrayList<Customer> customers) {
            this.customers = customers;
            notifyDataSetChanged();
        }

        /**
         * Appends to the held list in place, which is also the activity's items list.
         */
        public void addMoreData(ArrayList<Customer> data) {
            customers.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Reports zero rather than failing when no list is set.
         */
        @Override
        public int getCount() {
            return customers == null ? 0 : customers.size();
        }

        @Override
        public Object getItem(int i) {
            return customers == null ? null : customers.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click handler reads the customer through getItem
            // instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CustomInfoViewHolder holder;
            // Inflates a row only when no recycled view is offered and stores a holder in its tag,
            // so reused rows skip findViewById.
            if (view == null) {
                view = View.inflate(ContactsChooseCusActivity.this, R.layout.contacts_select_cus_item, null);
                holder = new CustomInfoViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (CustomInfoViewHolder) view.getTag();
            }

            // The position is used directly against the held list, so it must be within
            // getCount().
            Customer customer = customers.get(i);
            holder.customerName.setText(customer.getCusName());
            holder.customerPosition.setText(customer.getLocAddress());
            return view;
        }


        /**
         * Caches the two text views of one row so rebinding a recycled row only sets text.
         */
        class CustomInfoViewHolder {
            TextView customerName;
            TextView customerPosition;
            View rootView;

            public CustomInfoViewHolder(View view) {
                this.rootView = view;
                customerName = (TextView) view.findViewById(R.id.selectCus_customer_name);
                customerPosition = (TextView) view.findViewById(R.id.selectCus_position);
            }
        }
    }
}
