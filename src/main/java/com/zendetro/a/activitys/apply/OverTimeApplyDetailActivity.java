/*
 * Shows one overtime application read-only and, when the caller asks for it, lets the user go on
 * to approve it. initData reads the application id and an approve flag from the launching Intent,
 * then loadData posts the id to the server. The JSON reply is parsed with Gson into applyInfo, and
 * updateView spreads it over the fixed rows and over an approval-history list built row by row by
 * getApprovalProcessView. The approve button stays hidden until a parsed reply arrives, and it
 * appears only if the flag was set. Its click reads applyInfo, filled by the success callback, and
 * hands the application id, the first proposer id and the multi-apply id to ApprovalEditActivity.
 */
package com.zendetro.a.activitys.apply;

import android.content.Intent;
import android.text.InputType;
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
import com.zendetro.a.beans.apply.OvertimeApply;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 加班详情页
 */
public class OverTimeApplyDetailActivity extends BaseActivity {

    /**
     * 加班申请Id
     */
    private String applyId;
    /**
     * 加班申请信息类
     */
    private OvertimeApply applyInfo;

    /**
     * Display-only rows: initUI sets each one up with both settings flags false and an empty hint,
     * and updateView fills them.
     */
    private CustomEditTextView mViewType, mViewProposer, mViewStartTime, mViewEndTime, mViewOvertimeLength, mViewApprovalStatus;
    private CustomTextFieldView mViewOvertimeReason;

    /**
     * mLayoutApprovalProcess receives one inflated row per history entry, in list order.
     * mLayoutLine is hidden when the history is empty.
     */
    private LinearLayout mLayoutApprovalProcess, mLayoutLine;
    /**
     * These three views form the fixed first step of the process: a marker, the proposer's name
     * and, when history exists, the first entry's apply time.
     */
    private ImageView mIVIsCurrent;
    private TextView mTVProposer, mTVApplyTime;

    private Button mBtnApprove;
    /**
     * Comes from the "isNeedApprove" Intent extra and defaults to false. It is read only after a
     * successful load, to decide whether the approve button shows.
     */
    private boolean isNeedApprove;


    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_overtime_apply_detail);
    }

    @Override
    protected void initUI() {
        mViewType = (CustomEditTextView) findViewById(R.id.overtimeApplyDetail_view_type);
        mViewType.updateViewSettings(false, false, InputType.TYPE_CLASS_TEXT);
        mViewType.setTitle("加班类型");
        mViewType.setHint("");

        mViewProposer = (CustomEditTextView) findViewById(R.id.overtimeApplyDetail_view_proposer);
        mViewProposer.updateViewSettings(false, false, InputType.TYPE_CLASS_TEXT);
        mViewProposer.setTitle("申  请  人");
        mViewProposer.setHint("");

        mViewStartTime = (CustomEditTextView) findViewById(R.id.overtimeApplyDetail_view_startTime);
        mViewStartTime.updateViewSettings(false, false, InputType.TYPE_CLASS_TEXT);
        mViewStartTime.setTitle("开始时间");
        mViewStartTime.setHint("");

        mViewEndTime = (CustomEditTextView) findViewById(R.id.overtimeApplyDetail_view_endTime);
        mViewEndTime.updateViewSettings(false, false, InputType.TYPE_CLASS_TEXT);
        mViewEndTime.setTitle("结束时间");
        mViewEndTime.setHint("");

        mViewOvertimeLength = (CustomEditTextView) findViewById(R.id.overtimeApplyDetail_view_overtimeLength);
        mViewOvertimeLength.updateViewSettings(false, false, InputType.TYPE_CLASS_TEXT);
        mViewOvertimeLength.setTitle("加班时长");
        mViewOvertimeLength.setHint("");

        mViewApprovalStatus = (CustomEditTextView) findViewById(R.id.overtimeApplyDetail_view_approvalStatus);
        mViewApprovalStatus.updateViewSettings(false, false, InputType.TYPE_CLASS_TEXT);
        mViewApprovalStatus.setTitle("审批状态");
        mViewApprovalStatus.setHint("");

        mViewOvertimeReason = (CustomTextFieldView) findViewById(R.id.overtimeApplyDetail_view_overtimeReason);
        mViewOvertimeReason.updateViewSettings(false, false, false);
        mViewOvertimeReason.setTitle("加班事由");
        mViewOvertimeReason.setHint("");

        mLayoutApprovalProcess = (LinearLayout) findViewById(R.id.overtimeApplyDetail_layout_approvalprocess);
        mIVIsCurrent = (ImageView) findViewById(R.id.overtimeApplyDetail_iv_isCurrent);
        mTVProposer = (TextView) findViewById(R.id.overtimeApplyDetail_tv_proposer);
        mTVApplyTime = (TextView) findViewById(R.id.overtimeApplyDetail_tv_applyTime);

        mLayoutLine = (LinearLayout) findViewById(R.id.overtimeApplyDetail_layout_line);

        mBtnApprove = (Button) findViewById(R.id.overtimeApplyDetail_btn_approve);
        // The button starts hidden, so it cannot be pressed before the success callback has filled
        // applyInfo, which onClick reads.
        mBtnApprove.setOnClickListener(this);
        mBtnApprove.setVisibility(View.GONE);

        // The title and back-icon views are inherited from BaseActivity, not declared here.
        mTVTopTitle.setText("加班申请");
        mIVTopLeft.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // An empty or missing applyId ends here with a toast and no request, leaving every row
        // blank and the approve button hidden.
        applyId = getIntent().getStringExtra("applyId");
        isNeedApprove = getIntent().getBooleanExtra("isNeedApprove", false);
        if (TextUtils.isEmpty(applyId)) {
            showShortToast("数据有误");
            return;
        }
        loadData();
    }

    /**
     * 获取加班详情
     */
    private void loadData() {
        // The request body carries only the application id, under the key overId.
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> params = new LinkedHashMap<>();
        params.put("overId", applyId);
        parameter.setData(params);
        NetworkUtil.getInstance().post("mobileOverTime_overTimeDetail.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                // The progress dialog opened in onStart is closed on both the success and the
                // failure path.
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                // If parsing yields null, for example from an empty body, the screen stays
                // unfilled and the button stays hidden.
                applyInfo = gson.fromJson(result, OvertimeApply.class);
                if (applyInfo != null) {
                    updateView(applyInfo);
                    if (isNeedApprove) {
                        mBtnApprove.setVisibility(View.VISIBLE);
                    } else {
                        mBtnApprove.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onStart() {
                showProgressDialog("正在获取加班详情...", false);
            }

            @Override
            public void onFail(String code, String errorMsg, String cid) {
                dismissProgressDialog();
                // The code "1000" opens the login-conflict dialog; any other failure only shows
                // the server's message as a toast.
                if ("1000".equals(code)) {
                    showLoginConflictDialog(errorMsg);
                } else {
                    showShortToast(errorMsg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.overtimeApplyDetail_btn_approve:
                // The proposer id is taken from the first history entry, so an empty history is
                // refused with a toast instead of opening the editor.
                if (applyInfo.getApprovalHistory().size() == 0) {
                    showShortToast("数据有误");
                    break;
                }
                // ApprovalEditActivity receives the application id, the first entry's proposer id,
                // the multi-apply id and the fixed type string "5".
                Intent intent = new Intent(OverTimeApplyDetailActivity.this, ApprovalEditActivity.class);
                intent.putExtra("applyId", applyId);
                intent.putExtra("proposerId", applyInfo.getApprovalHistory().get(0).getProposerId());
                intent.putExtra("multiApplyId", applyInfo.getMultiApplyId());
                intent.putExtra("applyType", "5");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 更新视图
     */
    public void updateView(OvertimeApply apply) {
        // Only the type codes "1" and "2" have labels; any other code shows an empty value.
        switch (apply.getOvertimeType()) {
            case "1":
                mViewType.setValue("公司加班");
                break;
            case "2":
                mViewType.setValue("外出加班");
                break;
            default:
                mViewType.setValue("");
                break;
        }
        mViewProposer.setValue(apply.getProposer());
        mViewStartTime.setValue(apply.getStartTime());
        mViewEndTime.setValue(apply.getEndTime());
        mViewOvertimeLength.setValue(apply.getOvertimeDuration());
        mViewOvertimeReason.setValue(apply.getApplyMatter());
        mViewApprovalStatus.setValue(apply.getApprovalStatusText());

        // The first step always shows the proposer, whether or not any history exists.
        mTVProposer.setText(apply.getProposer());
        // With history, the first step gets the "before" marker and the first entry's apply time,
        // and every entry then appends its own row. With no history, the first step is marked
        // current and its connecting line is hidden.
        if (apply.getApprovalHistory().size() > 0) {
            mIVIsCurrent.setImageResource(R.drawable.n_ic_apply_process_before);
            mTVApplyTime.setText(apply.getApprovalHistory().get(0).getApplyTime());
            for (int i = 0; i < apply.getApprovalHistory().size(); i++) {
                mLayoutApprovalProcess.addView(getApprovalProcessView(apply.getApprovalHistory().get(i)));
            }
        } else {
            mIVIsCurrent.setImageResource(R.drawable.n_ic_apply_process_cur);
            mLayoutLine.setVisibility(View.GONE);
        }
    }

    /**
     * 获取审批流程的视图
     */
    public View getApprovalProcessView(ApprovalInfo approvalInfo) {
        // The row is inflated with no parent, so its root layout params are not applied until
        // addView attaches it.
        View view = LayoutInflater.from(this).inflate(R.layout.n_item_apply_approval_process, null);
        ImageView ivIsCurrent = (ImageView) view.findViewById(R.id.itemApprovalProcess_iv_isCurrent);
        TextView tvApprovalName = (TextView) view.findViewById(R.id.itemApprovalProcess_tv_approvalName);
        TextView tvApprovalStatusText = (TextView) view.findViewById(R.id.itemApprovalProcess_tv_approvalStatusText);
        TextView tvTime = (TextView) view.findViewById(R.id.itemApprovalProcess_tv_time);
        TextView tvOption = (TextView) view.findViewById(R.id.itemApprovalProcess_tv_option);
        LinearLayout layoutLine = (LinearLayout) view.findViewById(R.id.itemApprovalProcess_layout_line);
        /**
         * 判断是否为当前审批节点
         */
        if ("0".equals(approvalInfo.getApprovalStatusCode())) {
            ivIsCurrent.setImageResource(R.drawable.n_ic_apply_process_cur);
            tvTime.setVisibility(View.GONE);
            tvOption.setVisibility(View.GONE);
            layoutLine.setVisibility(View.GONE);
        } else {
            ivIsCurrent.setImageResource(R.drawable.n_ic_apply_process_before);
            tvTime.setText(approvalInfo.getApprovalTime());
            tvOption.setText("审批意见:" + approvalInfo.getApprovalOpinion());
        }
        // The status name and the approver name are set on both branches.
        tvApprovalStatusText.setText(approvalInfo.getApprovalStatusName());
        tvApprovalName.setText(approvalInfo.getApprovalUserName());

        return view;
    }

}
