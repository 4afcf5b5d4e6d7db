/*
 * Shows one leave application read-only. initData takes the application id and an approve flag
 * from the launching Intent, and loadData posts that id to the server. The JSON reply is parsed
 * into a LeaveApply, which updateView spreads across the title/value rows and an approval timeline
 * built from the application's history. The approve button starts hidden and appears only after a
 * successful load, and only when the flag was passed as true. Tapping it hands the id, the first
 * history entry's proposer id and the multi-apply id to ApprovalEditActivity. The parsed applyInfo
 * field is the state the load callback and the click handler share.
 */
package com.zendetro.a.activitys.apply;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.approval.ApprovalEditActivity;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.apply.ApprovalInfo;
import com.zendetro.a.beans.apply.LeaveApply;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请假管理-请假申请-查看申请
 */
public class LeaveApplyDetailActivity extends BaseActivity {

    /**
     * Value-only rows, each configured the same way in initUI with an empty hint, so they stay
     * blank until updateView fills them from the loaded LeaveApply.
     */
    private CustomEditTextView mViewProposer,//申请人
            mViewLeaveType,//请假类型
            mViewStartTime,//开始时间
            mViewEndTime,//结束时间
            mViewDays,//请假天数
            mViewApprovalStatus;//审批状态
    /**
     * Multi-line field for the leave reason; its updateViewSettings takes three booleans rather
     * than the two booleans and a number the rows take.
     */
    private CustomTextFieldView mViewLeaveReason;//请假事由

    /**
     * mLayoutApprovalProcess receives one inflated row per approval history entry; mLayoutLine is
     * the connector under the applicant's own entry and is hidden when there is no history.
     */
    private LinearLayout mLayoutApprovalProcess, mLayoutLine;
    /**
     * Marker for the applicant's entry at the head of the timeline: updateView shows the "before"
     * image when approver rows follow and the "current" image when the history is empty.
     */
    private ImageView mIVIsCurrent;

    private TextView mTVProposer, mTVApplyTime;

    /**
     * Written only by a successful load and read later by onClick when building the approval
     * Intent.
     */
    private LeaveApply applyInfo;
    private String applyId;
    /**
     * Defaults to false when the extra is absent, so a caller that does not pass it never gets an
     * approve button.
     */
    private boolean isNeedApprove; // 是否需要审批
    private Button mBtnApprove;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_leave_apply_detail);
    }

    @Override
    protected void initUI() {
        mViewProposer = (CustomEditTextView) findViewById(R.id.leaveApplyDetail_view_proposer);
        mViewProposer.updateViewSettings(false, false, 1);
        mViewProposer.setTitle("申  请  人");
        mViewProposer.setHint("");

        mViewLeaveType = (CustomEditTextView) findViewById(R.id.leaveApplyDetail_view_leaveType);
        mViewLeaveType.updateViewSettings(false, false, 1);
        mViewLeaveType.setTitle("请假类型");
        mViewLeaveType.setHint("");

        mViewStartTime = (CustomEditTextView) findViewById(R.id.leaveApplyDetail_view_startTime);
        mViewStartTime.updateViewSettings(false, false, 1);
        mViewStartTime.setTitle("开始时间");
        mViewStartTime.setHint("");

        mViewEndTime = (CustomEditTextView) findViewById(R.id.leaveApplyDetail_view_endTime);
        mViewEndTime.updateViewSettings(false, false, 1);
        mViewEndTime.setTitle("结束时间");
        mViewEndTime.setHint("");

        mViewDays = (CustomEditTextView) findViewById(R.id.leaveApplyDetail_view_days);
        mViewDays.updateViewSettings(false, false, 1);
        mViewDays.setTitle("请假天数");
        mViewDays.setHint("");

        mViewApprovalStatus = (CustomEditTextView) findViewById(R.id.leaveApplyDetail_view_approvalStatus);
        mViewApprovalStatus.updateViewSettings(false, false, 1);
        mViewApprovalStatus.setTitle("审批状态");
        mViewApprovalStatus.setHint("");

        mViewLeaveReason = (CustomTextFieldView) findViewById(R.id.leaveApplyDetail_view_leaveReason);
        mViewLeaveReason.updateViewSettings(false, false, false);
        mViewLeaveReason.setTitle("请假事由");
        mViewLeaveReason.setHint("");

        mLayoutApprovalProcess = (LinearLayout) findViewById(R.id.leaveApplyDetail_layout_approvalprocess);
        mIVIsCurrent = (ImageView) findViewById(R.id.leaveApplyDetail_iv_isCurrent);
        mTVProposer = (TextView) findViewById(R.id.leaveApplyDetail_tv_proposer);
        mTVApplyTime = (TextView) findViewById(R.id.leaveApplyDetail_tv_applyTime);
        mLayoutLine = (LinearLayout) findViewById(R.id.leaveApplyDetail_layout_line);

        // Kept GONE here and only made visible inside onSuccess, which is what the null-safety
        // reasoning in onClick depends on.
        mBtnApprove = (Button)findViewById(R.id.leaveApplyDetail_btn_approve);
        mBtnApprove.setOnClickListener(this);
        mBtnApprove.setVisibility(View.GONE);

        // mTVTopTitle and mIVTopLeft come from BaseActivity; here only the title text and the left
        // icon's visibility are set.
        mTVTopTitle.setText("请假申请");
        mIVTopLeft.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        applyId = getIntent().getStringExtra("applyId");
        isNeedApprove = getIntent().getBooleanExtra("isNeedApprove", false);//是否显示审批按钮
        // With no id there is nothing to request, so after the toast no network call is made and
        // the rows stay empty.
        if (TextUtils.isEmpty(applyId)) {
            showShortToast("数据有误");
            return;
        }
        loadData();
    }

    private void loadData() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> params = new LinkedHashMap<>();
        params.put("askLeaveApplyId", applyId);
        parameter.setData(params);
        // The request carries the single key askLeaveApplyId; onStart shows the progress dialog
        // and both onSuccess and onFail dismiss it before doing anything else.
        NetworkUtil.getInstance().post("getAskLeaveApply.do", parameter,
                new NetworkCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();
                        Gson gson = new GsonBuilder().create();
                        // The whole response string is parsed as one LeaveApply; a null result
                        // skips both the view update and the button change, leaving the screen
                        // empty with the button hidden.
                        applyInfo = gson.fromJson(result, LeaveApply.class);
                        if (applyInfo != null) {
                            updateView(applyInfo);
                            // Button visibility is decided only here, after data exists, so
                            // isNeedApprove alone cannot expose the button on a failed or empty
                            // load.
                            if(isNeedApprove){
                                mBtnApprove.setVisibility(View.VISIBLE);
                            } else {
                                mBtnApprove.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        showProgressDialog("正在获取请假详情...", false);
                    }

                    @Override
                    public void onFail(String responseCode, String reason,
                                        String data) {
                        dismissProgressDialog();
                        // Response code "1000" is routed to the login-conflict dialog; every other
                        // failure just shows the server's reason text as a toast.
                        if ("1000".equals(responseCode)) {
                            showLoginConflictDialog(reason);
                        } else {
                            showShortToast(reason);
                        }
                    }

                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.leaveApplyDetail_btn_approve: {
                Intent intents = new Intent(LeaveApplyDetailActivity.this, ApprovalEditActivity.class);
                intents.putExtra("applyId", applyId);
                // applyInfo is only set by a successful load, and the button stays GONE until
                // then, so it cannot be tapped while applyInfo is null. The first history entry
                // supplies the proposer id, so an empty approval history stops here with a toast.
                if (applyInfo.getApprovalHistory().size() == 0) {
                    showShortToast("数据有误");
                    break;
                }
                intents.putExtra("proposerId", applyInfo.getApprovalHistory().get(0).getProposerId());
                intents.putExtra("multiApplyId", applyInfo.getMultiApplyId());
                intents.putExtra("applyType", "1");
                startActivity(intents);
                break;
            }
        }
    }

    /**
     * Copies each LeaveApply field into its row, then builds the timeline: the applicant's entry
     * first, followed by one row per approval history entry in list order.
     */
    public void updateView(LeaveApply info) {
        mViewProposer.setValue(info.getProposer());
        mViewLeaveType.setValue(info.getApplyTypeName());
        mViewStartTime.setValue(info.getStartTime());
        mViewEndTime.setValue(info.getEndTime());
        mViewDays.setValue(info.getLeaveDays());
        mViewLeaveReason.setValue(info.getApplyMatter());

        mViewApprovalStatus.setValue(info.getApprovalStatusText());
        mTVProposer.setText(info.getProposer());
        if(info.getApprovalHistory().size()>0){
            mIVIsCurrent.setImageResource(R.drawable.n_ic_apply_process_before);
            // History entry 0 supplies the application time shown beside the applicant's name, the
            // same entry onClick reads the proposer id from.
            mTVApplyTime.setText(info.getApprovalHistory().get(0).getApplyTime());
            // Rows are appended to whatever mLayoutApprovalProcess already holds; the container is
            // not cleared first.
            for (int i = 0; i < info.getApprovalHistory().size(); i++) {
                mLayoutApprovalProcess.addView(getApprovalProcessView(info.getApprovalHistory().get(i)));
            }
        } else {
            mIVIsCurrent.setImageResource(R.drawable.n_ic_apply_process_cur);
            mLayoutLine.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one timeline row for an approval step and fills it from the ApprovalInfo; the
     * caller adds the returned view to the timeline.
     */
    public View getApprovalProcessView(ApprovalInfo info) {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.n_item_apply_approval_process, null);
        // These locals shadow the activity fields mIVIsCurrent and mLayoutLine; here they refer to
        // views inside this row only.
        ImageView mIVIsCurrent = (ImageView) view.findViewById(R.id.itemApprovalProcess_iv_isCurrent);
        TextView mTVName = (TextView) view.findViewById(R.id.itemApprovalProcess_tv_approvalName),
                mTVApprovalStatus = (TextView) view.findViewById(R.id.itemApprovalProcess_tv_approvalStatusText),
                mTVTime = (TextView) view.findViewById(R.id.itemApprovalProcess_tv_time),
                mTVOption = (TextView) view.findViewById(R.id.itemApprovalProcess_tv_option);
        LinearLayout mLayoutLine = (LinearLayout) view.findViewById(R.id.itemApprovalProcess_layout_line);

        // A pending step shows the current marker with no time, no opinion and no connector line
        // beneath it, so the drawn line stops at that step.
        if("0".equals(info.getApprovalStatusCode())){//待审批
            mIVIsCurrent.setImageResource(R.drawable.n_ic_apply_process_cur);
            mTVTime.setVisibility(View.GONE);
            mTVOption.setVisibility(View.GONE);
            mLayoutLine.setVisibility(View.GONE);
        } else {
            mIVIsCurrent.setImageResource(R.drawable.n_ic_apply_process_before);
            mTVTime.setText(info.getApprovalTime());
            mTVOption.setText("审批意见:" + info.getApprovalOpinion());
        }
        mTVApprovalStatus.setText(info.getApprovalStatusName());
        mTVName.setText(info.getApprovalUserName());
        return view;
    }
}
