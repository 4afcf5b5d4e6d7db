/*
 * Shows a paged list of business opportunities fetched from the server, filtered by customer and
 * date range. Filters come from two places: the right-side drawer, where dates are picked in a
 * DatePickerDialog and the customer in CustomerListActivity, or BusinessOppFilterActivity, which
 * returns ready-made strings. Both paths end up in the customerId, startTime and endTime fields
 * that loadData sends. Pull-to-refresh clears every filter and reloads page 1, pull-up asks for
 * the next page, and the isLoading flag set in the network callbacks stops these two from
 * overlapping.
 */
package com.zendetro.a.activitys.businessOpportunity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.customer.CustomerListActivity;
import com.zendetro.a.adapters.BusinessOpportunityListAdapter;
import com.zendetro.a.beans.businessOpportunity.BusinessOpportunity;
import com.zendetro.a.beans.businessOpportunity.BusinessOpportunityList;
import com.zendetro.a.beans.customer.Customer;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 商机列表
 */

public class BusinessOpportunityListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView mListView;
    private DrawerLayout mDrawerLayout;
    private EditText metStartTime, metEndTime, metCustomer;
    private Button mbtSutbmit;

    private BusinessOpportunityListAdapter mAdapter;
    /**
     * The same object is handed to the adapter, so loadData changes its inner list in place and
     * then notifies the adapter instead of replacing it.
     */
    private BusinessOpportunityList mList;
    /**
     * Set only when a date is picked in the dialog; the drawer's submit handler formats them into
     * startTime and endTime.
     */
    private GregorianCalendar mCalendarStart, mCalendarEnd;
    /**
     * Set true in onStart and back to false on success or failure; onRefresh and onLoadMore check
     * it so a second request is not fired while one is running.
     */
    private boolean isLoading = false;  //正在获取数据
    /**
     * pageIndex is 1-based and sent as pageNum; it is reset to 1 whenever the filters change so
     * the next response replaces the rows instead of appending.
     */
    private int pageSize = 20, pageIndex = 1;
    /**
     * Sent to the server exactly as held; they are null on the first load, before any filter,
     * refresh or result assigns them.
     */
    private String customerId, startTime, endTime;
    String keyWord;

    /**
     * Request code for BusinessOppFilterActivity; the customer picker uses the literal 103.
     */
    private static final int REQUEST_BUSINESS_FILTER = 1072;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_business_opportunity_list);
    }

    @Override
    protected void initUI() {
        mListView = findViewById(R.id.businessOpportunityList_lv_info);
        mDrawerLayout = findViewById(R.id.businessOpportunityList_drawerLayout);
        metStartTime = findViewById(R.id.businessOpportunityList_et_filterTimeStart);
        metEndTime = findViewById(R.id.businessOpportunityList_et_filterTimeEnd);
        metCustomer = findViewById(R.id.businessOpportunityList_et_filterCustomer);
        mbtSutbmit = findViewById(R.id.businessOpportunityList_btn_filterSubmit);
    }

    @Override
    protected void initData() {
        mTVTopTitle.setText("商机上报");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight1.setVisibility(View.VISIBLE);
        mIVTopRight1.setImageResource(R.drawable.add);
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.drawable.screening);
        metStartTime.setOnClickListener(this);
        metEndTime.setOnClickListener(this);
        metCustomer.setOnClickListener(this);
        mbtSutbmit.setOnClickListener(this);

        mList = new BusinessOpportunityList();
        mAdapter = new BusinessOpportunityListAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        // Starts enabled; onSuccess turns it off once the adapter holds as many rows as the total
        // the server reports.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        // Only this first load and filter changes show a progress dialog; pull gestures pass false
        // and rely on stopRefresh and stopLoadMore instead.
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.businessOpportunityList_btn_filterSubmit:
                // The customer id comes from the field's tag set in onActivityResult, not from the
                // visible name; a missing or blank tag becomes an empty string.
                customerId = metCustomer.getTag() == null || TextUtils.isEmpty(metCustomer.getTag().toString()) ? "" : metCustomer.getTag().toString();
                // Dates are widened to whole days: the start date gets 00:00:00 and the end date
                // 23:59:59 appended, so both boundary days are fully included.
                startTime = TextUtils.isEmpty(metStartTime.getText()) ? "" : DateUtils.getDateStr(mCalendarStart) + " 00:00:00";
                endTime = TextUtils.isEmpty(metEndTime.getText()) ? "" : DateUtils.getDateStr(mCalendarEnd) + " 23:59:59";
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                // Back to the first page so onSuccess clears the old rows before adding the
                // filtered ones.
                pageIndex = 1;
                loadData(true);
                break;
            case R.id.businessOpportunityList_et_filterCustomer:
                Intent intent = new Intent(this, CustomerListActivity.class);
                // Opens the customer list as a picker; the choice comes back in onActivityResult
                // under request code 103.
                intent.putExtra("isChooseMode", true);
                intent.putExtra("flag", 0);
                startActivityForResult(intent, 103);
                break;
            case R.id.businessOpportunityList_et_filterTimeEnd://结束时间
                // Type 2 routes the picked date to mCalendarEnd; passing the current calendar
                // preselects the earlier choice, or today if there is none.
                showDatePickDialog(2, mCalendarEnd);
                break;
            case R.id.businessOpportunityList_et_filterTimeStart://开始时间
                showDatePickDialog(1, mCalendarStart);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103 && resultCode == RESULT_OK) {
            // The id is kept in the field's tag, where the drawer submit reads it back; the name
            // is only for display.
            Customer customer = (Customer) data.getSerializableExtra("customer");
            metCustomer.setText(customer.getCusName());
            metCustomer.setTag(customer.getCusId());
        }else if (requestCode == REQUEST_BUSINESS_FILTER && resultCode == RESULT_OK){
            // The filter activity supplies the strings directly, bypassing the drawer fields, and
            // the customer id arrives under the "custom" extra.
            startTime = data.getStringExtra("startTime");
            endTime = data.getStringExtra("endTime");
            customerId = data.getStringExtra("custom");

            pageIndex = 1;
            loadData(true);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh drops every filter, both the query fields and the drawer inputs, so pulling
        // down always shows the unfiltered list.
        if (!isLoading) {
            startTime = "";
            endTime = "";
            customerId = "";
            metCustomer.setText("");
            metCustomer.setTag(null);
            metStartTime.setText("");
            metEndTime.setText("");
            pageIndex = 1;
            loadData(false);
        } else {
            // A request is already running, so only the refresh header is collapsed and no second
            // request starts.
            mListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // Incremented before the request; onFail steps it back so the same page is asked for
            // again on the next pull.
            pageIndex++;
            loadData(false);
        } else {
            mListView.stopLoadMore();
        }
    }

    /**
     * 添加商机
     */
    @Override
    protected void onTopRight1Clicked() {
        startActivity(new Intent(this, BusinessOpportunityAddActivity.class));
    }

    /**
     * 筛选
     */
    @Override
    protected void onTopRight2Clicked() {
        startActivityForResult(new Intent(this, BusinessOppFilterActivity.class), REQUEST_BUSINESS_FILTER);
    }

    /**
     * 查看商机详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 does not map to a data row; position n maps to list entry n - 1.
        if (position > 0) {
            Intent intent = new Intent(this, BusinessOpportunityDetailActivity.class);
            intent.putExtra("businessId", ((BusinessOpportunity) mList.getList().get(position - 1)).getId());
            startActivity(intent);
        }
    }

    /**
     * Builds the query from the current filter fields and page, then posts it; the callback owns
     * isLoading, the progress dialog and the list indicators, and decides whether rows are
     * replaced, appended or cleared.
     */
    private void loadData(boolean isShowDialog) {
        Parameter p = new Parameter(getApplicationContext());
        // A LinkedHashMap keeps the parameters in the order they are put.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("customerId", customerId);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("inputName", "");
        map.put("pageSize", String.valueOf(pageSize));
        map.put("pageNum", String.valueOf(pageIndex));
        p.setData(map);
        NetworkUtil.getInstance().post("businessManager_queryBusinessManagerList.do", p, new NetworkCallBack() {
            @Override
            public void onStart() {
                isLoading = true;
                if (isShowDialog) {
                    showProgressDialog("正在获取商机列表...", false);
                }
            }

            @Override
            public void onSuccess(String o) {
                if (isShowDialog) {
                    dismissProgressDialog();
                }
                isLoading = false;
                // Both indicators are stopped whichever gesture started the load.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setLastLoadTime();
                BusinessOpportunityList list = new GsonBuilder().create().fromJson(o, BusinessOpportunityList.class);
                // A null parse result leaves the rows untouched, though isLoading and the
                // indicators are already reset above.
                if (list == null) {
                    return;
                }
                // Page 1 replaces the contents; later pages append.
                if (pageIndex == 1) {
                    mList.getList().clear();
                }
                mList.getList().addAll(list.getList());
                mAdapter.notifyDataSetChanged();
                // An exact equality check: with a reported total of 45 and pages of 20 the count
                // goes 20, 40, 45, and only the third load disables pull-up.
                if (mAdapter.getCount() == list.getTotalNum()) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
            }

            @Override
            public void onFail(String errNo, String strMsg, String allMsg) {
                isLoading = false;
                if (isShowDialog) {
                    dismissProgressDialog();
                }
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // For later pages pageIndex is rolled back to the last page that loaded; a failed
                // first page empties the list instead.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    mList.getList().clear();
                    mAdapter.notifyDataSetChanged();
                }
                // Error number "1000" gets the login-conflict dialog; any other error shows only a
                // toast with the message.
                if ("1000".equals(errNo)) {
                    showLoginConflictDialog(strMsg);
                } else {
                    showShortToast(strMsg);
                }
            }
        });
    }


    /**
     * Type 1 writes the start date and any other value writes the end date; a null calendar opens
     * on today. Month is zero-based in both DatePickerDialog and GregorianCalendar, so it passes
     * through unchanged.
     */
    public void showDatePickDialog(int type, GregorianCalendar calendar) {
        if (calendar == null) {
            calendar = new GregorianCalendar();
        }
        DatePickerDialog datePickDialog = new DatePickerDialog(this, (DatePicker dp, int year, int month, int dayOfMonth) -> {
            if (type == 1) {
                mCalendarStart = new GregorianCalendar(year, month, dayOfMonth);
                metStartTime.setText(DateUtils.getDateStr(mCalendarStart));
            } else {
				mCalendarEnd = new GregorianCalendar(year, month, dayOfMonth);
                metEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickDialog.setCanceledOnTouchOutside(true);
        datePickDialog.show();
    }
}
