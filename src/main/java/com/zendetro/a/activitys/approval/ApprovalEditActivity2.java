/*
 * Records an approver's decision on one multi-apply request and posts it to the server. initData
 * reads the request ids and a "pass" flag from the launching intent. That flag shows or hides the
 * next-approver picker, changes the opinion field's settings, and picks which endpoint the submit
 * button calls. Both outcomes dismiss the progress dialog, and a success closes every activity
 * registered with MapApplication. Only the opinion field is validated before sending.
 */
package com.zendetro.a.activitys.approval;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.zendetro.a.activitys.apply.ChooseApprovalPersonActivity;
import com.zendetro.a.activitys.apply2.ChooseApproverView;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.apply.ApprovalPerson;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.StringUtil;
import com.zendetro.a.widget.CustomSingleChoiceView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApprovalEditActivity2 extends BaseActivity implements CustomSingleChoiceView.OnDataChoosedListener {

	private CustomSingleChoiceView<String> mViewState;//审批状态选定
	private CustomTextFieldView mViewOpinions;//审批意见
	private ChooseApproverView chooseApproverView;//选择下一个审批人
	private Button mBtnSubmit;
	private ApprovalPerson approval;
	private String applyType;
	private String applyId;
	private String proposerId;//申请人id
	/**
	 * Sent with both the pass and the reject request, next to applyId and applyType.
	 */
	private String multiApplyId;
	/**
	 * Read once in initData from the "pass" extra, defaulting to false when the extra is missing;
	 * after that it alone decides between doPass and doDispass.
	 */
	private boolean pass;

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_approval_edit2);
	}

	@Override
	protected void initUI() {

		mViewState = this.findViewById(R.id.approvalEdit_view_approvalStatus);
		// The opinion field gets the same settings here that the pass branch of initData uses, so
		// initData decides its final state.
		mViewState.updateViewSettings(true, true);
		mViewState.setTitle("审批状态");
		mViewState.setOnDataChoosedListener(this);

		mViewOpinions = this.findViewById(R.id.approvalEdit_view_opinions);
		mViewOpinions.updateViewSettings(true, false, true);
		mViewOpinions.setTitle("审批意见");
		mViewOpinions.setLlRemarkVisiblityVisible();

		mBtnSubmit = this.findViewById(R.id.approvalEdit_btn_submit);
		mBtnSubmit.setOnClickListener(this);

		chooseApproverView = this.findViewById(R.id.approvalEdit_chooseApprove);
		chooseApproverView.setApplyType("4");
		chooseApproverView.setCheckContactName("选择审批人");
		chooseApproverView.setRequired(true);
	}

	@Override
	protected void initData() {
		pass = getIntent().getBooleanExtra("pass", false);
		applyId = getIntent().getStringExtra("applyId");
		applyType = getIntent().getStringExtra("applyType");
		proposerId = getIntent().getStringExtra("proposerId");
		multiApplyId = getIntent().getStringExtra("multiApplyId");
		//初始化审批状态选项
		List<String> states = new ArrayList<String>(2);
		states.add(0, "通过");
		states.add(1, "不通过");
		// Two fixed choices, with index 0 ("通过") preselected; the chosen value is not read when
		// submitting.
		mViewState.setDataList(states, false);
		mViewState.setChoosedData(states.get(0));

		mIVTopLeft.setVisibility(View.VISIBLE);
		mTVTopTitle.setText("审批");
		// Registering here lets exitActivities in either success callback close this screen.
		MapApplication.getInstance().addActivity(this);

		// When passing, the approver picker is visible so a next approver can be added. When
		// rejecting, it is hidden because doDispass sends no approver.
		if (pass) {
			chooseApproverView.setVisibility(View.VISIBLE);
			chooseApproverView.setRequired(false);
			mViewOpinions.updateViewSettings(true, false, true);
		} else {
			chooseApproverView.setVisibility(View.GONE);
			chooseApproverView.setRequired(false);
			mViewOpinions.updateViewSettings(true, true, true);
		}
	}

	@Override
	public void onDataChoosed(View view, Object data) {

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.approvalEdit_btn_submit:
				// Nothing is sent and no dialog is shown if the opinion fails verification; the
				// approver picker is not checked here.
				if (!mViewOpinions.verify()) {
					return;
				}
				// The dialog is opened before either request starts, and each success and failure
				// callback closes it.
				showProgressDialog("正在提交审批...", false);
				if (!pass) {
					doDispass();
				} else {
					doPass();
				}
				break;
			case R.id.approvalEdit_tv_approval:
				Intent intent = new Intent(this, ChooseApprovalPersonActivity.class);
				intent.putExtra("applyId", applyId);
				intent.putExtra("applyType", applyType);
				startActivityForResult(intent, 51);
				break;
		}
	}

	private void doPass() {
		Parameter param = new Parameter(getApplicationContext());
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("applyId", applyId);
		data.put("multiApplyId", multiApplyId);
		data.put("applyType", applyType);
		data.put("approvedContent", mViewOpinions.getValue());
		// StringUtil.getApprovalString turns the picker's contact list into the single value sent;
		// only the pass request carries nextApproval and applicant.
		data.put("nextApproval", StringUtil.getApprovalString(chooseApproverView.getContactList()));
		data.put("applicant", proposerId);
		param.setData(data);
		NetworkUtil.getInstance().post("multiApply_approve.do", param, new NetworkCallBack() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String responseString) {
				dismissProgressDialog();
				showShortToast("审批成功");
				//将上一个详情页和审批页一起关闭
				MapApplication.getInstance().exitActivities();
			}

			@Override
			public void onFail(String statusCode, String errorMsg, String responseString) {
				dismissProgressDialog();
				// Status "1000" opens the login-conflict dialog with the server message; any other
				// failure shows that message as a toast and keeps the screen open.
				if ("1000".equals(statusCode)) {
					showLoginConflictDialog(errorMsg);
				} else {
					showShortToast(errorMsg);
				}
			}
		});
	}

	private void doDispass() {
		Parameter param = new Parameter(getApplicationContext());
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("applyId", applyId);
		data.put("multiApplyId", multiApplyId);
		data.put("applyType", applyType);
		data.put("approvedContent", mViewOpinions.getValue());
		param.setData(data);
		// Same payload as doPass minus nextApproval and applicant, posted to the reject endpoint.
		NetworkUtil.getInstance().post("multiApply_reject.do", param, new NetworkCallBack() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String responseString) {
				dismissProgressDialog();
				showShortToast("审批成功");
				//将上一个详情页和审批页一起关闭
				MapApplication.getInstance().exitActivities();
			}

			@Override
			public void onFail(String statusCode, String errorMsg, String responseString) {
				dismissProgressDialog();
				if ("1000".equals(statusCode)) {
					showLoginConflictDialog(errorMsg);
				} else {
					showShortToast(errorMsg);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result with the picker's own request code is passed to addApprover,
		// together with -1 as its second argument.
		if (requestCode == chooseApproverView.requestCodeApprover && resultCode == RESULT_OK) {
			chooseApproverView.addApprover(chooseApproverView.requestCodeApprover, -1, data);
		}
	}
}
