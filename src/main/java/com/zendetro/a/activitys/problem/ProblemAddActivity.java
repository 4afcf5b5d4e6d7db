/*
 * Collects a problem report (title, type, level, optional description, a located position and
 * optional photos) and posts it to the server. On submit the fields are checked in order. If there
 * are photos, each compressed photo is uploaded under one shared batch number and the report is
 * posted once every upload has succeeded; with no photos the report is posted at once. Problem
 * types come from the server on a fresh start or when the type chooser opens empty, while levels
 * are a fixed local list of four. Both lists, the chosen items, the title and the description go
 * into the instance-state bundle and are restored from it, and the location view is passed the
 * activity's resume, pause and destroy calls.
 */
package com.zendetro.a.activitys.problem;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.problem.ProblemLevel;
import com.zendetro.a.beans.problem.ProblemLevelList;
import com.zendetro.a.beans.problem.ProblemType;
import com.zendetro.a.beans.problem.ProblemTypeList;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomSingleChoiceView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.a.widget.MyLocationView;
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

public class ProblemAddActivity extends GetPicsActivity implements CustomSingleChoiceView.OnNoAdapterDataListener{

	private CustomEditTextView mcetTitle;
	private CustomSingleChoiceView<ProblemLevel> mViewLevel;
	private CustomSingleChoiceView<ProblemType> mViewType;
	private CustomTextFieldView mTextFiledDes;
	private MyLocationView mLocationView;

	private ProblemTypeList mTypeList;
	private ProblemLevelList mLevelList;
	/**
	 * Batch number shared by every photo of one submission and sent as photoNo; it stays null when
	 * no photos were uploaded, and upLoadData then sends an empty string.
	 */
	private String picRandomNo;
	/**
	 * Successful uploads in the current batch; reset to zero by uploadPictures and compared with
	 * the local picture count after each success.
	 */
	private int uploadOverCount;

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_problem_add);
	}
	@Override
	public void setGetPicturesView() {
		// Reads the picture source mode from the logged-in user's corp config, so user info must
		// already be loaded when this view is set up.
		mGetPicturesView = (GetPicturesView) findViewById(R.id.addProblem_view_getPictures);
		mGetPicturesView.setTitle("问题照片");
		mGetPicturesView.setPictureResourceMode(MapApplication.getInstance()
				.getUserInfo().getCorpConfigInfo().getPicResourceCode());
	}

	@Override
	protected void initUI() {
		super.initUI();

		mcetTitle = (CustomEditTextView) findViewById(R.id.addProblem_cet_title);
		mcetTitle.updateViewSettings(true, true, 1);
		mcetTitle.setTitle("问题名称");

		mViewType = (CustomSingleChoiceView<ProblemType>) findViewById(R.id.addProblem_view_type);
		mViewType.updateViewSettings(true, true);
		mViewType.setTitle("问题类型");
		mViewType.setOnNoAdapterDataListener(this);

		mViewLevel = (CustomSingleChoiceView<ProblemLevel>) findViewById(R.id.addProblem_view_level);
		mViewLevel.updateViewSettings(true, true);
		mViewLevel.setTitle("问题等级");
		mViewLevel.setOnNoAdapterDataListener(this);

		mTextFiledDes = (CustomTextFieldView) findViewById(R.id.addProblem_view_description);
		mTextFiledDes.updateViewSettings(true, false, true);
		mTextFiledDes.setTitle("问题描述");

		mLocationView = (MyLocationView) findViewById(R.id.addProblem_view_location);
		mLocationView.setRefreshViewVisible(true);

		findViewById(R.id.addProblem_btn_submit).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mTVTopTitle.setText("问题上报");
		mIVTopLeft.setVisibility(View.VISIBLE);
		mIVTopRight2.setVisibility(View.VISIBLE);
		// Locating starts here because submit is refused until the current location has an
		// address.
		mLocationView.startLocate();

		// The lists are created only when still null, so a list already assigned, such as one
		// restored in initSavedInstanceState, is kept.
		if (mTypeList == null) {
			mTypeList = new ProblemTypeList();
		}
		if (mLevelList == null) {
			mLevelList = new ProblemLevelList();
		}

		// Only a fresh start builds the levels and fetches the types, with no progress dialog
		// (both flags false). After a restore the saved lists are used instead.
		if (!hasSavedInstanceInfo) {
			setProblemLevels();
			loadProblemType(false, false);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() ==  R.id.addProblem_btn_submit) {
			// The checks short-circuit, so the first invalid field stops the submit and later ones
			// are not checked.
			if (!mcetTitle.verify() || ! mViewType.verify() || ! mViewLevel.verify()) {
				return;
			}
			if (mLocationView.getCurrentLocation() == null || !mLocationView.getCurrentLocation().isHasAddress()) {
				showShortToast("请先定位成功！");
				return;
			}
			if (! mGetPicturesView.verify()) {
				return;
			}
			// With photos, uploading starts only when isAllCompressed(true) returns true;
			// otherwise this click does nothing further. The report itself is then posted from the
			// last upload callback.
			if (mGetPicturesView.getLocalPicList().size() > 0) {
				if (mGetPicturesView.isAllCompressed(true)) {
					uploadPictures();
				}
			}else {
				upLoadData();
			}
		}
	}

	@Override
	protected void onTopRight2Clicked() {
		startActivity(new Intent(this, ProblemListActivity.class));
	}

	@Override
	public void loadAdapterData(View innerView) {
		if (innerView.getId() == R.id.addProblem_view_type) {
			loadProblemType(true, true);
		}
	}

	/**
	 * isShowProgress decides whether onStart shows the dialog, and isShowDialog decides whether
	 * the callbacks dismiss it; isShowDialog is also passed on to setDataList. loadAdapterData
	 * passes true for both, initData false for both.
	 */
	private void loadProblemType(final boolean isShowProgress, final boolean isShowDialog) {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		parameter.setData(data);
		NetworkUtil.getInstance().post("questionReport_typeList.do", parameter, new NetworkCallBack() {

			@Override
			public void onSuccess(String response) {
				if (isShowDialog) {
					dismissProgressDialog();
				}
				// A null parse result leaves the current types untouched. Otherwise the list is
				// cleared and refilled in place, so mTypeList, the object that gets saved, keeps
				// its identity.
				ProblemTypeList pTypeList = new GsonBuilder().create().fromJson(response, ProblemTypeList.class);
				if (pTypeList == null) {
					return;
				}
				mTypeList.getProblemTypes().clear();
				mTypeList.getProblemTypes().addAll(pTypeList.getProblemTypes());
				mViewType.setDataList(mTypeList.getProblemTypes(), isShowDialog);
			}

			@Override
			public void onStart() {
				if (isShowProgress) {
					showProgressDialog("数据加载中...", false);
				}
			}

			@Override
			public void onFail(String statusCode, String failMsg, String errorMsg) {
				if (isShowDialog) {
					dismissProgressDialog();
				}

				// Status "1000" opens the login conflict dialog with the server message; any other
				// failure shows the message as a toast.
				if ("1000".equals(statusCode)) {
					showLoginConflictDialog(failMsg);
				} else {
					showShortToast(failMsg);
				}
			}
		});
	}

	/**
	 * Builds four levels whose codes are "0" to "3" in array order; the chosen code is what
	 * upLoadData sends as questionLevel.
	 */
	private void setProblemLevels() {
		List<ProblemLevel> levels = new ArrayList<ProblemLevel>();
		String[] levelNames = {"一般", "紧急", "重要", "重要紧急"};
		for (int i = 0; i < 4; i++) {
            ProblemLevel level = new ProblemLevel();
            level.setName(levelNames[i]);
            level.setCode(i + "");
            levels.add(level);
        }
		mLevelList.getProblemLevels().addAll(levels);
		mViewLevel.setDataList(mLevelList.getProblemLevels(), false);
	}

	public void uploadPictures() {
		// Math.random() * 900 lies in [0, 900), so the cast gives 0..899 and randomNum is
		// 100..999. For example, login "u1" and random 427 give "u1_" + the 14-digit time string +
		// "427".
		int randomNum = (int) (Math.random() * 900) + 100;
		picRandomNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_"
				+ DateUtils.getNowTimeStr("yyyyMMddHHmmss") + randomNum;
		uploadOverCount = 0;
		showProgressDialog("正在上传照片...", false);
		// One upload request is started per local picture without waiting for the previous one.
		// Each request carries the same batch number, fileType "11" and type "1".
		for (int i=0; i<mGetPicturesView.getLocalPicList().size(); i++) {

			Parameter parameter = new Parameter(getApplicationContext());
			Map<String, Object> data = new LinkedHashMap<String, Object>();

			final PicFile pic = mGetPicturesView.getPicList().get(i);
			data.put("fileName", pic.getPicName());
			data.put("fileRandomNo", picRandomNo);
			data.put("fileType", "11");
			data.put("type", "1");

			parameter.setData(data);

			FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, pic.getPicCompressedPath(), new NetworkCallBack() {

				@Override
				public void onSuccess(String response) {
					// The report is posted only when this success makes the count equal the local
					// picture count, that is, after the last upload succeeds.
					uploadOverCount ++;
					if (uploadOverCount == mGetPicturesView.getLocalPicList().size()) {
						dismissProgressDialog();
						upLoadData();
					}
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onFail(String statusCode, String failMsg, String errorMsg) {
					// A failed upload dismisses the dialog and shows the error. The count can then
					// no longer reach the total, so this batch posts no report.
					dismissProgressDialog();

					if ("1000".equals(statusCode)) {
						showLoginConflictDialog(failMsg);
					} else {
						showShortToast(failMsg);
					}
				}
			});
		}
	}

	/**
	 * Sends a single photo through startUpLoadImageTask, and only the first local picture. The
	 * list holds, in this fixed order, the form fields, the HTTP header map and a map with the
	 * compressed file path.
	 */
	public void uploadPics(){
		String loginName = MapApplication.getInstance().getUserInfo().getLoginName();
		int randomNum = (int) (Math.random() * 900) + 100;
		picRandomNo = loginName+ "_"
				+ DateUtils.getNowTimeStr("yyyyMMddHHmmss") + randomNum;
		showProgressDialog("正在上传图片...", false);
		List<Map<String, Object>> fileType = new ArrayList<Map<String, Object>>();
		Map<String, Object> type = new HashMap<String, Object>();
		Map<String, Object> file = new HashMap<String, Object>();
		type.put("fileName", mGetPicturesView.getLocalPicList().get(0).getPicName());
		type.put("fileRandomNo", picRandomNo);
		type.put("fileType", "11");
		type.put("type", "1");
		fileType.add(type);
		fileType.add(HttpClient.getInstance().getHeadMap(loginName, ProblemAddActivity.this));
		file.put("path", mGetPicturesView.getLocalPicList().get(0).getPicCompressedPath());
		fileType.add(file);
		startUpLoadImageTask mUpLoadImageTask = new startUpLoadImageTask();
		mUpLoadImageTask.execute(fileType);
	}

	/**
	 * Runs the upload off the main thread. doInBackground reads the three list entries by index 0,
	 * 1 and 2, so the order built in uploadPics must be kept.
	 */
	class startUpLoadImageTask extends AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(List<Map<String, Object>>... params) {
			String url = PublicUtil.getInstance().getNowUrl(ProblemAddActivity.this, AllApplication.UPLOAD_PICURL);
			Map<String, Object> result = HttpClient.getInstance().httpUpLoadPicture(url, params[0].get(0), params[0].get(1), params[0].get(2));
			return result;
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				String code = (String) result.get("code");
				String failMsg = (String) result.get("message");
				// A code other than "0" shows the server message. The report is still posted
				// afterwards in every case, including a null result.
				if (!"0".equals(code)) {
					showShortToast(failMsg);
				}
			}
			upLoadData();
			super.onPostExecute(result);
		}

	}

	/**
	 * Expects a chosen type, a chosen level and a current location; onClick checks all three
	 * before any path reaches this method. The address is packed as latitude, longitude and
	 * address text joined by "|||", for example "30.5|||114.3|||" followed by the address.
	 */
	private void upLoadData() {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("questionName", mcetTitle.getValue());
		data.put("questionType", mViewType.getChoosedData().getCode());
		data.put("questionLevel", mViewLevel.getChoosedData().getCode());
		data.put("remark", TextUtils.isEmpty(mTextFiledDes.getValue()) ? "" : mTextFiledDes.getValue());
		data.put("address", String.valueOf(mLocationView.getCurrentLocation().getLatitude())
				+ "|||" + String.valueOf(mLocationView.getCurrentLocation().getLongitude())
				+ "|||" + mLocationView.getCurrentLocation().getAddress());
		data.put("photoNo", TextUtils.isEmpty(picRandomNo) ? "" : picRandomNo);
		data.put("ictLocation", mLocationView.getCurrentLocation());
		// The sourceFrom, userPlanId and pointId intent extras are sent as empty strings when they
		// are missing or empty.
		data.put("sourceFrom", TextUtils.isEmpty(getIntent().getStringExtra("sourceFrom"))
				? "" : getIntent().getStringExtra("sourceFrom"));
		data.put("userPlanId", TextUtils.isEmpty(getIntent().getStringExtra("userPlanId"))
				? "" : getIntent().getStringExtra("userPlanId"));
		data.put("pointId", TextUtils.isEmpty(getIntent().getStringExtra("pointId"))
				? "" : getIntent().getStringExtra("pointId"));

		parameter.setData(data);
		NetworkUtil.getInstance().post("questionReport_save.do", parameter, new NetworkCallBack() {

			@Override
			public void onStart() {
				showProgressDialog("正在提交内容...", false);
			}

			@Override
			public void onSuccess(String response) {
				// On success the problem list is opened and this activity finishes, so Back does
				// not return to the filled form.
				dismissProgressDialog();
				showShortToast("问题上报成功！");
				Intent intent = new Intent(ProblemAddActivity.this, ProblemListActivity.class);
				startActivity(intent);
				finish();
			}

			@Override
			public void onFail(String statusCode, String failMsg, String errorMsg) {
				dismissProgressDialog();

				if ("1000".equals(statusCode)) {
					showLoginConflictDialog(failMsg);
				} else {
					showShortToast(failMsg);
				}
			}

		});
	}

	/**
	 * Only non-null lists, non-empty texts and chosen items are stored. The keys must match those
	 * read in initSavedInstanceState, and the location is not saved here.
	 */
	@Override
	public void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
		if (mTypeList != null) {
			outState.putSerializable("typeList",  mTypeList);
		}
		if (mLevelList != null) {
			outState.putSerializable("levelList", mLevelList);
		}
		if (!TextUtils.isEmpty(mcetTitle.getValue())) {
			outState.putString("title", mcetTitle.getValue());
		}
		if (mViewType.getChoosedData() != null) {
			outState.putSerializable("choosedType", mViewType.getChoosedData());
		}
		if (mViewLevel.getChoosedData() != null) {
			outState.putSerializable("choosedLevel", mViewLevel.getChoosedData());
		}
		if (!TextUtils.isEmpty(mTextFiledDes.getValue())) {
			outState.putString("desc", mTextFiledDes.getValue());
		}
	}

	@Override
	public void initSavedInstanceState(Bundle savedInstanceState) {
		super.initSavedInstanceState(savedInstanceState);
		// The lists are restored and given to the choosers before the chosen items are set on
		// them.
		if (savedInstanceState.getSerializable("typeList") != null) {
			mTypeList = (ProblemTypeList) savedInstanceState.getSerializable("typeList");
			mViewType.setDataList(mTypeList.getProblemTypes(), false);
		}
		if (savedInstanceState.getSerializable("levelList") != null) {
			mLevelList = (ProblemLevelList) savedInstanceState.getSerializable("levelList");
			mViewLevel.setDataList(mLevelList.getProblemLevels(), false);
		}
		if (!TextUtils.isEmpty(savedInstanceState.getString("title"))) {
			mcetTitle.setValue(savedInstanceState.getString("title"));
		}
		if (savedInstanceState.getSerializable("choosedType") != null) {
			ProblemType choosedType = (ProblemType) savedInstanceState.getSerializable("choosedType");
			mViewType.setChoosedData(choosedType);;
		}
		if (savedInstanceState.getSerializable("choosedLevel") != null) {
			ProblemLevel choosedLevel = (ProblemLevel) savedInstanceState.getSerializable("choosedLevel");
			mViewLevel.setChoosedData(choosedLevel);
		}
		if (!TextUtils.isEmpty(savedInstanceState.getString("desc"))) {
			mTextFiledDes.setValue(savedInstanceState.getString("desc"));
		}
	}

	@Override
	protected void onResume() {
		// Each resume and pause is passed to the location view before super runs; the null checks
		// skip this when the view was never found.
		if (mLocationView != null) {
			mLocationView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mLocationView != null) {
			mLocationView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unlike onResume and onPause, this call has no null check and runs after
		// super.onDestroy().
		mLocationView.destroy();
	}
}
