/*
 * Collects a leave request and posts it to askLeaveApply.do. Leave types are fetched from
 * getCostType.do on start without a progress dialog, and fetched again with a dialog when the type
 * chooser reports that it has no data. Picking either time triggers onTimeSelected, which rejects
 * an inverted range and otherwise fills the days field from the two times. Submitting checks each
 * field in order and then the approver list, disables the submit button and sends the request.
 * Success returns RESULT_OK and closes the screen.
 */
package com.zendetro.a.activitys.apply;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.apply2.ChooseApproverView;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.apply.ApplySubType;
import com.zendetro.a.beans.apply.ApplySubTypeList;
import com.zendetro.a.beans.apply.ApprovalPerson;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomSingleChoiceView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.CustomTimePickView;
import com.zendetro.wqzs.R;

import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请假申请界面
 * 
 */
public class LeaveApplyAddActivity extends BaseActivity implements
		CustomSingleChoiceView.OnNoAdapterDataListener, CustomTimePickView.OnTimeSelectedListener {
	private TextView mTvTopRight;
	private CustomSingleChoiceView<ApplySubType> mViewLeaveType;
	private CustomTimePickView mViewStartTime;
	private CustomTimePickView mViewEndTime;
	private CustomEditTextView mViewLeaveDays;
	private CustomTextFieldView mViewLeaveReason;
	private TextView mTVApprovalPerson;
	private Button mBtnSave;
	private Button mBtnSubmit;
	private ApprovalPerson approval;

	/**
	 * Holds the chosen approvers. The picker's result reaches it through onActivityResult, and
	 * getApprovalString turns its list into text at submit.
	 */
	private ChooseApproverView mChooseApproverView;

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_leave_apply_add);
	}

	@Override
	protected void initUI() {
		mViewLeaveType = (CustomSingleChoiceView<ApplySubType>) findViewById(R.id.addLeaveApply_view_leaveType);
		mViewLeaveType.updateViewSettings(true, true);
		mViewLeaveType.setTitle("请假类型");
		mViewLeaveType.setOnNoAdapterDataListener(this);

		mViewStartTime = (CustomTimePickView) findViewById(R.id.addLeaveApply_view_startTime);
		mViewStartTime.updateViewSettings(true, true);
		mViewStartTime.setTitle("开始时间");
		mViewStartTime.setMode(3);
		mViewStartTime.setOnTimeSelectedListener(this);

		mViewEndTime = (CustomTimePickView) findViewById(R.id.addLeaveApply_view_endTime);
		mViewEndTime.updateViewSettings(true, true);
		mViewEndTime.setTitle("结束时间");
		mViewEndTime.setMode(3);
		mViewEndTime.setOnTimeSelectedListener(this);

		mViewLeaveDays = (CustomEditTextView) findViewById(R.id.addLeaveApply_view_leaveDays);
		mViewLeaveDays.updateViewSettings(true, true, 5);
		mViewLeaveDays.setTitle("请假天数");

		mViewLeaveReason = (CustomTextFieldView) findViewById(R.id.addLeaveApply_view_leaveReason);
		mViewLeaveReason.updateViewSettings(true, true, true);
		mViewLeaveReason.setTitle("请假事由");
		mViewLeaveReason.setLlRemarkVisiblityVisible();
		mViewLeaveReason.setMaxCount(255);

		mTVApprovalPerson = (TextView) findViewById(R.id.addLeaveApply_tv_approval);
		mTVApprovalPerson.setOnClickListener(this);

		mBtnSave = (Button) findViewById(R.id.addLeaveApply_btn_save);
		mBtnSave.setOnClickListener(this);

		mBtnSubmit = (Button) findViewById(R.id.addLeaveApply_btn_submit);
		mBtnSubmit.setOnClickListener(this);

		mTVTopTitle.setText("请假申请");
		mIVTopLeft.setVisibility(View.VISIBLE);

		mChooseApproverView = (ChooseApproverView) findViewById(R.id.choose_approver);
		mChooseApproverView
				.setApplyType("4");
		mChooseApproverView.setCheckContactName("选择审批人");
		mChooseApproverView.setRequired(true);
	}

	@Override
	protected void initData() {
		loadLeaveTypes(false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.addLeaveApply_btn_submit:
			// The && chain stops at the first field whose verify fails, so later fields are not
			// checked. The approver check runs only after all five pass.
			if (mViewLeaveType.verify() && mViewStartTime.verify()
					&& mViewEndTime.verify() && mViewLeaveDays.verify()
					&& mViewLeaveReason.verify()) {
				if (mChooseApproverView.verify()) {
					// Disabled to block a double submit. It is re-enabled by loadLeaveTypes
					// callbacks and when a submit fails.
					mBtnSubmit.setClickable(false);
					doSubmit();
				} else {
					showShortToast("请选择审批人");
				}
			}
			break;
		}
	}

	/**
	 * 加载请假类型列表，并填充到自定义控件
	 */
	public void loadLeaveTypes(final boolean showProgress) {
		// showProgress separates the silent load from initData from the user-triggered retry. Only
		// the retry shows the dialog and error toasts, and the flag is also passed on to
		// setDataList.
		Parameter param = new Parameter(getApplicationContext());
		Map<String, String> datas = new LinkedHashMap<String, String>();
		datas.put("type", "2");
		param.setData(datas);
		NetworkUtil.getInstance().post("getCostType.do", param,
				new NetworkCallBack() {

					@Override
					public void onSuccess(String result) {
						if (showProgress) {
							dismissProgressDialog();
						}
						mBtnSubmit.setClickable(true);

						Gson gson = new GsonBuilder().create();
						ApplySubTypeList applySubTypeList = gson.fromJson(result,
								ApplySubTypeList.class);
						// A null result or an empty type list leaves the chooser without data.
						if (applySubTypeList != null
								&& applySubTypeList.getTypes().size() > 0) {
							mViewLeaveType.setDataList(applySubTypeList.getTypes(),
									showProgress);
						}
					}

					@Override
					public void onStart() {
						if (showProgress) {
							showProgressDialog("正在获取申请类型...", false);
						}
					}

					@Override
					public void onFail(String errorCode, String error,
							String command) {
						if (showProgress) {
							dismissProgressDialog();
						}
						mBtnSubmit.setClickable(true);

						// Code 1000 opens the login-conflict dialog even on the silent load; other
						// errors are toasted only on a retry.
						if ("1000".equals(errorCode)) {
							showLoginConflictDialog(error);
						} else {
							if (showProgress) {
								showShortToast(error);
							}
						}
					}
				});
	}

	/**
	 * 当联网获取数据为空时，提供再次联网加载的方法
	 */
	@Override
	public void loadAdapterData(View view) {
		// 加载请假类型列表
		loadLeaveTypes(true);
	}

	/**
	 * 提交申请
	 */
	private void doSubmit() {
		Parameter param = new Parameter(getApplicationContext());
		Map<String, String> datas = new LinkedHashMap<String, String>();
		// Runs only after the verify chain in onClick has passed; the chosen item's type code is
		// sent as type.
		datas.put("type", mViewLeaveType.getChoosedData().getTypeCode());
		datas.put("startTime", mViewStartTime.getValue());
		datas.put("endTime", mViewEndTime.getValue());
		datas.put("days", mViewLeaveDays.getValue());
		// The approvers are sent as one comma-separated id string.
		datas.put("approval",
				getApprovalString(mChooseApproverView.getContactList()));
		datas.put("remark", mViewLeaveReason.getValue());

		param.setData(datas);
		NetworkUtil.getInstance().post("askLeaveApply.do", param,
				new NetworkCallBack() {

					@Override
					public void onSuccess(String result) {
						dismissProgressDialog();
						showShortToast("申请提交成功");
						// RESULT_OK is returned to the caller before closing, and only on success.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onStart() {
						showProgressDialog("正在提交...", false);
					}

					@Override
					public void onFail(String errorCode, String error,
							String command) {
						dismissProgressDialog();
						mBtnSubmit.setClickable(true);

						if ("1000".equals(errorCode)) {
							showLoginConflictDialog(error);
						} else {
							showShortToast(error);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for the approver picker's request code is forwarded to the
		// view.
		if (requestCode == mChooseApproverView.requestCodeApprover
				&& resultCode == RESULT_OK) {
			mChooseApproverView.addApprover(mChooseApproverView.requestCodeApprover,
					RESULT_OK, data);
		}
	}

	// 选择时间的回调
	@Override
	public void onTimeSelected(View v, int selectMode,
			GregorianCalendar selectTime) {
		// Runs after either picker changes; nothing is checked until both times are set.
		if (mViewStartTime.getDate() != null
				&& mViewEndTime.getDate() != null) {
			if (mViewStartTime.getDate().after(mViewEndTime.getDate())) {
				// The field the user just changed is the one cleared, so the other choice is kept.
				if (v == mViewStartTime) {
					showShortToast("开始时间不能晚于结束时间");
					mViewStartTime.setDate(null);
				} else {
					showShortToast("结束时间不能早于开始时间");
					mViewEndTime.setDate(null);
				}
			} else {
				// Times of day are counted in minutes since midnight: 09:00 is 540 and 13:00 is
				// 780.
				int start = mViewStartTime.getDate()
						.get(GregorianCalendar.HOUR_OF_DAY)
						* 60
						+ mViewStartTime.getDate().get(
								GregorianCalendar.MINUTE);
				int end = mViewEndTime.getDate().get(
						GregorianCalendar.HOUR_OF_DAY)
						* 60
						+ mViewEndTime.getDate().get(GregorianCalendar.MINUTE);
				// A time-of-day span under one minute, including a negative one, adds 0. Under 300
				// minutes (five hours) it adds half a day, and anything longer adds a whole day.
				// With 09:00 to 13:00, dif is 240, so the fraction is 0.5.
				int dif = end - start;

				// 计算不足一天的部分
				double fraction = dif < 1 ? 0 : (dif < 60 * 5 ? 0.5 : 1.0);

				// 获取两个日期之间的整数天数
				GregorianCalendar startDate = new GregorianCalendar(
						mViewStartTime.getDate().get(GregorianCalendar.YEAR),
						mViewStartTime.getDate().get(GregorianCalendar.MONTH),
						mViewStartTime.getDate().get(
								GregorianCalendar.DATE));
				GregorianCalendar endDate = new GregorianCalendar(
						mViewEndTime.getDate().get(GregorianCalendar.YEAR),
						mViewEndTime.getDate().get(GregorianCalendar.MONTH),
						mViewEndTime.getDate().get(GregorianCalendar.DATE));
				// Both dates are cut to midnight, so the millisecond difference divided by one day
				// counts the calendar days between them. For example, 1st 09:00 to 3rd 18:00 gives
				// wholeDay 2 and dif 540, so the field shows "3.0". 1st 14:00 to 2nd 10:00 gives
				// wholeDay 1 and a negative dif, so it shows "1.0".
				int wholeDay = (int) ((endDate.getTimeInMillis() - startDate
						.getTimeInMillis()) / (1000 * 60 * 60 * 24));

				// The double is appended as text, so a half day prints as "0.5" and whole values
				// keep ".0".
				mViewLeaveDays.setValue((wholeDay + fraction) + "");
			}
		}
	}

	/**
	 * 获取审批字符串
	 */
	private String getApprovalString(List<ApprovalPerson> approveList) {
		// Joins approver ids with commas in list order: ids 3 and 7 give "3,7", and an empty list
		// gives an empty string. The comma is skipped for the element whose indexOf is the last
		// position.
		StringBuilder builder = new StringBuilder();
		for (ApprovalPerson approveItem : approveList) {
			builder.append(approveItem.getId());
			if (approveList.indexOf(approveItem) != approveList.size() - 1) {
				builder.append(",");
			}
		}
		return builder.toString();
	}

}
