/*
 * Shows one saved customer visit fetched by record id and lets the user edit its summary and add
 * pictures before saving it back. initData reads the id and calls loadData unless state is being
 * restored; the parsed response becomes mVisitInfo and updateView fills the widgets from it.
 * Pressing the button runs modify, which either submits at once or starts one startUpLoadImageTask
 * per local picture. Those tasks share count and uploadFailed, and the task whose completion
 * brings count up to the picture count calls submitData when none failed. picRandomNo is the key
 * that ties the uploaded pictures to the record being saved.
 */
package com.zendetro.a.activitys.customer;

import com.zendetro.a.network.NetworkConfig;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.VoiceFile;
import com.zendetro.a.beans.customer.VisitInfo;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.a.widget.MyLocationView;
import com.zendetro.a.widget.RecordView;
import com.zendetro.base.util.ShowDialogUtil;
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
 * 拜访详情
 *
 */

public class VisitDetailActivity extends GetPicsActivity {

    /**
     * Record id from the launching intent; it is required and is sent with both the load and the
     * save request.
     */
    private String recordId;
    /**
     * Key that groups this record's pictures; taken from the server data, or generated in
     * uploadPics when empty, and sent as photoNo by submitData.
     */
    private String picRandomNo;
    private VisitInfo mVisitInfo; // 访问后返回的数据

    private CustomEditTextView mCTVCusName;
    private CustomEditTextView mCTVStartTime;
    private CustomEditTextView mCTVErrorRange;
    private TextView mTVDay, mTVHour, mTVMin;
    private CustomTextFieldView mViewVisitResult;
    private MyLocationView myLocationView;
    private RecordView recordView;
    /**
     * Reset to zero by uploadPics and again once it reaches the local picture count.
     */
    private int count;// 已完成上传的图片数
    /**
     * Set by any upload task that fails; when set, the last task to finish skips submitData.
     */
    private boolean uploadFailed;
    private Button mBtnFinishVisit;

    @Override
    public void setGetPicturesView() {
        // Binds the picture widget and sets its picture source mode from the user's company
        // configuration.
        mGetPicturesView = (GetPicturesView) findViewById(R.id.customerVisitActivity_view_getPicturesView);
        mGetPicturesView.setPictureResourceMode(MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getPicResourceCode());
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_customer_visit);
    }

    @Override
    protected void initUI() {
        super.initUI();
        mCTVCusName = (CustomEditTextView) findViewById(R.id.customerVisitActivity_view_cusName);
        mCTVCusName.updateViewSettings(false, true, 1);
        mCTVCusName.setTitle("客户名称");
        mCTVCusName.setHint("");

        mCTVStartTime = (CustomEditTextView) findViewById(R.id.customerVisitActivity_view_startTime);
        mCTVStartTime.updateViewSettings(false, true, 1);
        mCTVStartTime.setTitle("拜访时间");
        mCTVStartTime.setHint("");

        mCTVErrorRange = (CustomEditTextView) findViewById(R.id.customerVisitActivity_view_errorRange);
        mCTVErrorRange.updateViewSettings(false, true, 1);
        mCTVErrorRange.setTitle("误差范围");
        mCTVErrorRange.setHint("");

        mTVDay = (TextView) findViewById(R.id.customerVisitActivity_tv_visitTime_DAY);
        mTVHour = (TextView) findViewById(R.id.customerVisitActivity_tv_visitTime_HOUR);
        mTVMin = (TextView) findViewById(R.id.customerVisitActivity_tv_visitTime_MIN);

        mViewVisitResult = (CustomTextFieldView) findViewById(R.id.customerVisitActivity_view_visitResult);
        mViewVisitResult.updateViewSettings(true, false, true);
        // The summary is limited to 255 characters through setMaxCount.
        mViewVisitResult.setMaxCount(255);
        mViewVisitResult.setTitle("拜访总结");
        mViewVisitResult.setHint("");

        myLocationView = (MyLocationView) findViewById(R.id.customerVisitActivity_view_myLocationView);
        recordView = (RecordView) findViewById(R.id.customerVisitActivity_view_recordView);
        // Voice is playback only on this screen; the recorder is not allowed to record.
        recordView.setCanRecord(false);
        mBtnFinishVisit = (Button) findViewById(R.id.customerVisitActivity_btn_finishVisit);
        // The visit layout's finish button is relabelled here and acts as the save button,
        // reaching modify through onClick.
        mBtnFinishVisit.setText("修    改");
        mBtnFinishVisit.setOnClickListener(this);
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("拜访详情");
    }

    @Override
    protected void initData() {
        // Without a record id nothing can be loaded, so the screen shows a toast and closes.
        recordId = getIntent().getStringExtra("recordId");
        if (TextUtils.isEmpty(recordId)) {
            showShortToast("数据有误");
            finish();
            return;
        }

        // 如果savedInstanceState有值，不再去重新请求数据
        if (!hasSavedInstanceInfo) {
            // When state is being restored, initSavedInstanceState supplies the values instead, so
            // the request is skipped.
            loadData();
        }
        // Location starts on every entry, whether or not state was restored.
        myLocationView.startLocate();
    }

    /**
     * 更新视图
     */
    private void updateView() {
        if (mVisitInfo == null) {
            return;
        }
        // Reusing the server's key means pictures uploaded later by uploadPics are sent under the
        // record's existing key rather than a new one.
        picRandomNo = mVisitInfo.getPicRandomNo();
        mCTVCusName.setValue(mVisitInfo.getCusName());
        mCTVStartTime.setValue(mVisitInfo.getStartTime());
        mCTVErrorRange.setValue(mVisitInfo.getErrorRange());
        mViewVisitResult.setValue(TextUtils.isEmpty(mVisitInfo.getRemark()) ? "" : mVisitInfo.getRemark());
        // timeLast is split on its markers; for "1天2小时30分" day is "1", hour is the text between 天
        // and 小时, "2", and min starts two characters past the start of 小时, skipping both of its
        // characters, giving "30".
        String day = mVisitInfo.getTimeLast().substring(0, mVisitInfo.getTimeLast().indexOf("天"));
        String hour = mVisitInfo.getTimeLast().substring(mVisitInfo.getTimeLast().indexOf("天") + 1, mVisitInfo.getTimeLast().indexOf("小时"));
        String min = mVisitInfo.getTimeLast().substring(mVisitInfo.getTimeLast().indexOf("小时") + 2, mVisitInfo.getTimeLast().indexOf("分"));
        // An empty segment, as in "天小时5分", is shown as 0.
        mTVDay.setText(TextUtils.isEmpty(day) ? "0" : day);
        mTVHour.setText(TextUtils.isEmpty(hour) ? "0" : hour);
        mTVMin.setText(TextUtils.isEmpty(min) ? "0" : min);
        // Each server picture path is prefixed with BASE_FILE_URL in place on its PicFile before
        // the list is handed to the picture widget.
        if (mVisitInfo.getPics() != null && mVisitInfo.getPics().size() > 0) {
            for (PicFile pic : mVisitInfo.getPics()) {
                pic.setPicUrl(NetworkConfig.BASE_FILE_URL+pic.getPicUrl());
            }
            mGetPicturesView.setServicePic(mVisitInfo.getPics());
        }

        // The voice player is shown only when the record has a voice URL; the file is built with
        // type 2, its full URL and the stored duration.
        if (!TextUtils.isEmpty(mVisitInfo.getVoiceUrl())) {
            recordView.setVisibility(View.VISIBLE);
            VoiceFile voiceFile = new VoiceFile();
            voiceFile.setVoiceType(2);
            voiceFile.setVoiceUrl(NetworkConfig.BASE_FILE_URL+mVisitInfo.getVoiceUrl());
            voiceFile.setVoiceTime(mVisitInfo.getVoiceTime());
            recordView.setVoiceFile(voiceFile);
        } else {
            recordView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载拜访数据
     */
    public void loadData() {
        Parameter parameter = new Parameter(getApplicationContext());
        // Same endpoint as submitData; here isView is 1 and only the record id is sent.
        Map<String, String> map = new HashMap<String, String>();
        map.put("recordId", recordId);
        map.put("isView", "1");
        parameter.setData(map);
        NetworkUtil.getInstance().post("record_operateVisitRecord.do", parameter,
                new NetworkCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();
                        Gson gson = new GsonBuilder().create();
                        // A null parse result, as Gson gives for an empty body, closes the screen
                        // rather than leaving blank fields.
                        mVisitInfo = gson.fromJson(result,
                                VisitInfo.class);
                        if (mVisitInfo != null) {
                            updateView(); // 更新视图
                        } else {
                            showShortToast("数据有误");
                            finish();
                        }
                    }

                    @Override
                    public void onStart() {
                        showProgressDialog("正在获取拜访详情...", false);
                    }

                    @Override
                    public void onFail(String code, String exceptionMessage,
                                       String data) {
                        dismissProgressDialog();
                        // Code 1000 is handled as a login conflict with its own dialog; any other
                        // failure only shows the message and keeps the screen open.
                        if ("1000".equals(code)) {
                            showLoginConflictDialog(exceptionMessage);
                        } else {
                            showShortToast(exceptionMessage);
                        }
                    }
                });
    }

    /**
     * 提交拜访信息
     */
    public void modify() {
        // New local pictures are uploaded first and the record is saved only after the last upload
        // finishes; if they are not all compressed, nothing is sent from here. Without local
        // pictures the record is saved at once.
        if (mGetPicturesView.getLocalPicList() != null
                && mGetPicturesView.getLocalPicList().size() > 0) {
            if (mGetPicturesView.isAllCompressed(true)) {
                uploadPics();
            }
        } else {
            submitData();
        }
    }

    /**
     * 上传拜访图片
     */
    public void uploadPics() {
        String loginName = MapApplication.getInstance().getUserInfo()
                .getLoginName();
        int size = mGetPicturesView.getLocalPicList().size(); //得到本地图片个数
        if (TextUtils.isEmpty(picRandomNo)) {
            // Math.random() lies in [0, 1), so i runs from 100 to 999; for 0.5 it is 100 + 450 =
            // 550. The key is then the login name, an underscore, the current date-time text and
            // those three digits.
            int i = (int) (100 + Math.random() * (999 - 100 + 1));
            picRandomNo = loginName + "_" + PublicUtil.getInstance().showNowLongDateTime() + i;
        }
        count = 0;//上传完成计数，从零开始
        // Both are reset so a new batch is not affected by the results of an earlier one.
        uploadFailed = false;
        if (size > 0) {
            // The dialog is closed in onPostExecute by the task whose completion brings count up
            // to the picture count.
            ShowDialogUtil.showDialog(this, "正在上传图片...");
        }
        for (int i = 0; i < size; i++) { //按照此次照片上传数量循环进行上传。
            Map<String, String> dataMap = new HashMap<String, String>();
            Map<String, String> dataHead = new HashMap<String, String>();
            dataMap.put("fileName", mGetPicturesView.getLocalPicList().get(i).getPicName());
            dataMap.put("fileRandomNo", picRandomNo);
            dataMap.put("fileType", "4");
            dataMap.put("type", "1");
            // The three maps are added in the order the task reads them: upload fields at index 0,
            // request headers at 1, compressed file path at 2.
            List list = new ArrayList<Map<String, String>>();
            list.add(dataMap);
            list.add(HttpClient.getInstance().getHeadMap(loginName, VisitDetailActivity.this));
            dataHead.put("path", mGetPicturesView.getLocalPicList().get(i).getPicCompressedPath());
            list.add(dataHead);// 传值时多增加一个hashMap<String，String>存储本地图片路径
            // One task per picture, so uploads may finish in any order and completion is tracked
            // only through count.
            new startUpLoadImageTask().execute(list);//将设定参数赋给异步任务上传
        }
    }

    /**
     * 提交数据
     */
    private void submitData() {
        // 请求Body
        Parameter parameter = new Parameter(getApplicationContext());
        // A LinkedHashMap keeps the fields in insertion order: recordId, remark, photoNo.
        Map<String, String> map = new LinkedHashMap<String, String>();
        // Uses the record id passed in the intent, so it does not depend on loadData having
        // succeeded.
        map.put("recordId", recordId);
        map.put("remark", mViewVisitResult.getValue());
        // photoNo is sent as an empty string when no picture key exists, as for a record that has
        // no pictures and never uploaded any.
        map.put("photoNo", TextUtils.isEmpty(picRandomNo) ? "" : picRandomNo);
        parameter.setData(map);

        // 发送请求
        NetworkUtil.getInstance().post("record_operateVisitRecord.do",
                parameter, new NetworkCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();
                        // Returns RESULT_OK to the activity that started this one before closing.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onStart() {
                        showProgressDialog("正在提交数据...", false);
                    }

                    @Override
                    public void onFail(String code, String exceptionMessage,
                                       String data) {
                        dismissProgressDialog();
                        if ("1000".equals(code)) {
                            showLoginConflictDialog(exceptionMessage);
                        } else {
                            showShortToast(exceptionMessage);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class handles its own clicks first; only the save button starts modify.
        if (v.getId() == R.id.customerVisitActivity_btn_finishVisit) {
            modify();
        }
    }

    @Override
    protected void onResume() {
        // The location view gets each lifecycle event before the base class handles it.
        if (myLocationView != null) {
            myLocationView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (myLocationView != null) {
            myLocationView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (myLocationView != null) {
            myLocationView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 保存实例
     */
    @Override
    public void saveInstanceState(Bundle bundle) {
        super.saveInstanceState(bundle);
        // The whole VisitInfo is kept so submitData still has the picture key after the process is
        // recreated.
        if (mVisitInfo != null) {
            bundle.putSerializable("visitInfo", mVisitInfo);
        }
        // Only non-empty values are written, so a key is absent whenever its field is blank.
        if (!TextUtils.isEmpty(mCTVCusName.getValue())) {
            bundle.putString("cusName", mCTVCusName.getValue());
        }
        if (!TextUtils.isEmpty(mCTVErrorRange.getValue())) {
            bundle.putString("errorRange", mCTVErrorRange.getValue());
        }
        if (!TextUtils.isEmpty(mCTVStartTime.getValue())) {
            bundle.putString("startTime", mCTVStartTime.getValue());
        }
        if (!TextUtils.isEmpty(mTVDay.getText().toString())) {
            bundle.putString("day", mTVDay.getText().toString());
        }
        if (!TextUtils.isEmpty(mTVHour.getText().toString())) {
            bundle.putString("hour", mTVHour.getText().toString());
        }
        if (!TextUtils.isEmpty(mTVMin.getText().toString())) {
            bundle.putString("min", mTVMin.getText().toString());
        }
        if (!TextUtils.isEmpty(mViewVisitResult.getValue())) {
            bundle.putString("result", mViewVisitResult.getValue());
        }
    }

    /**
     * 初始化（恢复）保存的实例（保存实例、强制回收后恢复实例）
     */
    @Override
    public void initSavedInstanceState(Bundle bundle) {
        super.initSavedInstanceState(bundle);
        // Only the stored fields and picRandomNo are restored; pictures and voice are not re-read
        // from VisitInfo here.
        if (bundle.getSerializable("visitInfo") != null) {
            mVisitInfo = (VisitInfo) bundle.getSerializable("visitInfo");
            // picRandomNo is restored so pictures uploaded after recreation keep the record's key.
            picRandomNo = mVisitInfo.getPicRandomNo();
        }
        // A missing or empty key leaves the widget as initUI set it.
        if (!TextUtils.isEmpty(bundle.getString("cusName"))) {
            mCTVCusName.setValue(bundle.getString("cusName"));
        }
        if (!TextUtils.isEmpty(bundle.getString("errorRange"))) {
            mCTVErrorRange.setValue(bundle.getString("errorRange"));
        }
        if (!TextUtils.isEmpty(bundle.getString("startTime"))) {
            mCTVStartTime.setValue(bundle.getString("startTime"));
        }
        if (!TextUtils.isEmpty(bundle.getString("day"))) {
            mTVDay.setText(bundle.getString("day"));
        }
        if (!TextUtils.isEmpty(bundle.getString("hour"))) {
            mTVHour.setText(bundle.getString("hour"));
        }
        if (!TextUtils.isEmpty(bundle.getString("min"))) {
            mTVMin.setText(bundle.getString("min"));
        }
        if (!TextUtils.isEmpty(bundle.getString("result"))) {
            mViewVisitResult.setValue(bundle.getString("result"));
        }
    }

    // 后台上传单张图片，全部上传完成后提交数据
    class startUpLoadImageTask extends AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(List<Map<String, Object>>... params) {
            // The upload URL is resolved on the background thread, then the three maps from
            // uploadPics are passed in their fixed order.
            String nowUrl = PublicUtil.getInstance().getNowUrl(VisitDetailActivity.this, AllApplication.UPLOAD_PICURL);
            return HttpClient.getInstance().httpUpLoadPicture(nowUrl, params[0].get(0), params[0].get(1), params[0].get(2));
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // Any code other than "0", and a null result, marks the batch as failed.
            if (result != null) {
                // A failed upload still counts toward completion, but the record is then not
                // submitted.
                if (!"0".equals(((String) result.get("code")))) {
                    uploadFailed = true;
                    showShortToast("图片上传失败");
                }
            } else {
                uploadFailed = true;
                showShortToast("图片上传失败");
            }
            // onPostExecute runs on the main thread, so count and uploadFailed are changed by one
            // task at a time.
            count++;
            // size is read again from the widget; with 3 local pictures the third completion makes
            // count 3, closes the dialog and, if no upload failed, calls submitData.
            int size = mGetPicturesView.getLocalPicList().size();
            if (count == size) { //计数为应传图片数量时关闭dialog。并提交数据
                count = 0;
                ShowDialogUtil.closeDialog();
                if (!uploadFailed) {
                    submitData();
                }
            }
            super.onPostExecute(result);
        }
    }
}
