/*
 * Shows the details of one patrol point check-in record, fetched from the server. initUI binds the
 * views. initData reads the plan and point ids from the launching Intent, sets up every field,
 * then calls getData. getData posts the current login name and both ids, parses the JSON reply
 * into a PatrolPointRecord and passes it to init, which fills the fields and the photo strip.
 * initData and init dereference the view fields, so they rely on initUI having run first.
 */
package com.zendetro.a.activitys.patrol_point;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.OneLinePicturesList;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 巡更点记录详情
 * 
 */
public class PatrolPointRecordDetailActivity extends BaseActivity {
	/**
	 * Each field gets its title and setup in initData and its value in init.
	 */
	private CustomEditTextView mTVPlanNumber, // 计划编号
			mTVLineName, // 巡线名称
			mTVPointNumber, // 巡更点编号
			mTVPointName, // 巡更点名称
			mTVPointType, // 巡更点类型
			mTVDept, // 所属部门
			mTVArea, // 巡更点区域
			mTVPerson, // 巡更人员
			mTVSignTime, // 巡更签到时间
			mTVSignType; // 巡更签到方式

	/**
	 * Both come from Intent extras and are sent as request parameters. pointId is not checked, so
	 * it can be null when the extra is absent.
	 */
	private String userPlanId, // 计划ID
			pointId; // 巡更点ID

	private OneLinePicturesList pictureView;
	private LinearLayout mLLPic;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_patrol_point_record_detail);
	}

	@Override
	protected void initUI() {
		mTVTopTitle.setText("巡更记录详情");
		mIVTopLeft.setVisibility(View.VISIBLE);

		mTVPlanNumber = (CustomEditTextView) findViewById(R.id.patrolPointRecordDetailActivity_tv_plan_number);
		mTVLineName = (CustomEditTextView) findViewById(R.id.patrolPointRecordDetailActivity_tv_line_name);
		mTVPointNumber = (CustomEditTextView) findViewById(R.id.patrolPointRecordDetailActivity_tv_point_number);
		mTVPointName = (CustomEditTextView) findViewById(R.id.patrolPointRecordDetailActivity_tv_point_name);
		mTVPointType = (CustomEditTextView) findViewById(R.id.patrolPointRecordDetailActivity_tv_point_type);
		mTVDept = (CustomEditTextView) findViewById(R.id.patrolPointRecordDetailActivity_tv_dept);
		mTVArea = (CustomEditTextView) findViewById(R.id.patrolPointRecordDetailActivity_tv_area);
		mTVPerson = (CustomEditTextView) findViewById(R.id.patrolPointRecordDetailActivity_tv_person);
		mTVSignTime = (CustomEditTextView) findViewById(R.id.patrolPointRecordDetailActivity_tv_sign_time);
		mTVSignType = (CustomEditTextView) findViewById(R.id.patrolPointRecordDetailActivity_tv_sign_type);

		pictureView = (OneLinePicturesList) findViewById(R.id.patrolPointRecordDetailActivity_pictures);
		mLLPic = (LinearLayout) findViewById(R.id.patrolPointRecordDetailActivity_ll_pictures);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// Only a non-empty userPlanId is required. When it is missing, the screen shows a toast
		// but stays open with unfilled fields, and no request is made.
		if (intent != null && intent.hasExtra("userPlanId") && !TextUtils.isEmpty(intent.getStringExtra("userPlanId"))) {
			// 适配
			mTVPlanNumber.setTitle("计划编号");
			// All ten fields receive the same updateViewSettings arguments and an empty hint,
			// differing only in title.
			mTVPlanNumber.updateViewSettings(false, false, 1, false);
			mTVPlanNumber.setHint("");

			mTVLineName.setTitle("巡线名称");
			mTVLineName.updateViewSettings(false, false, 1, false);
			mTVLineName.setHint("");

			mTVPointNumber.setTitle("巡更点编号");
			mTVPointNumber.updateViewSettings(false, false, 1, false);
			mTVPointNumber.setHint("");

			mTVPointName.setTitle("巡更点名称");
			mTVPointName.updateViewSettings(false, false, 1, false);
			mTVPointName.setHint("");

			mTVPointType.setTitle("巡更点类型");
			mTVPointType.updateViewSettings(false, false, 1, false);
			mTVPointType.setHint("");

			mTVDept.setTitle("所属部门");
			mTVDept.updateViewSettings(false, false, 1, false);
			mTVDept.setHint("");

			mTVArea.setTitle("巡更点区域");
			mTVArea.updateViewSettings(false, false, 1, false);
			mTVArea.setHint("");

			mTVPerson.setTitle("巡更人员");
			mTVPerson.updateViewSettings(false, false, 1, false);
			mTVPerson.setHint("");

			mTVSignTime.setTitle("巡更签到时间");
			mTVSignTime.updateViewSettings(false, false, 1, false);
			mTVSignTime.setHint("");

			mTVSignType.setTitle("巡更签到方式");
			mTVSignType.updateViewSettings(false, false, 1, false);
			mTVSignType.setHint("");

			userPlanId = intent.getStringExtra("userPlanId");
			pointId = intent.getStringExtra("pointId");
			// The request goes out only after every field is set up, so init always writes into
			// configured views.
			getData();
		} else {
			showShortToast("数据异常");
		}
	}

	/** 获取巡更记录详情接口 */
	private void getData() {
		Parameter parameter = new Parameter(getApplicationContext());
		// A LinkedHashMap keeps the parameters in insertion order: loginName, userPlanId, pointId.
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		// This assumes the application already holds user info from a login.
		params.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
		params.put("userPlanId", userPlanId);
		params.put("pointId", pointId);
		parameter.setData(params);

		NetworkUtil.getInstance().post("mobilePatrolPoint_getPatrolRecordDetail.do", parameter, new NetworkCallBack() {
			@Override
			public void onStart() {
				showProgressDialog("正在获取内容...", false);
			}

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();

				// Gson解析
				Gson gson = new GsonBuilder().create();
				// Gson returns null when the result is empty. That leads to the else branch, which
				// reports failure and closes the screen.
				PatrolPointRecord patrolPointRecord = gson.fromJson(result, PatrolPointRecord.class);
				if (patrolPointRecord != null) {
					init(patrolPointRecord);
				} else {
					showShortToast("获取巡更记录失败");
					PatrolPointRecordDetailActivity.this.finish();
				}
			}

			@Override
			public void onFail(String errorCode, String errorMsg, String rootJson) {
				dismissProgressDialog();

				// Error code "1000" is handled as a login conflict with its own dialog. Any other
				// code just shows the server's message.
				if ("1000".equals(errorCode)) {
					showLoginConflictDialog(errorMsg);
				} else {
					showShortToast(errorMsg);
				}
			}
		});
	}

	/** 初始化 */
	private void init(PatrolPointRecord patrolPointRecord) {
		mTVPlanNumber.setValue(patrolPointRecord.getPlanNo());
		mTVLineName.setValue(patrolPointRecord.getPatrolLineName());
		mTVPointNumber.setValue(patrolPointRecord.getPatrolPointCode());
		mTVPointName.setValue(patrolPointRecord.getPatrolPointName());
		mTVPointType.setValue(patrolPointRecord.getPatrolTypeName());
		mTVDept.setValue(patrolPointRecord.getDeptName());
		mTVArea.setValue(patrolPointRecord.getAreaName());
		mTVPerson.setValue(patrolPointRecord.getPatrolUser());
		mTVSignTime.setValue(patrolPointRecord.getPatrolTime());
		mTVSignType.setValue(patrolPointRecord.getPatrolAssignType());

		// 图片
		pictureView.reset();
		if (patrolPointRecord.getPhotoList() != null && patrolPointRecord.getPhotoList().size() > 0) {
			mLLPic.setVisibility(View.VISIBLE);
			// Each photo becomes a PicFile of type 2 that carries only its URL, and every picture
			// is added with the same size arguments.
			for (int i = 0; i < patrolPointRecord.getPhotoList().size(); i++) {
				PicFile file = new PicFile();
				file.setPicType(2);
				file.setPicUrl(patrolPointRecord.getPhotoList().get(i).getPicUrl());
				pictureView.addPictures(file, 80, 60, 12, 15);
			}
		} else {
			// The picture row is hidden when the photo list is null or empty. For example, a
			// record with zero photos shows no picture area at all.
			mLLPic.setVisibility(View.GONE);
		}
	}
}
