/*
 * Shows a paged, searchable list of fence-crossing alarms fetched from the server and opens a
 * detail screen for a tapped row. Every load goes through getList, which posts the current page
 * number, the filter fields and the search box text. On success, page 1 replaces the list and
 * later pages are appended. A filter screen, the keyboard search action and pull-to-refresh all
 * reset to page 1 before loading, while scrolling to the last row calls loadMore while fewer rows
 * are shown than the server's total. The adapter reads the shared borderList directly, so each
 * change to it is followed by notifyDataSetChanged.
 */
package com.zendetro.a.activitys.border;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BorderWarningActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener {

    /**
     * Request code that lets onActivityResult pick out the result of the filter screen.
     */
    private static final int REQUEST_BORDER_FILTER = 1040;

    /**
     * Rows shown by the adapter; this one list is cleared and refilled in place, never replaced.
     */
    private List<Border> borderList = new ArrayList<>(10);
    private MyAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private EditText mETSearch;
    /**
     * Guards loadMore against starting a second page request before the first answers; both
     * network callbacks clear it.
     */
    private boolean isLoading = false;
    /**
     * 1-based page number sent as pageNum; any reload from the top must set it back to 1 so
     * onSuccess clears the old rows.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Last parsed response, kept for its total count; while it is null the scroll listener never
     * loads more.
     */
    private BorderList borderListBean;
    /**
     * Filter values sent with every request; empty strings mean no filter and are restored by
     * onRefresh.
     */
    private String periodStart = "";
    private String periodEnd = "";
    private String status = "";
    private String confirmStatus = "";


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_border_warning);
    }

    @Override
    protected void initUI() {
        mETSearch = findViewById(R.id.border_et_search);
        mETSearch.setOnEditorActionListener(this);
        swipeRefreshLayout = findViewById(R.id.borderActivity_srl_list);
        recyclerView = findViewById(R.id.borderActivity_rv_list);
        swipeRefreshLayout.setOnRefreshListener(this);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.addOnScrollListener(new OnScrollListener());
        recyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void initData() {
        mTVTopTitle.setText("越界报警");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.drawable.screening);

        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);

        // The first load of page 1 shows a blocking progress dialog.
        getList(true);
    }


    @Override
    protected void onTopRight2Clicked() {
        startActivityForResult(new Intent(this, BorderFilterActivity.class), REQUEST_BORDER_FILTER);
    }

    /**
     * showProgressDialog is true for loads the user starts directly; pull-to-refresh and load-more
     * pass false because the refresh spinner or the list itself shows progress.
     */
    private void getList(boolean showProgressDialog) {
        Parameter p = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("pageSize", pageSize + "");
        data.put("pageNum", pageIndex + "");
        data.put("periodStart", periodStart);
        data.put("periodEnd", periodEnd);
        data.put("status", status);
        data.put("confirmStatus", confirmStatus);
        data.put("termName", mETSearch.getText().toString().trim());
        p.setData(data);
        NetworkUtil.getInstance().post("mobileAlarm_alarmList.do", p, new NetworkCallBack() {
            @Override
            public void onStart() {
                if (showProgressDialog) {
                    showProgressDialog("正在获取信息", false);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (showProgressDialog) {
                    dismissProgressDialog();
                }
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                // Page 1 replaces the rows and later pages append, so with a page size of 20, two
                // pages give 40 rows.
                if (pageIndex == 1) {
                    borderList.clear();
                }
                Gson gson = new GsonBuilder().create();
                borderListBean = gson.fromJson(result, BorderList.class);
                // An empty or unparseable page adds nothing, but the adapter is still told to
                // redraw because page 1 may have just been cleared.
                if (borderListBean == null || borderListBean.getItem().size() == 0) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                borderList.addAll(borderListBean.getItem());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String code, String message, String detail) {
                if (showProgressDialog) {
                    dismissProgressDialog();
                }
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                borderList.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the keyboard's search action starts a new search from page 1; returning true
        // consumes it, and other actions fall through.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            pageIndex = 1;
            getList(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard once the search has been sent.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_BORDER_FILTER) {
            // Takes the filter screen's dates and status; the search text is cleared so the filter
            // alone limits the results.
            periodStart = data.getStringExtra("startTime");
            periodEnd = data.getStringExtra("endTime");
            status = data.getStringExtra("status");
            pageIndex = 1;
            mETSearch.setText("");
            getList(true);
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while isLoading is true, which is while a load-more request is pending.
        if (!isLoading) {
            periodStart = "";
            periodEnd = "";
            status = "";
            confirmStatus = "";
            mETSearch.setText("");
            pageIndex = 1;
            getList(false);
        }
    }

    /**
     * Moves to the next page and marks a load as pending. The flag also makes onRefresh do nothing
     * until the page answers.
     */
    public void loadMore() {
        if (!isLoading) {
            pageIndex += 1;
            isLoading = true;
            getList(false);
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BorderWarningActivity.this).inflate(R.layout.item_border_warning,
                    parent,
                    false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Each call reads the row from borderList by position, so the list and the adapter
            // count must match when binding.
            holder.name.setText(borderList.get(position).getHolder());

            if (!TextUtils.isEmpty(borderList.get(position).getAlarmStatus())) {

                //1表示退出围栏
                if ("1".equals(borderList.get(position).getAlarmStatus())) {
                    holder.state.setText("退出围栏");
                    holder.time.setText(borderList.get(position).getLocDate());

                } else if ("2".equals(borderList.get(position).getAlarmStatus())) {//2表示进入围栏
                    holder.state.setText("进入围栏");
                    holder.time.setText(borderList.get(position).getRemoveDate());
                }
            }


            // The listener captures this row's position, so a rebound holder overwrites it with
            // its new position.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), BorderDetailActivity.class);
                Bundle b = new Bundle();
                // Passes the whole row to the detail screen. The cast fails at runtime unless
                // Border implements Serializable.
                b.putSerializable("border", (Serializable) borderList.get(position));
                intent.putExtras(b);
                getActivity().startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return borderList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView name;
            TextView time;
            TextView state;

            public MyViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.item_border_name);
                time = itemView.findViewById(R.id.item_border_time);
                state = itemView.findViewById(R.id.item_border_action);
            }
        }

        private BorderWarningActivity getActivity() {
            return BorderWarningActivity.this;
        }
    }

    private class OnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads more only when scrolling stops with the last row visible and rows are still
            // missing. For example, with a total of 45, 20 rows and last visible position 19, 19+1
            // equals 20 and 20 is below 45, so page 2 loads. When 45 rows are shown, 45 is no
            // longer below 45 and loading stops.
            int lastItem = mLayoutManager.findLastVisibleItemPosition();
            if (newState == RecyclerView.SCROLL_STATE_IDLE && borderListBean != null) {
                if (lastItem + 1 == adapter.getItemCount()) {
                    if (adapter.getItemCount() < borderListBean.getTotalNum()) {
                        loadMore();
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }
}
