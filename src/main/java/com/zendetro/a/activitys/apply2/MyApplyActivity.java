/*
 * Shows a paged list of applications in a RecyclerView, with pull-to-refresh, load-more on
 * scrolling to the end, and a filter screen. getApplyList posts the filter fields, pageIndex and
 * pageSize to "multiApply_myApplyList.do". It parses the reply with Gson into ApplyInfo, then
 * clears or appends to applyItemsList, the same list instance MyAdapter reads. pageIndex and
 * isLoading are the shared paging state: refresh, a filter result and a reported deletion reset
 * pageIndex to 1, load-more advances it, and a failed later page steps it back. isLoading keeps
 * refresh and load-more from starting while a request is running. Tapping a row opens
 * ApplyDetailActivity for a result that can trigger a reload.
 */
package com.zendetro.a.activitys.apply2;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyApplyActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request codes that let onActivityResult tell a result from the filter screen apart from one
     * sent by a detail screen opened from a row tap.
     */
    private static final int applyRequestCode = 97;
    private static final int REQUEST_APPLY_DETAIL = 98;

    /**
     * Made visible by onSuccess when a reply brings no rows and the list is empty, and hidden as
     * soon as a page brings rows.
     */
    private AppCompatTextView mTVNoApply;
    private RecyclerView mRVItems;
    private SwipeRefreshLayout mSRLList;
    private LinearLayoutManager mLayoutManager;
    private MyAdapter myAdapter;
    /**
     * These four strings are sent on every request as startApplyTime, endApplyTime, applyType and
     * approveStatus. The filter result replaces allApplies and allStatus, and empty strings are
     * sent as they are.
     */
    private String startApplyTime = "";//开始时间
    private String endApplyTime = "";//结束时间
    private String allApplies = "";//申请类型
    private String allStatus = "";//审批状态
    /**
     * Last parsed reply. It stays null until a reply parses, and while it is null the scroll
     * listener never asks for more pages, because it needs getTotalNum from it.
     */
    private ApplyInfo applyInfo;
    /**
     * Shared by reference with MyAdapter, so it must be cleared and filled in place rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<ApplyItems> applyItemsList = new ArrayList<>();
    /**
     * Read by refresh and load-more to skip a new request; getApplyList sets it to true and the
     * network callbacks clear it to false.
     */
    private boolean isLoading = false;//否处于加载状态
    /**
     * One-based page number sent as pageNum. A value of 1 means the reply replaces the list; any
     * higher value means the reply is appended.
     */
    private int pageIndex = 1;//页码
    /**
     * Rows requested per page. The scroll listener compares the loaded count with the server's
     * total rather than with this size.
     */
    private int pageSize = 20;// 每页条数

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_apply);
    }

    @Override
    protected void initUI() {
        // The top bar shows the title, the back icon and a filter icon in the second right slot,
        // which onTopRight2Clicked handles.
        mTVTopTitle.setText("我的申请");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.drawable.ic_filter);
        mTVNoApply = findViewById(R.id.myApplyActivity_tv_noApply);
        mRVItems = findViewById(R.id.myApplyActivity_rv_list);
        mSRLList = findViewById(R.id.myApplyActivity_srl_list);
        mSRLList.setOnRefreshListener(this);
        mLayoutManager = new LinearLayoutManager(this);
        // The scroll listener needs mLayoutManager to find the last visible row, so the field must
        // be set before the first scroll event.
        mRVItems.addOnScrollListener(new OnScrollListener());
        mRVItems.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void initData() {
        // The adapter starts on the still-empty list and is attached before the first request, so
        // replies only need notifyDataSetChanged.
        myAdapter = new MyAdapter(applyItemsList);
        mRVItems.setAdapter(myAdapter);
        // The first load shows the progress dialog; pageIndex is still 1, so the reply fills the
        // list from scratch.
        getApplyList(true);
    }

    @Override
    protected void onTopRight2Clicked() {
        super.onTopRight2Clicked();
        // The filter screen is tagged with from=fromApply, and its result comes back under
        // applyRequestCode.
        Intent intent = new Intent(this, ApplyFilterActivity.class);
        intent.putExtra("from", "fromApply");
        startActivityForResult(intent, applyRequestCode);
    }

    @Override
    public void onRefresh() {
        // While a request is running the pull is ignored, and the spinner keeps turning until that
        // request's callback calls setRefreshing(false).
        if (!isLoading) {
            pageIndex = 1;
            // No dialog here, since the swipe spinner already shows progress.
            getApplyList(false);
        }
    }


    public void loadMore() {
        if (!isLoading) {
            // The page number is advanced before the request; if the request fails, onFail keeps
            // the rows already shown and steps pageIndex back.
            pageIndex++;
            getApplyList(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    // 获取申请列表
    private void getApplyList(boolean showProgressDialog) {
        // Set before the request is sent, so refresh and load-more stay blocked until onSuccess or
        // onFail clears it.
        isLoading = true;
        Parameter parameter = new Parameter(getApplicationContext());
        // LinkedHashMap keeps the parameters in insertion order.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("pageSize", pageSize + "");
        map.put("pageNum", pageIndex + "");
        map.put("startApplyTime", startApplyTime);
        map.put("applyType", allApplies);
        map.put("approveStatus", allStatus);
        map.put("endApplyTime", endApplyTime);
        parameter.setData(map);
        NetworkUtil.getInstance().post("multiApply_myApplyList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                // The dialog opens only when the caller asked for it, and onSuccess and onFail
                // close it under the same flag.
                if (showProgressDialog) {
                    showProgressDialog("正在获取信息", false);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (showProgressDialog) {
                    dismissProgressDialog();
                }
                isLoading = false;
                // Stops the pull-to-refresh spinner after every request, including ones started
                // without a swipe.
                mSRLList.setRefreshing(false);
                // Page 1 replaces the rows: a refresh while 60 rows are shown clears all 60, then
                // adds the rows of the new first page.
                if (pageIndex == 1) {
                    applyItemsList.clear();
                }
                Gson gson = new GsonBuilder().create();
                applyInfo = gson.fromJson(response, ApplyInfo.class);
                // An empty or unparseable page ends here after the clear above; an emptied list
                // shows the no-apply text.
                if (applyInfo == null || applyInfo.getItem().size() == 0) {
                    mTVNoApply.setVisibility(applyItemsList.isEmpty() ? View.VISIBLE : View.GONE);
                    myAdapter.notifyDataSetChanged();
                    return;
                }
                // A page with rows hides the no-apply text before appending.
                mTVNoApply.setVisibility(View.GONE);
                applyItemsList.addAll(applyInfo.getItem());
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String errorCode, String error, String errorUrl) {
                if (showProgressDialog) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mSRLList.setRefreshing(false);
                // A failure on page 1 empties the list. A failure on a later page keeps the rows
                // and undoes the increment from loadMore: a failed page 3 leaves pageIndex at 2,
                // and the next scroll asks for page 3 again.
                if (pageIndex == 1) {
                    applyItemsList.clear();
                } else {
                    pageIndex--;
                }
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed filter replaces type and status from the "allApplies" and "allStatus" extras
        // and reloads from page 1 with the dialog. A cancelled filter leaves the list unchanged.
        if (requestCode == applyRequestCode && resultCode == RESULT_OK && data != null) {
            allApplies = data.getStringExtra("allApplies");
            allStatus = data.getStringExtra("allStatus");
            pageIndex = 1;
            getApplyList(true);
        } else if (requestCode == REQUEST_APPLY_DETAIL && resultCode == RESULT_OK && data != null) {
            // A detail screen causes a reload from page 1 only when it returns isDeleted set to
            // true; any other result keeps the current rows and page.
            if (data.hasExtra("isDeleted") && data.getBooleanExtra("isDeleted", false)) {
                pageIndex = 1;
                getApplyList(true);
            }
        }
    }

    /**
     * Binds each ApplyItems entry to an item_apply row, turning the type and status codes into a
     * title, icon, status text and colour, and opens the detail screen on a tap.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        /**
         * Same list object as the activity field of that name, so getItemCount follows every clear
         * and addAll made there.
         */
        private List<ApplyItems> applyItemsList;
        private LayoutInflater inflater;

        public MyAdapter(List<ApplyItems> applyItemsList) {
            this.applyItemsList = applyItemsList;
            inflater = LayoutInflater.from(MyApplyActivity.this);
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_apply, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            String applyName;
            int logoImage;//logo图
            String applyStatusName;
            int applyStatusTabColor;

            String applicantName = applyItemsList.get(position).getApplicantName();
            String applyType = applyItemsList.get(position).getApplyType();
            String primaryApplyState = applyItemsList.get(position).getPrimaryApplyState();
            String approvalName = applyItemsList.get(position).getApprovalName();


            // The type code picks the label and icon. "4" gives "出差" and the travel icon, so the
            // title becomes "出差申请". An unknown code gives an empty label, the common icon and the
            // title "申请".
            switch (applyType) {
                case "1":
                    applyName = "请假";
                    logoImage = R.mipmap.ic_leave_apply_item;
                    break;
                case "2":
                    applyName = "费用";
                    logoImage = R.mipmap.ic_expense_apply_item;
                    break;
                case "3":
                    applyName = "通用";
                    logoImage = R.mipmap.ic_common_apply_item;
                    break;
                case "4":
                    applyName = "出差";
                    logoImage = R.mipmap.ic_travel_apply_item;
                    break;
                case "5":
                    applyName = "加班";
                    logoImage = R.mipmap.ic_overtime_apply_item;
                    break;
                case "6":
                    applyName = "外出";
                    logoImage = R.mipmap.ic_out_apply_item;
                    break;
                case "7":
                    applyName = "补卡";
                    logoImage = R.mipmap.ic_attendance_apply_item;
                    break;
                default:
                    applyName = "";
                    logoImage = R.mipmap.ic_common_apply_item;
                    break;

            }

            // The status code picks the tag text and colour. "3" gives "审批中" in orange, "1" and
            // "4" both use green, and an unknown code gives empty text in blue.
            switch (primaryApplyState) {
                case "0":
                    applyStatusName = "待审批";
                    applyStatusTabColor = R.color.blue;
                    break;
                case "1":
                    applyStatusName = "通过";
                    applyStatusTabColor = R.color.green;
                    break;
                case "2":
                    applyStatusName = "不通过";
                    applyStatusTabColor = R.color.red;
                    break;
                case "3":
                    applyStatusName = "审批中";
                    applyStatusTabColor = R.color.orange;
                    break;
                case "4":
                    applyStatusName = "同意";
                    applyStatusTabColor = R.color.green;
                    break;
                default:
                    applyStatusName = "";
                    applyStatusTabColor = R.color.blue;
                    break;

            }
            String applyReason = applyItemsList.get(position).getApplyReason();
            String applyTime = applyItemsList.get(position).getApplyTime();
            // The click lambda captures these locals, so a tap sends the values read at bind time
            // instead of looking the row up again by position.
            String applyId = applyItemsList.get(position).getApplyId();

            holder.applyLogo.setImageResource(logoImage);
            String titleName = applyName + "申请";
            holder.applyName.setText(titleName);
            holder.applyTime.setText(applyTime);
            holder.personName.setText(applyItemsList.get(position).getApplicantName());
            holder.approveTag.setText(applyStatusName);
            // applyStatusTabColor is a colour resource id, so it is resolved through getResources
            // before being used as a text colour.
            holder.approveTag.setTextColor(getResources().getColor(applyStatusTabColor));
            holder.mainBody.setOnClickListener(view -> {
                // A row without an id shows a toast instead of opening a detail screen.
                if (TextUtils.isEmpty(applyId)) {
                    getActivity().showShortToast("数据不存在");
                } else {
                    Intent intent = new Intent(getActivity(), ApplyDetailActivity.class);
                    intent.putExtra("applyId", applyId);
                    intent.putExtra("applyType", applyType);
                    // The "applyName" extra carries the applicant's name, while the built title
                    // goes under "titleName".
                    intent.putExtra("applyName", applicantName);
                    intent.putExtra("applyTime", applyTime);
                    intent.putExtra("titleName", titleName);
                    intent.putExtra("applyStatus", primaryApplyState);
                    intent.putExtra("isFromApproval", false);
                    // Started from the activity, so the result returns to
                    // MyApplyActivity.onActivityResult under REQUEST_APPLY_DETAIL.
                    getActivity().startActivityForResult(intent, REQUEST_APPLY_DETAIL);
                }
            });
        }

        @Override
        public int getItemCount() {
            return applyItemsList.size();
        }

        private MyApplyActivity getActivity() {
            return MyApplyActivity.this;
        }

        /**
         * Holds the row's views, found once at creation, so binding does not search the layout
         * again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout mainBody;
            AppCompatImageView applyLogo;
            AppCompatTextView applyName;
            AppCompatTextView applyTime;
            AppCompatTextView approveTag;
            TextView personName;

            public MyViewHolder(View itemView) {
                super(itemView);
                mainBody = itemView.findViewById(R.id.applyItem_body);
                applyLogo = itemView.findViewById(R.id.applyItem_logo);
                applyName = itemView.findViewById(R.id.applyItem_name);
                applyTime = itemView.findViewById(R.id.applyItem_time);
                approveTag = itemView.findViewById(R.id.applyItem_status_tag);
                personName = itemView.findViewById(R.id.applyItem_person);
            }
        }
    }

    // 上拉加载
    private class OnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            // Load-more is checked only when scrolling stops and a reply has been parsed. With 40
            // rows loaded, last visible index 39 and totalNum "45", 39 + 1 equals 40 and 40 is
            // below 45, so loadMore runs; once 45 rows are loaded it stops asking.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && applyInfo != null) {
                //当前屏幕加载的最大条目等于adapter加载的条目+1的时候，因为从0开始，所以需要先加1
                if (lastVisibleItem + 1 == myAdapter.getItemCount() &&
                        myAdapter.getItemCount() < Integer.parseInt(applyInfo.getTotalNum())) {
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
