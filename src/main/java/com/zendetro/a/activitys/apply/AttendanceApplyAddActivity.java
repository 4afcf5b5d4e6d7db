/*
 * Builds and sends a request to add a missing attendance punch for one shift, with a reason,
 * chosen approvers and optional photos. initData reads the shift from intent extras and, when no
 * time was given, wires a time picker that fills clickTime. On submit the fields are checked, then
 * either every local photo is uploaded by its own AsyncTask under one shared batch code and the
 * request is saved once the last task reports with no failure, or the request is saved straight
 * away. The count and uploadFailed fields carry state between the upload tasks and the final save.
 */
package com.zendetro.a.activitys.apply;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendetro.a.activitys.apply2.ChooseApproverView;
import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.beans.apply.ApprovalPerson;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.DateTimePickerHelper;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.base.util.ShowDialogUtil;
import com.zendetro.base.util.ShowToast;
import com.zendetro.base.util.SysApplication;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.HttpClient;
import com.zendetro.wqzs.util.MapApplication;
import com.zendetro.wqzs.util.PublicUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AttendanceApplyAddActivity extends GetPicsActivity {
	private CustomEditTextView mETAttendanceTime;
	private CustomTextFieldView mViewApplyMatters;
	private TextView mTVApprovalPerson;
	private Button mBtnSubmit;

	private ApprovalPerson approval;
	private DateTimePickerHelper dateTimePickerHelper;// 时间选择器
	private String attGroupId;
	private String detailId;
	private String type;
	private String sheet;
	private String clickDate;
	private String clickWeek;
	private String clickTime;

	private ChooseApproverView mChooseApproverView;//审批人选择控件

	/**
	 * Sent as photoNo by doSubmit; stays empty unless uploadPictures has run.
	 */
	private String fileRandomNo = "";//图片的批量上传码
	/**
	 * Number of upload tasks that have reported so far; reset to 0 once all have.
	 */
	int count = 0;
	/**
	 * Set by any failed or null upload result and cleared after the last task reports, so a later
	 * submit starts clean.
	 */
	boolean uploadFailed = false;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_attendance_apply_add);
	}

	@Override
	protected void initUI() {
		super.initUI();
		mETAttendanceTime = (CustomEditTextView) findViewById(R.id.addAttendanceApply_view_attendanceTime);
		mETAttendanceTime.updateViewSettings(false, true, 1);
		mETAttendanceTime.setTitle("补卡班次");
		mViewApplyMatters = (CustomTextFieldView) findViewById(R.id.addAttendanceApply_view_applyMatter);
		mViewApplyMatters.updateViewSettings(true, true, true);
		mViewApplyMatters.setLlRemarkVisiblityVisible();
		mViewApplyMatters.setTitle("缺卡原因");
		mViewApplyMatters.setMaxCount(255);
		mTVApprovalPerson = (TextView) findViewById(R.id.addAttendanceApply_tv_approval);
		mTVApprovalPerson.setOnClickListener(this);
		mBtnSubmit = (Button) findViewById(R.id.addAttendanceApply_btn_submit);
		mBtnSubmit.setOnClickListener(this);
		mTVTopTitle.setText("补卡申请");
		mIVTopLeft.setVisibility(View.VISIBLE);

		mChooseApproverView = (ChooseApproverView) findViewById(R.id.choose_approver);
		mChooseApproverView.setApplyType("4");//设置申请类型
		mChooseApproverView.setCheckContactName("选择审批人");
		mChooseApproverView.setRequired(true);
	}

	@Override
	protected void initData() {
		attGroupId = getIntent().getStringExtra("attGroupId");
		detailId = getIntent().getStringExtra("detailId");
		type = getIntent().getStringExtra("type");
		sheet = getIntent().getStringExtra("sheet");
		clickDate = getIntent().getStringExtra("clickDate");
		clickWeek = getIntent().getStringExtra("clickWeek");
		clickTime = getIntent().getStringExtra("clickTime");
		String typeStr = "";
		// A switch on a String needs a non-null type extra. Any value other than "1" or "2" leaves
		// typeStr empty, so the shown shift text carries no label.
		switch (type) {
		case "1":
			typeStr = "上班";
			break;
		case "2":
			typeStr = "下班";
			break;
		default:
			break;
		}
		// With no time in the intent the user must pick one; until then the field shows a prompt
		// and clickTime stays empty, which blocks submit.
		if (TextUtils.isEmpty(clickTime)) {
			String value = clickDate + " " + clickWeek + " 请选择时间>";
			mETAttendanceTime.setValue(value);
			// Shadows the type field on purpose: the listener captures this label, not the raw
			// code.
			final String type = typeStr;
			dateTimePickerHelper = new DateTimePickerHelper(this, 3, "", new DateTimePickerHelper.OnTimeSelectedListener() {
				@Override
				public void onTimeSelected(int mode, GregorianCalendar gc) {
					// Zero-padded so 9:05 becomes "09:05", giving a value like clickDate + " " +
					// clickWeek + " 上班09:05".
					String hour = String.format("%02d", gc.get(Calendar.HOUR_OF_DAY));
					String minute = String.format("%02d", gc.get(Calendar.MINUTE));
					clickTime = hour + ":" + minute;
					String value = clickDate + " " + clickWeek + " " + type + clickTime;
					mETAttendanceTime.setValue(value);
				}
			});
			// The picker is attached only on this path; when a time came in the intent the field
			// cannot be changed.
			mETAttendanceTime.setOnContentClickedListener(v -> dateTimePickerHelper.showPicker());
		} else {
			String value = clickDate + " " + clickWeek + " " + typeStr + clickTime;
			mETAttendanceTime.setValue(value);
		}
	}

	@Override
	public void setGetPicturesView() {
		mGetPicturesView = (GetPicturesView) findViewById(R.id.addAttendanceApply_view_getPictures);
		mGetPicturesView.setTitle("添加照片");

		mGetPicturesView.setPictureResourceMode(MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getPicResourceCode());//照片资源模式
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.addAttendanceApply_btn_submit) {
			// Checked before the view-level checks because clickTime is set only by the picker or
			// the intent, not by the field.
			if (TextUtils.isEmpty(clickTime)) {
				showShortToast("请选择补卡班次时间");
				return;
			}
			if (!mETAttendanceTime.verify()) {
				return;
			}

			if (!mViewApplyMatters.verify()) {
				return;
			}

			//审批人选择
			if (!mChooseApproverView.verify()) {
				showShortToast("请选择审批人");
				return;
			}

			//照片批量上传
			//如果有照片需要上传
			if (mGetPicturesView.getLocalPicList().size() > 0) {
				//检查是否全部压缩完毕
				if (mGetPicturesView.isAllCompressed(true)) {
					//开始上传
					uploadPictures();
				}
			} else {
				// Disabled only on the no-photo path; both doSubmit callbacks re-enable it.
				mBtnSubmit.setClickable(false);
				//没有照片不需要上传
				doSubmit();
			}
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadPictures() {
		//生成本地照片上传的批量码
		int randomNum = (int) (Math.random() * (999 - 100 + 1) + 100);
		// Batch code is login name, "_", the current time string and a random number in 100..999
		// (Math.random() * 900 + 100 truncated), so every upload of this submit shares one code
		// the server can group by.
		fileRandomNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + PublicUtil.getInstance().showNowLongDateTime() + randomNum;

		//开始上传
		if (mGetPicturesView.getLocalPicList().size() > 0) {
			// Closed in onPostExecute once the last task has reported.
			ShowDialogUtil.showDialog(this, "正在上传照片...");
		}
		// Each picture gets its own task, so uploads may finish in any order.
		for (PicFile file : mGetPicturesView.getLocalPicList()) {
			Map<String, Object> args = new HashMap<>();
			Map<String, Object> args4 = new HashMap<String, Object>();
			args.put("fileName", file.getPicName());
			args.put("fileRandomNo", fileRandomNo);
			args.put("fileType", "2");
			args.put("type", "1");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			list.add(args);
			list.add(HttpClient.getInstance().getHeadMap(MapApplication.getInstance()
					.getUserInfo().getLoginName(), this));
			args4.put("path",file.getPicCompressedPath());
			list.add(args4);
			// List order is fixed: index 0 form fields, 1 request headers, 2 compressed file path,
			// read by position in doInBackground.
			new startUpLoadImageTask().execute(list);
		}

	}

	/**
	 * Runs one picture upload off the main thread and reports to the activity's shared counters on
	 * the main thread.
	 */
	class startUpLoadImageTask extends AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(List<Map<String, Object>>... arg0) {
			String url = PublicUtil.getInstance().getNowUrl(
					AttendanceApplyAddActivity.this, AllApplication.UPLOAD_PICURL);
			// The returned map is read for "code" and "message" in onPostExecute.
			return HttpClient.getInstance().httpUpLoadPicture(url, arg0[0].get(0),
					arg0[0].get(1), arg0[0].get(2));
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// Failed and null results are counted too; the request is submitted after the last
			// task reports only if none of the uploads failed.
			count++;
			if (result != null) {
				String code = (String) result.get("code");
				// Any code other than "0" counts as a failure; "1000" is handled as a session
				// timeout rather than a toast.
				if (!"0".equals(code)) {
					uploadFailed = true;
					if ("1000".equals(code)) {
						SysApplication.getInstance().sessionTimeOut(
								AttendanceApplyAddActivity.this,
								(String) result.get("message"));
					} else {
						ShowToast.showbuttonToastLong(AttendanceApplyAddActivity.this, "图片上传失败");
					}
				}
			} else {
				uploadFailed = true;
				ShowToast.showbuttonToastLong(AttendanceApplyAddActivity.this, "图片上传失败");
			}
			// Completion is detected by comparing the counter with the number of local pictures.
			if (count == mGetPicturesView.getLocalPicList().size()) {
				ShowDialogUtil.closeDialog();
				count = 0;
				ShowDialogUtil.closeDialog();
				// On any failure nothing is saved; the user must submit again, which reuploads
				// every picture under a new batch code.
				if (uploadFailed) {
					uploadFailed = false;
				} else {
					doSubmit();//提交申请数据
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 提交补卡申请
	 */
	private void doSubmit() {
		Parameter para = new Parameter(getApplicationContext());
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("attGroupId", attGroupId);
		data.put("detailId", detailId);
		data.put("type", type);
		data.put("sheet", sheet);
		data.put("clickDate", clickDate);
		data.put("clickWeek", clickWeek);
		data.put("clickTime", clickTime);
		data.put("remark", mViewApplyMatters.getValue());
		//审批人
		data.put("approval", getApprovalString(mChooseApproverView.getContactList()));
		// Lets the server link the saved request to the uploaded photo batch.
		data.put("photoNo", fileRandomNo);
		para.setData(data);
		NetworkUtil.getInstance().post("mobileRetro_retroApplySave.do", para, new NetworkCallBack() {
			@Override
			public void onSuccess(String data) {
				dismissProgressDialog();
				// Restores the button disabled before a no-photo submit.
				mBtnSubmit.setClickable(true);
				showShortToast("申请提交成功");
				// RESULT_OK tells the calling screen a request was saved.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onStart() {
				showProgressDialog("正在提交...", false);
			}

			@Override
			public void onFail(String code, String msg, String data) {
				dismissProgressDialog();
				mBtnSubmit.setClickable(true);
				// Code "1000" shows the login-conflict dialog instead of a plain toast.
				if ("1000".equals(code)) {
					showLoginConflictDialog(msg);
				} else {
					showShortToast(msg);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful approver pick is forwarded to the approver view.
		if (requestCode == mChooseApproverView.requestCodeApprover && resultCode == RESULT_OK) {
			mChooseApproverView.addApprover(mChooseApproverView.requestCodeApprover, RESULT_OK, data);
		}
	}

	/**
	 * 审批人拼接
	 */
	private String getApprovalString(List<ApprovalPerson> list) {
		// Joins approver ids with commas, e.g. ids 12 and 34 give "12,34"; an empty list gives "".
		StringBuilder sb = new StringBuilder();
		for (ApprovalPerson item : list) {
			sb.append(item.getId());
			// indexOf returns the first equal element, so no comma is added only after the item
			// found at the last index.
			if (list.indexOf(item) != (list.size() - 1)) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

}
