/*
 * Form for filing a general application: the user picks an application type, writes the reason,
 * chooses approvers and submits. Types come from loadCommonTypes, which posts to getCostType.do.
 * It runs once quietly in initData and again with a progress dialog when the type chooser reports
 * through loadAdapterData that it has no data. onClick checks the type, reason and approver fields
 * in that order, disables the submit button and calls doSubmit, which posts everything to
 * commonApply.do and finishes with RESULT_OK on success. Approver picks come back through
 * onActivityResult into ChooseApproverView, and the location view is driven by the activity's
 * resume, pause and destroy calls.
 */
package com.zendetro.a.activitys.apply;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.apply2.ChooseApproverView;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.apply.ApplySubType;
import com.zendetro.a.beans.apply.ApplySubTypeList;
import com.zendetro.a.beans.apply.ApprovalPerson;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.CustomSingleChoiceView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.MyLocationView;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交其他申请
 */
public class CommonApplyAddActivity extends BaseActivity implements CustomSingleChoiceView.OnNoAdapterDataListener {

	private TextView mTvTopRight;
	/**
	 * Application type chooser holding the ApplySubType entries that loadCommonTypes fetches.
	 */
	private CustomSingleChoiceView<ApplySubType> mViewLeaveType;
	private CustomTextFieldView mViewMatters;
	private TextView mTVApprovalPerson;
	private Button mBtnSave, mBtnSubmit;
	
	private ChooseApproverView mChooseApproverView;
	private ApprovalPerson approval;
	
	
	private MyLocationView mLocationView;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_common_apply_add);
	}

	@Override
	protected void initUI() {
		mViewLeaveType = (CustomSingleChoiceView<ApplySubType>) findViewById(R.id.addCommonApply_view_commonType);
		mViewLeaveType.updateViewSettings(true, true);
		mViewLeaveType.setTitle("申请类型");
		mViewLeaveType.setOnNoAdapterDataListener(this);

		mViewMatters = (CustomTextFieldView) findViewById(R.id.addCommonApply_view_matters);
		mViewMatters.updateViewSettings(true, true, true);
        mViewMatters.setLlRemarkVisiblityVisible();
		mViewMatters.setTitle("申请事由");
		// The reason is capped at 255 characters.
		mViewMatters.setMaxCount(255);
		mTVApprovalPerson = (TextView) findViewById(R.id.addCommonApply_tv_approval);
		mTVApprovalPerson.setOnClickListener(this);
		mBtnSave = (Button) findViewById(R.id.addCommonApply_btn_save);
		mBtnSave.setOnClickListener(this);
		mBtnSubmit = (Button) findViewById(R.id.addCommonApply_btn_submit);
		mBtnSubmit.setOnClickListener(this);
		
		// A "title" extra replaces the default screen title.
		if(getIntent().hasExtra("title")) {
			String title = getIntent().getStringExtra("title");
			mTVTopTitle.setText(title);
		}else{
			mTVTopTitle.setText("其他申请");
		}
		mIVTopLeft.setVisibility(View.VISIBLE);

		mChooseApproverView = (ChooseApproverView) findViewById(R.id.choose_approver);
		// The approver picker is given apply type "4", and its verify result gates submission in
		// onClick.
		mChooseApproverView.setApplyType("4");
		mChooseApproverView.setCheckContactName("选择审批人");
		mChooseApproverView.setRequired(true);

        mLocationView = (MyLocationView)findViewById(R.id.addCommonApply_locate);
	}

	@Override
	protected void initData() {
		loadCommonTypes(false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.addCommonApply_btn_submit:
			// The checks run in order and the first failure stops submission; only the approver
			// check shows its own toast here.
			if (!mViewLeaveType.verify()) {
				return;
			}
			if (!mViewMatters.verify()) {
				return;
			}
			if(!mChooseApproverView.verify()){
				showShortToast("请选择审批人");
				return;
			}
			// Submit is made unclickable before the request so a second tap cannot send a
			// duplicate. doSubmit's onFail makes it clickable again, while success finishes the
			// screen.
			mBtnSubmit.setClickable(false);
			doSubmit();
			break;
		default:
			break;
		}
	}

	/**
	 * needProgress is false for the initial load and true when the chooser asks for data, and it
	 * controls both the progress dialog and the error toast. Both the success and failure paths
	 * make the submit button clickable.
	 */
	public void loadCommonTypes(final boolean needProgress) {
		Parameter mParameter = new Parameter(getApplicationContext());

		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("type", "1");
		mParameter.setData(data);

		NetworkUtil.getInstance().post("getCostType.do", mParameter, new NetworkCallBack() {

			@Override
			public void onSuccess(String returnJson) {
				if(needProgress) {
					dismissProgressDialog();
				}
				mBtnSubmit.setClickable(true);
				ApplySubTypeList lists = new GsonBuilder().create().fromJson(returnJson, ApplySubTypeList.class);
				// Gson returns null for an empty body, and an empty type list leaves the chooser's
				// existing data untouched.
				if (lists != null && lists.getTypes().size() > 0) {
					mViewLeaveType.setDataList(lists.getTypes(), needProgress);
				}
			}

			@Override
			public void onStart() {
				if(needProgress) {
					showProgressDialog("正在获取申请类型...", false);
				}
			}

			@Override
			public void onFail(String code, String info, String body) {
				if(needProgress) {
					dismissProgressDialog();
				}
				mBtnSubmit.setClickable(true);
				if("1000".equals(code)){
					showLoginConflictDialog(info);
				}else{
					// A failed quiet initial load shows nothing unless it is a login conflict.
					if(needProgress) {
						showShortToast(info);
					}
				}
			}
		});

	}

	/**
	 * The type chooser calls this when it has no data to show, so this reload shows progress and
	 * reports errors.
	 */
	@Override
	public void loadAdapterData(View view) {
		loadCommonTypes(true);
	}
	
	private void doSubmit(){
		
		Parameter mParameter = new Parameter(getApplicationContext());

		Map<String, Object> data = new LinkedHashMap<String, Object>();
		// The application time is the device's current time in yyyy-MM-dd HH:mm:ss form.
		data.put("applyTime", DateUtils.getNowTimeStr("yyyy-MM-dd HH:mm:ss"));
		// doSubmit is only reached after the checks in onClick pass, so the type chooser is
		// expected to hold a choice here.
		data.put("applyType", mViewLeaveType.getChoosedData().getTypeCode());
		data.put("applyMatter", mViewMatters.getValue());
		data.put("approval", getApprovalString(mChooseApproverView.getContactList()));
		mParameter.setData(data);

		NetworkUtil.getInstance().post("commonApply.do", mParameter, new NetworkCallBack() {

			@Override
			public void onSuccess(String returnJson) {
				dismissProgressDialog();
				showShortToast("申请提交成功");
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onStart() {
				showProgressDialog("正在提交...", false);
			}

			@Override
			public void onFail(String code, String info, String body) {
				dismissProgressDialog();
				mBtnSubmit.setClickable(true);
				if("1000".equals(code)){
					showLoginConflictDialog(info);
				}else{
					showShortToast(info);
				}
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results carrying the approver picker's own request code are passed on to
		// it.
		if(requestCode == mChooseApproverView.requestCodeApprover && resultCode == RESULT_OK){
			mChooseApproverView.addApprover(mChooseApproverView.requestCodeApprover, RESULT_OK, data);
		}
	}
	
	/**
	 * Joins the approver ids with commas and no trailing comma. Ids 5, 8 and 9 give "5,8,9", and
	 * an empty list gives an empty string.
	 */
	private String getApprovalString(List<ApprovalPerson> list){
		StringBuilder sb = new StringBuilder();
		for (ApprovalPerson p : list) {
			sb.append(p.getId());
			if(!(list.indexOf(p) == (list.size() - 1))){
				sb.append(",");
			}
		}
		return sb.toString();
	}
	
	@Override
	protected void onResume() {
		// The location view is resumed and paused ahead of the activity's own callbacks, and
		// destroyed along with the activity.
		if(mLocationView != null) {
            mLocationView.onResume();
        }
		super.onResume();
	}
	
	@Override
	protected void onPause() {
        if(mLocationView != null) {
            mLocationView.onPause();
        }
        super.onPause();
	}

	@Override
	protected void onDestroy() {
		if(mLocationView != null) {
			mLocationView.destroy();
		}
		super.onDestroy();
	}
}
