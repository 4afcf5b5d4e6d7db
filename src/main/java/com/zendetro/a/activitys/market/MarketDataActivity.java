/*
 * Uploads either gallery images or files chosen in MarketSelectFileActivity, then links the
 * uploaded batch to a marketing activity. Each batch gets one shared number made from the login
 * name, a timestamp and a three-digit random value. Every file in the batch is sent with that
 * number. When every upload callback has succeeded, submitData posts the activity id together with
 * the number. A successful submit sets a flag, and finish then reports RESULT_OK.
 */
package com.zendetro.a.activitys.market;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MarketDataActivity extends BaseActivity {
	private LinearLayout mLlPic;
	private LinearLayout mLlDoc;
	private String activityId;
	private List<LocalMedia> selectList;
	/**
	 * Request code for the file picker; the gallery uses the literal code 188.
	 */
	private int REQ_FILE = 40;
	/**
	 * count and uploadOverCount count successful image and file uploads. Each is reset when a
	 * batch starts and compared against that batch's size.
	 */
	private int count = 0;
	private int uploadOverCount;
	private String picRandomNo;
	private String fileRandomNo;//文件统一编号
	/**
	 * Holds the number of whichever batch started last, and this is the value submitData sends.
	 */
	private String fileNo;//图片和文件的统一编号，需要提交入库
	private boolean isUploadFile=false;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_market_data);
	}

	@Override
	protected void initUI() {
		mIVTopLeft.setVisibility(View.VISIBLE);
		mTVTopTitle.setText("资料上传");
		mTVTopTitle.setVisibility(View.VISIBLE);

		mLlPic = (LinearLayout) findViewById(R.id.ll_pic);
		mLlDoc = (LinearLayout) findViewById(R.id.ll_doc);

		mLlPic.setOnClickListener(this);
		mLlDoc.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ll_pic:
				// Opens the gallery for up to six images, three per row; the result comes back
				// under request code 188.
				PictureSelector.create(MarketDataActivity.this)
						.openGallery(PictureMimeType.ofImage())// 只选图片
						.theme(R.style.picture_default_style)// 主题样式设置
						.maxSelectNum(6)// 最大图片选择数量 int
						.imageSpanCount(3)// 每行显示个数 int
						.selectionMode(2)// 多选
						.isCamera(false)// 是否显示拍照按钮 true or false
						.compress(true)
						.compressMode(2)
						.glideOverride(160, 160)
						.forResult(188);
				break;
			case R.id.ll_doc:
				Intent intent = new Intent(this, MarketSelectFileActivity.class);

				startActivityForResult(intent, REQ_FILE);
				break;
		}
	}

	@Override
	protected void initData() {
		activityId = getIntent().getStringExtra("activityId");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery result starts an upload only when at least one image was chosen.
		if (requestCode == 188 && resultCode == RESULT_OK) {
			selectList = PictureSelector.obtainMultipleResult(data);
			if (selectList != null && selectList.size() > 0) {
				uploadPics();
			}
		}
		// The file picker returns a serializable list of FileItem under "fileItems"; a missing
		// list uploads nothing.
		if (requestCode == REQ_FILE && resultCode == RESULT_OK) {
			ArrayList<FileItem> fileItems = (ArrayList<FileItem>) data.getSerializableExtra("fileItems");
			if (fileItems != null) {
				uploadFiles(fileItems);
			}
		}
	}

	public void uploadPics() {
		// Gives a value from 100 to 999. For example, a random value of 0.5 gives (int)(450) + 100
		// = 550.
		int i1 = ((int) (Math.random() * 900)) + 100;
		// The batch number has the form loginName_yyyyMMddHHmmss followed by the three digits, so
		// two batches from one user differ even within the same second.
		picRandomNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + DateUtils.getNowTimeStr(
				"yyyyMMddHHmmss") + i1;
		fileNo = picRandomNo;
		count = 0;
		showProgressDialog("正在上传...", false);
		for (int i = 0; i < selectList.size(); i++) {
			Parameter parameter=new Parameter(getApplicationContext());
			Map<String,String> map = new LinkedHashMap<>();
			LocalMedia localMedia = selectList.get(i);
			// The uploaded name is the last path segment of the compressed image, and the size is
			// that compressed file's length, not the original's.
			String[] split = localMedia.getCompressPath().split("/");
			map.put("fileName",split[split.length-1]);
			map.put("fileRandomNo",picRandomNo);
			map.put("fileSize",new File(localMedia.getCompressPath()).length()+"");
			map.put("fileType",26+"");
			map.put("type",6+"");
			parameter.setData(map);
			FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, localMedia.getCompressPath(),new NetworkCallBack(){

				@Override
				public void onSuccess(String respData) {
					// submitData runs only when every image in the batch has succeeded. One
					// failure closes the dialog, so the count never reaches the size and nothing
					// is submitted.
					count++;
					if (count == selectList.size()) {
						dismissProgressDialog();
						submitData();
					}
				}

				@Override
				public void onFail(String faultCode, String str, String detail) {
					dismissProgressDialog();
					if ("1000".equals(faultCode)) {
						showLoginConflictDialog(str);
					} else {
						showShortToast("图片上传失败");
					}
				}

				@Override
				public void onStart() {

				}

			});
		}
	}

	public void uploadFiles(ArrayList<FileItem> fileItems) {

		int i1 = ((int) (Math.random() * 900)) + 100;
		fileRandomNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + DateUtils.getNowTimeStr(
				"yyyyMMddHHmmss") + i1;
		fileNo = fileRandomNo;
		uploadOverCount = 0;
		showProgressDialog("正在上传附件...", false);

		for (int i = 0; i < fileItems.size(); i++) {
			Parameter parameter=new Parameter(getApplicationContext());
			Map<String,String> map = new LinkedHashMap<>();
			// The name sent is the item's file name, a dot, and its extension in lower case.
			map.put("fileName",fileItems.get(i).getFileName()+"."+fileItems.get(i).getFileExt().toLowerCase());
			map.put("fileRandomNo",fileRandomNo);
			map.put("fileSize",fileItems.get(i).getFile().length()+"");
			map.put("fileType",26+"");
			map.put("type",6+"");
			parameter.setData(map);
			FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, fileItems.get(i).getFilePath(),new NetworkCallBack(){

				@Override
				public void onSuccess(String str) {
					uploadOverCount++;
					// Same rule as for images: the link is submitted only once every file has
					// succeeded.
					if (uploadOverCount == fileItems.size()) {
						dismissProgressDialog();
						submitData();
					}
				}

				@Override
				public void onFail(String faultCode, String str, String detail) {
					dismissProgressDialog();
					if ("1000".equals(faultCode)) {
						showLoginConflictDialog(str);
					} else {
						showShortToast(str);
					}
				}

				@Override
				public void onStart() {

				}

			});
		}
	}

	/**
	 * Links the last batch number to activityId. onStart shows the progress dialog again, and both
	 * outcomes close it. A fault code of "1000" opens the login conflict dialog instead of a
	 * message.
	 */
	public void submitData() {
		Parameter parameter=new Parameter(getApplicationContext());
		Map<String,String> map = new LinkedHashMap<>();
		map.put("activityId",activityId);
		map.put("type",1+"");
		map.put("fileNo",fileNo);
		parameter.setData(map);
		NetworkUtil.getInstance().post("mobileMarket_followFileUpload.do", parameter, new NetworkCallBack(){

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				showShortToast("上传资料成功");
				// Marks that at least one batch was linked, so finish returns RESULT_OK.
				isUploadFile=true;
			}

			@Override
			public void onFail(String faultCode, String str, String detail) {
				dismissProgressDialog();
				if ("1000".equals(faultCode)) {
					showLoginConflictDialog(str);
				} else {
					showShortToast(str);
				}
			}

			@Override
			public void onStart() {
				showProgressDialog("正在上传...", false);
			}

		});
	}

	@Override
	public void finish() {
		if(isUploadFile){
			setResult(RESULT_OK);
		}
		super.finish();
	}

}
