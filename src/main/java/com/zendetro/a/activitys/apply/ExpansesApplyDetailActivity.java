/*
 * Shows one expense application read-only. initData takes the application id and an approve flag
 * from the launching intent, and loadData posts that id to getCostApply.do. The parsed
 * ExpansesApply is both rendered by updateView and kept in applyInfo. The approval timeline is a
 * proposer header followed by one inflated row per approval history entry. The approve button
 * stays hidden until a load succeeds with the flag set, and a click then opens
 * ApprovalEditActivity using fields of the stored applyInfo. The location widget is driven through
 * the activity's resume, pause and destroy callbacks.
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
import com.zendetro.a.beans.apply.ExpansesApply;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.MyLocationView;
import com.zendetro.a.widget.PictureGridView;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 费用申请详情
 */
public class ExpansesApplyDetailActivity extends BaseActivity {

	/**
	 * Read-only rows that updateView fills once; initUI gives each one a title and an empty hint.
	 */
	private CustomEditTextView mViewProposer;
	private CustomEditTextView mViewExpansesType;
	private CustomEditTextView mViewExpansesAmount;
	private CustomEditTextView mViewApprovalStatus;
	private CustomTextFieldView mViewApplyMatters;
	private MyLocationView myLocationView;
	private PictureGridView mViewPictures;
	private LinearLayout mLayoutApprovalProcess;

	/**
	 * Header row of the approval timeline standing for the proposer; its icon and time depend on
	 * whether any approval history exists.
	 */
	private ImageView mIVIsCurrent;
	private TextView mTVProposer;
	private TextView mTVApplyTime;
	private LinearLayout mLayoutLine;
	private Button mBtnApprove;

	/**
	 * applyInfo is set only by a successful load and is read by onClick; applyId and isNeedApprove
	 * come from the launching intent.
	 */
	private ExpansesApply applyInfo;
	private String applyId;
	private boolean isNeedApprove;

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_expanese_apply_detail);
	}

	@Override
	protected void initUI() {
		mViewProposer = (CustomEditTextView) findViewById(R.id.expansesApplyDetail_view_proposer);
		mViewProposer.updateViewSettings(false, false, 1);
		mViewProposer.setTitle("申  请  人");
		mViewProposer.setHint("");

		mViewExpansesType = (CustomEditTextView) findViewById(R.id.expansesApplyDetail_view_expansesType);
		mViewExpansesType.updateViewSettings(false, false, 1);
		mViewExpansesType.setTitle("费用类型");
		mViewExpansesType.setHint("");

		mViewExpansesAmount = (CustomEditTextView) findViewById(R.id.expansesApplyDetail_view_expansesAmount);
		mViewExpansesAmount.updateViewSettings(false, false, 1);
		mViewExpansesAmount.setTitle("申请金额");
		mViewExpansesAmount.setHint("");

		mViewApprovalStatus = (CustomEditTextView) findViewById(R.id.expansesApplyDetail_view_approvalStatus);
		mViewApprovalStatus.updateViewSettings(false, false, 1);
		mViewApprovalStatus.setTitle("审批状态");
		mViewApprovalStatus.setHint("");

		mViewApplyMatters = (CustomTextFieldView) findViewById(R.id.expansesApplyDetail_view_applyMatter);
		mViewApplyMatters.updateViewSettings(false, false, false);
		mViewApplyMatters.setTitle("申请事由");
		mViewApplyMatters.setHint("");

		myLocationView = (MyLocationView) findViewById(R.id.expansesApplyDetail_view_location);
		myLocationView.setTitle("申请地点");
		myLocationView.setToMapViewVisible(true);

		mViewPictures = (PictureGridView) findViewById(R.id.expansesApplyDetail_view_pictures);
		mViewPictures.setTitle("照片");

		mLayoutApprovalProcess = (LinearLayout) findViewById(R.id.expansesApplyDetail_layout_approvalprocess);

		mIVIsCurrent = (ImageView) findViewById(R.id.expansesApplyDetail_iv_isCurrent);
		mTVProposer = (TextView) findViewById(R.id.expansesApplyDetail_tv_proposer);
		mTVApplyTime = (TextView) findViewById(R.id.expansesApplyDetail_tv_applyTime);

		mLayoutLine = (LinearLayout) findViewById(R.id.expansesApplyDetail_layout_line);

		mBtnApprove = (Button) findViewById(R.id.expansesApplyDetail_btn_approve);
		mBtnApprove.setOnClickListener(this);
		// Hidden here and made visible only in loadData's success path, so a click can only happen
		// once applyInfo has been set.
		mBtnApprove.setVisibility(View.GONE);

		mTVTopTitle.setText("费用申请");
		mIVTopLeft.setVisibility(View.VISIBLE);

	}

	@Override
	protected void initData() {
		applyId = getIntent().getStringExtra("applyId");
		isNeedApprove = getIntent().getBooleanExtra("isNeedApprove", false);
		// With no id nothing is requested, and the screen keeps its empty fields after the toast.
		if (TextUtils.isEmpty(applyId)) {
			showShortToast("数据有误");
			return;
		}
		loadData();
	}

	private void loadData() {
		Parameter param = new Parameter(getApplicationContext());
		Map<String, String> datas = new LinkedHashMap<String, String>();
		datas.put("costApplyId", applyId);
		param.setData(datas);
		NetworkUtil.getInstance().post("getCostApply.do", param,
				new NetworkCallBack() {

					@Override
					public void onSuccess(String result) {
						dismissProgressDialog();
						Gson gson = new GsonBuilder().create();
						// Kept in the field so that onClick can later read the history and the
						// multi-apply id; a null parse leaves both the views and the button
						// untouched.
						applyInfo = gson.fromJson(result, ExpansesApply.class);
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
					public void onFail(String errorCode, String error,
							String command) {
						dismissProgressDialog();

						// Error code 1000 goes to the login-conflict dialog; any other failure
						// only shows the server's message as a toast.
						if ("1000".equals(errorCode)) {
							showLoginConflictDialog(error);
						} else {
							showShortToast(error);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.expansesApplyDetail_btn_approve:
			Intent intent = new Intent(this, ApprovalEditActivity.class);
			intent.putExtra("applyId", applyId);
			// The proposer id is taken from the first approval history entry, and is omitted
			// when the history list is empty.
			if (!applyInfo.getApprovalHistory().isEmpty()) {
				intent.putExtra("proposerId", applyInfo.getApprovalHistory().get(0)
						.getProposerId());
			}
			intent.putExtra("multiApplyId", applyInfo.getMultiApplyId());
			intent.putExtra("applyType", "2");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	public void updateView(ExpansesApply expansesApply) {
		mViewProposer.setValue(expansesApply.getProposer());
		mViewExpansesType.setValue(expansesApply.getApplyTypeName());
		mViewExpansesAmount.setValue(expansesApply.getApplyAmount());
		mViewApplyMatters.setValue(expansesApply.getApplyMatter());
		mViewApprovalStatus.setValue(expansesApply.getApprovalStatusText());

		// 设置申请地点
		if (!TextUtils.isEmpty(expansesApply.getLongitude())
				&& !TextUtils.isEmpty(expansesApply.getLatitude())
				&& !TextUtils.isEmpty(expansesApply.getAddress())) {
			// A location is shown only when longitude, latitude and address are all non-empty. The
			// two coordinate strings are parsed as doubles, so "31.2" becomes 31.2.
			WQLocation location = new WQLocation();
			location.setLatitude(Double.parseDouble(expansesApply.getLatitude()));
			location.setLongitude(Double.parseDouble(expansesApply.getLongitude()));
			location.setAddress(expansesApply.getAddress());

			myLocationView.setCurrentLocation(location);
		}

		// A null or empty photo list hides the grid rather than showing it empty.
		if (expansesApply.getPhotos() != null&& expansesApply.getPhotos().size() > 0) {
			// 设置照片预览
			for (PicFile file: expansesApply.getPhotos()) {
				// Turns each server-relative picture path into a full HTTP URL by prefixing a
				// fixed host and port. This changes the PicFile objects inside expansesApply in
				// place, before they are handed to the grid.
				file.setPicUrl("http://" + "www.apply-server.example:80" + file.getPicUrl());
			}
			mViewPictures.setPictures(expansesApply.getPhotos());
		}else {
			mViewPictures.setVisibility(View.GONE);
		}

		// 设置审批流程
		mTVProposer.setText(expansesApply.getProposer());
		// With history, the header gets the completed-step icon and the first entry's apply time,
		// followed by one row per entry in list order. Without history, the header is the current
		// step and its connecting line is hidden.
		if (expansesApply.getApprovalHistory().size() > 0) {
			mIVIsCurrent
					.setImageResource(R.drawable.n_ic_apply_process_before);
			mTVApplyTime.setText(expansesApply.getApprovalHistory().get(0)
					.getApplyTime());
			for (int i = 0; i < expansesApply.getApprovalHistory().size(); i++) {
				mLayoutApprovalProcess
						.addView(getApprovalProcessView(expansesApply
								.getApprovalHistory().get(i)));
			}
		} else {
			mIVIsCurrent.setImageResource(R.drawable.n_ic_apply_process_cur);
			mLayoutLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates one timeline row for an approval entry. Status code "0" marks a step that is still
	 * waiting: it gets the current-step icon, and its time, opinion and connecting line are
	 * hidden. Any other code shows the approval time and the opinion after its label. Name and
	 * status text are set in both cases.
	 */
	public View getApprovalProcessView(ApprovalInfo approvalInfo) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.n_item_apply_approval_process, null);
		ImageView isCurrent = (ImageView) view
				.findViewById(R.id.itemApprovalProcess_iv_isCurrent);
		TextView approvalName = (TextView) view
				.findViewById(R.id.itemApprovalProcess_tv_approvalName);
		TextView approvalStatusText = (TextView) view
				.findViewById(R.id.itemApprovalProcess_tv_approvalStatusText);
		TextView time = (TextView) view
				.findViewById(R.id.itemApprovalProcess_tv_time);
		TextView option = (TextView) view
				.findViewById(R.id.itemApprovalProcess_tv_option);
		LinearLayout line = (LinearLayout) view
				.findViewById(R.id.itemApprovalProcess_layout_line);
		if ("0".equals(approvalInfo.getApprovalStatusCode())) {
			isCurrent.setImageResource(R.drawable.n_ic_apply_process_cur);
			time.setVisibility(View.GONE);
			option.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		} else {
			isCurrent.setImageResource(R.drawable.n_ic_apply_process_before);
			time.setText(approvalInfo.getApprovalTime());
			option.setText("审批意见:" + approvalInfo.getApprovalOpinion());
		}
		approvalStatusText.setText(approvalInfo.getApprovalStatusName());
		approvalName.setText(approvalInfo.getApprovalUserName());
		return view;
	}

	@Override
	protected void onResume() {
		// The location widget receives the activity's resume, pause and destroy events before the
		// superclass handles them.
		if (myLocationView!=null) {
			myLocationView.onResume();
		}
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		if (myLocationView!=null) {
			myLocationView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (myLocationView!=null) {
			myLocationView.destroy();
		}
		super.onDestroy();
		
	}

}
