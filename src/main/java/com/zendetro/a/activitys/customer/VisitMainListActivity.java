/*
 * Shows a paged, pull-to-refresh list of visit summaries fetched from the server, and opens a
 * search screen whose result narrows the query. Every fetch goes through loadData, which builds
 * its form from the current search fields and pageIndex. onRefresh, onLoadMore and a returned
 * search each reset or move pageIndex before calling it. Page 1 replaces the list while later
 * pages append, and load-more is switched off once the adapter holds totalNum rows. isLoading is
 * set in onStart and cleared on either outcome, so refresh and load-more are ignored while a
 * request is in flight.
 */
package com.zendetro.a.activitys.customer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.VisitMainListAdapter;
import com.zendetro.a.beans.customer.Customer;
import com.zendetro.a.beans.customer.VisitListBean;
import com.zendetro.a.beans.customer.VisitListItem;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VisitMainListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    /**
     * Request code for VisitSearchActivity; onActivityResult reacts only to this code together
     * with RESULT_OK.
     */
    public static final int REQUEST_CODE_SEARCH = 65;

    private XListView mListView;
    private List<VisitListItem> mData;
    private VisitMainListAdapter mAdapter;

    /**
     * 1-based page number sent as pageNum; with pageSize 30, page 2 asks for rows 31 to 60.
     */
    private int pageIndex = 1;
    private int pageSize = 30;
    private boolean isLoading = false;

    /**
     * Search filters; a null or empty value leaves its key out of the request entirely.
     */
    private String searchVisitCount;
    private String searchStartDate;
    private String searchEndDate;

    private String searchCusId;
    private String searchVisitType;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_visit_main_list);
    }

    @Override
    protected void initUI() {
        mListView = (XListView) findViewById(R.id.visitMainList_lv_listView);
        mListView.setOnItemClickListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        mData = new ArrayList<>();
        mAdapter = new VisitMainListAdapter(this, mData);
        mListView.setAdapter(mAdapter);

        mTVTopTitle.setText("拜访总览");
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.drawable.search);
        mIVTopLeft.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        loadData(true);
    }

    /**
     * showProgress is true for the first load and for a search, and false for pull gestures, which
     * stop their own list indicators in the callbacks.
     */
    private void loadData(final boolean showProgress) {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> params = new LinkedHashMap<>();

        if (!TextUtils.isEmpty(searchCusId))
            params.put("tcode", searchCusId);

        if (!TextUtils.isEmpty(searchEndDate))
            params.put("endDate", searchEndDate);

        if (!TextUtils.isEmpty(searchStartDate))
            params.put("startDate", searchStartDate);

        if (!TextUtils.isEmpty(searchVisitType))
            params.put("visitType", searchVisitType);

        if (!TextUtils.isEmpty(searchVisitCount))
            params.put("visitCount", searchVisitCount);

        params.put("pageNum", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        parameter.setData(params);

        NetworkUtil.getInstance().post("record_getVisitRecordsSummation.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                isLoading = true;
                if (showProgress)
                    showProgressDialog("加载拜访列表...", false);
            }

            @Override
            public void onSuccess(String result) {
                if (showProgress)
                    dismissProgressDialog();
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setLastLoadTime();

                Gson gson = new GsonBuilder().create();
                VisitListBean bean = gson.fromJson(result, VisitListBean.class);
                if (bean == null)
                    return;

                // Only page 1 clears, so a second page of 30 rows makes 60 rows in the list.
                if (pageIndex == 1)
                    mData.clear();
                mData.addAll(bean.getList());
                mAdapter.notifyDataSetChanged();

                System.out.println(">>>>>>>>>>>>>" + bean.getTotalNum() + "/" + mAdapter.getCount());
                // With totalNum 45, page 1 leaves 30 < 45 and keeps load-more on; page 2 adds 15
                // rows, 45 >= 45 turns it off.
                if (mAdapter.getCount() >= bean.getTotalNum())
                    mListView.setPullLoadEnable(false);
                else
                    mListView.setPullLoadEnable(true);
            }

            @Override
            public void onFail(String failMsg, String tip, String url) {
                if (showProgress)
                    dismissProgressDialog();
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();

                // A failed later page steps back the increment from onLoadMore, so the next pull
                // asks for the same page again; a failed first page empties the list instead.
                if (pageIndex > 1)
                    pageIndex--;
                else {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                }

                // A failMsg of "1000" shows the login-conflict dialog with tip; any other failure
                // only toasts tip.
                if ("1000".equals(failMsg)) {
                    showLoginConflictDialog(tip);
                } else {
                    showShortToast(tip);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Refresh drops every search filter, returning to the unfiltered list from page 1.
        if (!isLoading) {
            searchVisitCount = null;
            searchEndDate = null;
            searchCusId = null;
            searchVisitType = null;
            searchStartDate = null;

            pageIndex = 1;
            loadData(false);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // pageIndex advances before the request; onFail steps it back if the page fails.
            pageIndex++;
            loadData(false);
        }
    }

    @Override
    protected void onTopRight2Clicked() {
        super.onTopRight2Clicked();

        Intent intent = new Intent(this, VisitSearchActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SEARCH);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions run one ahead of mData indexes, so position 0 is ignored and position 3
        // opens the customer of mData.get(2).
        if (position > 0) {
            Intent intent = new Intent(this, VisitSubListActivity.class);
            intent.putExtra("cusId", mData.get(position - 1).getCusId());

            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SEARCH && resultCode == RESULT_OK) {
            // A null customer leaves searchCusId null, so tcode is not sent; searchVisitType is
            // not touched here and keeps its earlier value.
            Customer customer = (Customer) data.getSerializableExtra("customer");
            searchVisitCount = data.getStringExtra("count");
            searchStartDate = data.getStringExtra("startDate");
            searchEndDate = data.getStringExtra("endDate");
            searchCusId = customer == null ? null : customer.getCusId();

            pageIndex = 1;
            loadData(true);
        }
    }
}
