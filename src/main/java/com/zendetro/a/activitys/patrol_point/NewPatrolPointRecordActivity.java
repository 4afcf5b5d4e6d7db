/*
 * Shows a paged list of patrol records from the server, with keyword search, pull-to-refresh,
 * loading more on scrolling to the end, and a separate filter screen. Each entry point sets
 * pageIndex and then calls getList. getList posts the filter fields, the keywords and the page
 * number. Its callback parses the reply into patrolPointInfo, replaces patrolPointList on page 1
 * or appends on later pages, and notifies the adapter. isLoading is set when a request starts and
 * cleared on success or failure, so refresh and loadMore do nothing while a request is in flight.
 * The filter screen's result restarts the list at page 1, and tapping a row opens the record's
 * detail screen.
 */
package com.zendetro.a.activitys.patrol_point;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewPatrolPointRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private EditText mETSearch;

    private RelativeLayout mRLResult;
    private ImageView mIVDelete;
    private TextView mTVResult;

    /**
     * Rows the adapter reads directly by position; a first-page reply clears it and later pages
     * append to it.
     */
    private List<PatrolPointRecord> patrolPointList = new ArrayList<>();
    /**
     * Latest parsed reply; the scroll listener reads its total count to decide whether more pages
     * exist, and does nothing until the first reply arrives.
     */
    private PatrolPointRecordList patrolPointInfo;
    private MyAdapter adapter;
    /**
     * Page number sent as pageNum, starting at 1; loadMore raises it before requesting, and an
     * empty later page lowers it again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Filter values, empty until the filter screen returns; they are sent unchanged in every
     * request, including later pages.
     */
    private String pointType = "";
    private String startDate = "";
    private String endDate = "";
    private String lineId = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView list;
    private LinearLayoutManager mLayoutManager;
    /**
     * True from onStart until onSuccess or onFail, so a second refresh or page load cannot start
     * while one is pending.
     */
    private boolean isLoading;
    /**
     * Request code that onActivityResult checks before reading the filter extras.
     */
    private static final int REQUEST_PATROL_FILTER = 1793;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_patrol_point_record);
    }

    @Override
    protected void initUI() {
        mETSearch = (EditText) findViewById(R.id.patrolPointRecordActivity_et_search);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.patrolPointRecordActivity_srl);
        list = (RecyclerView) findViewById(R.id.patrolPointRecordActivity_rv);
        mTVTopTitle.setText("巡更记录");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));
        mIVTopRight1.setVisibility(View.GONE);
        mRLResult = findViewById(R.id.patrolPointRecordActivity_rl_result);
        mIVDelete = findViewById(R.id.patrolPointRecordActivity_iv_delete);
        mTVResult = findViewById(R.id.patrolPointRecordActivity_tv_result);
    }

    @Override
    protected void initData() {
        // The keyboard's search action restarts from page 1 with the progress dialog; returning
        // false leaves the editor's default handling in place.
        mETSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                pageIndex = 1;
                getList(true);
            }
            return false;
        });
        adapter = new MyAdapter();
        list.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        list.addOnScrollListener(new OnScrollListener());
        mLayoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(mLayoutManager);
        mRLResult.setVisibility(View.GONE);
        // Closing the banner only hides it; the search text, filters and list stay as they are.
        mIVDelete.setOnClickListener(v -> mRLResult.setVisibility(View.GONE));
        getList(true);
    }


    /**
     * Pass true for loads that start at page 1 (first load, search, refresh, filter), which shows
     * the dialog and the count banner; loadMore passes false, which shows no dialog and hides the
     * banner.
     */
    private void getList(boolean showProgress) {
        Parameter parameter = new Parameter(this);
        Map<String, String> map = new LinkedHashMap<>();
        map.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        map.put("id", "");
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("pointType", pointType);
        map.put("lineId", lineId);
        // Keywords are read and trimmed at request time, so a later page uses whatever text is in
        // the box at that moment.
        map.put("keyWords", mETSearch.getText().toString().trim());
        map.put("pageSize", String.valueOf(pageSize));
        map.put("pageNum", String.valueOf(pageIndex));
        parameter.setData(map);
        NetworkUtil.getInstance().post("mobilePatrolPoint_getPatrolRecordList.do",
                parameter, new NetworkCallBack() {
                    @Override
                    public void onStart() {
                        isLoading = true;
                        if (showProgress) {
                            showProgressDialog("正在获取巡更记录", false);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        // Dismissing the dialog and clearing the refresh spinner come first, so
                        // the screen settles no matter which branch follows.
                        dismissProgressDialog();
                        isLoading = false;
                        swipeRefreshLayout.setRefreshing(false);
                        Gson parser = new GsonBuilder().create();
                        patrolPointInfo = parser.fromJson(response, PatrolPointRecordList.class);
                        // An empty later page changes nothing on screen; an empty first page
                        // clears the list and shows 0 records.
                        if (patrolPointInfo != null && patrolPointInfo.getItem().size() > 0) {
                            // A first page replaces the list.
                            if (pageIndex == 1) {
                                patrolPointList.clear();
                            }
                            // Only loads that start at page 1 show the server's total count; a
                            // scroll load hides any banner still showing.
                            if (showProgress) {
                                mTVResult.setText("查询到" + patrolPointInfo.getTotalNum() + "条记录");
                                mRLResult.setVisibility(View.VISIBLE);
                            } else {
                                mTVResult.setText("");
                                mRLResult.setVisibility(View.GONE);
                            }
                            patrolPointList.addAll(patrolPointInfo.getItem());
                            adapter.notifyDataSetChanged();
                        } else {
                            if (pageIndex > 1) {
                                // Example: while showing page 3, loadMore raises pageIndex to 4;
                                // if page 4 comes back empty it drops to 3, so the next scroll
                                // asks for page 4 again.
                                pageIndex--;
                            } else {
                                patrolPointList.clear();
                                mTVResult.setText("查询到0条记录");
                                mRLResult.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage, String errorStatus) {
                        dismissProgressDialog();
                        isLoading = false;
                        swipeRefreshLayout.setRefreshing(false);
                        showShortToast(errorMessage);
                        // Only error code 10000 empties the list and shows the zero-count banner;
                        // any other failure just shows the message and keeps the current rows.
                        if ("10000".equals(errorCode)) {
                            mTVResult.setText("查询到0条记录");
                            mRLResult.setVisibility(View.VISIBLE);
                            patrolPointList.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * The page number is raised before the request, so the callback can compare it with 1 to
     * choose between appending and replacing.
     */
    public void loadMore() {
        if (!isLoading) {
            pageIndex++;
            getList(false);
        }
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            pageIndex = 1;
            getList(true);
        }
    }

    @Override
    protected void onTopRight2Clicked() {
        super.onTopRight2Clicked();
        // The filter screen's result arrives in onActivityResult under REQUEST_PATROL_FILTER.
        startActivityForResult(new Intent(this, PatrolPointRecordFilterActivity.class), REQUEST_PATROL_FILTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PATROL_FILTER && resultCode == RESULT_OK) {
            // The extra keys "startDate", "endDate", "type" and "line" must match what the filter
            // screen puts into its result intent.
            startDate = data.getStringExtra("startDate");
            endDate = data.getStringExtra("endDate");
            pointType = data.getStringExtra("type");
            lineId = data.getStringExtra("line");
            pageIndex = 1;
            getList(true);
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @NonNull
        @Override
        public MyAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(NewPatrolPointRecordActivity.this).inflate(R.layout.item_patrol_point, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // The shared row layout is reused here: the split and place views are hidden, number
            // shows the patrol time and distance shows the user name.
            holder.split.setVisibility(View.GONE);
            holder.place.setVisibility(View.GONE);
            holder.name.setText(patrolPointList.get(position).getPatrolPointName());
            holder.number.setText(patrolPointList.get(position).getPatrolTime());
            holder.distance.setText(patrolPointList.get(position).getUserName());
            // The listener captures the position at bind time, and the detail screen gets the user
            // plan id and the point id of that row.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(NewPatrolPointRecordActivity.this, PatrolPointRecordDetailActivity.class);
                intent.putExtra("userPlanId", patrolPointList.get(position).getUserPlanId());
                intent.putExtra("pointId", patrolPointList.get(position).getPatrolPointId
                        ());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return patrolPointList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            TextView number;
            TextView distance;
            TextView place;
            View split;

            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.item_patrol_point_name);
                number = view.findViewById(R.id.item_patrol_point_number);
                place = view.findViewById(R.id.item_patrol_point_place);
                distance = view.findViewById(R.id.item_patrol_point_distance);
                split = view.findViewById(R.id.item_patrol_point_split);
            }
        }
    }

    private class OnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //RecyclerView.LayoutManager一定是LinearLayoutManager
            int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            if (newState == RecyclerView.SCROLL_STATE_IDLE && patrolPointInfo != null && patrolPointList != null) {
                // Example: with a total of 45 and 20 rows loaded, the last visible index 19 gives
                // 19 + 1 == 20 and 20 < 45, so page 2 is requested; once all 45 rows are loaded
                // the check fails and paging stops.
                if (lastVisibleItem + 1 == adapter.getItemCount() && adapter.getItemCount() < patrolPointInfo.getTotalNum()) {
                    //上拉加载更多
                    loadMore();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

}
