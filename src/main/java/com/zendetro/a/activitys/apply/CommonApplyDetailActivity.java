/*
 * Shows one general application read-only, with its approval timeline, and lets an approver open
 * the approval screen. initData reads applyId and the isNeedApprove flag, then loadData posts the
 * id to getCommonApply.do. The parsed CommonApply is kept in applyInfo and rendered by updateView,
 * which fills the fields, shows the location when one is present and appends one
 * getApprovalProcessView row per history entry. The approve button stays hidden until a load
 * succeeds, then shows only when isNeedApprove is true; onClick reads applyInfo to build the
 * ApprovalEditActivity intent. The location view follows the activity's resume, pause and destroy
 * calls.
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
import com.zendetro.a.beans.apply.CommonApply;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.MyLocationView;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 其他申请详情
 */
public class CommonApplyDetailActivity extends BaseActivity {

	/**
	 * Read-only display fields that updateView fills.
	 */
	private CustomEditTextView mViewProposer, mViewCommonType,  mViewApprovalStatus;
	private CustomTextFieldView mViewMatters;
    private MyLocationView myLocationView;

	
	private ImageView mIVIsCurrent;
	private TextView mTVProposer, mTVApplyTime;
	/**
	 * mLayoutApprovalProcess receives one inflated row per history entry. mLayoutLine is hidden
	 * when the history is empty.
	 */
	private LinearLayout mLayoutApprovalProcess, mLayoutLine;
	private Button mBtnApprove;
	
	private String applyId;
	/**
	 * The last successfully parsed detail; onClick depends on it being set.
	 */
	private CommonApply applyInfo;
	/**
	 * Taken from the isNeedApprove extra and false when absent. It decides whether the approve
	 * button appears after loading.
	 */
	private boolean isNeedApprove;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_common_apply_detail);
	}

	@Override
	protected void initUI() {
		mViewProposer = (CustomEditTextView) findViewById(R.id.commonApplyDetail_view_proposer);
		mViewProposer.updateViewSettings(false, false, 1);
		mViewProposer.setTitle("申  请  人");
		mViewProposer.setHint("");
		mViewCommonType = (CustomEditTextView) findViewById(R.id.commonApplyDetail_view_commonType);
		mViewCommonType.updateViewSettings( false, false, 1);
		mViewCommonType.setTitle("申请类型");
		mViewCommonType.setHint("");
		
		mViewMatters = (CustomTextFieldView) findViewById(R.id.commonApplyDetail_view_matters);
		mViewMatters.updateViewSettings(false, false, false	);
		mViewMatters.setTitle("申请事由");
		mViewMatters.setHint("");
		myLocationView = (MyLocationView) findViewById(R.id.commonApplyDetail_view_location);
		myLocationView.setTitle("申请地点");
        myLocationView.setToMapViewVisible(true);

		mViewApprovalStatus = (CustomEditTextView) findViewById(R.id.commonApplyDetail_view_approvalStatus);
		mViewApprovalStatus.updateViewSettings(false, false, 1);
		mViewApprovalStatus.setTitle("审批状态");
		mViewApprovalStatus.setHint("");
		
		mLayoutApprovalProcess = (LinearLayout)findViewById(R.id.commonApplyDetail_layout_approvalprocess);
		mIVIsCurrent = (ImageView)findViewById(R.id.commonApplyDetail_iv_isCurrent);
		mTVProposer = (TextView)findViewById(R.id.commonApplyDetail_tv_proposer);
		mTVApplyTime = (TextView)findViewById(R.id.commonApplyDetail_tv_applyTime);
		mLayoutLine = (LinearLayout)findViewById(R.id.commonApplyDetail_layout_line);
		mBtnApprove = (Button)findViewById(R.id.commonApplyDetail_btn_approve);
		mBtnApprove.setOnClickListener(this);
		// The button stays hidden until loadData succeeds, so its click handler cannot run before
		// applyInfo is set.
		mBtnApprove.setVisibility(View.GONE);
		
		mTVTopTitle.setText("其他申请");
		mIVTopLeft.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		applyId = getIntent().getStringExtra("applyId");
		isNeedApprove = getIntent().getBooleanExtra("isNeedApprove", false);
		// Without an applyId the screen stays open but empty, and no request is sent.
		if(TextUtils.isEmpty(applyId)){
			showShortToast("数据有误");
			return;
		}
		loadData();
	}
	
	private void loadData(){
		Parameter mParameter = new Parameter(getApplicationContext());

		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("commonApplyId", applyId);
		mParameter.setData(data);

		NetworkUtil.getInstance().post("getCommonApply.do", mParameter, new NetworkCallBack() {

			@Override
			public void onSuccess(String returnJson) {
				dismissProgressDialog();
				Gson gson = new GsonBuilder().create();
				applyInfo = gson.fromJson(returnJson, CommonApply.class);
				// A null parse leaves the fields empty and the approve button hidden.
				if (applyInfo != null) {
					updateView(applyInfo);
					if (isNeedApprove) {
						mBtnApprove.setVisibility(View.VISIBLE);
					}else{
						mBtnApprove.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onStart() {
				showProgressDialog("正在获取请假详情...", false);
			}

			@Override
			public void onFail(String code, String info, String body) {
				dismissProgressDialog();
				if("1000".equals(code)){
					showLoginConflictDialog(info);
				}else{
					showShortToast(info);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.commonApplyDetail_btn_approve:
			// 跳转审批界面
			Intent intent = new Intent(CommonApplyDetailActivity.this, ApprovalEditActivity.class);
			intent.putExtra("applyId", applyId);
			// The proposer id is taken from the first history entry when the history has one;
			// applyInfo is non-null here because the button shows only after a
			// successful load.
			if (applyInfo.getApprovalHistory().size() > 0) {
				intent.putExtra("proposerId", applyInfo.getApprovalHistory().get(0).getProposerId());
			}
			intent.putExtra("multiApplyId", applyInfo.getMultiApplyId());
			intent.putExtra("applyType", "3");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void updateView(CommonApply info) {
		mViewProposer.setValue(info.getProposer());
		mViewCommonType.setValue(info.getApplyTypeName());
		mViewMatters.setValue(info.getApplyMatter());
        // The location is shown only when longitude, latitude and address are all non-empty. The
        // coordinate strings must parse as doubles, such as "31.23" and "121.47".
        if (!TextUtils.isEmpty(info.getLongitude()) && !TextUtils.isEmpty(info.getLatitude()) && !TextUtils.isEmpty(info.getAddress())) {
            WQLocation wqLocation = new WQLocation();
            wqLocation.setLatitude(Double.parseDouble(info.getLatitude()));
            wqLocation.setLongitude(Double.parseDouble(info.getLongitude()));
            wqLocation.setAddress(info.getAddress());
            myLocationView.setCurrentLocation(wqLocation);
        }
		mViewApprovalStatus.setValue(info.getApprovalStatusText());

		// The proposer's name also heads the timeline.
		mTVProposer.setText(info.getProposer());
		
		// With history, the proposer's step uses the completed icon, takes its time from the first
		// entry, and gets one row per entry in list order. Without history, the proposer's step is
		// marked current and its connector line is hidden.
		if(info.getApprovalHistory().size() > 0){
			mIVIsCurrent.setImageResource(R.drawable.n_ic_apply_process_before);
			mTVApplyTime.setText(info.getApprovalHistory().get(0).getApplyTime());
			for (int i = 0; i < info.getApprovalHistory().size(); i++) {
				mLayoutApprovalProcess.addView(getApprovalProcessView(info.getApprovalHistory().get(i)));
			}
			
		}else{
			mIVIsCurrent.setImageResource(R.drawable.n_ic_apply_process_cur);
			mLayoutLine.setVisibility(View.GONE);
		}
		
	}
	
	public View getApprovalProcessView(ApprovalInfo info){
		// Rows are inflated without a parent; updateView attaches them to the timeline layout.
		View mView = LayoutInflater.from(this).inflate(R.layout.n_item_apply_approval_process, null);
		ImageView mIVIsCurrent = (ImageView)mView.findViewById(R.id.itemApprovalProcess_iv_isCurrent);
		TextView mTVApprovalName = (TextView)mView.findViewById(R.id.itemApprovalProcess_tv_approvalName);
		TextView mTVApprovalStatusText = (TextView)mView.findViewById(R.id.itemApprovalProcess_tv_approvalStatusText);
		TextView mTVTime = (TextView)mView.findViewById(R.id.itemApprovalProcess_tv_time);
		TextView mTVOption = (TextView)mView.findViewById(R.id.itemApprovalProcess_tv_option);
		LinearLayout mLayoutLine = (LinearLayout)mView.findViewById(R.id.itemApprovalProcess_layout_line);
		// Status code "0" marks a step that is still waiting: it gets the current icon and hides
		// the time, the opinion and the line to the next step. Any other code shows the completed
		// icon, the approval time and the opinion.
		if("0".equals(info.getApprovalStatusCode())){
			mIVIsCurrent.setImageResource(R.drawable.n_ic_apply_process_cur);
			mTVTime.setVisibility(View.GONE);
			mTVOption.setVisibility(View.GONE);
			mLayoutLine.setVisibility(View.GONE);
		}else{
			mIVIsCurrent.setImageResource(R.drawable.n_ic_apply_process_before);
			mTVTime.setText(info.getApprovalTime());
			// The opinion is shown after a fixed label.
			mTVOption.setText("审批意见:"+ info.getApprovalOpinion());
		}
		mTVApprovalStatusText.setText(info.getApprovalStatusName());
		mTVApprovalName.setText(info.getApprovalUserName());
		return mView;
	}
	
	@Override
	protected void onResume() {
        // The location view is resumed and paused ahead of the activity's callbacks, and destroyed
        // along with the activity.
        if(myLocationView!=null) {
            myLocationView.onResume();
        }
		super.onResume();
	}

	@Override
	protected void onPause() {
        if(myLocationView!=null) {
            myLocationView.onPause();
        }
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if(myLocationView!=null) {
			myLocationView.destroy();
		}
		super.onDestroy();

	}

}
