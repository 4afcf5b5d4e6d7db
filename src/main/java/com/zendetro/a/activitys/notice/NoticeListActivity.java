/*
 * Shows a paged, searchable list of company notices from the server and opens a notice's detail
 * screen when a row is tapped. Search, pull-to-refresh and load-more each set pageIndex and then
 * call loadData. The loadData callback replaces the rows for page 1 and appends them for later
 * pages. isLoading is set in onStart and cleared in onSuccess and onFail, so refresh and load-more
 * won't start a second request while one is running.
 */
package com.zendetro.a.activitys.notice;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.NoticeListAdapter;
import com.zendetro.a.beans.notice.Notice;
import com.zendetro.a.beans.notice.NoticeList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.CustomSearchView;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 公告列表
 */
public class NoticeListActivity extends BaseActivity implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView mListView;
    private CustomSearchView mETSearch;

    private NoticeListAdapter mAdapter;
    private List<Notice> mAdapterData;

    /**
     * 1-based page number sent as pageNum. It is changed before each loadData call and moved back
     * in onFail when a later page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private boolean isLoading;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_notice_list);
    }

    @Override
    protected void initUI() {
        mListView = (XListView) findViewById(R.id.noticeList_lv_noticeListView);
        mETSearch = (CustomSearchView) findViewById(R.id.noticeList_et_search);
        mETSearch.setOnSearchClickListener(this);
    }

    /**
     * Uses mListView and mETSearch, so initUI must run first. Load-more stays off until a response
     * shows that more rows exist. Only this first load shows the progress dialog.
     */
    @Override
    protected void initData() {
        mAdapterData = new ArrayList<>();
        mAdapter = new NoticeListAdapter(this, mAdapterData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("公  告");

        loadData(true);
    }


    @Override
    public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
        if (action == EditorInfo.IME_ACTION_SEARCH) {
            // A new search restarts at page 1, so its results replace the list instead of being
            // appended.
            pageIndex = 1;
            loadData(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }
        return false;
    }

    /**
     * Refresh and load-more pass showProgress false, so they get no blocking dialog. The query
     * sends the login name, the page, the page size and the search text as title, with both time
     * bounds empty.
     */
    private void loadData(final boolean showProgress) {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> dataMap = new LinkedHashMap<>();
        dataMap.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        dataMap.put("pageNum", String.valueOf(pageIndex));
        dataMap.put("pageSize", String.valueOf(pageSize));
        dataMap.put("title", mETSearch.getText());
        dataMap.put("startTime", "");
        dataMap.put("endTime", "");
        parameter.setData(dataMap);
        NetworkUtil.getInstance().post("companyNotice_getNoticesQuery.do", parameter, new NetworkCallBack() {

            @Override
            public void onSuccess(String response) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setLastLoadTime();

                // A null result returns here after the list indicators have already stopped, so
                // the rows stay as they were.
                NoticeList result = new GsonBuilder().create().fromJson(response, NoticeList.class);
                if (result == null) {
                    return;
                }
                if (pageIndex == 1) {
                    mAdapterData.clear();
                }
                mAdapterData.addAll(result.getList());
                mAdapter.notifyDataSetChanged();
                // Load-more is offered only while fewer rows than totalNum are shown and at least
                // one full page has arrived. With totalNum 45, page 1 gives 20, and since 20 < 45
                // and 20 >= 20 it turns on. Page 3 brings the count to 45, which is not below 45,
                // so it turns off.
                if (mAdapter.getCount() < result.getTotalNum() && mAdapter.getCount() >= pageSize) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onStart() {
                isLoading = true;
                if (showProgress) {
                    showProgressDialog("加载公告列表...", false);
                }
            }

            @Override
            public void onFail(String code, String message, String detailMsg) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // Undoes the increment from onLoadMore so the next attempt asks for the same page.
                // A failed first page empties the list instead.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    mAdapterData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // Code "1000" opens the login-conflict dialog. Any other failure shows the message
                // as a toast.
                if ("1000".equals(code)) {
                    showLoginConflictDialog(message);
                } else {
                    showShortToast(message);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // While a request runs, only the refresh indicator is stopped and nothing is sent.
        if (!isLoading) {
            pageIndex = 1;
            loadData(false);
        } else {
            mListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            pageIndex++;
            loadData(false);
        } else {
            mListView.stopLoadMore();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows when the screen comes back to the front. The null check skips this if
        // the adapter hasn't been created yet.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a data row, so position p maps to mAdapterData index p - 1. For
        // example, tapping position 3 opens item 2.
        if (position > 0) {
            Intent intent = new Intent(this, NoticeDetailActivity.class);
            intent.putExtra("noticeId", mAdapterData.get(position - 1).getId());
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Empties the application-wide collection of read notice ids, so its contents last only
        // while this list lives.
        MapApplication.getInstance().getReadNoticeIds().clear();
        super.onDestroy();
    }

}
