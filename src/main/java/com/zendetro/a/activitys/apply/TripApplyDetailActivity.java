/*
 * Shows one trip application fetched by id, together with its approval history, and can pass it on
 * to the approval screen. initData reads applyId and isNeedApprove from the launching intent.
 * loadData posts the id, stores the parsed reply in applyInfo and hands it to updateView, which
 * fills the read-only fields and appends one row per history entry built by
 * getApprovalProcessView. The approve button starts hidden and is shown only after a successful
 * load when isNeedApprove is true, so by the time onClick can run, applyInfo has been set.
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
import com.zendetro.a.beans.apply.TripApply;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @ClassName: TripApplyDetailActivity
 * @Description: 出差申请明细
 */
public class TripApplyDetailActivity extends BaseActivity {

	// 申请id
	private String applyId;
	// 申请人
	private CustomEditTextView mViewProposer;
	// 出发地
	private CustomEditTextView mViewOriginPlace;
	// 目的地
	private CustomEditTextView mViewDestination;
	// 开始时间
	private CustomEditTextView mViewStartTime;
	// 结束时间
	private CustomEditTextView mViewEndTime;
	// 出差事由
	private CustomTextFieldView mViewTripReason;
	// 审批状态
	private CustomEditTextView mViewApprovalStatus;

	// 审批流程布局
	private LinearLayout mLayoutApprovalProcess;
	// 审批流程图标
	private ImageView mIVIsCurrent;
	// 申请人姓名
	private TextView mTVProposer;
	// 申请时间
	private TextView mTVApplyTime;
	// 审批流程最下面的竖线
	private LinearLayout mLayoutLine;

	// 审批按钮
	private Button mBtnApprove;

	// 申请信息
	private TripApply applyInfo;
	// 是否显示审批按钮（是否是审批流）
	private boolean isNeedApprove;

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_trip_apply_detail);
	}

	@Override
	protected void initUI() {

		mViewProposer = (CustomEditTextView) findViewById(R.id.tripApplyDetail_view_proposer);
		// Each field gets a title and an empty hint, so it stays blank until updateView supplies a
		// value.
		mViewProposer.updateViewSettings(false, false, 1);
		mViewProposer.setTitle("申  请  人");
		mViewProposer.setHint("");

		mViewOriginPlace = (CustomEditTextView) findViewById(R.id.tripApplyDetail_view_originPlace);
		mViewOriginPlace.updateViewSettings(false, false, 1);
		mViewOriginPlace.setTitle("始  发  地");
		mViewOriginPlace.setHint("");

		mViewDestination = (CustomEditTextView) findViewById(R.id.tripApplyDetail_view_destination);
		mViewDestination.updateViewSettings(false, false, 1);
		mViewDestination.setTitle("目  的  地");
		mViewDestination.setHint("");

		// 开始时间
		mViewStartTime = (CustomEditTextView) findViewById(R.id.tripApplyDetail_view_startTime);
		mViewStartTime.updateViewSettings(false, false, 1);
		mViewStartTime.setTitle("开始时间");
		mViewStartTime.setHint("");

		mViewEndTime = (CustomEditTextView) findViewById(R.id.tripApplyDetail_view_endTime);
		mViewEndTime.updateViewSettings(false, false, 1);
		mViewEndTime.setTitle("结束时间");
		mViewEndTime.setHint("");

		mViewTripReason = (CustomTextFieldView) findViewById(R.id.tripApplyDetail_view_tripReason);
		mViewTripReason.updateViewSettings(false, false, false);
		mViewTripReason.setTitle("出差事由");
		mViewTripReason.setHint("");

		mViewApprovalStatus = (CustomEditTextView) findViewById(R.id.tripApplyDetail_view_approvalStatus);
		mViewApprovalStatus.updateViewSettings(false, false, 1);
		mViewApprovalStatus.setTitle("审批状态");
		mViewApprovalStatus.setHint("");

		// 审批流程信息获取
		mLayoutApprovalProcess = (LinearLayout) findViewById(R.id.tripApplyDetail_layout_approvalprocess);
		mIVIsCurrent = (ImageView) findViewById(R.id.tripApplyDetail_iv_isCurrent);
		mTVProposer = (TextView) findViewById(R.id.tripApplyDetail_tv_proposer);
		mTVApplyTime = (TextView) findViewById(R.id.tripApplyDetail_tv_applyTime);
		mLayoutLine = (LinearLayout) findViewById(R.id.tripApplyDetail_layout_line);

		// 审批按钮点击
		mBtnApprove = (Button) findViewById(R.id.tripApplyDetail_btn_approve);
		mBtnApprove.setOnClickListener(this);
		mBtnApprove.setVisibility(View.GONE);

		// 初始化操作栏
		mTVTopTitle.setText("出差申请");
		mIVTopLeft.setVisibility(View.VISIBLE);

	}

	@Override
	protected void initData() {
		// Missing extras give a null applyId and an isNeedApprove of false; a null or empty id
		// stops here with a toast and no request, leaving every field blank.
		applyId = getIntent().getStringExtra("applyId");
		isNeedApprove = getIntent().getBooleanExtra("isNeedApprove", false);
		// 获取ID成功才加载数据
		if (TextUtils.isEmpty(applyId)) {
			showShortToast("数据有误");
			return;
		} else {
			loadData();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tripApplyDetail_btn_approve:
			Intent intent = new Intent(TripApplyDetailActivity.this, ApprovalEditActivity.class);
			intent.putExtra("applyId", applyId);
			// proposerId comes from the first history entry and is omitted when the history is
			// empty; applyType is sent as the fixed string "4" along with the id and multiApplyId.
			if (applyInfo.getApprovalHistory().size() > 0) {
				intent.putExtra("proposerId", applyInfo.getApprovalHistory().get(0).getProposerId());
			}
			intent.putExtra("multiApplyId", applyInfo.getMultiApplyId());
			intent.putExtra("applyType", "4");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void loadData() {
		Parameter parameters = new Parameter(getApplicationContext());
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("travelId", applyId);
		parameters.setData(map);
		NetworkUtil.getInstance().post("mobileTravel_travelDetal.do", parameters, new NetworkCallBack() {
			@Override
			public void onSuccess(String data) {
				// The progress dialog shown in onStart is dismissed on both the success and
				// failure paths.
				dismissProgressDialog();
				Gson gson = new GsonBuilder().create();
				applyInfo = gson.fromJson(data, TripApply.class);
				// If parsing yields null, nothing is drawn and the approve button keeps its
				// current visibility.
				if (applyInfo != null) {
					updateView(applyInfo);
					if (isNeedApprove)
						mBtnApprove.setVisibility(View.VISIBLE);
					else
						mBtnApprove.setVisibility(View.GONE);
				}
			}

			@Override
			public void onStart() {
				showProgressDialog("正在获取出差详情...", false);
			}

			@Override
			public void onFail(String errorNo, String strMsg, String rtnData) {
				dismissProgressDialog();
				// Error number "1000" opens the login-conflict dialog; other failures only toast
				// the message.
				if ("1000".equals(errorNo))
					showLoginConflictDialog(strMsg);
				else
					showShortToast(strMsg);
			}
		});
	}

	/**
	 * The header row always shows the proposer. With a non-empty history it also shows the first
	 * entry's applyTime and the earlier-step icon; with an empty history it shows the current-step
	 * icon and hides the connecting line below it.
	 */
	public void updateView(TripApply apply) {
		mViewProposer.setValue(apply.getProposer());
		mViewOriginPlace.setValue(apply.getOriginPlace());
		mViewDestination.setValue(apply.getDestination());
		mViewStartTime.setValue(apply.getStartTime());
		mViewEndTime.setValue(apply.getEndTime());
		mViewTripReason.setValue(apply.getApplyMatter());
		mViewApprovalStatus.setValue(apply.getApprovalStatusText());
		mTVProposer.setText(apply.getProposer());
		if (apply.getApprovalHistory().size() > 0) {
			mIVIsCurrent.setImageResource(R.drawable.n_ic_apply_process_before);
			mTVApplyTime.setText(apply.getApprovalHistory().get(0).getApplyTime());
			// Rows are appended to mLayoutApprovalProcess in history order, and existing children
			// are not removed first.
			for (int i = 0; i < apply.getApprovalHistory().size(); i++) {
				mLayoutApprovalProcess.addView(getApprovalProcessView(apply.getApprovalHistory().get(i)));
			}
		} else {
			mIVIsCurrent.setImageResource(R.drawable.n_ic_apply_process_cur);
			mLayoutLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one history row. Status code "0" gets the current-step icon and hides the time, the
	 * opinion and the line below it; any other code shows the earlier-step icon, the approval time
	 * and the opinion after its label.
	 */
	public View getApprovalProcessView(ApprovalInfo info) {
		View view = LayoutInflater.from(TripApplyDetailActivity.this).inflate(R.layout.n_item_apply_approval_process,
				null);
		ImageView iconView = (ImageView) view.findViewById(R.id.itemApprovalProcess_iv_isCurrent);
		TextView nameView = (TextView) view.findViewById(R.id.itemApprovalProcess_tv_approvalName);
		TextView statusView = (TextView) view.findViewById(R.id.itemApprovalProcess_tv_approvalStatusText);
		TextView timeView = (TextView) view.findViewById(R.id.itemApprovalProcess_tv_time);
		TextView optionView = (TextView) view.findViewById(R.id.itemApprovalProcess_tv_option);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.itemApprovalProcess_layout_line);
		if ("0".equals(info.getApprovalStatusCode())) {
			iconView.setImageResource(R.drawable.n_ic_apply_process_cur);
			timeView.setVisibility(View.GONE);
			optionView.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
		} else {
			iconView.setImageResource(R.drawable.n_ic_apply_process_before);
			timeView.setText(info.getApprovalTime());
			optionView.setText("审批意见:" + info.getApprovalOpinion());
		}
		// The status name and approver name are set on every row, whatever the code.
		statusView.setText(info.getApprovalStatusName());
		nameView.setText(info.getApprovalUserName());

		return view;
	}
}
