/*
 * Lets an approver pass or reject one application and, when passing, pick the next approver.
 * initData takes applyId, applyType, proposerId and multiApplyId from the launching intent, closes
 * the screen with a toast if any is empty, then fills the state chooser with two options and
 * preselects the first. On submit, both input views are checked; the first option then calls
 * doPass, which posts to multiApply_approve.do, and the second calls doDispass, which posts to
 * multiApply_reject.do. Tapping the approver text opens ChooseApprovalPersonActivity with request
 * code 51, and onActivityResult stores the chosen person for doPass to send.
 */
package com.zendetro.a.activitys.approval;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetro.a.activitys.apply.ChooseApprovalPersonActivity;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.apply.ApprovalPerson;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.CustomSingleChoiceView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApprovalEditActivity extends BaseActivity implements CustomSingleChoiceView.OnDataChoosedListener {
    private CustomSingleChoiceView<String> mViewState;
    private CustomTextFieldView mViewOpinions;
    private TextView mTVApproval;
    private LinearLayout mLayoutChooseApproval;
    private Button mBtnSubmit;

    private String applyId;
    private String applyType;
    /**
     * Next approver chosen through request code 51; it stays null until one is chosen, and in that
     * case doPass sends an empty nextApproval.
     */
    private ApprovalPerson approval;
    private String proposerId;   //申请人id
    private String multiApplyId;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_approval_edit);
    }

    @Override
    protected void initUI() {
        mViewState = findViewById(R.id.approvalEdit_view_approvalStatus);
        mViewState.updateViewSettings(true, true);
        mViewState.setTitle("审批状态");
        // 添加状态改变事件监听
        mViewState.setOnDataChoosedListener(this);

        mViewOpinions = findViewById(R.id.approvalEdit_view_opinions);
        mViewOpinions.updateViewSettings(true, false, true);
        mViewOpinions.setTitle("审批意见");

        mTVApproval = findViewById(R.id.approvalEdit_tv_approval);
        mTVApproval.setOnClickListener(this);

        mLayoutChooseApproval = findViewById(R.id.approvalEdit_layout_chooseApproval);
        // The row starts visible, and the opinion settings above match the first option's branch
        // in onDataChoosed, so the first screen fits the preselected choice without depending on a
        // callback.
        mLayoutChooseApproval.setVisibility(View.VISIBLE);

        mBtnSubmit = findViewById(R.id.approvalEdit_btn_submit);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Uses the views bound in initUI, so initUI must have run first.
        applyId = getIntent().getStringExtra("applyId");
        applyType = getIntent().getStringExtra("applyType");
        proposerId = getIntent().getStringExtra("proposerId");
        multiApplyId = getIntent().getStringExtra("multiApplyId");
        // doPass sends all four values, so a missing one closes the screen before anything can be
        // submitted.
        if (TextUtils.isEmpty(applyId) || TextUtils.isEmpty(applyType) || TextUtils.isEmpty(proposerId) || TextUtils.isEmpty(multiApplyId)) {
            showShortToast("数据有误");
            finish();
            return;
        }

        // onClick and onDataChoosed compare against these exact strings, so changing a label here
        // needs the same change in both places.
        List<String> states = new ArrayList<>();
        states.add(0, "通过");
        states.add(1, "不通过");
        mViewState.setDataList(states, false);
        // 选择第一项
        mViewState.setChoosedData(states.get(0));

        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("事项审批");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.approvalEdit_btn_submit:
                // Nothing is posted unless both views pass their own checks.
                if (!mViewState.verify() || !mViewOpinions.verify()) {
                    return;
                }
                //根据审批结果进行操作
                if (mViewState.getChoosedData().equals("不通过")) {
                    doDispass();
                } else if (mViewState.getChoosedData().equals("通过")) {
                    doPass();
                }
                break;
            case R.id.approvalEdit_tv_approval:
                //选择审批人
                Intent intent = new Intent(ApprovalEditActivity.this, ChooseApprovalPersonActivity.class);
                intent.putExtra("applyId", applyId);//申请id
                intent.putExtra("applyType", applyType);//申请类型
                // 51 is the request code that onActivityResult matches to take the chosen
                // approver.
                startActivityForResult(intent, 51);
                break;
        }
    }

    /**
     * Posts the approval with the opinion text, the next approver's id or an empty string, and the
     * applicant id; on success it returns to ApprovalListActivity.
     */
    private void doPass() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> map = new LinkedHashMap<>();
        map.put("applyId", applyId);
        map.put("multiApplyId", multiApplyId);
        map.put("applyType", applyType);
        map.put("approvedContent", mViewOpinions.getValue());
        // 可能没有下一审批人,此时传空字符串
        map.put("nextApproval", approval == null ? "" : approval.getId());
        map.put("applicant", proposerId);
        parameter.setData(map);

        NetworkUtil.getInstance().post("multiApply_approve.do", parameter, new NetworkCallBack() {

                    @Override
                    public void onSuccess(String response) {
                        dismissProgressDialog();
                        Intent intent = new Intent(ApprovalEditActivity.this, ApprovalListActivity.class);
                        // CLEAR_TOP brings back an existing ApprovalListActivity and closes the
                        // screens above it, and finish() also closes this one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onStart() {
                        showProgressDialog("正在提交审批...", false);
                    }

                    @Override
                    public void onFail(String code, String message, String detail) {
                        dismissProgressDialog();
                        // Code 1000 is handled as a login conflict with its own dialog; any other
                        // failure shows the server message and leaves the form open for another
                        // try.
                        if ("1000".equals(code)) {
                            showLoginConflictDialog(message);
                        } else {
                            showShortToast(message);
                        }
                    }
                }
        );
    }

    /**
     * Sends the same ids and opinion as doPass, but no next approver or applicant, to
     * multiApply_reject.do.
     */
    private void doDispass() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> map = new LinkedHashMap<>();
        map.put("applyId", applyId);
        map.put("multiApplyId", multiApplyId);
        map.put("applyType", applyType);
        map.put("approvedContent", mViewOpinions.getValue());
        parameter.setData(map);

        NetworkUtil.getInstance().post("multiApply_reject.do", parameter, new NetworkCallBack() {

                    @Override
                    public void onSuccess(String response) {
                        dismissProgressDialog();
                        Intent intent = new Intent(ApprovalEditActivity.this, ApprovalListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onStart() {
                        showProgressDialog("正在提交审批...", false);
                    }

                    @Override
                    public void onFail(String code, String message, String detail) {
                        dismissProgressDialog();
                        if ("1000".equals(code)) {
                            showLoginConflictDialog(message);
                        } else {
                            showShortToast(message);
                        }
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 51) {
            // Only a RESULT_OK answer replaces the approver; cancelling keeps any earlier choice.
            if (resultCode == RESULT_OK) {
                approval = (ApprovalPerson) data.getSerializableExtra("approval");
                mTVApproval.setText(approval.getName());
            }
        }
    }

    @Override
    public void onDataChoosed(View view, Object data) {
        // Called when the chosen state changes; the first option shows the approver row, and any
        // other option hides it and turns on the opinion view's second setting.
        String choosedData = (String) data;

        if (choosedData.equals("通过")) {
            mLayoutChooseApproval.setVisibility(View.VISIBLE);
            mViewOpinions.updateViewSettings(true, false, true);
        } else {
            mLayoutChooseApproval.setVisibility(View.GONE);
            mViewOpinions.updateViewSettings(true, true, true);
        }
    }
}
