/*
 * Shows a paged list of goods for one store, as either a stock report or a shelf-life report,
 * chosen by the "operateType" intent extra. initData sets the title and starts the first load.
 * Pull-to-refresh, load-more, the drawer's date filter and the filter screen's result all adjust
 * pageIndex and the startTime/endTime strings before calling loadOrders. loadOrders posts to the
 * endpoint for the report type, and its callback fills the one shared GoodList that the adapter
 * displays.
 */
package com.zendetro.a.activitys.shopPatrol;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.shopPatrol.GoodListAdapter;
import com.zendetro.a.base.AppConstants;
import com.zendetro.a.beans.shopPatrol.GoodList;
import com.zendetro.a.beans.shopPatrol.Shop;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 描述：库存详情 大日期详情
 */
public class GoodListActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Set true in the network onStart and back to false in onSuccess or onFail, so onRefresh and
     * onLoadMore do nothing while a request is in flight.
     */
    private boolean isLoading = false;
    /**
     * 每页条数
     */
    public int pageSize = 10;
    /**
     * 当前页码
     */
    public int pageIndex = 1;
    /**
     * Tags the filter screen launched from the top-right button, so onActivityResult only reacts
     * to that screen's result.
     */
    private static final int REQUEST_GOOD_LIST_FILTER = 1075;
    private XListView mListView;

    /**
     * The adapter keeps this same object, so the callbacks clear and fill its goods list in place
     * and then notify the adapter.
     */
    private GoodList mList;
    private GoodListAdapter mAdapter;

    // 日期过滤
    private EditText metStartTime;
    private EditText metEndTime;
    /**
     * These stay null until a date is picked, and showDatePickDialog then starts from today's
     * date.
     */
    private GregorianCalendar mCalendarStart;
    private GregorianCalendar mCalendarEnd;
    /**
     * Sent as startDate and endDate on every request, where an empty string means no bound; the
     * drawer, the filter screen and pull-to-refresh each overwrite them.
     */
    private String startTime;
    private String endTime;

    private DrawerLayout mDrawerLayout;
    private Button mbtFilterSumit;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_good_list);
    }

    @Override
    protected void initUI() {
        mListView = (XListView) findViewById(R.id.goodList_lv_good_info);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.goodList_drawerLayout);
        // Locked closed, so a swipe cannot open the filter drawer, and submitting the filter
        // closes it again.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        metStartTime = (EditText) findViewById(R.id.goodList_et_filterTimeStart);
        metEndTime = (EditText) findViewById(R.id.goodList_et_filterTimeEnd);
        mbtFilterSumit = (Button) findViewById(R.id.goodList_btn_filterSubmit);
    }

    @Override
    protected void initData() {

        /** 左右按钮显示 **/
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.drawable.screening);

        metStartTime.setOnClickListener(this);
        metEndTime.setOnClickListener(this);
        mbtFilterSumit.setOnClickListener(this);

        mList = new GoodList();
        mAdapter = new GoodListAdapter(this, mList);

        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);

        // With any other operateType value the title stays unset and no first load is made.
        switch (getIntent().getIntExtra("operateType", -1)) {
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_STOCK_REPORT:
                mTVTopTitle.setText("库存详情");
                loadOrders(true, "正在获取库存列表...");
                break;
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_SHELF_LIFE_REPORT:
                mTVTopTitle.setText("大日期详情");
                loadOrders(true, "正在获取大日期列表...");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.goodList_et_filterTimeStart:
                showDatePickDialog(1, mCalendarStart);
                break;

            case R.id.goodList_et_filterTimeEnd:
                showDatePickDialog(2, mCalendarEnd);
                break;

            case R.id.goodList_btn_filterSubmit:
                mDrawerLayout.closeDrawer(Gravity.END);

                // An empty field sends an empty string rather than a stale calendar, so clearing a
                // field drops that bound even if a date was picked earlier.
                startTime = TextUtils.isEmpty(metStartTime.getText()) ? "" : DateUtils.getDateStr(mCalendarStart);
                endTime = TextUtils.isEmpty(metEndTime.getText()) ? "" : DateUtils.getDateStr(mCalendarEnd);

                // Page 1 makes the success callback replace the current list instead of appending
                // the filtered results to it.
                pageIndex = 1;
                if (getIntent().getIntExtra("operateType", -1) == AppConstants.SHOP_PATROL_OPERATE_TYPE_STOCK_REPORT) {
                    loadOrders(true, "正在获取库存列表...");
                } else if (getIntent().getIntExtra("operateType", -1) == AppConstants.SHOP_PATROL_OPERATE_TYPE_SHELF_LIFE_REPORT) {
                    loadOrders(true, "正在获取大日期列表...");
                }
                break;
        }

    }

    /**
     * 打开筛选页面
     */
    @Override
    protected void onTopRight2Clicked() {
        // The dates chosen there come back through onActivityResult.
        Intent i = new Intent(this, OrderListFilterActivity.class);
        startActivityForResult(i, REQUEST_GOOD_LIST_FILTER);
    }

    /**
     * 描述：加载库存/大日期数据
     *
     * @param flag 是否显示进度框
     * @param msg  进度框提示文字
     */
    private void loadOrders(final boolean flag, final String msg) {

        Parameter p = new Parameter(getApplicationContext());
        // A LinkedHashMap keeps the parameters in the order they are put.
        HashMap<String, String> param = new LinkedHashMap<>();
        // 页面尺寸
        param.put("pageSize", String.valueOf(pageSize));
        // 当前页索引
        param.put("pageNum", String.valueOf(pageIndex));
        // 门店
        if (getIntent().hasExtra("shop")) {
            // storeId is sent only when the caller passed a shop, and the request otherwise goes
            // without it.
            Shop shop = (Shop) getIntent().getSerializableExtra("shop");
            param.put("storeId", shop.getId());
        }
        //开始时间
        param.put("startDate", startTime);
        //结束时间
        param.put("endDate", endTime);
        p.setData(param);
        String url = "";
        // The report type picks the endpoint, with the same extra that chose the title in
        // initData.
        if (getIntent().getIntExtra("operateType", -1) == AppConstants.SHOP_PATROL_OPERATE_TYPE_SHELF_LIFE_REPORT) {
            url = "mobileStoreDataManage_getOverdueInfos.do";
        } else if (getIntent().getIntExtra("operateType", -1) == AppConstants.SHOP_PATROL_OPERATE_TYPE_STOCK_REPORT) {
            url = "mobileStoreDataManage_getReserveInfos.do";
        }
        NetworkUtil.getInstance().post(url, p, new NetworkCallBack() {

            @Override
            public void onSuccess(String request) {
                isLoading = false;
                if (flag) {
                    dismissProgressDialog();
                }
                mListView.stopLoadMore();
                mListView.stopRefresh();
                mListView.setLastLoadTime();
                Gson gson = new GsonBuilder().create();
                // A null parse result stops here, and the list keeps its current rows.
                GoodList workOrders = gson.fromJson(request, GoodList.class);
                if (workOrders == null) {
                    return;
                }
                if (pageIndex == 1) {
                    // Page 1 replaces the list and later pages append to it, so every request that
                    // restarts the list must set pageIndex to 1 first.
                    mList.getGoods().clear();
                }
                mList.getGoods().addAll(workOrders.getGoods());
                mAdapter.notifyDataSetChanged();
                // Load-more stays enabled until the shown count equals totalNum. Example: with
                // totalNum 25 and pageSize 10, the count goes 10, 20, 25, and only after page 3 is
                // load-more turned off.
                if (mAdapter.getCount() == workOrders.getTotalNum()) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
            }

            @Override
            public void onStart() {
                isLoading = true;
                if (flag) {
                    showProgressDialog(msg, false);
                }
            }

            @Override
            public void onFail(String errorCode, String msg, String error) {
                if (flag) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // A failed later page steps pageIndex back, so the next load-more asks for the
                // same page again. Example: a failed page 3 leaves pageIndex at 2, and onLoadMore
                // then increments it to 3. A failed first page empties the list.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    mList.getGoods().clear();
                    mAdapter.notifyDataSetChanged();
                }
                // Error code "1000" opens the login-conflict dialog, and any other failure only
                // shows its message as a toast.
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(msg);
                } else {
                    showShortToast(msg);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh drops both date bounds, in the strings and in the visible fields, and
        // reloads from page 1 with no progress dialog.
        if (!isLoading) {
            startTime = "";
            endTime = "";
            metStartTime.setText("");
            metEndTime.setText("");
            pageIndex = 1;
            loadOrders(false, "");
        } else {
            // While a load is running, this only stops the header animation, and the running
            // request finishes normally.
            mListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // Incremented before the request, and onFail undoes it if the page cannot be fetched.
            pageIndex++;
            loadOrders(false, "");
        } else {
            mListView.stopLoadMore();
        }
    }

    /*
    *选择日期
    */
    public void showDatePickDialog(final int flag, GregorianCalendar calendar) {
        // Passing null, as happens before any date is picked, opens the dialog at today's date.
        if (calendar == null)

            calendar = new GregorianCalendar();

        DatePickerDialog dialog = new DatePickerDialog(this,
                //绑定监听器
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        // Flag 1 writes the start date and any other flag writes the end date. The
                        // calendar is built from the picker's zero-based month, as Calendar
                        // expects.
                        if (flag == 1) {
                            mCalendarStart = new GregorianCalendar(year, month, dayOfMonth);

                            metStartTime.setText(DateUtils.getDateStr(mCalendarStart));

                        } else {
                            mCalendarEnd = new GregorianCalendar(year, month, dayOfMonth);

                            metEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                        }

                    }
                },
                //设置初始日期
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GOOD_LIST_FILTER && Activity.RESULT_OK == resultCode) {
            // These extras replace the filter strings as they come back, and the drawer's text
            // fields are left unchanged.
            startTime = data.getStringExtra("startTime");
            endTime = data.getStringExtra("endTime");
            // Page 1 makes the filtered results replace the list instead of appending to it.
            pageIndex = 1;
            if (getIntent().getIntExtra("operateType", -1) == AppConstants.SHOP_PATROL_OPERATE_TYPE_STOCK_REPORT) {
                loadOrders(true, "正在获取库存列表...");
            } else if (getIntent().getIntExtra("operateType", -1) == AppConstants.SHOP_PATROL_OPERATE_TYPE_SHELF_LIFE_REPORT) {
                loadOrders(true, "正在获取大日期列表...");
            }
        }
    }
}
