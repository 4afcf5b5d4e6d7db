/*
 * Shows the system notices from the server as a paged list with pull-to-refresh and load-more, and
 * opens a notice's detail screen when a row is tapped. Refresh and load-more set pageIndex and
 * then call loadData. On success, page 1 replaces the rows inside mAdapterData and later pages are
 * appended. The inner adapter reads that same list for its count and for each row, so
 * notifyDataSetChanged is enough to show the changes. isLoading, set in onStart and cleared in
 * onSuccess or onFail, keeps a second request from starting while one is in flight.
 */
package com.zendetro.a.activitys.notice;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.notice.SystemNotice;
import com.zendetro.a.beans.notice.SystemNoticeList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 系统公告列表
 */
public class SystemNoticeActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private XListView mListView;

    private SystemNoticeListAdapter mAdapter;
    /**
     * The response wrapper whose getList() backs the adapter. Rows are cleared and added in place,
     * and the object itself is never replaced.
     */
    private SystemNoticeList mAdapterData;

    private int pageIndex = 1;
    private int pageSize = 20;
    private boolean isLoading;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_system_notice_list);
    }

    @Override
    protected void initUI() {
        mListView = (XListView) findViewById(R.id.systemNoticeList_lv_noticeListView);
    }

    @Override
    protected void initData() {
        mAdapterData = new SystemNoticeList();
        mAdapter = new SystemNoticeListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Load-more starts on before anything is known about the total. onSuccess then sets it
        // from totalNum.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("系统公告");

        loadData(true);
    }

    private void loadData(final boolean showProgress) {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> dataMap = new LinkedHashMap<>();
        // No login name or search text is sent. The title and both time bounds go as empty
        // strings.
        dataMap.put("pageNum", String.valueOf(pageIndex));
        dataMap.put("pageSize", String.valueOf(pageSize));
        dataMap.put("startTime", "");
        dataMap.put("endTime", "");
        dataMap.put("title", "");
        parameter.setData(dataMap);
        NetworkUtil.getInstance().post("systemMessage_getNoticesQuery.do", parameter, new NetworkCallBack() {

            @Override
            public void onSuccess(String response) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setLastLoadTime();

                // A null parse returns after the indicators have stopped, so the current rows
                // stay.
                SystemNoticeList result = new GsonBuilder().create().fromJson(response, SystemNoticeList.class);
                if (result == null) {
                    return;
                }
                if (pageIndex == 1) {
                    mAdapterData.getList().clear();
                }
                mAdapterData.getList().addAll(result.getList());
                mAdapter.notifyDataSetChanged();
                // Load-more turns off only when the row count equals totalNum exactly. With
                // totalNum 45 and 20 per page, it stays on after page 1 (20 rows) and page 2 (40
                // rows). Page 3 brings 45 and turns it off.
                if (mAdapter.getCount() == result.getTotalNum()) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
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
                // Undoes onLoadMore's increment so the same page is asked for again. A failed
                // first page clears the rows instead.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    mAdapterData.getList().clear();
                    mAdapter.notifyDataSetChanged();
                }
                // Code "1000" opens the login-conflict dialog. Other failures show the message as
                // a toast.
                if ("1000".equals(code)) {
                    showLoginConflictDialog(message);
                } else {
                    showShortToast(message);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
            Intent intent = new Intent(this, SystemNoticeDetailActivity.class);
            // Position 0 is not a data row, so position p reads list element p - 1, which is cast
            // to SystemNotice for its id.
            intent.putExtra("noticeId", ((SystemNotice) mAdapterData.getList().get(position - 1)).getId());
            startActivity(intent);
        }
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
        // The page advances before loading, and onFail moves it back if that page fails.
        if (!isLoading) {
            pageIndex++;
            loadData(false);
        } else {
            mListView.stopLoadMore();
        }
    }


    /**
     * 系统公告列表适配器
     */
    private class SystemNoticeListAdapter extends BaseAdapter {
        /**
         * The inflater comes from the enclosing activity and is created once for each adapter.
         */
        private LayoutInflater inflater = LayoutInflater.from(SystemNoticeActivity.this);

        @Override
        public int getCount() {
            return mAdapterData.getList().size();
        }

        @Override
        public Object getItem(int position) {
            return mAdapterData.getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its two TextViews are cached in a ViewHolder stored as the
            // view's tag. A recycled row takes the holder back from the tag and skips
            // findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_system_notice, null);
                holder.title = (TextView) convertView.findViewById(R.id.itemSystemNotice_tv_title);
                holder.time = (TextView) convertView.findViewById(R.id.itemSystemNotice_tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each bind reads the notice at this position straight from mAdapterData, casting it
            // to SystemNotice for the title and the publish date.
            holder.title.setText(((SystemNotice) mAdapterData.getList().get(position)).getTitle());
            holder.time.setText(((SystemNotice) mAdapterData.getList().get(position)).getPublishDate());
            return convertView;
        }

        private class ViewHolder {
            private TextView title, time;
        }
    }
}
