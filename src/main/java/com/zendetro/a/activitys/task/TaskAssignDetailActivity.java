/*
 * Shows one assigned task fetched from the server by the taskId passed in the launching intent,
 * and lets the approver pass or reject it when the task is waiting for approval. initData checks
 * the intent extras, decides which sections may show, then loadTaskDetail posts
 * "taskAssign_detail.do" and parses the JSON reply into mTask. updateViewsByData fills the field
 * views and builds the attachment, operation-history and progress rows from mTask. The approval
 * dialog passes its choice to doApproval, which posts "taskAssign_updateState.do" and returns to
 * TaskAssignHistoryActivity. Attachment rows start downloads, and a broadcast receiver active
 * between onResume and onPause opens the file whose name matches a finished download.
 */
package com.zendetro.a.activitys.task;

import com.zendetro.a.network.NetworkConfig;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.cusform.CustomFormMainDetailActivity;
import com.zendetro.a.beans.common.Attachment;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.task.OperateInfo;
import com.zendetro.a.beans.task.Task;
import com.zendetro.a.beans.task.TaskProgressInfo;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.AttachmentManager;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.MyLocationView;
import com.zendetro.a.widget.PictureGridView;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class TaskAssignDetailActivity extends BaseActivity implements CustomEditTextView.OnContentClickListener{


	/**
	 * Read from the "taskId" extra and sent with both the detail and the approval request; an
	 * empty value closes the screen in initData.
	 */
	private String taskId;
	/**
	 * Read from the "status" extra, defaulting to -1 when absent; it picks which sections initData
	 * shows and whether the approve button appears after loading.
	 */
	private int taskStatus;

	private CustomEditTextView mViewTaskName;			//任务名称
	private CustomEditTextView mViewTaskType;			//任务类型
	private CustomEditTextView mViewTaskDeadline;		//截止日期
	private CustomEditTextView mViewTaskContactorNum;	//联系方式
	private CustomEditTextView mViewTaskExecutors;		//执行人
	private CustomEditTextView mViewTaskCopy;		//抄送人
	private CustomEditTextView mViewTaskForm;			//任务表单
	private CustomTextFieldView mViewTaskDescription;	//任务描述
	private CustomTextFieldView mViewTaskFinishedResult;		//完成结果
	private MyLocationView mViewTaskLocation;			//任务地点
	private MyLocationView mViewTaskFinishedLocation;	//任务完成地点
	private PictureGridView mViewPictures;				//任务完成照片列表
	
	private Button mBtnApproval;			//审批 按钮
	private LinearLayout mLLFinishedInfo;	//完成信息部分
	private LinearLayout mLLAttachs;		//任务附件
	private LinearLayout mLLOperateHistory;	//操作历史
	private LinearLayout mLLProgressInfo;	//进度信息
	private LinearLayout mLLUploadAttachMain;//上传附件
	private LinearLayout mLLUploadAttaches ; //上传附件列表
	/**
	 * Stays null until the detail request succeeds; the form click handler and the download
	 * receiver both check it for null before use.
	 */
	private Task mTask;

	/**
	 * Supplies the layout that every findViewById lookup in initUI resolves against.
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_task_assign_detail);
	}

	@Override
	protected void initUI() {
		mViewTaskName = (CustomEditTextView) findViewById(R.id.taskAssignDetail_view_taskName);
		mViewTaskName.setTitle("任务名称");
		mViewTaskName.setHint("");
		mViewTaskName.updateViewSettings(false, false, 1);

		mViewTaskType = (CustomEditTextView) findViewById(R.id.taskAssignDetail_view_taskType);
		mViewTaskType.setTitle("任务类型");
		mViewTaskType.setHint("");

		mViewTaskDeadline = (CustomEditTextView) findViewById(R.id.taskAssignDetail_view_deadLine);
		mViewTaskDeadline.setTitle("截止日期");
		mViewTaskDeadline.setHint("");
		mViewTaskDeadline.updateViewSettings(false, false, 1);

		mViewTaskContactorNum = (CustomEditTextView) findViewById(R.id.taskAssignDetail_view_taskContactorNum);
		mViewTaskContactorNum.setTitle("联系方式");
		mViewTaskContactorNum.setHint("");
		mViewTaskContactorNum.updateViewSettings(false, false, 1);
		// Opens the dialer with the contact number prefilled through a tel: URI, only when the
		// field holds a non-empty value; ACTION_DIAL does not place the call by itself.
		mViewTaskContactorNum.setOnContentClickedListener(new CustomEditTextView.OnContentClickListener() {
			@Override
			public void onContentClicked(View view) {
				if (!TextUtils.isEmpty(mViewTaskContactorNum.getValue())) {
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + mViewTaskContactorNum.getValue()));
					startActivity(intent);
				} 
			}
		});

		mViewTaskExecutors = (CustomEditTextView) findViewById(R.id.taskAssignDetail_view_executors);
		mViewTaskExecutors.setTitle("执  行  人");
		mViewTaskExecutors.setHint("");
		mViewTaskExecutors.updateViewSettings(false, false, 1);
		mViewTaskCopy = (CustomEditTextView) findViewById(R.id.taskAssignDetail_view_copy);
		mViewTaskCopy.setTitle("抄  送  人");
		mViewTaskCopy.setHint("");
		mViewTaskCopy.updateViewSettings(false, false, 1);

		mViewTaskForm = (CustomEditTextView) findViewById(R.id.taskAssignDetail_view_taskForm);
		mViewTaskForm.setTitle("任务表单");
		mViewTaskForm.setHint("");
		mViewTaskForm.updateViewSettings(false, false, 1);
		// The form field uses this activity's own onContentClicked, which validates mTask before
		// opening the form screen.
		mViewTaskForm.setOnContentClickedListener(this);

		mViewTaskDescription = (CustomTextFieldView) findViewById(R.id.taskAssignDetail_view_description);
		mViewTaskDescription.setTitle("任务描述");
		mViewTaskDescription.setHint("");
		mViewTaskDescription.updateViewSettings(false, false, false);

		mViewTaskFinishedResult = (CustomTextFieldView) findViewById(R.id.taskAssignDetail_view_taskFinishedResult);
		mViewTaskFinishedResult.setTitle("完成结果");
		mViewTaskFinishedResult.setHint("");
		mViewTaskFinishedResult.updateViewSettings(false, false, false);

		mViewTaskLocation = (MyLocationView) findViewById(R.id.taskAssignDetail_view_taskLocation);
		mViewTaskLocation.setTitle("任务地点");
		mViewTaskLocation.setToMapViewVisible(true);
		mViewTaskFinishedLocation = (MyLocationView) findViewById(R.id.taskAssignDetail_view_taskFinishedLocation);
		mViewTaskFinishedLocation.setTitle("任务完成地点");
		mViewTaskFinishedLocation.setToMapViewVisible(true);

		mViewPictures = (PictureGridView) findViewById(R.id.taskAssignDetail_view_taskFinishPic);
		mViewPictures.setTitle("任务完成照片");

		mBtnApproval = (Button) findViewById(R.id.taskAssignDetail_bt_approval);
		// Clicks reach the onClick override below, which calls the base class first and then opens
		// the approval dialog.
		mBtnApproval.setOnClickListener(this);
		mBtnApproval.setVisibility(View.GONE);

		mLLFinishedInfo = (LinearLayout) findViewById(R.id.taskAssignDetail_ll_finishedInfo);
		mLLFinishedInfo.setVisibility(View.GONE);

		mLLAttachs = (LinearLayout) findViewById(R.id.taskAssignDetail_ll_attachments);

		mLLOperateHistory = (LinearLayout) findViewById(R.id.taskAssignDetail_ll_operateHistory);
		mLLOperateHistory.setVisibility(View.GONE);

		mLLProgressInfo = (LinearLayout) findViewById(R.id.taskAssignDetail_ll_progressInfo);
		mLLProgressInfo.setVisibility(View.GONE);

		mLLUploadAttachMain = (LinearLayout) findViewById(R.id.taskAssignDetail_ll_upload_attachments_main);
		mLLUploadAttaches = (LinearLayout) findViewById(R.id.taskAssignDetail_ll_upload_attachments);
	}

	@Override
	protected void initData() {
		taskId = getIntent().getStringExtra("taskId");
		// A missing or empty taskId shows a toast and finishes; the return also skips the network
		// load and the receiver registration further down.
		if (TextUtils.isEmpty(taskId)) {
			showShortToast("数据有误");
			finish();
			return;
		}
		taskStatus = getIntent().getIntExtra("status", -1);
		// Status 2 keeps the finished-info section hidden; 4, 5, 7 and 8 show it. Any other value,
		// including -1 when the extra is absent, shows a toast and finishes, so for example a
		// launch without "status" never sends a request.
		switch (taskStatus) {
		case 2:
			break;
		case 4://已通过
		case 5:
		case 8://未通过
			mLLFinishedInfo.setVisibility(View.VISIBLE);
			break;
		// Status 7 also shows finished info; the approve button itself is revealed only in the
		// success callback once the task data has loaded.
		case 7://待审批
			mLLFinishedInfo.setVisibility(View.VISIBLE);
			break;
		default:
			showShortToast("数据有误");
			finish();
			return;
		}
		// The back icon and title bar come from BaseActivity; the title falls back to a default
		// text when the "activityTitle" extra is empty.
		mIVTopLeft.setVisibility(View.VISIBLE);
		String activityTitle = getIntent().getStringExtra("activityTitle");
		mTVTopTitle.setText(TextUtils.isEmpty(activityTitle) ? "任务详情" : activityTitle);

		//加载数据
		loadTaskDetail();

		//注册下载完成广播
		IntentFilter downloadIntentFilter = new IntentFilter("noticeAttachDownloadSuccess");
		registerReceiver(receiver, downloadIntentFilter);
	}
	
	public void loadTaskDetail(){
		// Sends the taskId as the only request field; LinkedHashMap keeps the keys in insertion
		// order.
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("taskId", taskId);
		parameter.setData(map);

		NetworkUtil.getInstance().post("taskAssign_detail.do", parameter, new NetworkCallBack() {
			@Override
			public void onSuccess(String t) {
				// The progress dialog opened in onStart is closed before parsing, so it goes away
				// even when the parse result leads to finish.
				dismissProgressDialog();
				Gson  gson  =  new  GsonBuilder().create();  
				// Gson returns null for an empty body, which is handled below by closing the
				// screen instead of filling views from a null task.
				mTask = gson.fromJson(t, Task.class);
				if (mTask == null) {
					showShortToast("获取任务数据有误");
					finish();
					return;
				}
				//更新详细信息界面
				updateViewsByData(mTask);
				//如果是待审批
				if (taskStatus == 7) {
					mBtnApproval.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onStart() {
				showProgressDialog("正在获取任务详情...", false);
			}
			@Override
			public void onFail(String code, String msg, String response) {
				dismissProgressDialog();
				// Code "1000" shows the login-conflict dialog with the server message; any other
				// code shows the message as a toast. In both cases the screen is finished.
				if ("1000".equals(code)) {
					showLoginConflictDialog(msg);
				}else{
					showShortToast(msg);
				}
				finish();
			}
		});
	}

	/**
	 * Reads both the task parameter and the mTask field; when called from loadTaskDetail they are
	 * the same object.
	 */
	private void updateViewsByData(final Task task) {
		// Only logs how many uploaded attachments arrived; nothing here changes the views.
		if(mTask.getFileItem_upload() !=null && mTask.getFileItem_upload().size() > 0){
			Log.e("附件数量 ===== ",mTask.getFileItem_upload().size()+"");
		}else{
			Log.e("附件数量 ===== ","空");
		}
		mViewTaskName.setValue(task.getName());
		mViewTaskType.setValue(task.getTypeName());
		mViewTaskDeadline.setValue(task.getDeadLine());
		mViewTaskContactorNum.setValue(task.getTaskContactorNum());
		mViewTaskDescription.setValue(task.getDescription());

		mViewTaskExecutors.setValue(task.getExecutor());
		mViewTaskCopy.setValue(task.getSendManName());

		if (!TextUtils.isEmpty(task.getAddressInfo())) {
			WQLocation location = new WQLocation();
			// The address string holds fields separated by the literal "|||", escaped because
			// split takes a regex. Two parts are latitude and longitude, and three parts add an
			// address text. Any other count, or a non-numeric coordinate, leaves the location view
			// untouched.
			String[] addrArray = task.getAddressInfo().split("\\|\\|\\|");
			try {
			if (addrArray.length == 2) {
				location.setLatitude(Double.parseDouble(addrArray[0]));
				location.setLongitude(Double.parseDouble(addrArray[1]));
				location.setAddress("未知地址");
				mViewTaskLocation.setCurrentLocation(location);
			}else if (addrArray.length ==3) {
				location.setLatitude(Double.parseDouble(addrArray[0]));
				location.setLongitude(Double.parseDouble(addrArray[1]));
				location.setAddress(addrArray[2]);
				mViewTaskLocation.setCurrentLocation(location);
			}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		// The form field shows the form name only when both formId and formName are non-empty,
		// otherwise a placeholder text; opening the form also needs a relId, which
		// onContentClicked checks.
		if (!TextUtils.isEmpty(task.getFormId()) && !TextUtils.isEmpty(task.getFormName())){
			mViewTaskForm.setValue(task.getFormName());
		}else{
			mViewTaskForm.setValue("当前任务无表单");
		}

		// Server attachments become rows in mLLAttachs; the container is not cleared first, so
		// each call appends rows.
		if (task.getAttachments() != null && task.getAttachments().size() > 0) {
			for (Attachment attach : task.getAttachments()) {
				addServeAttach(attach);
			}
		}

		// Uploaded attachments go to a separate container but download the same way as server
		// attachments.
		if(mTask.getFileItem_upload() !=null && mTask.getFileItem_upload().size() > 0){
			for (Attachment attach : mTask.getFileItem_upload()) {
				addUploadAttach(attach);
			}
		}

		mViewTaskFinishedResult.setValue(task.getResultContent());
		// Each picture is changed in place to type 2 and its relative URL is prefixed with
		// BASE_FILE_URL, e.g. "img/a.jpg" becomes BASE_FILE_URL + "img/a.jpg", before the grid
		// receives the list.
		if (task.getPictures() != null && task.getPictures().size() > 0) {
			for (PicFile pf : task.getPictures()) {
				pf.setPicType(2);
				pf.setPicUrl(NetworkConfig.BASE_FILE_URL+pf.getPicUrl());
			}
			mViewPictures.setPictures(task.getPictures());
		}
		// Uses the same "|||" format as the task location: two parts give latitude and longitude
		// with a default address text, three parts add the address; other counts leave the view
		// unchanged.
		if (!TextUtils.isEmpty(task.getFinishedAddrInfo())) {
			WQLocation location = new WQLocation();
			String[] addrArray = task.getFinishedAddrInfo().split("\\|\\|\\|");
			if (addrArray.length == 2) {
				location.setLatitude(Double.parseDouble(addrArray[0]));
				location.setLongitude(Double.parseDouble(addrArray[1]));
				location.setAddress("未知地址");
				mViewTaskFinishedLocation.setCurrentLocation(location);
			}else if (addrArray.length ==3) {
				location.setLatitude(Double.parseDouble(addrArray[0]));
				location.setLongitude(Double.parseDouble(addrArray[1]));
				location.setAddress(addrArray[2]);
				mViewTaskFinishedLocation.setCurrentLocation(location);
			}
		}

		if (mTask.getOperateInfos() != null && mTask.getOperateInfos().size() > 0) {
			mLLOperateHistory.setVisibility(View.VISIBLE);
			//操作历史
			while (mLLOperateHistory.getChildCount() > 1) {
				mLLOperateHistory.removeViewAt(1);
			}
			//分隔线
			LinearLayout.LayoutParams dividerLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			int topMargin_M = getResources().getDimensionPixelOffset(R.dimen.margin_M);
			dividerLineParams.setMargins(topMargin_M, 0, topMargin_M, 0);

			// A divider follows every item except the last; for 3 entries this adds item, divider,
			// item, divider, item, five views after the kept first child.
			for (int i = 0; i < mTask.getOperateInfos().size(); i++) {
				mLLOperateHistory.addView(generateOperateItemView((OperateInfo) mTask.getOperateInfos().get(i)));
				if (i < mTask.getOperateInfos().size() - 1) {
					View dividerLine = new View(this);
					dividerLine.setLayoutParams(dividerLineParams);
					dividerLine.setBackgroundColor(getResources().getColor(R.color.gray));
					mLLOperateHistory.addView(dividerLine);
				}
			}
		}else{
			mLLOperateHistory.setVisibility(View.GONE);
		}

		// Built the same way as the history section: clear after the first child, then items
		// separated by one-pixel dividers, hidden when there are no entries.
		if (mTask.getProgressInfos() != null && mTask.getProgressInfos().size() > 0) {
			mLLProgressInfo.setVisibility(View.VISIBLE);
			//进度信息
			while (mLLProgressInfo.getChildCount() > 1) {
				mLLProgressInfo.removeViewAt(1);
			}
			//分隔线
			LinearLayout.LayoutParams dividerLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			int topMargin_M = getResources().getDimensionPixelOffset(R.dimen.margin_M);
			dividerLineParams.setMargins(topMargin_M, 0, topMargin_M, 0);
			for (int i = 0; i < mTask.getProgressInfos().size(); i++) {
				mLLProgressInfo.addView(generateProgressInfoItemView((TaskProgressInfo) mTask.getProgressInfos().get(i)));
				if (i < mTask.getProgressInfos().size() - 1) {
					View dividerLine = new View(this);
					dividerLine.setLayoutParams(dividerLineParams);
					dividerLine.setBackgroundColor(getResources().getColor(R.color.gray));
					mLLProgressInfo.addView(dividerLine);
				}
			}
		}else{
			mLLProgressInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * 生成构造任务操作历史Item的View
	 */
	public View generateOperateItemView(OperateInfo taskOperate){
		// Inflating with a null parent ignores the item root's layout attributes; addView then
		// applies the container's default params.
		View layoutView = LayoutInflater.from(this).inflate(R.layout.n_item_task_operate_info, null);
		TextView tv_operator = (TextView) layoutView.findViewById(R.id.itemTaskOperate_tv_operator);
		TextView tv_action = (TextView) layoutView.findViewById(R.id.itemTaskOperate_tv_action);
		TextView tv_time = (TextView) layoutView.findViewById(R.id.itemTaskOperate_tv_time);
		TextView tv_remark = (TextView) layoutView.findViewById(R.id.itemTaskOperate_tv_remark);

		tv_operator.setText(taskOperate.getOperator());
		tv_action.setText(taskOperate.getActionName());
		tv_time.setText(taskOperate.getOperatTime());
		// A non-empty remark is shown after a label prefix; an empty one hides the remark view so
		// no blank line remains.
		if (!TextUtils.isEmpty(taskOperate.getRemark())) {
			tv_remark.setText("处理意见:"+taskOperate.getRemark());
		}else{
			tv_remark.setVisibility(View.GONE);
		}

		return layoutView;

	}

	/**
	 * 生成构造任务进度信息Item的View
	 */
	public View generateProgressInfoItemView(TaskProgressInfo progressInfo){
		View layoutView = LayoutInflater.from(this).inflate(R.layout.n_item_task_progress_info, null);
		TextView tv_operator = (TextView) layoutView.findViewById(R.id.itemTaskProgressInfo_tv_operator);
		TextView tv_time = (TextView) layoutView.findViewById(R.id.itemTaskProgressInfo_tv_time);
		TextView tv_remark = (TextView) layoutView.findViewById(R.id.itemTaskProgressInfo_tv_remark);

		tv_operator.setText(progressInfo.getUserName());
		tv_time.setText(progressInfo.getTime());
		// Empty progress content hides the remark view instead of leaving an empty line.
		if (!TextUtils.isEmpty(progressInfo.getContent())) {
			tv_remark.setText(progressInfo.getContent());
		}else{
			tv_remark.setVisibility(View.GONE);
		}

		return layoutView;

	}
	@Override
	public void onClick(View view) {
		// The base class handles its own views first; only the approve button is handled here,
		// other ids fall through.
		super.onClick(view);
		switch(view.getId()){
		case R.id.taskAssignDetail_bt_approval:
			showApprovalDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 输入审批信息对话框
	 */
	public void showApprovalDialog(){
		// The dialog has no title bar and is built from its own layout; its views are looked up on
		// the dialog, not the activity.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.n_dialog_task_assign_approval);

		final RadioGroup rg_status = (RadioGroup) dialog.findViewById(R.id.dialogTaskAssignApproval_rg_status);

		final CustomTextFieldView tfv_opinion = (CustomTextFieldView) dialog.findViewById(R.id.dialogTaskAssignApproval_view_opinions);
		tfv_opinion.setTitle("审批意见");
		tfv_opinion.updateViewSettings(true, false, true);

		Button btn_confirm = (Button) dialog.findViewById(R.id.dialogTaskAssignApproval_btn_confirm);
		Button btn_cancel = (Button) dialog.findViewById(R.id.dialogTaskAssignApproval_btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// RadioGroup reports -1 when nothing is checked. The dismiss call after this
				// if/else runs in both branches, so after the warning toast the user must open the
				// dialog again.
				if (rg_status.getCheckedRadioButtonId() == -1) {
					showShortToast("请选择审批结果");
				} else{
					String state = null;
					String remark = tfv_opinion.getValue();
					// The pass button maps to state "4" and the reject button to "8"; any other
					// checked id leaves state null.
					switch (rg_status.getCheckedRadioButtonId()) {
					case R.id.dialogTaskAssignApproval_rb_statusPass://通过
						state = "4";
						break;
					case R.id.dialogTaskAssignApproval_rb_statusDispass://不通过
						state = "8";
						break;
					}
					doApproval(remark, state);
				}
				dialog.dismiss();
			}
		});

		// Touching outside closes the dialog without sending anything, as the cancel button does.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public void doApproval(String remark,String state){
		// Sends taskId, the chosen state and the typed opinion as the approval request fields.
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("taskId", taskId);
		map.put("state", state);	//4:通过  8：不通过
		map.put("approveRemark", remark);
		parameter.setData(map);
		NetworkUtil.getInstance().post("taskAssign_updateState.do", parameter, new NetworkCallBack() {
			@Override
			public void onSuccess(String t) {
				dismissProgressDialog();
				Intent intent = new Intent(TaskAssignDetailActivity.this, TaskAssignHistoryActivity.class);
				// CLEAR_TOP finishes any activities above an existing TaskAssignHistoryActivity in
				// the back stack and brings it forward; this screen is then finished as well.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			@Override
			public void onStart() {
				showProgressDialog("正在提交审核结果...", false);
			}
			@Override
			public void onFail(String code, String msg, String response) {
				dismissProgressDialog();
				// Failure handling matches the detail load: code "1000" opens the login-conflict
				// dialog, other codes a toast, and the screen closes either way.
				if ("1000".equals(code)) {
					showLoginConflictDialog(msg);
				}else{
					showShortToast(msg);
				}
				finish();
			}
		});
	}

	/**
	 * 添加服务器附件(下载附件)
	 */
	public void addServeAttach(final Attachment attachment) {
		// Builds a plain text row for one server attachment; a tap starts the download and the
		// file is opened later by the receiver when the download broadcast arrives.
		TextView tvAttachName = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvAttachName.setLayoutParams(params);
		// getDimension already returns pixels, so the size is passed with the pixel unit to avoid
		// scaling it a second time.
		tvAttachName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize_M));
		tvAttachName.setTextColor(getResources().getColor(R.color.blue_sky_dark));
		tvAttachName.setText(attachment.getName());
		tvAttachName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AttachmentManager.getInstance().downloadFile(attachment);
			}
		});
		mLLAttachs.addView(tvAttachName);
	}
	/**
	 * 添加上传附件(上传附件)
	 */
	private void addUploadAttach(final Attachment attachment) {
		// Same row as addServeAttach, but added to the uploaded-attachments container.
		TextView tvAttachName = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvAttachName.setLayoutParams(params);
		tvAttachName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize_M));
		tvAttachName.setTextColor(getResources().getColor(R.color.blue_sky_dark));
		tvAttachName.setText(attachment.getName());
		tvAttachName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AttachmentManager.getInstance().downloadFile(attachment);
			}
		});
		mLLUploadAttaches.addView(tvAttachName);
	}

	//下载完成广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to the "noticeAttachDownloadSuccess" action. The "attachName" extra is
			// matched by name, first against the server attachments and then the uploaded ones; a
			// match in a list opens the file by that name and stops scanning that list.
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals("noticeAttachDownloadSuccess")) {
					String attachName = intent.getStringExtra("attachName");
					Log.e("====","attachName: "+attachName);
					if (mTask != null && mTask.getAttachments() != null && mTask.getAttachments().size() > 0) {
						for (Attachment attach : mTask.getAttachments()) {
							if(attach.getName().equals(attachName)){
								AttachmentManager.getInstance().openFile(attachName);
								break;
							}
						}
						if(mTask != null && mTask.getFileItem_upload() != null && mTask.getFileItem_upload().size() >0){
							Log.e("=====","打开上传的附件");
							for (Attachment attach : mTask.getFileItem_upload()) {
								if(attach.getName().equals(attachName)){
									Log.e("newName ====",attachName);
									AttachmentManager.getInstance().openFile(attachName);
									break;
								}
							}
						}
					}else if(mTask != null && mTask.getFileItem_upload() != null && mTask.getFileItem_upload().size() >0){
						Log.e("=====","打开上传的附件");
						for (Attachment attach : mTask.getFileItem_upload()) {
							if(attach.getName().equals(attachName)){
								Log.e("newName ====",attachName);
								AttachmentManager.getInstance().openFile(attachName);
								break;
							}
						}
					}
				}
			}
		}
	};


	@Override
	protected void onResume() {
		// Registering here and unregistering in onPause keeps the receiver active only while the
		// screen is in the foreground.
		super.onResume();
		//注册下载完成广播
		IntentFilter downloadIntentFilter = new IntentFilter("noticeAttachDownloadSuccess");
		registerReceiver(receiver, downloadIntentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}


	@Override
	public void onContentClicked(View view) {
		if (mTask == null) {
			showShortToast("数据有误");
			return;
		}
		if (TextUtils.isEmpty(mTask.getFormId())) {
			showShortToast("当前任务无表单");
			return;
		}
		if (TextUtils.isEmpty(mTask.getRelId())) {
			showShortToast("暂无已填写表单数据");
			return;
		}

		Intent intent = new Intent(TaskAssignDetailActivity.this, CustomFormMainDetailActivity.class);
		intent.putExtra("formId",mTask.getFormId());
		intent.putExtra("formName",mTask.getFormName());
		intent.putExtra("relId",mTask.getRelId());
		startActivity(intent);
	}
}
