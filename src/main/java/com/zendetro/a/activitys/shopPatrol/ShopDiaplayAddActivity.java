/*
 * Collects a display report, made of a description, photos and the current location, and posts it
 * for the shop whose id arrives in the launching intent. Submitting first checks all three inputs.
 * When photos are present, each one is uploaded by its own background task, and every task carries
 * one shared batch number. Only after every task has reported back without error does uploadData
 * post the record, carrying that batch number as photoNo. When the local photo list is empty, the
 * record is posted straight away. On success the screen opens the display list for the same shop
 * and closes itself.
 */
package com.zendetro.a.activitys.shopPatrol;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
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

/**
 * 陈列上报子页面
 * 
 */

public class ShopDiaplayAddActivity extends GetPicsActivity {
	/**
	 * Counts the upload tasks that have reported back in the current batch; it is set to 0 when a
	 * batch starts and again when the last task finishes.
	 */
	private int picIndex;
	/**
	 * Batch number shared by every photo of one submission; it is sent as each photo's
	 * fileRandomNo and again as the record's photoNo.
	 */
	private String picRandomNo;
	/**
	 * Set by any task whose upload returns null or a code other than "0"; once it is set, the
	 * record is not posted for this batch.
	 */
	private boolean picUploadFailed;

	private CustomTextFieldView mTextFiled;// 描述

	private MyLocationView mLocationView; // 位置

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_shop_display_add);
	}

	@Override
	protected void initUI() {
		super.initUI();
		findViewById(R.id.shopDisplayAdd_bt_submit).setOnClickListener(this);
		mTextFiled = (CustomTextFieldView) findViewById(R.id.shopDisplayAdd_ctfv_description);
		mTextFiled.setTitle("陈列描述");
		mTextFiled.updateViewSettings(true, false, true);
		mTextFiled.setMaxCount(255);
		mLocationView = (MyLocationView) findViewById(R.id.shopDisplayAdd_view_location);
		mLocationView.setRefreshViewVisible(true);
	}

	@Override
	protected void initData() {
		mTVTopTitle.setText("陈列上报");
		mIVTopLeft.setVisibility(View.VISIBLE);
		mIVTopRight2.setVisibility(View.VISIBLE);
		mLocationView.startLocate();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.shopDisplayAdd_bt_submit:
			// All three widgets must pass their checks. With photos present, nothing is uploaded
			// on this click unless isAllCompressed(true) returns true.
			if (mTextFiled.verify() && mGetPicturesView.verify()
					&& mLocationView.verify()) {
				if (mGetPicturesView.getLocalPicList().size() > 0) {
					if (mGetPicturesView.isAllCompressed(true)) {
						uploadPics();
					}
				} else {
					uploadData();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onTopRight2Clicked() {
		Intent intent = new Intent(this, ShopDisplayListActivity.class);
		intent.putExtra("shopId", getIntent().getStringExtra("shopId"));
		startActivity(intent);
	}

	@Override
	public void setGetPicturesView() {
		mGetPicturesView = (GetPicturesView) findViewById(R.id.shopDisplayAdd_gpv_photos);
		mGetPicturesView.setTitle("陈列照片");
		mGetPicturesView.setRequired(true);
		// The picture mode comes from the logged-in user's corporate configuration.
		mGetPicturesView.setPictureResourceMode(MapApplication.getInstance()
				.getUserInfo().getCorpConfigInfo().getPicResourceCode());
	}

	public void uploadPics() {
		String username = MapApplication.getInstance().getUserInfo()
				.getLoginName();
		int pics_count = mGetPicturesView.getLocalPicList().size();
		// Math.random() lies in [0,1), so num runs from 100 to 999 and always has three digits.
		// The batch number is the login name, an underscore, a 14-digit yyyyMMddHHmmss timestamp
		// and these three digits.
		int num = (int) (Math.random() * 900 + 100);
		picRandomNo = username + "_" + DateUtils.getNowTimeStr("yyyyMMddHHmmss")
				+ num;
		// The counter and the failure flag are reset here so that a resubmission after a failed
		// batch starts clean.
		picIndex = 0;
		picUploadFailed = false;
		showProgressDialog("正在上传图片...", false);
		// One task is started per photo, all before any finishes; completion is tracked in
		// onPostExecute, not here.
		for (int i = 0; i < pics_count; i++) {
			Map<String, Object> p = new HashMap<String, Object>();
			Map<String, Object> head_map = new HashMap<String, Object>();
			p.put("fileName",
					mGetPicturesView.getLocalPicList().get(i).getPicName());
			p.put("fileRandomNo", picRandomNo);
			p.put("fileType", "21");
			p.put("type", "1");

			// doInBackground reads this list by index, so the order must stay: form fields first,
			// then the login header map, then the map holding the compressed file path.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			list.add(p);
			list.add(HttpClient.getInstance().getHeadMap(username, this));
			head_map.put("path",
					mGetPicturesView.getLocalPicList().get(i)
							.getPicCompressedPath());
			list.add(head_map);
			new startUpLoadImageTask().execute(list);
		}
	}

	private void uploadData() {
		Parameter parm = new Parameter(getApplicationContext());
		HashMap<String, Object> params = new LinkedHashMap<String, Object>();

		params.put("remark", mTextFiled.getValue());
		params.put("areaId", getIntent().getStringExtra("areaId"));
		params.put("storeId", getIntent().getStringExtra("shopId"));
		params.put("latitude",
				String.valueOf(mLocationView.getCurrentLocation().getLatitude()));
		params.put(
				"longitude",
				String.valueOf(mLocationView.getCurrentLocation()
						.getLongitude()));
		// A missing or empty address is sent as an empty string.
		params.put(
				"address",
				TextUtils.isEmpty(mLocationView.getCurrentLocation()
						.getAddress()) ? "" : mLocationView
						.getCurrentLocation().getAddress());
		// Holds the batch number set by the last uploadPics call on this screen; when no photos
		// were uploaded, uploadPics has not assigned it.
		params.put("photoNo", picRandomNo);
		params.put("ictLocation", mLocationView.getCurrentLocation());
		parm.setData(params);

		NetworkUtil.getInstance().post(
				"mobileStoreDataManage_saveShowCaseInfo.do", parm,
				new NetworkCallBack() {

					@Override
					public void onSuccess(String t) {
						dismissProgressDialog();
						showShortToast("陈列上报成功！");
						Intent intent = new Intent(ShopDiaplayAddActivity.this,
								ShopDisplayListActivity.class);
						intent.putExtra("shopId",
								getIntent().getStringExtra("shopId"));
						startActivity(intent);
						finish();
					}

					@Override
					public void onStart() {
						showProgressDialog("正在上报...", false);
					}

					@Override
					public void onFail(String code, String msg, String data) {
						dismissProgressDialog();
						// Code "1000" goes to the login-conflict dialog; any other failure shows
						// the server's message.
						if ("1000".equals(code)) {
							showLoginConflictDialog(msg);
						} else {
							showShortToast(msg);
						}
					}
				});
	}

	/**
	 * 上传图片
	 */
	class startUpLoadImageTask extends
			AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(
				List<Map<String, Object>>... params) {
			// Runs off the UI thread; its result map goes to onPostExecute, where a null result
			// counts as a failure.
			String url = PublicUtil.getInstance().getNowUrl(
					ShopDiaplayAddActivity.this,
					AllApplication.UPLOAD_PICURL);
			return HttpClient.getInstance().httpUpLoadPicture(url,
					params[0].get(0), params[0].get(1), params[0].get(2));

		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// Runs on the UI thread, so the shared counter needs no locking. Example with three
			// photos where the second returns code "1": picIndex reaches 3 after the third reply,
			// the dialog closes, picUploadFailed is true and uploadData is skipped.
			if (result != null) {
				String code = (String) result.get("code");
				String msg = (String) result.get("message");
				if (!"0".equals(code)) {
					picUploadFailed = true;
					showShortToast(msg);
				}
			} else {
				picUploadFailed = true;
				showShortToast("图片上传失败");
			}
			picIndex++;
			int pics_count = mGetPicturesView.getLocalPicList().size();
			if (picIndex == pics_count) {
				picIndex = 0;
				dismissProgressDialog();
				if (!picUploadFailed) {
					uploadData();
				}
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onResume() {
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
		mLocationView.destroy();
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
		// The description is saved under "desc" only when it is non-empty; initSavedInstanceState
		// restores it from the same key.
		if (!TextUtils.isEmpty(mTextFiled.getValue())) {
			outState.putString("desc", mTextFiled.getValue());
		}
	}

	@Override
	public void initSavedInstanceState(Bundle savedInstanceState) {
		super.initSavedInstanceState(savedInstanceState);
		if (!TextUtils.isEmpty(savedInstanceState.getString("desc"))) {
			mTextFiled.setValue(savedInstanceState.getString("desc"));
		}
	}

}
