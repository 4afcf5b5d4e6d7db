/*
 * Shows one out-of-office application read-only and, when the launching screen asks for it, offers
 * an approve button. initData reads applyId and isNeedApprove from the intent and sets up the
 * fields. It then calls loadData, which posts the id to the server. On success the JSON reply is
 * parsed into an OutApply held in applyInfo, and updateView copies it into the fields and into an
 * approval-progress list built one row per history entry by getApprovalProcessView. The approve
 * button stays hidden until a parsed reply arrives, and onClick then reads applyInfo to pass the
 * ids on to ApprovalEditActivity.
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
import com.zendetro.a.beans.apply.OutApply;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   : 外出申请详情
 */
public class OutApplyDetailActivity extends BaseActivity {



    // 获取传递过来的参数
    private String applyId;
    /**
     * Read from the intent extra "isNeedApprove", defaulting to false; it only takes effect after
     * the detail has loaded, when it decides whether the approve button is shown.
     */
    private boolean isNeedApprove;

    /**
     * Stays null until loadData gets a parsable reply; onClick reads it, and the button that leads
     * there is made visible only after this is set.
     */
    private OutApply applyInfo;

    private CustomEditTextView mETProposer;// 申请人
    private CustomEditTextView mETStartTime;// 开始时间
    private CustomEditTextView mETEndTime;// 结束时间
    private CustomEditTextView mETDuration;// 时长
    private CustomTextFieldView mETReason;// 外出事由
    private CustomEditTextView mViewApprovalStatus;// 审批状态
    private LinearLayout mLayoutApprovalProcess;// 审批进展layout
    private ImageView mIVIsCurrent;// 审批进展第一个item是否是当前流程标识(是否已经审批通过)
    private TextView mTVProposer;// 申请人
    private TextView mTVApplyTime;// 申请时间
    private LinearLayout mLayoutLine;// 第一条线
    private Button mBtnApprove;// 审批

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_out_apply_detail);
    }

    @Override
    protected void initUI() {
        mETProposer = (CustomEditTextView)findViewById(R.id.outApplyDetail_view_proposer);
        mETStartTime = (CustomEditTextView)findViewById(R.id.outApplyDetail_view_startTime);
        mETEndTime = (CustomEditTextView)findViewById(R.id.outApplyDetail_view_endTime);
        mETDuration = (CustomEditTextView)findViewById(R.id.outApplyDetail_view_duration);
        mETReason = (CustomTextFieldView)findViewById(R.id.outApplyDetail_view_matters);
        mViewApprovalStatus = (CustomEditTextView)findViewById(R.id.outApplyDetail_view_approvalStatus);
        mLayoutApprovalProcess = (LinearLayout)findViewById(R.id.outApplyDetail_layout_approvalprocess);
        mIVIsCurrent = (ImageView)findViewById(R.id.outApplyDetail_iv_isCurrent);
        mTVProposer = (TextView)findViewById(R.id.outApplyDetail_tv_proposer);
        mTVApplyTime = (TextView)findViewById(R.id.outApplyDetail_tv_applyTime);
        mLayoutLine = (LinearLayout)findViewById(R.id.outApplyDetail_layout_line);
        mBtnApprove = (Button)findViewById(R.id.outApplyDetail_btn_approve);
        // Clicks go through BaseActivity first, because onClick calls super before handling this
        // button.
        mBtnApprove.setOnClickListener(this);

        // 默认不显示审批按钮
        mBtnApprove.setVisibility(View.GONE);


        mTVTopTitle.setText("外出申请");
        mIVTopLeft.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

        applyId = getIntent().getStringExtra("applyId");
        isNeedApprove = getIntent().getBooleanExtra("isNeedApprove",false);

        // A missing or empty id stops setup here, so the field titles are not set and no request
        // is sent.
        if(TextUtils.isEmpty(applyId)){
            showShortToast("数据有误");
            return;
        }

        mETProposer.updateViewSettings(false,false,1);
        mETProposer.setTitle("申  请  人");
        mETProposer.setHint("");

        mETStartTime.updateViewSettings(false,false,1);
        mETStartTime.setTitle("开始时间");
        mETStartTime.setHint("");

        mETEndTime.updateViewSettings(false,false,1);
        mETEndTime.setTitle("结束时间");
        mETEndTime.setHint("");

        mETDuration.updateViewSettings(false,false,1);
        mETDuration.setTitle("时长(小时)");
        mETDuration.setHint("");

        mETReason.updateViewSettings(false,false,false);
        mETReason.setTitle("外出事由");
        mETReason.setHint("");

        mViewApprovalStatus.updateViewSettings(false,false,1);
        mViewApprovalStatus.setTitle("审批状态");
        mViewApprovalStatus.setHint("");

        // The fields are configured before the request, so updateView only has to set values when
        // the reply arrives.
        loadData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.outApplyDetail_btn_approve:
                Intent intent;
                intent = new Intent(this, ApprovalEditActivity.class);
                intent.putExtra("applyId",applyId);
                // The proposer id comes from the first history entry; with an empty history the
                // extra is simply not added.
                if(applyInfo.getHistorysItem().size() > 0){
                    intent.putExtra("proposerId",applyInfo.getHistorysItem().get(0).getProposerId());
                }
                intent.putExtra("multiApplyId",applyInfo.getMultiApplyId());
                // Every approval started from this screen carries the fixed apply type "6".
                intent.putExtra("applyType","6");
                startActivity(intent);
                break;
        }
    }

    private void loadData(){
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String,String> map = new LinkedHashMap<String,String>();
        map.put("outApplyId",applyId);
        parameter.setData(map);

        NetworkUtil.getInstance().post("mobileOut_outApplyDetail.do", parameter, new NetworkCallBack() {


            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed before parsing, so it also closes when the reply yields
                // no object.
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                applyInfo = gson.fromJson(result, OutApply.class);
                // Gson returns null for an empty body; in that case nothing is filled and the
                // approve button stays hidden.
                if(applyInfo != null){
                    updateView(applyInfo);

                    if(isNeedApprove){
                        mBtnApprove.setVisibility(View.VISIBLE);
                    }else{
                        mBtnApprove.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onStart() {
                showProgressDialog("正在获取请假详情...",false);
            }

            @Override
            public void onFail(String errCode, String errMsg,String result) {
                dismissProgressDialog();
                // Error code "1000" opens the login-conflict dialog; any other code shows the
                // server message as a toast.
                if ("1000".equals(errCode)) {
                    showLoginConflictDialog(errMsg);
                } else {
                    showShortToast(errMsg);
                }
            }
        });
    }

    /**
     * 更新页面显示
     */
    public void updateView(OutApply applyDetail){
        // With a non-empty history, the header marker uses the "before" icon, the first entry's
        // apply time is shown, and one row per entry is appended in list order. With no history,
        // the header gets the "current" icon and its connecting line is hidden. Rows are added
        // without clearing the layout first.
        mETProposer.setValue(applyDetail.getReportUserName());
        mETStartTime.setValue(applyDetail.getStartTimeStr());
        mETEndTime.setValue(applyDetail.getEndTimeStr());
        mETDuration.setValue(applyDetail.getHours());
        mETReason.setValue(applyDetail.getRemark());
        mViewApprovalStatus.setValue(applyDetail.getApprovalStatusText());
        mTVProposer.setText(applyDetail.getReportUserName());
        if(applyDetail.getHistorysItem().size() > 0){
            mIVIsCurrent.setImageResource(R.drawable.n_ic_apply_process_before);
            mTVApplyTime.setText(applyDetail.getHistorysItem().get(0).getApplyTime());

            for(int i=0; i<applyDetail.getHistorysItem().size(); i++){
                mLayoutApprovalProcess.addView(getApprovalProcessView(applyDetail.getHistorysItem().get(i)));
            }
        }else{
            mIVIsCurrent.setImageResource(R.drawable.n_ic_apply_process_cur);
            mLayoutLine.setVisibility(View.GONE);
        }
    }

    /**
     * 获取审批进展item view
     */
    public View getApprovalProcessView(ApprovalInfo info){
        // Inflated with a null parent, so the row's root layout params are not applied until
        // addView attaches it.
        View view = LayoutInflater.from(this).inflate(R.layout.n_item_apply_approval_process,null);

        ImageView ivIsCurrent = (ImageView)view.findViewById(R.id.itemApprovalProcess_iv_isCurrent);
        TextView tvApprovalName = (TextView)view.findViewById(R.id.itemApprovalProcess_tv_approvalName);
        TextView tvApprovalStatusText = (TextView)view.findViewById(R.id.itemApprovalProcess_tv_approvalStatusText);
        TextView tvTime = (TextView)view.findViewById(R.id.itemApprovalProcess_tv_time);
        TextView tvOption = (TextView)view.findViewById(R.id.itemApprovalProcess_tv_option);
        LinearLayout layoutLine = (LinearLayout)view.findViewById(R.id.itemApprovalProcess_layout_line);

        // Status code "0" draws the row as the current step, with the current icon and no time,
        // opinion or trailing line. Any other code shows the approval time and the opinion after
        // the "审批意见:" prefix. Status name and approver name are set in both cases.
        if("0".equals(info.getApprovalStatusCode())){
            ivIsCurrent.setImageResource(R.drawable.n_ic_apply_process_cur);

            tvTime.setVisibility(View.GONE);
            tvOption.setVisibility(View.GONE);
            layoutLine.setVisibility(View.GONE);
        }else{
            ivIsCurrent.setImageResource(R.drawable.n_ic_apply_process_before);
            tvTime.setText(info.getApprovalTime());
            tvOption.setText("审批意见:"+info.getApprovalOpinion());
        }


        tvApprovalStatusText.setText(info.getApprovalStatusName());
        tvApprovalName.setText(info.getApprovalUserName());

        return view;
    }
}
