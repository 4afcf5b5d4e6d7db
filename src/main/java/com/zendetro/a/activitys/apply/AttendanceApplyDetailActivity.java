/*
 * Shows one attendance make-up request fetched by id and, when the caller asks, offers a button
 * that opens the approval screen. initData sets every field read-only and reads applyId and
 * isNeedApprove from the intent, then loadData posts the id and parses the JSON reply into
 * applyInfo with Gson. updateView fills the fields, the photo grid and an approval timeline with
 * one inflated row per history entry. The approve button uses ids from applyInfo, so it is made
 * visible only after a load that parsed successfully.
 */
package com.zendetro.a.activitys.apply;

import com.zendetro.a.network.NetworkConfig;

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
import com.zendetro.a.beans.apply.AttendanceApply;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.PictureGridView;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 补卡申请详情
 */
public class AttendanceApplyDetailActivity extends BaseActivity {
	private CustomEditTextView mETProposer, mETAttendanceTime, mViewApprovalStatus;
	private CustomTextFieldView mViewApplyMatters;
	private PictureGridView mViewPictures;
	private LinearLayout mLayoutApprovalProcess;
	private ImageView mIVIsCurrent;
	private TextView mTVProposer, mTVApplyTime;
	private LinearLayout mLayoutLine;

	private Button mBtnApprove;

	private String applyId;//申请单Id
	private AttendanceApply applyInfo;//补卡申请详情
	/**
	 * Defaults to false when the extra is absent, keeping the approve button hidden.
	 */
	private boolean isNeedApprove;//是否需要当前步骤的审批动作

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_attendance_apply_detail);
	}

	@Override
	protected void initUI() {
		mETProposer = (CustomEditTextView) findViewById(R.id.attendanceApplyDetail_view_proposer);
		mETAttendanceTime = (CustomEditTextView) findViewById(R.id.attendanceApplyDetail_view_attendanceTime);
		mViewApprovalStatus = (CustomEditTextView) findViewById(R.id.attendanceApplyDetail_view_approvalStatus);
		mViewApplyMatters = (CustomTextFieldView) findViewById(R.id.attendanceApplyDetail_view_applyMatter);
		mViewPictures = (PictureGridView) findViewById(R.id.attendanceApplyDetail_view_pictures);
		mLayoutApprovalProcess = (LinearLayout) findViewById(R.id.attendanceApplyDetail_layout_approvalprocess);
		mIVIsCurrent = (ImageView) findViewById(R.id.attendanceApplyDetail_iv_isCurrent);
		mTVProposer = (TextView) findViewById(R.id.attendanceApplyDetail_tv_proposer);
		mTVApplyTime = (TextView) findViewById(R.id.attendanceApplyDetail_tv_applyTime);
		mLayoutLine = (LinearLayout) findViewById(R.id.attendanceApplyDetail_layout_line);

		mBtnApprove = (Button) findViewById(R.id.attendanceApplyDetail_btn_approve);
		mBtnApprove.setOnClickListener(this);
		// Hidden until loadData succeeds, because onClick needs applyInfo.
		mBtnApprove.setVisibility(View.GONE);

		mTVTopTitle.setText("补卡申请");
		mIVTopLeft.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		mETProposer.updateViewSettings(false, false, 1);
		mETProposer.setTitle("申  请  人");
		mETProposer.setHint("");
		mETAttendanceTime.updateViewSettings(false, false, 1);
		mETAttendanceTime.setTitle("补卡班次");
		mETAttendanceTime.setHint("");
		mViewApprovalStatus.updateViewSettings(false, false, 1);
		mViewApprovalStatus.setTitle("审批状态");
		mViewApprovalStatus.setHint("");
		mViewApplyMatters.updateViewSettings(false, false, false);
		mViewApplyMatters.setTitle("缺卡原因");
		mViewApplyMatters.setHint("");
		mViewPictures.setTitle("照片");

		applyId = getIntent().getStringExtra("applyId");
		isNeedApprove = getIntent().getBooleanExtra("isNeedApprove", false);

		// With no id no request is made, so the screen stays empty and the button stays hidden.
		if (TextUtils.isEmpty(applyId)) {
			showShortToast("数据有误");
			return;
		}
		loadData();
	}

	private void loadData() {
		Parameter para = new Parameter(getApplicationContext());
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("retroApplyId", applyId);
		para.setData(data);
		NetworkUtil.getInstance().post("mobileRetro_retroApplyDetail.do", para, new NetworkCallBack() {
			@Override
			public void onSuccess(String data) {
				dismissProgressDialog();
				Gson gson = new GsonBuilder().create();
				// Gson returns null for an empty reply, in which case nothing is shown and the
				// button stays hidden.
				applyInfo = gson.fromJson(data, AttendanceApply.class);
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
				showProgressDialog("正在获取请假详情...", false);
			}

			@Override
			public void onFail(String code, String msg, String data) {
				dismissProgressDialog();
				if ("1000".equals(code)) {
					showLoginConflictDialog(msg);
				} else {
					showShortToast(msg);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.attendanceApplyDetail_btn_approve) {
			Intent i = new Intent(this, ApprovalEditActivity.class);
			i.putExtra("applyId", applyId);
			// The proposer is taken from the first history entry, when there is one. This throws
			// if the history was not present in the response.
			if (applyInfo.getApprovalHistory().size() > 0) {
				i.putExtra("proposerId", applyInfo.getApprovalHistory().get(0).getProposerId());
			}
			// Passed on so the approval screen can act on the grouped request as well as the
			// single one.
			i.putExtra("multiApplyId", applyInfo.getMultiApplyId());
			i.putExtra("applyType", "7");
			startActivity(i);
		}
	}

	public void updateView(AttendanceApply applyInfo) {
		mETProposer.setValue(applyInfo.getReportUserName());
		mETAttendanceTime.setValue(applyInfo.getCardbc());
		mViewApplyMatters.setValue(applyInfo.getApplyMatter());
		mViewApprovalStatus.setValue(applyInfo.getApprovalStatusText());
		if (applyInfo.getPhotos() != null && applyInfo.getPhotos().size() > 0) {//显示照片
			for (PicFile pf : applyInfo.getPhotos()) {
				// Stored picture paths are relative; they are prefixed with the file base URL in
				// place before the list goes to the grid.
				pf.setPicUrl(NetworkConfig.BASE_FILE_URL + pf.getPicUrl());
			}
			mViewPictures.setPictures(applyInfo.getPhotos());
		} else {
			// Hides the whole photo section rather than showing an empty grid.
			mViewPictures.setVisibility(View.GONE);
		}
		mTVProposer.setText(applyInfo.getReportUserName());
		// With history, the proposer row gets the finished-step icon and the apply time of the
		// first entry, then one row per entry is appended under it.
		if (applyInfo.getApprovalHistory().size() > 0) {
			mIVIsCurrent.setImageResource(R.drawable.n_ic_apply_process_before);
			mTVApplyTime.setText(applyInfo.getApprovalHistory().get(0).getApplyTime());
			for (int i = 0; i < applyInfo.getApprovalHistory().size(); i++) {
				mLayoutApprovalProcess.addView(getApprovalProcessView(applyInfo.getApprovalHistory().get(i)));
			}
		} else {
			// With no history the proposer row is marked current and its connector line is hidden,
			// since no row follows.
			mIVIsCurrent.setImageResource(R.drawable.n_ic_apply_process_cur);
			mLayoutLine.setVisibility(View.GONE);
		}
	}

	/**
	 * 审批过程View
	 */
	public View getApprovalProcessView(ApprovalInfo info) {
		// Inflated without a parent; it is attached by addView in updateView.
		View view = LayoutInflater.from(this).inflate(R.layout.n_item_apply_approval_process, null);
		ImageView mIVIsCurrent = (ImageView) view.findViewById(R.id.itemApprovalProcess_iv_isCurrent);
		TextView mTVApproval = (TextView) view.findViewById(R.id.itemApprovalProcess_tv_approvalName);
		TextView mTVStatus = (TextView) view.findViewById(R.id.itemApprovalProcess_tv_approvalStatusText);
		TextView mTVTime = (TextView) view.findViewById(R.id.itemApprovalProcess_tv_time);
		TextView mTVOption = (TextView) view.findViewById(R.id.itemApprovalProcess_tv_option);
		LinearLayout mLayoutLine = (LinearLayout) view.findViewById(R.id.itemApprovalProcess_layout_line);
		// Status code "0" marks a step still waiting: current icon, and no time, opinion or
		// connector line.
		if ("0".equals(info.getApprovalStatusCode())) {
			mIVIsCurrent.setImageResource(R.drawable.n_ic_apply_process_cur);
			mTVTime.setVisibility(View.GONE);
			mTVOption.setVisibility(View.GONE);
			mLayoutLine.setVisibility(View.GONE);
		} else {
			mIVIsCurrent.setImageResource(R.drawable.n_ic_apply_process_before);
			mTVTime.setText(info.getApprovalTime());
			// Finished steps show their time and the approver's opinion after the "审批意见:" label.
			mTVOption.setText("审批意见:" + info.getApprovalOpinion());
		}
		mTVStatus.setText(info.getApprovalStatusName());
		mTVApproval.setText(info.getApprovalUserName());
		return view;
	}
}
