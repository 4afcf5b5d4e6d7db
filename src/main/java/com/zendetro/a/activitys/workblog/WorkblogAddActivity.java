/*
 * Collects a work-log post from text, emoji, one voice recording, pictures and the device
 * location, lets the user choose who may see it and whom to remind, and posts it to
 * workLog_save.do. A send click is checked in onClick, then doSubmit picks the first pending
 * stage: pictures upload through one AsyncTask each, a button-recorded voice (type 1) uploads
 * next, and submitData runs last. The batch numbers made for each upload are kept in fields and
 * passed to submitData, which links the files to the post. Audience type, chosen departments and
 * chosen contacts are shared by the picker results, the submit step and instance-state save and
 * restore. An emoji popup above the keyboard is built on the first touch of the text field.
 */
package com.zendetro.a.activitys.workblog;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.VoiceFile;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CorpContactList;
import com.zendetro.a.beans.workblog.OpenRangeDept;
import com.zendetro.a.beans.workblog.OpenRangeDeptList;
import com.zendetro.a.fragments.CheckAndSelectContactActivity;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.EmotionsView;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.a.widget.MyLocationView;
import com.zendetro.a.widget.RecordView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.HttpClient;
import com.zendetro.wqzs.util.MapApplication;
import com.zendetro.wqzs.util.PublicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加工作日志
 */
public class WorkblogAddActivity extends GetPicsActivity implements View.OnTouchListener, EmotionsView.OnEmotionClickListener{

	/**
	 * Request code for the audience picker; onActivityResult matches it, together with RESULT_OK,
	 * to tell this result apart from the contact picker's.
	 */
	private static final int REQUEST_CODE_CHOOSE_OPEN_RANGE = 0x93;
	/**
	 * Request code for the contact picker whose result fills choosedContacts.
	 */
	private static final int REQUEST_CODE_CHOOSE_REMIND_ONES = 0x94;
	
	private CustomTextFieldView mViewTextContent;
	private RecordView mViewRecord;
	private MyLocationView mViewLocation;
	private TextView mTVOpenRange,mTVBeRemindedOnes;
	private Button mBtnSend;
	
	private PopupWindow mPopEmotions;
	private ImageView mIVEmotionSwitcher;
	private EmotionsView mEVEmotions;
	
	/**
	 * Batch numbers sent as fileRandomNo with each upload and later as photoNo and voiceId in
	 * submitData, which sends an empty string while one is still null.
	 */
	private String picRandomNo,voiceRandomNo;
	/**
	 * Completion counter for the callbacks started by uploadPics2, reset before its loop.
	 */
	private int uploadOverCount;
	private int picIndex;//已上传完成的照片数
	/**
	 * Set by any picture task that gets a null result or a non-"0" code; it stays set until the
	 * next uploadPics call, so one bad picture blocks the whole batch.
	 */
	private boolean picUploadFailed;
	
	private int openRangeType;//1公开；2仅自己；3指定部门
	/**
	 * Departments picked for type 3; onActivityResult and onRestoreInstanceState empty it whenever
	 * the type is 1 or 2.
	 */
	private List<OpenRangeDept> choosedOpenRangeDepts;
	//选择的联系人，用于提醒谁看
	private List<CorpContact> choosedContacts;
	
	/**
	 * Root view kept so showEmotionsPop can anchor the popup to the bottom of the window.
	 */
	private View contentView;
	@Override
	protected void setContentView() {
		contentView = LayoutInflater.from(this).inflate(R.layout.n_activity_workblog_add, null);
		setContentView(contentView);
	};
	@Override
	protected void initUI() {
		super.initUI();
		mViewTextContent = (CustomTextFieldView) findViewById(R.id.addWorkblog_view_textContent);
		mViewTextContent.updateViewSettings(true, false, false);
		mViewTextContent.setTitle("说点什么吧");
		mViewTextContent.setHint("请输入想说的话...");
		// Touches on the text field go to onTouch, which opens the emoji popup when the finger
		// lifts.
		mViewTextContent.getEditText().setOnTouchListener(this);
		
		mViewRecord = (RecordView) findViewById(R.id.addWorkblog_view_recordView);
		mViewRecord.setCanClear(true);
		
		mViewLocation = (MyLocationView) findViewById(R.id.addWorkblog_view_location);
		mViewLocation.setRefreshViewVisible(true);
		// Locating starts as soon as the screen is built, so submitData can read a position later.
		mViewLocation.startLocate();
		
		mTVOpenRange = (TextView) findViewById(R.id.addWorkblog_tv_open_range);
		mTVOpenRange.setOnClickListener(this);
		mTVBeRemindedOnes = (TextView) findViewById(R.id.addWorkblog_tv_remind);
		mTVBeRemindedOnes.setOnClickListener(this);
		mBtnSend = (Button) findViewById(R.id.addWorkblog_btn_send);
		mBtnSend.setOnClickListener(this);
	};
	
	@Override
	protected void initData() {
		// The lists are made only when still null, so an existing list object is kept.
		if(choosedOpenRangeDepts == null) choosedOpenRangeDepts = new ArrayList<>();
		if(choosedContacts == null) choosedContacts = new ArrayList<>();
		// With saved state present the default audience is not applied here;
		// onRestoreInstanceState sets type and label from the bundle instead.
		if(!hasSavedInstanceInfo){
			openRangeType = 1;
			mTVOpenRange.setText("公开");
		}
		mTVTopTitle.setText("发表日志");
		mIVTopLeft.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setGetPicturesView() {
		// Binds the picture view field of the parent class and sets its picture source mode from
		// the company configuration of the logged-in user.
		mGetPicturesView = (GetPicturesView) findViewById(R.id.addWorkblog_view_getPictures);
		mGetPicturesView.setTitle("添加照片");
		mGetPicturesView.setPictureResourceMode(MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getPicResourceCode());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_CHOOSE_OPEN_RANGE && resultCode == RESULT_OK){
			// A missing extra falls back to 1; a type other than 1, 2 or 3 matches no case,
			// leaving the label and the department list as they were.
			openRangeType = data.getIntExtra("openRangeType", 1);
			switch(openRangeType){
			case 1:
				mTVOpenRange.setText("公开");
				choosedOpenRangeDepts.clear();
				break;
			case 2:
				mTVOpenRange.setText("仅自己");
				choosedOpenRangeDepts.clear();
				break;
			case 3:
				// A null list counts as empty, so the label becomes blank. Each name is followed
				// by a comma, e.g. departments A and B show "A,B,".
				OpenRangeDeptList departs = (OpenRangeDeptList) data.getSerializableExtra("choosedDepts");
				if(departs == null) departs = new OpenRangeDeptList();
				choosedOpenRangeDepts.clear();
				choosedOpenRangeDepts.addAll(departs.getDepts());
				StringBuilder sbOpenRangeBuilder = new StringBuilder();
				for(OpenRangeDept dept:choosedOpenRangeDepts){
					sbOpenRangeBuilder.append(dept.getDeptName());
					sbOpenRangeBuilder.append(",");
				}
				mTVOpenRange.setText(sbOpenRangeBuilder.toString());
				break;
			}
		}else if(requestCode == REQUEST_CODE_CHOOSE_REMIND_ONES && resultCode == RESULT_OK){
			// Same pattern as for departments: the returned list replaces choosedContacts
			// entirely, null means none, and the label lists each name followed by a comma.
			CorpContactList calendarContactList = (CorpContactList) data.getSerializableExtra("data");
			if(calendarContactList == null) calendarContactList = new CorpContactList();
			choosedContacts.clear();
			choosedContacts.addAll(calendarContactList.getContacts());
			StringBuilder sbRemindBuilder = new StringBuilder();
			for(CorpContact contact:choosedContacts){
				sbRemindBuilder.append(contact.getName());
				sbRemindBuilder.append(",");
			}
			mTVBeRemindedOnes.setText(sbRemindBuilder.toString());
		}
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()){
		case R.id.addWorkblog_tv_open_range:
			Intent intentOpenRange = new Intent(this, ChooseOpenRangeActivity.class);
			// The picker gets the current type and, for type 3, the chosen department ids, so it
			// can open with the current selection.
			intentOpenRange.putExtra("openRangeType", openRangeType);
			if(openRangeType == 3){
				ArrayList<String> tmpList = new ArrayList<>();
				for(OpenRangeDept dept:choosedOpenRangeDepts){
					tmpList.add(dept.getDeptId());
				}
				intentOpenRange.putStringArrayListExtra("choosedDeptIds", tmpList);
			}
			startActivityForResult(intentOpenRange, REQUEST_CODE_CHOOSE_OPEN_RANGE);
			break;
		case R.id.addWorkblog_tv_remind:
			// Ids of contacts already chosen go to the picker under "ids", together with mode 3,
			// so the earlier choice is passed back in.
			ArrayList<String> results = new ArrayList<String>();
			for(CorpContact contact : choosedContacts){
				results.add(contact.getId());
			}
			Intent intent = new Intent(this,CheckAndSelectContactActivity.class);
			intent.putExtra("mode", 3);
			intent.putExtra("ids", results);
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_REMIND_ONES);
			break;
		case R.id.popAddWorklogEmotions_iv_emotionSwitcher:
			// Toggles between emoji panel and keyboard: showing one hides the other, and the
			// switcher icon shows what the next tap will open.
			if(mEVEmotions.getVisibility() == View.VISIBLE){
				mEVEmotions.setVisibility(View.GONE);
				openSoftInput();
				mIVEmotionSwitcher.setImageResource(R.drawable.n_ic_open_emotion);
			}else{
				mEVEmotions.setVisibility(View.VISIBLE);
				closeSoftInput();
				mIVEmotionSwitcher.setImageResource(R.drawable.n_ic_open_soft_input);
			}
			break;
		case R.id.addWorkblog_btn_send:
			// With no voice and empty text the post may only go on when at least one picture
			// exists and isAllCompressed(true) holds; otherwise the click stops here, and the
			// empty-content toast appears only when isAllCompressed(false) returns true.
			if(mViewRecord.getVoiceFile() == null && TextUtils.isEmpty(mViewTextContent.getValue())){
				if(!(mGetPicturesView.getPicList().size() > 0 && mGetPicturesView.isAllCompressed(true))){
					if(mGetPicturesView.isAllCompressed(false)){
						showShortToast("发布内容不能为空");
					}
					break;
				}
			}
			// Type 3 with no department would send an empty departItem list, so the click stops
			// with a prompt.
			if(openRangeType == 3 && choosedOpenRangeDepts.size() == 0){
				showShortToast("请选择公开部门");
				break;
			}
			doSubmit();
			break;
		}
	}
	
	/**
	 * 提交数据，有文件先上传文件
	 */
	private void doSubmit() {
		// Stages are tried in order: pictures first; only without pictures does a button-recorded
		// voice (type 1) upload; with neither the post goes out at once. The upload callbacks
		// chain to the later stages themselves.
		if(mGetPicturesView.getLocalPicList() != null && mGetPicturesView.getLocalPicList().size() > 0){
			//上传照片
			uploadPics();
		}else if(mViewRecord.getVoiceFile() != null && mViewRecord.getVoiceFile().getVoiceType() == 1){
			//有按键录音时需要先上传文件
			uploadVoice();
		}else{
			submitData();
		}
	};
	
	/**
	 * 上传照片
	 */
	public void uploadPics() {
		String userNumber = MapApplication.getInstance().getUserInfo().getLoginName();
		//照片
		int pictureCount = mGetPicturesView.getLocalPicList().size();
		// mark lies in 100 to 999: Math.random() of 0.5 gives 450 + 100 = 550, so the batch number
		// reads login name, "_", a 14-digit time string, then 550. Every picture in the batch
		// shares it.
		int mark = (int) (Math.random() * 900.0) + 100;
		picRandomNo = userNumber + "_" + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + mark;
		// Counters reset before any task starts; each startUpLoadImageTask increments picIndex
		// when it finishes, and the one that reaches the picture count decides the next step.
		picIndex = 0;
		picUploadFailed = false;
		showProgressDialog("正在上传图片...",false);
		//上传图片
		for(int i = 0 ; i < pictureCount ; i++){
			Map<String,Object> parameterMap = new HashMap<String,Object>();
			parameterMap.put("fileName", ((PicFile) mGetPicturesView.getLocalPicList().get(i)).getPicName());
			parameterMap.put("fileRandomNo", picRandomNo);
			parameterMap.put("fileType", "8");
			parameterMap.put("type", "1");
			
			// doInBackground reads this list by position, form fields at 0, header map at 1 and
			// file path map at 2, so this insert order must stay.
			List<Map<String, Object>> allList = new ArrayList<Map<String, Object>>();
			allList.add(parameterMap);
			allList.add(HttpClient.getInstance().getHeadMap(userNumber, WorkblogAddActivity.this));
			Map<String, Object> filesMap = new HashMap<String, Object>();
			
			filesMap.put("path", ((PicFile) mGetPicturesView.getLocalPicList().get(i)).getPicCompressedPath());
			allList.add(filesMap);
			// One task per picture; an AsyncTask instance can execute only once, so a new one is
			// made on each pass.
			startUpLoadImageTask task = new startUpLoadImageTask();
			task.execute(allList);
		}
	}
	
	/**
	 * 上传照片
	 */
	private void uploadPics2(){
		// Uploads through FileLoader and fileOperator_upload.do instead of AsyncTask; the success
		// callback that brings uploadOverCount up to the local picture count moves on to voice or
		// submit, while each failure closes the dialog and shows the error.
		int mark = (int) (Math.random() * 900.0) + 100;
		
		final String picNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + mark;
		uploadOverCount = 0;
		showProgressDialog("正在上传照片...", false);
		//如果有照片则先上传照片再提交工作日志
		for(int i = 0;i < mGetPicturesView.getLocalPicList().size();i++){
			Parameter parameter = new Parameter(getApplicationContext());
			Map<String, Object> paramsMap = new LinkedHashMap<>();
			PicFile picFile = (PicFile) mGetPicturesView.getPicList().get(i);
			paramsMap.put("fileName", picFile.getPicName());
			paramsMap.put("fileRandomNo", picNo);
			paramsMap.put("fileType", "8");
			paramsMap.put("type", "1");
			parameter.setData(paramsMap);
			FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, picFile.getPicCompressedPath(), new NetworkCallBack() {
				@Override
				public void onStart() {
					
				}
				@Override
				public void onSuccess(String result) {
					uploadOverCount++;
					if(uploadOverCount == mGetPicturesView.getLocalPicList().size()){
						dismissProgressDialog();
						//判断有没有按键录音，按键录音的话要先上传文件
						if(mViewRecord.getVoiceFile() != null && mViewRecord.getVoiceFile().getVoiceType() == 1){
							uploadVoice();
						}else{
							submitData();
						}
					}
				}
				@Override
				public void onFail(String errorCode, String errorMsg, String data) {
					dismissProgressDialog();
					// Error code "1000" goes to the login-conflict dialog; any other failure shows
					// the server message.
					if("1000".equals(errorCode)){
						showLoginConflictDialog(errorMsg);
					}else{
						showShortToast(errorMsg);
					}
				}	
			});
		}
	}

	/**
	 * 上传语音，成功后提交数据
	 */
	private void uploadVoice(){
		String userNumber = MapApplication.getInstance().getUserInfo().getLoginName();
		int mark = (int) (Math.random() * 900.0) + 100;
		// Same naming scheme as for pictures, with its own 100 to 999 mark; the voice goes up as
		// amr with its recorded length, in the three-map order startUpLoadVoiceTask reads.
		voiceRandomNo = userNumber + "_" + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + mark;
		{
			Map<String,Object> map = new HashMap<String, Object>();
			Map<String, Object> filesMap = new HashMap<String, Object>();
			map.put("fileName", mViewRecord.getVoiceFile().getVoiceName());
			map.put("fileRandomNo", voiceRandomNo);
			map.put("fileType", "8");
			map.put("suffix", "amr");
			map.put("timeLength", mViewRecord.getVoiceFile().getVoiceTime());
			map.put("type", "5");
			List<Map<String, Object>> allList = new ArrayList<Map<String, Object>>();
			allList.add(map);
			allList.add(HttpClient.getInstance().getHeadMap(userNumber, this));
			filesMap.put("path", mViewRecord.getVoiceFile().getVoiceLocalPath());
			allList.add(filesMap);
			startUpLoadVoiceTask task = new startUpLoadVoiceTask();
			task.execute(allList);
		}
	}
	
	/**
	 * 提交数据
	 */
	private void submitData() {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, Object> paramsMap = new LinkedHashMap<>();
		paramsMap.put("content", mViewTextContent.getValue());
		// A null or empty batch number becomes "", so no files are linked for that kind.
		paramsMap.put("photoNo", TextUtils.isEmpty(picRandomNo) ? "" : picRandomNo);
		paramsMap.put("voiceId", TextUtils.isEmpty(voiceRandomNo) ? "" : voiceRandomNo);
		// Address reads "latitude||longitude||address", e.g. 31.2, 121.5 and "Main St" give
		// "31.2||121.5||Main St"; it is empty when there is no location or the location has no
		// address.
		paramsMap.put("address", mViewLocation.getCurrentLocation() == null || !mViewLocation.getCurrentLocation().isHasAddress() ? "" 
				: mViewLocation.getCurrentLocation().getLatitude() + "||" + mViewLocation.getCurrentLocation().getLongitude() + "||" 
				+ mViewLocation.getCurrentLocation().getAddress());
		// The location object itself is also sent and may be null.
		paramsMap.put("ictLocation", mViewLocation.getCurrentLocation());
		
		// One copyToId entry per reminded contact; with none chosen the list is sent empty.
		List<Map<String, Object>> copyToItems = new ArrayList<>();
		for(CorpContact contact:choosedContacts){
			Map<String, Object> tmpCopyToMap = new HashMap<>();
			tmpCopyToMap.put("copyToId", contact.getId());
			copyToItems.add(tmpCopyToMap);
		}
		paramsMap.put("copyToItem", copyToItems);
		
		// Audience is sent as: type 1 one departId "00", type 2 one "01", type 3 one entry per
		// chosen department id, any other type an empty list.
		List<Map<String, Object>> departItems = new ArrayList<>();
		if(openRangeType == 1){
			Map<String, Object> tmpCopyToMap = new HashMap<>();
			tmpCopyToMap.put("departId", "00");
			departItems.add(tmpCopyToMap);
		}else if(openRangeType == 2){
			Map<String, Object> tmpCopyToMap = new HashMap<>();
			tmpCopyToMap.put("departId", "01");
			departItems.add(tmpCopyToMap);
		}else if(openRangeType == 3){
			for(OpenRangeDept dept:choosedOpenRangeDepts){
				Map<String, Object> tmpCopyToMap = new HashMap<>();
				tmpCopyToMap.put("departId", dept.getDeptId());
				departItems.add(tmpCopyToMap);
			}
		}
		paramsMap.put("departItem", departItems);
		parameter.setData(paramsMap);
		
		NetworkUtil.getInstance().post("workLog_save.do", parameter, new NetworkCallBack() {
			@Override
			public void onStart() {
				showProgressDialog("正在提交数据...", false);
			}
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				// RESULT_OK tells the launching screen a post was saved before this one closes.
				setResult(RESULT_OK);
				finish();
			}
			@Override
			public void onFail(String errorCode, String errorMsg, String data) {
				dismissProgressDialog();
				if("1000".equals(errorCode)){
					showLoginConflictDialog(errorMsg);
				}else{
					showShortToast(errorMsg);
				}
			}
		});
	};
	/**
	 * 显示表情popwindow
	 */
	public void showEmotionsPop(){
		// Built once and reused. The local contentView inside this block shadows the field, so
		// showAtLocation below anchors to the activity's root view, not the popup's.
		if(mPopEmotions == null){
			View contentView = LayoutInflater.from(this).inflate(R.layout.n_pop_view_workblog_add_emotions, null);
			mEVEmotions = (EmotionsView) contentView.findViewById(R.id.popAddWorklogEmotions_view_emotionView);
			mEVEmotions.setOnEmotionClickedListener(this);
			mIVEmotionSwitcher = (ImageView) contentView.findViewById(R.id.popAddWorklogEmotions_iv_emotionSwitcher);
			mIVEmotionSwitcher.setOnClickListener(this);
			mPopEmotions = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
			mPopEmotions.setAnimationStyle(android.R.style.Animation_InputMethod);
			mPopEmotions.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			mPopEmotions.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// setFocusable(false) overrides the constructor's true, so focus and the keyboard stay
			// with the text field while the popup sits above it; with outside touch on, tapping
			// elsewhere dismisses it.
			mPopEmotions.setFocusable(false);
			mPopEmotions.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
			mPopEmotions.setOutsideTouchable(true);
			// On every dismissal the panel is hidden, the switcher icon reset and the keyboard
			// closed, so the next opening starts in keyboard mode.
			mPopEmotions.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mEVEmotions.setVisibility(View.GONE);
					mIVEmotionSwitcher.setImageResource(R.drawable.n_ic_open_emotion);
					closeSoftInput();
				}
			});
		}
		// Focus goes to the text field first because openSoftInput asks the input method to show
		// for that view.
		mViewTextContent.getEditText().requestFocus();
		mPopEmotions.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		openSoftInput();
	}
	
	public void openSoftInput(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mViewTextContent.getEditText(), 0);
	}
	
	public void closeSoftInput(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mViewTextContent.getEditText().getWindowToken(), 0);
	}
	
	/**
	 * Uploads the voice in the background and calls submitData on a "0" code; any other code shows
	 * a toast, and a null result only closes the dialog.
	 */
	class startUpLoadVoiceTask extends AsyncTask<List<Map<String,Object>>, Integer, Map<String, Object>>{
		
		public startUpLoadVoiceTask() {}

		@Override
		protected Map<String, Object> doInBackground(List<Map<String, Object>>... params) {
			String url = PublicUtil.getInstance().getNowUrl(WorkblogAddActivity.this, 
					AllApplication.UPLOAD_PICURL);
			// Positions 0, 1 and 2 hold form fields, header map and file path, as built by
			// uploadVoice.
			return HttpClient.getInstance().httpUpLoadPicture(url, params[0].get(0), params[0].get(1),params[0].get(2));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在上传语音...",false);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			dismissProgressDialog();
			if (result != null) {
				String code = (String)result.get("code");
				if ("0".equals(code)) {
					submitData();
				} else {
					showShortToast("语音上传失败");
				}
			}
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * One instance per picture; the shared progress dialog is opened by uploadPics, and only the
	 * last task to finish closes it.
	 */
	class startUpLoadImageTask extends AsyncTask<List<Map<String,Object>>, Integer, Map<String, Object>>{

		public startUpLoadImageTask() {}
		
		@Override
		protected Map<String, Object> doInBackground(List<Map<String, Object>>... params) {
			String url = PublicUtil.getInstance().getNowUrl(WorkblogAddActivity.this, 
					AllApplication.UPLOAD_PICURL);
			return HttpClient.getInstance().httpUpLoadPicture(url, params[0].get(0), params[0].get(1),params[0].get(2));
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {

			// A non-"0" code marks the batch failed and shows the server message at once; the
			// summary toast follows when the last task reports.
			if (result != null) {
				String code = (String)result.get("code");
				String message = (String)result.get("message");
				if(!"0".equals(code)){
					picUploadFailed = true;
					showShortToast(message);
				}
				
			}
			// The count advances whether the upload succeeded, failed or returned null; once
			// every task has reported back, the last one moves on to voice upload or submission
			// only if no picture failed.
			if (result == null) picUploadFailed = true;
			picIndex ++;
			int pictureCount = mGetPicturesView.getLocalPicList().size();
			if (picIndex == pictureCount) {
				picIndex = 0;
				dismissProgressDialog();
				if(picUploadFailed){
					showShortToast("图片上传失败");
				}else if(mViewRecord.getVoiceFile() != null && mViewRecord.getVoiceFile().getVoiceType() == 1){
					uploadVoice();
				}else{
					submitData();
				}
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The popup opens only on ACTION_UP and only when not already showing; returning false
		// lets the text field still handle the touch, so caret placement and focus keep working.
		if(v == mViewTextContent.getEditText()){
			if(event.getAction() == MotionEvent.ACTION_UP){
				if(mPopEmotions == null || !mPopEmotions.isShowing()){
					showEmotionsPop();
				}
			}
			return false;
		}
		return false;
	}

	@Override
	public void onEmotionClicked(String emotion) {
		// The emoji is appended to the end whatever the caret position, e.g. "Hi" becomes "Hi"
		// plus the emoji, and the caret then moves to the new end.
		mViewTextContent.setValue(mViewTextContent.getValue() + emotion);
		mViewTextContent.setSelection(mViewTextContent.getValue().length());
	}

	@Override
	public void onBackPressed() {
		// The popup is dismissed first so its dismiss listener closes the keyboard; super still
		// runs, so the same press also leaves the screen.
		if(mPopEmotions != null && mPopEmotions.isShowing()){
			mPopEmotions.dismiss();
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		// The null check guards against the location view not being bound yet; it is paused and
		// resumed with the activity.
		if(mViewLocation != null) mViewLocation.onResume();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if(mViewLocation != null) mViewLocation.onPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the location view before the activity goes.
		if(mViewLocation != null) mViewLocation.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys written here must match those read in onRestoreInstanceState; the lists are wrapped
		// in OpenRangeDeptList and CorpContactList to go into the bundle through putSerializable.
		if(!TextUtils.isEmpty(mViewTextContent.getValue())){
			outState.putString("textContent", mViewTextContent.getValue());
		}
		if(mViewRecord.getVoiceFile() != null) outState.putSerializable("voiceFile", mViewRecord.getVoiceFile());
		outState.putInt("openType", openRangeType);
		if(choosedOpenRangeDepts != null){
			OpenRangeDeptList deptList = new OpenRangeDeptList();
			deptList.getDepts().addAll(choosedOpenRangeDepts);
			outState.putSerializable("choosedDept", deptList);
		}
		if(choosedContacts != null){
			CorpContactList contactList = new CorpContactList();
			contactList.getContacts().addAll(choosedContacts);
			outState.putSerializable("choosedContacts", contactList);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(!TextUtils.isEmpty(savedInstanceState.getString("textContent"))){
			mViewTextContent.setValue(savedInstanceState.getString("textContent"));
		}
		if(savedInstanceState.getSerializable("voiceFile") != null){
			mViewRecord.setVoiceFile((VoiceFile) savedInstanceState.getSerializable("voiceFile"));
		}
		// A missing type falls back to 1.
		openRangeType = savedInstanceState.getInt("openType", 1);
		if(savedInstanceState.getSerializable("choosedDept") != null){
			// The restored list replaces the field object; for type 1 or 2 it is emptied, as in
			// onActivityResult, and for type 3 the comma-joined label is rebuilt.
			choosedOpenRangeDepts = ((OpenRangeDeptList) savedInstanceState.getSerializable("choosedDept")).getDepts();
			switch(openRangeType){
			case 1:
				mTVOpenRange.setText("公开");
				choosedOpenRangeDepts.clear();
				break;
			case 2:
				mTVOpenRange.setText("仅自己");
				choosedOpenRangeDepts.clear();
				break;
			case 3:
				StringBuilder sbOpenRangeBuilder = new StringBuilder();
				for(OpenRangeDept dept:choosedOpenRangeDepts){
					sbOpenRangeBuilder.append(dept.getDeptName());
					sbOpenRangeBuilder.append(",");
				}
				mTVOpenRange.setText(sbOpenRangeBuilder.toString());
				break;
			}
		}
		if(savedInstanceState.getSerializable("choosedContacts") != null){
			// Restored contacts replace the list object and the reminder label is rebuilt, each
			// name followed by a comma.
			choosedContacts = ((CorpContactList)savedInstanceState.getSerializable("choosedContacts")).getContacts();
			StringBuilder sbRemindBuilder = new StringBuilder();
			for(CorpContact contact:choosedContacts){
				sbRemindBuilder.append(contact.getName());
				sbRemindBuilder.append(",");
			}
			mTVBeRemindedOnes.setText(sbRemindBuilder.toString());
		}
	}
}
