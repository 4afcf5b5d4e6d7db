/*
 * Shows a paged list of forms fetched from the server and opens a form editor when one is tapped.
 * initData sets up the list and requests page 1; pull-to-refresh resets pageIndex to 1 and
 * load-more advances it, and both go through loadData, which posts pageNum and pageSize and merges
 * the reply into mAdapterData, the list the adapter also holds. isLoading keeps a second request
 * from starting while one is in flight, and a failed load-more steps pageIndex back so the same
 * page is requested next time.
 */
package com.zendetro.a.activitys.dataReport;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.cusform.CustomFormEditMainActivity;
import com.zendetro.a.adapters.DataReportListAdapter;
import com.zendetro.a.beans.cusform.CustomForm;
import com.zendetro.a.beans.cusform.CustomFormList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：数据列表界面
 */
public class DataReportListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView mLVDataList;
    private DataReportListAdapter mAdapter;
    private CustomFormList mAdapterData;
    /**
     * Set in onStart and cleared on success or failure; onRefresh and onLoadMore check it before
     * touching pageIndex.
     */
    private boolean isLoading = false;
    /**
     * One-based page number sent as pageNum; it is changed before loadData and read again in the
     * callbacks to decide between replacing and appending.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_data_report_list);
    }

    @Override
    protected void initUI() {
        mLVDataList = findViewById(R.id.dataReportList_lv_customerListView);
    }

    @Override
    protected void initData() {
        mAdapterData = new CustomFormList();
        mAdapter = new DataReportListAdapter(this, mAdapterData);
        // The adapter is given this same CustomFormList, so later changes to its form list appear
        // after notifyDataSetChanged.
        mLVDataList.setAdapter(mAdapter);
        mLVDataList.setPullLoadEnable(true);
        mLVDataList.setPullRefreshEnable(true);
        mLVDataList.setXListViewListener(this);
        mLVDataList.setOnItemClickListener(this);

        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("数据提报");

        // Only this first load passes true, so refreshes and load-more run without the progress
        // dialog.
        loadData(true);
    }

    /**
     * 加载数据
     *
     * @param showProgress 是否显示进度框
     */
    private void loadData(final boolean showProgress) {
        Parameter mParameter = new Parameter(this.getApplicationContext());

        Map<String, String> map = new LinkedHashMap<>();
        map.put("pageNum", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        mParameter.setData(map);

        // 网络请求数据
        NetworkUtil.getInstance().post("selfform_formlist.do", mParameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                isLoading = true;
                if (showProgress) {
                    showProgressDialog("加载数据列表...", false);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mLVDataList.stopRefresh();
                mLVDataList.stopLoadMore();
                mLVDataList.setLastLoadTime();

                Gson gson = new GsonBuilder().create();
                CustomFormList data = gson.fromJson(result, CustomFormList.class);
                // A null parse result leaves the current list unchanged; the pull indicators were
                // already stopped above.
                if (data == null) {
                    return;
                }

                // Page 1 replaces the list and later pages append, e.g. after pages 1 and 2 of 20
                // each the list holds 40 forms.
                if (pageIndex == 1) {
                    mAdapterData.getFormList().clear();
                }
                mAdapterData.getFormList().addAll(data.getFormList());
                mAdapter.notifyDataSetChanged();

                // Load-more is switched off once the adapter's count equals the server's total,
                // e.g. totalNum 45 with 45 rows disables it, while 40 rows keep it on.
                if (mAdapter.getCount() == data.getTotalNum()) {
                    mLVDataList.setPullLoadEnable(false);
                } else {
                    mLVDataList.setPullLoadEnable(true);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String url) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mLVDataList.stopRefresh();
                mLVDataList.stopLoadMore();

                // Undoing the increment made in onLoadMore means the next load-more asks for the
                // failed page again; a failed first page instead empties the list.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    mAdapterData.getFormList().clear();
                    mAdapter.notifyDataSetChanged();
                }

                // 判断返回结果信息
                if (!"1000".equals(errorCode)) {
                    showShortToast(errorMessage);
                } else {
                    showLoginConflictDialog(errorMessage);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            pageIndex = 1;
            loadData(false);
        } else {
            // A refresh during a running load is dropped rather than queued; only the indicator is
            // stopped.
            mLVDataList.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            pageIndex++;
            loadData(false);
        } else {
            mLVDataList.stopLoadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a form row, so positions shift by one, e.g. tapping position 3 opens
        // formList element 2; formType is always 2 here.
        if (position > 0) {
            Intent detailsIntent = new Intent(this, CustomFormEditMainActivity.class);
            detailsIntent.putExtra("formId", mAdapterData.getFormList().get(position - 1).getId());
            detailsIntent.putExtra("relId", mAdapterData.getFormList().get(position - 1).getRelativeId());
            detailsIntent.putExtra("formType", 2);
            detailsIntent.putExtra("formName", mAdapterData.getFormList().get(position - 1).getName());
            startActivity(detailsIntent);
        }
    }
}
