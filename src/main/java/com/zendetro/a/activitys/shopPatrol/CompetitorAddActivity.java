/*
 * Collects a competitor description and required photos, uploads each local photo in its own
 * background task, then posts the description record once every task has returned. uploadPics tags
 * all photos of one submit with a shared batch id, picRandomNo, which uploadData later sends as
 * photoNo so the record refers to that photo batch. picIndex and uploadFailed are shared by all
 * tasks and updated in onPostExecute on the main thread, so the last task to finish decides
 * whether the record is posted. If the local picture list is empty, the record is posted directly.
 * A non-empty typed description is kept across instance-state saving.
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
 * 竞品上报：填写竞品描述并上传竞品照片
 */
public class CompetitorAddActivity extends GetPicsActivity{

	/**
	 * Description input, limited to 255 characters in initUI.
	 */
	private CustomTextFieldView mTextFiled;
	/**
	 * Batch id shared by every photo of one submit; sent as photoNo so the saved record points at
	 * those uploads.
	 */
	private String picRandomNo;
	/**
	 * Number of upload tasks that have returned in the current batch, compared with the local
	 * picture count to detect the end.
	 */
	private int picIndex;
	/**
	 * Set by any task whose upload returned null or a non-"0" code; while set, the record is not
	 * posted.
	 */
	private boolean uploadFailed;
	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_competitor_add);
	}
	@Override
	protected void initUI() {
		super.initUI();
		findViewById(R.id.competitorAdd_bt_submit).setOnClickListener(this);
		mTextFiled = (CustomTextFieldView) findViewById(R.id.competitorAdd_ctfv_description);
		mTextFiled.setTitle("竞品描述");
		mTextFiled.updateViewSettings(true, false, true);
		mTextFiled.setMaxCount(255);
	}
	@Override
	protected void initData() {
		mTVTopTitle.setText("竞品上报");
		mIVTopLeft.setVisibility(View.VISIBLE);
		mIVTopRight2.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.competitorAdd_bt_submit){
			// Both widgets must pass their own checks; with local pictures, nothing is sent on
			// this click if isAllCompressed returns false.
			if(mTextFiled.verify() && mGetPicturesView.verify()){
				if(mGetPicturesView.getLocalPicList().size() > 0){
					if (mGetPicturesView.isAllCompressed(true)) {
						uploadPics();
					}
				}else{
					uploadData();
				}
			}
		}
	}
	@Override
	protected void onTopRight2Clicked() {
		// Forwards this screen's shopId extra so the list shows reports for the same shop.
		Intent i = new Intent(this , CompetitorListActivity.class);
		i.putExtra("shopId", getIntent().getStringExtra("shopId"));
		startActivity(i);
	}
	@Override
	public void setGetPicturesView() {
		mGetPicturesView = (GetPicturesView) findViewById(R.id.competitorAdd_gpv_photos);
		mGetPicturesView.setTitle("竞品照片");
		mGetPicturesView.setRequired(true);
		mGetPicturesView.setPictureResourceMode(MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getPicResourceCode());
	}
	public void uploadPics(){
		String loginName = MapApplication.getInstance().getUserInfo().getLoginName();
		int count = mGetPicturesView.getLocalPicList().size();
		int rannum = 0;
		//范围为100-999
		rannum = (int)(Math.random()*900.0)+100;
		// Id has the form loginName_yyyyMMddHHmmss followed by the three random digits, so two
		// submits in the same second differ only by those digits.
		picRandomNo = loginName+"_"+DateUtils.getNowTimeStr("yyyyMMddHHmmss")+rannum;
        // Counter and failure flag are reset before any task starts, so a previous batch's results
        // cannot leak into this one.
        picIndex = 0;
        uploadFailed = false;
		showProgressDialog("正在上传图片...", false);
		for (int i = 0; i < count; i++) {
			Map<String, Object> picItem = new HashMap<String, Object>();
			Map<String, Object> picDatas = new HashMap<String, Object>();
			picItem.put("fileName",  mGetPicturesView.getLocalPicList().get(i).getPicName());
			picItem.put("fileRandomNo", picRandomNo);
			picItem.put("fileType", "22");
			picItem.put("type", "1");

			// Order matters: doInBackground reads index 0 as file metadata, index 1 as the request
			// header map and index 2 as the compressed file path.
			List<Map<String,Object>> nowDatas=new ArrayList<Map<String,Object>>();
			nowDatas.add(picItem);
			nowDatas.add(HttpClient.getInstance().getHeadMap(loginName, this));

			picDatas.put("path",mGetPicturesView.getLocalPicList().get(i).getPicCompressedPath());
			nowDatas.add(picDatas);

			new startUpLoadImageTask().execute(nowDatas);
		}
	}
	/**
	 * Posts remark, areaId and storeId from the intent extras and the batch id; error code "1000"
	 * opens the login-conflict dialog, any other failure shows the server message.
	 */
	private void uploadData() {
		Parameter parameter = new Parameter(getApplicationContext());
		HashMap<String, String> data = new LinkedHashMap<String, String>();
		data.put("remark", mTextFiled.getValue());
		data.put("areaId", getIntent().getStringExtra("areaId"));
		data.put("storeId", getIntent().getStringExtra("shopId"));
		data.put("photoNo", picRandomNo);
		parameter.setData(data);
		NetworkUtil.getInstance().post("mobileStoreDataManage_saveCompetingInfo.do", parameter, new NetworkCallBack() {

			@Override
			public void onSuccess(String data) {
				dismissProgressDialog();
				showShortToast("竞品上报成功！");
				// Clearing the text and the picture widget leaves the screen ready for another
				// report.
				mTextFiled.setValue("");
				mGetPicturesView.reset();
			}

			@Override
			public void onStart() {
				showProgressDialog("正在上报...", false);
			}

			@Override
			public void onFail(String error, String message, String rawData) {
				dismissProgressDialog();
				if("1000".equals(error)){
					showLoginConflictDialog(message);
				}else{
					showShortToast(message);
				}
			}

		});
	}
	@Override
	public void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);

		// An empty description is not saved; initSavedInstanceState likewise restores only a
		// non-empty value.
		if(!TextUtils.isEmpty(mTextFiled.getValue())){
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

	class startUpLoadImageTask extends AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>>{


		@Override
		protected Map<String, Object> doInBackground(
				List<Map<String, Object>>... params) {
			String fullUrl = PublicUtil.getInstance().getNowUrl(CompetitorAddActivity.this, AllApplication.UPLOAD_PICURL);
			// Passes the three maps built in uploadPics in their list order; a null return is
			// handled as a failure in onPostExecute.
			return	HttpClient.getInstance().httpUpLoadPicture(fullUrl,params[0].get(0), params[0].get(1),params[0].get(2));

		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if(result != null){
				String code = (String) result.get("code");
				String msg = (String) result.get("message");

				if(!"0".equals(code)){//上传图片失败
					uploadFailed = true;
					showShortToast(msg);//显示错误信息
				}
			}else{
				uploadFailed = true;
				showShortToast("图片上传失败");
			}
			// The counter advances on failure and on a null result too; the record is saved once
			// every task has returned, and only if no picture failed.
			picIndex = picIndex + 1;
			// Count is read again at each completion; e.g. with 3 photos the third returning task
			// makes picIndex 3 and ends the batch.
			int count = mGetPicturesView.getLocalPicList().size();
			//全部图片上传结束后，关闭提示框并提交数据
			if(picIndex == count){
				// Reset so the next submit starts counting from zero; the progress dialog closes
				// whether or not any upload failed.
				picIndex = 0;
				dismissProgressDialog();
				if(!uploadFailed){
					uploadData();
				}
			}
			super.onPostExecute(result);
		}

	}
}
