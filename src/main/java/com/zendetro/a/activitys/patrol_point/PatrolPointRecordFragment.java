/*
 * Shows the patrol records of one patrol point, whose id is passed to newInstance, as a paged
 * RecyclerView list. getList fetches pages from mobilePatrolPoint_getPatrolRecordList.do.
 * onActivityCreated calls it for page 1, the swipe-to-refresh gesture calls it after resetting
 * pageIndex to 1, and the scroll listener reaches it through loadMore for the next page. The
 * isLoading flag is set in the request's onStart and cleared in both result callbacks, so refresh
 * and load-more never overlap. pageIndex, patrolPointList and the last decoded response are shared
 * by the callbacks, the adapter and the scroll listener, and tapping a row opens
 * PatrolPointRecordDetailActivity.
 */
package com.zendetro.a.activitys.patrol_point;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PatrolPointRecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_PARAM_ID = "id";

    private String id;

    private List<PatrolPointRecord> patrolPointList = new ArrayList<>();
    /**
     * Last decoded response, whose total count the scroll listener reads; it stays null until the
     * first request succeeds, which keeps load-more off until then.
     */
    private PatrolPointRecordList patrolPointRecordList;
    /**
     * Starts at 1, so the first request from onActivityCreated sends pageNum=1; onRefresh resets
     * it to 1 and loadMore moves it higher.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private LinearLayoutManager mLayoutManager;
    private MyAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True from a request's onStart until its success or failure callback runs; loadMore and
     * onRefresh do nothing while it is set.
     */
    private boolean isLoading;
    private RecyclerView list;

    /**
     * The id goes into the fragment arguments so that it comes back when Android recreates the
     * fragment; onCreate reads it out again.
     */
    public static PatrolPointRecordFragment newInstance(String id) {
        PatrolPointRecordFragment fragment = new PatrolPointRecordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments id stays null and is put into the request map as null.
        if (getArguments() != null) {
            id = getArguments().getString(ARG_PARAM_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_patrol_point_record, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.patrolPointRecordFragment_srl);
        swipeRefreshLayout.setOnRefreshListener(this);
        list = (RecyclerView) view.findViewById(R.id.patrolPointRecordFragment_list);
        mLayoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(mLayoutManager);
        list.addOnScrollListener(new OnScrollListener());
        adapter = new MyAdapter();
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views and adapter that the request callbacks touch
        // already exist; the first page shows a progress dialog.
        getList(true);
    }

    private void getList(boolean showProgress) {
        Parameter parameter = new Parameter(getActivity());
        Map<String, String> map = new LinkedHashMap<>();
        map.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        map.put("id", id);
        // The date, point type, line and keyword filters are always sent as empty strings; only
        // loginName, id and the paging values vary.
        map.put("startDate", "");
        map.put("endDate", "");
        map.put("pointType", "");
        map.put("lineId", "");
        map.put("keyWords", "");
        map.put("pageSize", String.valueOf(pageSize));
        map.put("pageNum", String.valueOf(pageIndex));
        parameter.setData(map);
        NetworkUtil.getInstance().post("mobilePatrolPoint_getPatrolRecordList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                isLoading = true;
                if (showProgress) {
                    showProgressDialog("正在获取巡更记录", false);
                }
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                isLoading = false;
                // Stops the pull-to-refresh spinner whether or not the request came from a swipe.
                swipeRefreshLayout.setRefreshing(false);
                Gson gson = new GsonBuilder().create();
                patrolPointRecordList = gson.fromJson(response, PatrolPointRecordList.class);
                // A page is applied only if it has rows: page 1 replaces the list and later pages
                // append to it, so with pageSize 10 and pages 1 and 2 loaded the list holds 20
                // records.
                if (patrolPointRecordList != null && patrolPointRecordList.getItem().size() > 0) {
                    if (pageIndex == 1) {
                        patrolPointList.clear();
                    }
                    patrolPointList.addAll(patrolPointRecordList.getItem());
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty later page rolls pageIndex back, so if page 3 comes back empty
                    // pageIndex is 2 again and the next load-more asks for page 3 once more.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String detailMessage) {
                dismissProgressDialog();
                isLoading = false;
                // A failed loadMore undoes its increment, so the next attempt asks for the same
                // page again.
                if (!showProgress) {
                    pageIndex--;
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Called by the scroll listener; moves to the next page and loads it without a progress
     * dialog.
     */
    public void loadMore() {
        if (!isLoading) {
            pageIndex++;
            getList(false);
        }
    }

    @Override
    public void onRefresh() {
        // A swipe during a running request is ignored, and its spinner is still stopped because
        // both callbacks of that request call setRefreshing(false).
        if (!isLoading) {
            pageIndex = 1;
            getList(true);
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_patrol_point, parent, false);
            MyViewHolder holder = new MyViewHolder(inflate);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // The number view shows the user name and the place view the patrol time; the distance
            // view and its separator are hidden for every record.
            holder.name.setText(patrolPointList.get(position).getPatrolPointName());
            holder.number.setText(patrolPointList.get(position).getUserName());
            holder.place.setText(patrolPointList.get(position).getPatrolTime());
            holder.distance.setVisibility(View.GONE);
            holder.split.setVisibility(View.GONE);

            // The handler reads the record at the position it was bound with and passes its user
            // plan id and patrol point id to the detail screen.
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), PatrolPointRecordDetailActivity.class);
                intent.putExtra("userPlanId", patrolPointList.get(position).getUserPlanId());
                intent.putExtra("pointId", patrolPointList.get(position).getPatrolPointId());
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
            TextView place;
            TextView distance;
            View split;

            public MyViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.item_patrol_point_name);
                number = (TextView) itemView.findViewById(R.id.item_patrol_point_number);
                place = (TextView) itemView.findViewById(R.id.item_patrol_point_place);
                distance = (TextView) itemView.findViewById(R.id.item_patrol_point_distance);
                split = itemView.findViewById(R.id.item_patrol_point_split);
            }
        }
    }

    private class OnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            // Load-more needs an idle list, an earlier response, the last row visible and fewer
            // rows than getTotalNum, which is inherited from BaseResponseBean. With pageSize 10
            // and a total of 25, stopping on row 9 after page 1 gives 9 + 1 == 10 and 10 < 25, so
            // page 2 is requested; after page 3 the list holds 25 rows and loading stops.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && patrolPointRecordList != null && patrolPointList != null) {
                if (lastVisibleItem + 1 == adapter.getItemCount() && adapter.getItemCount() < patrolPointRecordList.getTotalNum()) {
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
