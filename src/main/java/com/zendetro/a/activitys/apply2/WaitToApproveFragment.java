/*
 * Shows a paged, pull-to-refresh list of applications awaiting approval and opens the detail
 * screen for a tapped row. Each load posts a page request to multiApply_applyList.do with
 * applyState 0, the page number and size, and filter values read from static fields of
 * MyApprovalActivity. The response is parsed with Gson into ApplyInfo, and its items are added to
 * approvalItemsList. The adapter holds that same list instance, so each clear or addAll in the
 * callbacks is followed by notifyDataSetChanged. onStart and swipe refresh restart at page 1, the
 * scroll listener calls loadMore near the end, and isLoading keeps refresh and load-more from
 * overlapping.
 */
package com.zendetro.a.activitys.apply2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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

public class WaitToApproveFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private MyAdapter myAdapter;
    private AppCompatTextView mTVNoApproval;
    private RecyclerView mRVItems;
    private SwipeRefreshLayout mSRLList;
    private LinearLayoutManager mLayoutManager;

    /**
     * Last parsed response; it stays null until the first answer arrives, which keeps the scroll
     * listener from paging, and its total count limits load-more.
     */
    private ApplyInfo approvalInfo;
    private List<ApplyItems> approvalItemsList = new ArrayList<>();
    /**
     * Guards refresh and load-more against starting a second request; it is set when a request is
     * posted and cleared when that request answers.
     */
    private boolean isLoading = false;
    /**
     * 1-based page number sent as pageNum together with pageSize; it is reset to 1 whenever the
     * list is reloaded from the start.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every onStart, so returning from a detail screen reloads the list from page 1.
        pageIndex = 1;
        // Only this load shows the blocking progress dialog, and unlike onRefresh it does not
        // check isLoading; onStart follows onCreateView, so the views the callbacks touch are
        // already bound.
        getApprovalList(true, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wait_to_approve, container, false);

        mTVNoApproval = view.findViewById(R.id.waitApproveFragment_tv_noApproval);
        mRVItems = view.findViewById(R.id.waitApproveFragment_rv_list);
        mSRLList = view.findViewById(R.id.waitApproveFragment_srl_list);
        // The fragment itself handles the pull gesture through onRefresh.
        mSRLList.setOnRefreshListener(this);

        mLayoutManager = new LinearLayoutManager(getContext());
        // The adapter is given the fragment's own list rather than a copy, so the network
        // callbacks update it in place.
        myAdapter = new MyAdapter(approvalItemsList);

        mRVItems.addOnScrollListener(new OnScrollListener());
        mRVItems.setLayoutManager(mLayoutManager);
        mRVItems.setAdapter(myAdapter);

        return view;
    }

    @Override
    public void onRefresh() {
        // A pull while a request is in flight is ignored; page 1 is requested without the progress
        // dialog because the swipe indicator already shows activity.
        if (!isLoading) {
            pageIndex = 1;
            getApprovalList(false, false);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * Builds and posts the request for the current pageIndex; showProgressDialog decides whether
     * the callbacks open and close the dialog, and isClear resets the page to 1 and empties the
     * list before posting.
     */
    public void getApprovalList(final boolean showProgressDialog, boolean isClear) {
        if (isClear) {
            pageIndex = 1;
            approvalItemsList.clear();
        }

        Parameter parameter = new Parameter(getContext());
        Map<String, String> map = new LinkedHashMap<>();
        map.put("pageSize", "" + pageSize);
        map.put("pageNum", "" + pageIndex);
        map.put("applyState", "0");
        // applyType is sent only when the host is MyApprovalActivity, but the time bounds are
        // always read from its static fields.
        if (getActivity() != null && getActivity() instanceof MyApprovalActivity) {
            map.put("applyType", MyApprovalActivity.allApprovals);
        }
        map.put("startApplyTime", MyApprovalActivity.startApprovalTime);
        map.put("endApplyTime", MyApprovalActivity.endApprovalTime);
        parameter.setData(map);

        // Set before posting, so a refresh or scroll that comes before the answer cannot start a
        // second request.
        isLoading = true;
        NetworkUtil.getInstance().post("multiApply_applyList.do", parameter, new NetworkCallBack() {
                    @Override
                    public void onStart() {
                        if (showProgressDialog) {
                            showProgressDialog("正在获取信息", false);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (showProgressDialog) {
                            dismissProgressDialog();
                        }

                        isLoading = (false);
                        mSRLList.setRefreshing(false);
                        // A first-page answer replaces the list; later pages are appended after
                        // the rows already shown.
                        if (pageIndex == 1) {
                            approvalItemsList.clear();
                        }
                        // 用Gson将返回的String转为ApplyInfo对象
                        Gson gson = new GsonBuilder().create();
                        approvalInfo = gson.fromJson(response, ApplyInfo.class);
                        //判断是否空数据
                        if (approvalInfo == null || approvalInfo.getItem().size() == 0) {
                            mTVNoApproval.setVisibility(View.VISIBLE);
                            mTVNoApproval.setText("暂无记录");
                            myAdapter.notifyDataSetChanged();
                        } else {
                            mTVNoApproval.setVisibility(View.GONE);
                            approvalItemsList.addAll(approvalInfo.getItem());
                            myAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(String code, String message, String detail) {
                        if (showProgressDialog) {
                            dismissProgressDialog();
                        }

                        // A failed first page empties the list and shows the empty-state text; a
                        // failed later page keeps the loaded rows and steps back to be retried.
                        isLoading = (false);
                        mSRLList.setRefreshing(false);
                        // For example, if page 3 fails, pageIndex drops back to 2, and the next
                        // scroll to the bottom asks for page 3 again.
                        if (pageIndex > 1) {
                            pageIndex--;
                            return;
                        }
                        mTVNoApproval.setVisibility(View.VISIBLE);
                        mTVNoApproval.setText("暂无记录");
                        approvalItemsList.clear();
                        myAdapter.notifyDataSetChanged();
                    }
                }
        );
    }

    /**
     * The page is advanced before the request and rolled back on failure, so a failed load
     * requests the same page again next time.
     */
    public void loadMore() {
        // Skipped while a request is in flight, so the page counter advances only once per answer.
        if (!isLoading) {
            pageIndex++;
            getApprovalList(false, false);
        }
    }

    /**
     * Binds each ApplyItems entry to an item_apply row and starts ApplyDetailActivity when a row
     * is tapped; it reads the list it was given on every bind, so it shows the fragment's changes
     * after a notify.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private LayoutInflater inflater = LayoutInflater.from(getContext());
        private List<ApplyItems> approvalItemsList;

        public MyAdapter(List<ApplyItems> approvalItemsList) {
            this.approvalItemsList = approvalItemsList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_apply, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // These values are kept in locals, so the click lambda later uses the data as it was
            // when this row was bound.
            String applyId = approvalItemsList.get(position).getApplyId();
            String applicant = approvalItemsList.get(position).getApplicant();
            String applicantName = approvalItemsList.get(position).getApplicantName();

            // 申请类型： 1-请假；2-费用；3-通用；4-出差；5-加班；6-外出；7-补卡
            String applyType = approvalItemsList.get(position).getApplyType();
            String applyTypeName = "";
            // The shared icon is the fallback: type 3 and any code outside 1 to 7 keep it, and an
            // unknown code also leaves the name empty, so the title shows only the suffix.
            int applyLogoRes = R.mipmap.ic_common_apply_item;
            switch (applyType) {
                case "1":
                    applyTypeName = "请假";
                    applyLogoRes = R.mipmap.ic_leave_apply_item;
                    break;
                case "2":
                    applyTypeName = "费用";
                    applyLogoRes = R.mipmap.ic_expense_apply_item;
                    break;
                case "3":
                    applyTypeName = "通用";
                    break;
                case "4":
                    applyTypeName = "出差";
                    applyLogoRes = R.mipmap.ic_travel_apply_item;
                    break;
                case "5":
                    applyTypeName = "加班";
                    applyLogoRes = R.mipmap.ic_overtime_apply_item;
                    break;
                case "6":
                    applyTypeName = "外出";
                    applyLogoRes = R.mipmap.ic_out_apply_item;
                    break;
                case "7":
                    applyTypeName = "补卡";
                    applyLogoRes = R.mipmap.ic_attendance_apply_item;
                    break;
                default:
            }

            String applyStatusTag = "";
            String primaryApplyState = approvalItemsList.get(position).getPrimaryApplyState();

            String applyReason = approvalItemsList.get(position).getApplyReason();
            String applyTime = approvalItemsList.get(position).getApplyTime();

            holder.applyLogo.setImageResource(applyLogoRes);
            holder.applyName.setText(applyTypeName + "申请");

            holder.applyTime.setText(applyTime);

            holder.personName.setText(approvalItemsList.get(position).getApplicantName());

            holder.approveTag.setText(applyStatusTag);

            final String applyTypeName_Clicked = applyTypeName;
            holder.mainBody.setOnClickListener(view -> {
                // A row without an id shows a toast instead of opening the detail screen.
                if (TextUtils.isEmpty(applyId)) {
                    getFragment().showShortToast("数据不存在");
                    return;
                }

                // The extras carry this row's fields and isFromApproval set to true for
                // ApplyDetailActivity to read.
                Intent intent = new Intent(getFragment().getContext(), ApplyDetailActivity.class);
                intent.putExtra("applyId", applyId);
                intent.putExtra("applyType", applyType);
                intent.putExtra("applyName", applicantName);
                intent.putExtra("applyTime", applyTime);
                intent.putExtra("applicant", applicant);
                intent.putExtra("titleName", applyTypeName_Clicked + "申请");
                intent.putExtra("isFromApproval", true);
                getFragment().startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return approvalItemsList.size();
        }

        /**
         * Looks up the row's views once, when the holder is created, so binding only sets their
         * contents.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout mainBody;
            AppCompatImageView applyLogo;
            AppCompatTextView applyName;
            AppCompatTextView applyTime;
            TextView personName;
            AppCompatTextView approveTag;

            public MyViewHolder(View view) {
                super(view);
                mainBody = view.findViewById(R.id.applyItem_body);
                applyLogo = view.findViewById(R.id.applyItem_logo);
                applyName = view.findViewById(R.id.applyItem_name);
                applyTime = view.findViewById(R.id.applyItem_time);
                personName = view.findViewById(R.id.applyItem_person);
                approveTag = view.findViewById(R.id.applyItem_status_tag);
            }
        }

        /**
         * Gives the adapter and its click lambdas the enclosing fragment for its context, toasts
         * and startActivity.
         */
        private WaitToApproveFragment getFragment() {
            return WaitToApproveFragment.this;
        }
    }

    // 创建滑动监听事件
    private class OnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView mRecyclerView, int newState) {
            super.onScrollStateChanged(mRecyclerView, newState);
            int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // No answer has been parsed yet, so the total needed for the check below is not
                // known.
                if (approvalInfo == null) {
                    return;
                }
                //判断是否滚动到底部
                if ((lastVisibleItem + 1) == myAdapter.getItemCount()) {
                    //加载更多功能的代码
                    if (myAdapter.getItemCount() < Integer.parseInt(approvalInfo.getTotalNum())) {
                        // Example: with 20 rows loaded the last position is 19, and 19 + 1 equals
                        // 20; if totalNum is 45, then 20 < 45 and page 2 is requested, while once
                        // all 45 rows have arrived the check fails and paging stops.
                        Log.e(TAG, "onScrollStateChanged: " + myAdapter.getItemCount());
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
