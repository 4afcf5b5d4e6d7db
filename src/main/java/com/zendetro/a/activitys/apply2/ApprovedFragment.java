/*
 * Shows a paged, pull-to-refresh list of approval requests fetched from the
 * multiApply_applyList.do endpoint, with filters read from static fields of MyApprovalActivity.
 * onStart reloads page 1 unless MyApprovalActivity.stop is set, and swiping down also reloads page
 * 1. Scrolling to the last row requests the next page until the loaded count reaches the server's
 * totalNum. Every load goes through getApprovedList, whose callback appends parsed ApplyItems to a
 * list the adapter shares by reference and then notifies the adapter. The isLoading flag keeps one
 * request in flight, and pageIndex tracks which page to ask for.
 */
package com.zendetro.a.activitys.apply2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 已处理
 */

public class ApprovedFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRVItems;
    private SwipeRefreshLayout mSRLList;
    /**
     * The same list object is handed to MyAdapter, so clearing or appending here and then calling
     * notifyDataSetChanged is how the rows change; assigning a new list would disconnect the
     * adapter.
     */
    private List<ApplyItems> approvalItemsList = new ArrayList<>();
    private MyAdapter myAdapter;
    private AppCompatTextView mTVNoApproval;
    private LinearLayoutManager mLayoutManager;
    /**
     * True from just before a post until its success or failure callback; onRefresh and loadMore
     * do nothing while it is set.
     */
    private boolean isLoading = false;
    /**
     * Holds the last parsed response; its totalNum bounds paging in the scroll listener. It stays
     * null until the first successful reply, which keeps the scroll listener from paging before
     * then.
     */
    private ApplyInfo approvalInfo;
    /**
     * One-based page number sent as pageNum; loadMore advances it, refresh and onStart reset it to
     * 1, and a failed later page steps it back.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    public ApprovedFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts again, so coming back to this screen reloads page 1
        // with the progress dialog unless MyApprovalActivity.stop is set.
        if (!MyApprovalActivity.stop) {
            pageIndex = 1;
            getApprovedList(true, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_approved, container, false);
        mTVNoApproval = (AppCompatTextView) view.findViewById(R.id.approvedFragment_tv_noApproval);
        mRVItems = (RecyclerView) view.findViewById(R.id.approvedFragment_rv_list);
        mSRLList = (SwipeRefreshLayout) view.findViewById(R.id.approvedFragment_srl_list);

        mSRLList.setOnRefreshListener(this);

        mLayoutManager = new LinearLayoutManager(getContext());
        myAdapter = new MyAdapter(approvalItemsList);

        mRVItems.addOnScrollListener(new OnScrollListener());
        mRVItems.setLayoutManager(mLayoutManager);
        mRVItems.setAdapter(myAdapter);
        return view;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Posts one page request built from pageIndex, pageSize and the activity's filters, and
     * updates the list only in the callbacks. isShowDialog controls the progress dialog.
     * isFirstLoad resets to page 1 and empties the list before sending, while a plain reset relies
     * on onSuccess to clear the list when pageIndex is 1.
     */
    public void getApprovedList(boolean isShowDialog, boolean isFirstLoad) {
        if (isFirstLoad) {
            pageIndex = 1;
            approvalItemsList.clear();
        }
        Parameter parameter = new Parameter(getContext());
        Map<String, String> map = new LinkedHashMap<>();
        map.put("pageSize", pageSize + "");
        map.put("pageNum", pageIndex + "");
        // The applyState filter is fixed to "1,2,4"; approveStatus falls back to "1,2,3" when
        // MyApprovalActivity.allStatus is null or empty.
        map.put("applyState", "1,2,4");
        map.put("startApplyTime", MyApprovalActivity.startApprovalTime);
        map.put("applyType", MyApprovalActivity.allApprovals);
        map.put("endApplyTime", MyApprovalActivity.endApprovalTime);
        map.put("approveStatus", TextUtils.isEmpty(MyApprovalActivity.allStatus) ? "1,2,3" : MyApprovalActivity.allStatus);

        parameter.setData(map);
        // 请求返回前不再触发新的加载
        isLoading = true;
        NetworkUtil.getInstance().post("multiApply_applyList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                if (isShowDialog) {
                    showProgressDialog("\u6b63\u5728\u83b7\u53d6\u4fe1\u606f", false);
                }
            }

            @Override
            public void onSuccess(String t) {
                if (isShowDialog) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mSRLList.setRefreshing(false);
                // Clearing here rather than before the request keeps the old rows on screen during
                // a refresh and swaps them only once the first page arrives.
                if (pageIndex == 1) {
                    approvalItemsList.clear();
                }

                Gson gson = new GsonBuilder().create();
                // Gson maps the response onto ApplyInfo, whose getItem list carries the rows and
                // whose totalNum drives further paging.
                approvalInfo = gson.fromJson(t, ApplyInfo.class);
                // A null result or an empty item list shows the empty-list text instead of the
                // rows.
                if (approvalInfo != null && approvalInfo.getItem().size() != 0) {
                    mTVNoApproval.setVisibility(View.GONE);
                    approvalItemsList.addAll(approvalInfo.getItem());
                    myAdapter.notifyDataSetChanged();
                } else {
                    mTVNoApproval.setVisibility(View.VISIBLE);
                    mTVNoApproval.setText("\u6682\u65e0\u8bb0\u5f55");
                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String error, String code, String message) {
                if (isShowDialog) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mSRLList.setRefreshing(false);
                // A failed first page empties the list; a failed later page keeps the loaded rows
                // and steps back to be retried.
                if (pageIndex > 1) {
                    pageIndex--;
                    return;
                }
                mTVNoApproval.setVisibility(View.VISIBLE);
                mTVNoApproval.setText("\u6682\u65e0\u8bb0\u5f55");
                approvalItemsList.clear();
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            pageIndex = 1;
            getApprovedList(false, false);
        }
    }

    /**
     * Called from the scroll listener; with pageSize 20, the first call asks for rows 21 to 40 as
     * pageNum 2.
     */
    public void loadMore() {
        if (!isLoading) {
            // Incremented before the request and rolled back if it fails.
            ++pageIndex;
            getApprovedList(false, false);
        }
    }

    /**
     * 为RecyclerView注册滚动监听器
     */
    private class OnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        /**
         * 滚动到最后一项且未加载完全部数据时，加载下一页
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example with totalNum "45": after page 1 the adapter has 20 rows, so once row 19 is
            // visible, 19 + 1 == 20 and 20 < 45 trigger page 2. After page 3 it holds 45 rows, and
            // 45 < 45 stops paging. The isLoading check in loadMore absorbs repeated onScrolled
            // calls during a request.
            int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            int totalItemCount = myAdapter.getItemCount();
            if (lastVisibleItem + 1 == totalItemCount && approvalInfo != null && myAdapter.getItemCount() < Integer.parseInt(approvalInfo.getTotalNum())) {
                //加载更多数据
                loadMore();
            }
        }
    }

    /**
     * Binds the fragment's shared list of ApplyItems to item_apply rows; getItemCount reads that
     * list directly, so its size is what the scroll listener compares against totalNum.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private List<ApplyItems> approvalItemsList;
        private LayoutInflater inflater;

        public MyAdapter(List<ApplyItems> approvalItemsList) {
            inflater = LayoutInflater.from(getContext());
            this.approvalItemsList = approvalItemsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_apply, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Reads each field of the row into locals, so the click lambda below captures this
            // position's values at bind time rather than whatever the recycled view later shows.
            String applyName = approvalItemsList.get(position).getApplicantName();
            String applyType = approvalItemsList.get(position).getApplyType();
            String primaryApplyState = approvalItemsList.get(position).getPrimaryApplyState();
            String applyTypeName = "";
            int logo = R.mipmap.ic_common_apply_item;
            String tag = "";
            int tagColor = R.color.green;
            int intState = -1;
            String applyReason = approvalItemsList.get(position).getApplyReason();
            String applyTime = approvalItemsList.get(position).getApprovedTime();
            String applyId = approvalItemsList.get(position).getApplyId();
            // Type codes "1" to "7" each set a label, and all but "3" also swap the icon; an
            // unlisted code keeps the common icon and an empty label.
            switch (applyType) {
                case "1":
                    applyTypeName = "\u8bf7\u5047";
                    logo = R.mipmap.ic_leave_apply_item;
                    break;
                case "2":
                    applyTypeName = "\u8d39\u7528";
                    logo = R.mipmap.ic_expense_apply_item;
                    break;
                case "3":
                    applyTypeName = "\u901a\u7528";
                    break;
                case "4":
                    applyTypeName = "\u51fa\u5dee";
                    logo = R.mipmap.ic_travel_apply_item;
                    break;
                case "5":
                    applyTypeName = "\u52a0\u73ed";
                    logo = R.mipmap.ic_overtime_apply_item;
                    break;
                case "6":
                    applyTypeName = "\u5916\u51fa";
                    logo = R.mipmap.ic_out_apply_item;
                    break;
                case "7":
                    applyTypeName = "\u8865\u5361";
                    logo = R.mipmap.ic_attendance_apply_item;
                    break;
            }
            // Turns the state string into an index 0 to 3 so the next switch can pick the tag text
            // and colour; an unknown state leaves -1 and falls to the default.
            switch (primaryApplyState) {
                case "1":
                    intState = 0;
                    break;
                case "2":
                    intState = 1;
                    break;
                case "3":
                    intState = 2;
                    break;
                case "4":
                    intState = 3;
                    break;
            }
            switch (intState) {
                case 0:
                    tag = "\u901a\u8fc7";
                    tagColor = R.color.green;
                    break;
                case 1:
                    tag = "\u4e0d\u901a\u8fc7";
                    tagColor = R.color.red;
                    break;
                case 2:
                    tag = "\u5ba1\u6279\u4e2d";
                    tagColor = R.color.orange;
                    break;
                case 3:
                    tag = "\u540c\u610f";
                    tagColor = R.color.green;
                    break;
                default:
                    tag = "";
                    tagColor = R.color.blue;
                    break;
            }
            // The title is the applicant name, a fixed joining text, the type label and a fixed
            // suffix; with an unknown type the label part is empty.
            final String name = applyName + "\u7684" + applyTypeName + "\u7533\u8bf7";
            final String time = applyTime;
            holder.applyLogo.setImageResource(logo);
            holder.applyName.setText(name);
            holder.applyTime.setText(applyTime);
            holder.personName.setText(approvalItemsList.get(position).getApplicantName());
            holder.approveTag.setText(tag);
            holder.approveTag.setTextColor(ContextCompat.getColor(getContext(), tagColor));
            // Opens ApplyDetailActivity with the captured id, type, names and time, marked as not
            // coming from approval and not deletable; an empty applyId shows a toast instead.
            holder.mainBody.setOnClickListener(v -> {
                if(TextUtils.isEmpty(applyId)){
                    showShortToast("\u6570\u636e\u4e0d\u5b58\u5728");
                }else{
                    Intent intent = new Intent(getContext(), ApplyDetailActivity.class);
                    intent.putExtra("applyId", applyId);
                    intent.putExtra("applyType",applyType);
                    intent.putExtra("applyName", applyName);
                    intent.putExtra("applyTime", time);
                    intent.putExtra("titleName", name);
                    intent.putExtra("isFromApproval", false);
                    intent.putExtra("canDelete", false);
                    startActivity(intent);
                }

            });
        }

        @Override
        public int getItemCount() {
            return approvalItemsList.size();
        }

        /**
         * Looks up the row views once per inflated item, so binding only sets text, image and
         * listener.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout mainBody;
            AppCompatImageView applyLogo;
            AppCompatTextView applyName;
            AppCompatTextView applyTime;
            TextView personName;
            AppCompatTextView approveTag;

            public MyViewHolder(View itemView) {
                super(itemView);
                mainBody = (RelativeLayout) itemView.findViewById(R.id.applyItem_body);
                applyLogo = (AppCompatImageView) itemView.findViewById(R.id.applyItem_logo);
                applyName = (AppCompatTextView) itemView.findViewById(R.id.applyItem_name);
                applyTime = ( AppCompatTextView) itemView.findViewById(R.id.applyItem_time);
                personName = (TextView) itemView.findViewById(R.id.applyItem_person);
                approveTag = (AppCompatTextView) itemView.findViewById(R.id.applyItem_status_tag);
            }
        }
    }
}
