/*
 * Drives one customer visit through three server posts to the same action: start, arrival and
 * finish. When the location view reports a fix with an address and there is no visit record yet,
 * startVisit posts the start and fills the screen from the returned VisitInfo. The single button
 * then reports arrival (visitType "0") or finishes the visit (visitType "2"). Finishing uploads
 * the selected pictures, then a voice file of type 1, then posts the final record with their batch
 * numbers and opens VisitFinishedActivity. The fields mVisitInfo, picRandomNo, voiceNo and
 * uploadOverCount carry state between these asynchronous callbacks, and the save and restore pair
 * keeps the record and form values across recreation.
 */
package com.zendetro.a.activitys.customer;

import com.zendetro.a.network.NetworkConfig;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.VoiceFile;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.customer.VisitInfo;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.a.widget.MyLocationView;
import com.zendetro.a.widget.RecordView;
import com.zendetro.base.util.ShowDialogUtil;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 拜访客户
 */
public class CustomerVisitActivity extends GetPicsActivity implements MyLocationView.OnLocationUpdateListener {
    /**
     * Supplies the current location to every request, and its update callback is what starts the
     * visit.
     */
    private MyLocationView myLocationView;
    private String cusId;
    private String cusName;
    /**
     * The server's record of this visit. It is null until it is passed in the intent, restored
     * from saved state, or parsed from the start response. Its recordId links the arrival and
     * finish posts, and its visitType picks the button label and action.
     */
    private VisitInfo mVisitInfo;

    private CustomEditTextView mCTVCusName;
    private CustomEditTextView mCTVStartTime;
    private CustomEditTextView mCTVErrorRange;  // 定位误差范围
    private TextView mTVDay;
    private TextView mTVHour;
    private TextView mTVMin;
    private CustomTextFieldView mViewVisitResult;
    private RecordView recordView;

    private Button mBtnFinishVisit;

    /**
     * Batch number for the voice upload, set only in uploadVoice; submitData sends an empty string
     * while it is unset.
     */
    private String voiceNo;
    /**
     * Batch number shared by every picture of one upload run, sent as photoNo by submitData.
     */
    private String picRandomNo;

    /**
     * Counts picture uploads that succeeded. Failures are not counted, so one failed picture keeps
     * the count below the list size and the chain to voice and submit never runs.
     */
    private int uploadOverCount;    // 上传结束的个数
    /**
     * True from the start post's onStart until its success or failure, so that further location
     * updates do not send a second start request while one is pending.
     */
    private boolean isUploadingStartVisitInfo = false;

    @Override
    public void setGetPicturesView() {
        mGetPicturesView = (GetPicturesView) findViewById(R.id.customerVisitActivity_view_getPicturesView);
        // The picture source mode comes from the corporate config of the logged-in user; at most
        // six pictures can be chosen.
        mGetPicturesView.setPictureResourceMode(MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getPicResourceCode());
        mGetPicturesView.setMaxPicNum(6);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_customer_visit);
    }

    @Override
    protected void initUI() {
        super.initUI();

        // Customer name and start time are filled from the server record, never typed, so their
        // hints are cleared.
        mCTVCusName = (CustomEditTextView) findViewById(R.id.customerVisitActivity_view_cusName);
        mCTVCusName.updateViewSettings(false, true, 1);
        mCTVCusName.setTitle("客户名称");
        mCTVCusName.setHint("");

        mCTVStartTime = (CustomEditTextView) findViewById(R.id.customerVisitActivity_view_startTime);
        mCTVStartTime.updateViewSettings(false, true, 1);
        mCTVStartTime.setTitle("开始时间");
        mCTVStartTime.setHint("");

        // The error-range field is hidden and is not read anywhere in this activity.
        mCTVErrorRange = (CustomEditTextView) findViewById(R.id.customerVisitActivity_view_errorRange);
        mCTVErrorRange.setVisibility(View.GONE);

        // 拜访时长：天、小时、分
        mTVDay = (TextView) findViewById(R.id.customerVisitActivity_tv_visitTime_DAY);
        mTVHour = (TextView) findViewById(R.id.customerVisitActivity_tv_visitTime_HOUR);
        mTVMin = (TextView) findViewById(R.id.customerVisitActivity_tv_visitTime_MIN);

        // 拜访总结
        mViewVisitResult = (CustomTextFieldView) findViewById(R.id.customerVisitActivity_view_visitResult);
        mViewVisitResult.updateViewSettings(true, false, true);
        // The visit summary is limited to 255 characters and is sent as remark in submitData.
        mViewVisitResult.setMaxCount(255);
        mViewVisitResult.setTitle("拜访总结");
        mViewVisitResult.setHint("请填写拜访情况");

        // 我的位置
        myLocationView = (MyLocationView) findViewById(R.id.customerVisitActivity_view_myLocationView);
        // This activity receives the location updates, and onLocationUpdate may trigger startVisit
        // from them.
        myLocationView.setOnLocationUpdateListener(this);
        myLocationView.setRefreshViewVisible(true);

        recordView = (RecordView) findViewById(R.id.customerVisitActivity_view_recordView);
        recordView.setCanRecord(true);

        // 结束本次拜访
        mBtnFinishVisit = (Button) findViewById(R.id.customerVisitActivity_btn_finishVisit);
        // Clicks go to this activity's onClick, which chooses arrival or finish by visitType.
        mBtnFinishVisit.setOnClickListener(this);

        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("拜访客户中");
    }

    @Override
    protected void initData() {
        // Customer id and name are always read from the intent, even after recreation, because
        // startVisit and onArrive send them.
        cusId = getIntent().getStringExtra("cusId");
        cusName = getIntent().getStringExtra("cusName");

        // After recreation, the visit and form values come from initSavedInstanceState instead, so
        // this block is skipped.
        if (!hasSavedInstanceInfo) {
            mVisitInfo = (VisitInfo) getIntent().getSerializableExtra("visitInfo");
            // A missing customer id or name closes the screen before any location or network work
            // begins.
            if (TextUtils.isEmpty(cusId) || TextUtils.isEmpty(cusName)) {
                showShortToast("数据有误");
                finish();
                return;
            }
            // The button stays hidden until updateView has a record, so a click never finds
            // mVisitInfo null on this path.
            mBtnFinishVisit.setVisibility(View.GONE);

            if (mVisitInfo != null) {
                // 已有拜访信息,直接填充View
                updateView();
            } else {
                // 尚无拜访信息,定位成功后提交开始拜访以获取
                showProgressDialog("正在定位...", false);
            }
        }

        // Runs in both branches; after recreation it also lets a visit with no record still get
        // one from the next fix.
        myLocationView.startLocate();
    }

    /**
     * Copies a VisitInfo into the views. It is called when the record comes from the intent and
     * after a successful start post.
     */
    private void updateView() {
        if (mVisitInfo == null) {
            return;
        }
        mCTVCusName.setValue(mVisitInfo.getCusName());
        mCTVStartTime.setValue(mVisitInfo.getStartTime());
        mViewVisitResult.setValue(TextUtils.isEmpty(mVisitInfo.getRemark()) ? "" : mVisitInfo.getRemark());

        // timeLast must contain 天, 小时 and 分 in that order. For "1天2小时30分": day is the text before
        // 天, "1"; hour is the text between 天 and 小时, "2"; min starts two characters after the
        // start of 小时 (its length) and runs to 分, "30".
        String day = mVisitInfo.getTimeLast().substring(0, mVisitInfo.getTimeLast().indexOf("天"));
        String hour = mVisitInfo.getTimeLast().substring(mVisitInfo.getTimeLast().indexOf("天") + 1, mVisitInfo.getTimeLast().indexOf("小时"));
        String min = mVisitInfo.getTimeLast().substring(mVisitInfo.getTimeLast().indexOf("小时") + 2, mVisitInfo.getTimeLast().indexOf("分"));
        // An empty part shows as "0". For example, "天小时5分" displays 0, 0 and 5.
        mTVDay.setText(TextUtils.isEmpty(day) ? "0" : day);
        mTVHour.setText(TextUtils.isEmpty(hour) ? "0" : hour);
        mTVMin.setText(TextUtils.isEmpty(min) ? "0" : min);

        if (mVisitInfo.getPics() != null && mVisitInfo.getPics().size() > 0) {
            for (PicFile picFile : mVisitInfo.getPics()) {
                // The server returns relative picture paths. They are prefixed in place on the
                // record's own PicFile objects so that the picture view can load them.
                picFile.setPicUrl(NetworkConfig.BASE_FILE_URL + picFile.getPicUrl());
            }
            mGetPicturesView.setServicePic(mVisitInfo.getPics());
        }

        mBtnFinishVisit.setVisibility(View.VISIBLE);
        // Type "0" means the visit has started but the customer site has not been reached; type
        // "2" means arrival is recorded. Any other value keeps the label from the layout.
        if ("0".equals(mVisitInfo.getVisitType())) {
            mBtnFinishVisit.setText("到达客户现场");
        } else if ("2".equals(mVisitInfo.getVisitType())) {
            mBtnFinishVisit.setText("结束拜访");
        }
    }

    /**
     * 开始拜访
     */
    public void startVisit() {
        // Called only from onLocationUpdate, so the current location is non-null and has an
        // address here. isFinished "0" marks the start, and the coordinates use the St suffix.
        Parameter params = new Parameter(getApplicationContext());
        Map kv = new HashMap<>();
        kv.put("tcode", cusId);
        kv.put("tname", cusName);

        kv.put("isFinished", String.valueOf(0));
        kv.put("visitAddrSt", myLocationView.getCurrentLocation().getAddress());
        kv.put("longitudeSt", String.valueOf(myLocationView.getCurrentLocation().getLongitude()));
        kv.put("latitudeSt", String.valueOf(myLocationView.getCurrentLocation().getLatitude()));
        // The full location object is sent alongside the separate address and coordinate values.
        kv.put("ictLocation", myLocationView.getCurrentLocation());
        
        params.setData(kv);

        NetworkUtil.getInstance().post("record_operateVisitRecord.do", params, new NetworkCallBack() {

            @Override
            public void onSuccess(String result) {
                isUploadingStartVisitInfo = false;
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                // The response body is the new visit record. A null parse closes the screen,
                // because there is no recordId to continue with.
                mVisitInfo = gson.fromJson(result, VisitInfo.class);

                if (mVisitInfo != null) {
                    updateView();
                } else {
                    showShortToast("数据有误");
                    finish();
                }
            }

            @Override
            public void onStart() {
                isUploadingStartVisitInfo = true;
                showProgressDialog("提交开始拜访数据...", false);
            }

            @Override
            public void onFail(String errorCode, String errorDesc, String responseString) {
                // On failure mVisitInfo stays null and the flag is cleared, so the next location
                // update with an address posts the start again.
                isUploadingStartVisitInfo = false;
                dismissProgressDialog();
                // Error code "1000" opens the login-conflict dialog instead of a toast; every
                // request in this class handles it the same way.
                if ("1000".equals(errorCode)) {    // 重复登录
                    showLoginConflictDialog(errorDesc);
                } else {
                    showShortToast(errorDesc);
                }
            }
        });
    }

    /**
     * 已到达现场
     */
    public void onArrive() {
        // Requires mVisitInfo, which the button's visibility guarantees. isFinished "2" with
        // Arr-suffixed coordinates records arrival at the customer.
        Parameter params = new Parameter(getApplicationContext());
        Map kv = new HashMap<>();
        kv.put("tcode", cusId);
        kv.put("tname", cusName);

        kv.put("recordId", mVisitInfo.getRecordId());
        kv.put("isFinished", "2");
        kv.put("visitAddrArr", myLocationView.getCurrentLocation().getAddress());
        kv.put("longitudeArr", String.valueOf(myLocationView.getCurrentLocation().getLongitude()));
        kv.put("latitudeArr", String.valueOf(myLocationView.getCurrentLocation().getLatitude()));

        params.setData(kv);

        NetworkUtil.getInstance().post("record_operateVisitRecord.do", params, new NetworkCallBack() {

            // The response is not parsed. Only the local visitType changes to "2", so that the
            // next button click leads to endVisit.
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();

                mVisitInfo.setVisitType("2");
                mBtnFinishVisit.setText("结束拜访");
            }

            @Override
            public void onStart() {
                showProgressDialog("正在提交数据...", false);
            }

            @Override
            public void onFail(String errorCode, String errorDesc, String responseString) {
                dismissProgressDialog();
                if ("1000".equals(errorCode)) {    // 重复登录
                    showLoginConflictDialog(errorDesc);
                } else {
                    showShortToast(errorDesc);
                }
            }
        });
    }

    /**
     * 结束本次
     */
    public void endVisit() {
        // Entry point of the finish chain, which runs pictures, then voice, then submitData. Each
        // later step is started from the previous step's success callback.
        if (mVisitInfo == null) {
            showShortToast("拜访数据异常,无法拜访");
            return;
        }

        // Arrival accepts any location, but finishing needs one with an address, because
        // submitData sends that address.
        if (myLocationView.getCurrentLocation() == null || !myLocationView.getCurrentLocation().isHasAddress()) {
            showShortToast("请先定位成功");
            return;
        }

        if (mGetPicturesView.getLocalPicList() != null && mGetPicturesView.getLocalPicList().size() > 0) {
            // 选取了图片
            if (mGetPicturesView.isAllCompressed(true)) {
                // 上传图片
                uploadPics();
            }
        } else {
            // 未选取图片
            if (recordView.getVoiceFile() != null && recordView.getVoiceFile().getVoiceType() == 1) {
                // 上传语音文件
                uploadVoice();
            } else {
                // 提交拜访数据
                submitData();
            }
        }
    }

    /**
     * 上传图片
     */
    public void uploadPics() {
        // (int)(Math.random()*900) lies in 0..899, so ranNum is always three digits, 100..999. The
        // batch number is the login name, "_", a 14-digit timestamp, and those three digits.
        int ranNum = (int) (Math.random() * 900) + 100;
        picRandomNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_"
                + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + ranNum;

        // Reset on every run, so a retry after a failure counts from zero again under a new batch
        // number.
        uploadOverCount = 0;
        showProgressDialog("正在上传照片...", false);

        // Starts one upload per local picture without waiting for the others. All of them share
        // picRandomNo, and each sends its compressed file.
        for (int i = 0; i < mGetPicturesView.getLocalPicList().size(); i++) {
            Parameter parameter = new Parameter(getApplicationContext());
            Map kv = new LinkedHashMap<>();
            PicFile picFile = (PicFile) mGetPicturesView.getPicList().get(i);
            kv.put("fileName", picFile.getPicName());
            kv.put("fileRandomNo", picRandomNo);
            // fileType "4" and type "1" label the upload as a visit picture.
            kv.put("fileType", "4");
            kv.put("type", "1"); // 图片

            parameter.setData(kv);

            FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, picFile.getPicCompressedPath(),
                    new NetworkCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            uploadOverCount++;

                            // Only the success that brings the count to the list size moves the
                            // chain on, so voice upload or submit runs once per completed batch.
                            if (uploadOverCount == mGetPicturesView.getLocalPicList().size()) {

                                dismissProgressDialog();

                                if (recordView.getVoiceFile() != null
                                        && recordView.getVoiceFile().getVoiceType() == 1) {
                                    // 还有语音需要上传
                                    ShowDialogUtil.closeDialog();
                                    uploadVoice();
                                } else {
                                    ShowDialogUtil.closeDialog();
                                    submitData();
                                }
                            }
                        }

                        @Override
                        public void onFail(String errorCode, String errorDesc, String responseString) {
                            // A failed picture closes the progress dialog while other uploads may
                            // still be running; the chain stops because the count can no longer
                            // reach the total.
                            dismissProgressDialog();
                            if ("1000".equals(errorCode)) { // 重复登录
                                showLoginConflictDialog(errorDesc);
                            } else {
                                showShortToast(errorDesc);
                            }
                        }

                        @Override
                        public void onStart() {
                        }

                    });
        }
    }

    /**
     * 上传语音
     */
    public void uploadVoice() {
        // Same format as the picture batch number: login name, "_", timestamp and three random
        // digits from 100 to 999.
        int ranNum = (int) (Math.random() * 900) + 100;
        voiceNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_"
                + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + ranNum;

        uploadOverCount = 0;

        Parameter parameter = new Parameter(getApplicationContext());
        Map kv = new LinkedHashMap<>();

        kv.put("fileName", recordView.getVoiceFile().getVoiceName());
        kv.put("fileRandomNo", voiceNo);
        // Besides the file, the recording's duration and the "amr" suffix are sent; fileType "12"
        // and type "5" mark it as a voice file.
        kv.put("timeLength", recordView.getVoiceFile().getVoiceTime());
        kv.put("fileType", "12");
        kv.put("suffix", "amr");
        kv.put("type", "5"); // 语音

        parameter.setData(kv);

        FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, recordView.getVoiceFile().getVoiceLocalPath(),
                new NetworkCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // A successful voice upload goes straight to the final submit, which reads
                        // voiceNo.
                        dismissProgressDialog();
                        submitData();
                    }

                    @Override
                    public void onStart() {
                        // The voice step shows its own dialog in onStart, because the picture step
                        // has already closed its dialog.
                        showProgressDialog("正在上传语音...", false);
                    }

                    @Override
                    public void onFail(String errorCode, String errorDesc, String responseString) {
                        dismissProgressDialog();
                        if ("1000".equals(errorCode)) { //重复登录
                            showLoginConflictDialog(errorDesc);
                        } else {
                            showShortToast(errorDesc);
                        }
                    }
                });
    }

    /**
     * 提交拜访数据
     */
    private void submitData() {
        // Needs mVisitInfo and a located address, both checked in endVisit. isFinished "1" closes
        // the visit with Ed-suffixed coordinates.
        Parameter params = new Parameter(getApplicationContext());
        Map kv = new LinkedHashMap<>();

        kv.put("recordId", mVisitInfo.getRecordId());
        kv.put("remark", mViewVisitResult.getValue());
        // Empty strings tell the server that no pictures or no voice belong to this visit.
        kv.put("photoNo", TextUtils.isEmpty(picRandomNo) ? "" : picRandomNo);
        kv.put("voiceNo", TextUtils.isEmpty(voiceNo) ? "" : voiceNo);

        kv.put("isFinished", String.valueOf(1));
        kv.put("visitAddrEd", myLocationView.getCurrentLocation().getAddress());
        kv.put("longitudeEd", String.valueOf(myLocationView.getCurrentLocation().getLongitude()));
        kv.put("latitudeEd", String.valueOf(myLocationView.getCurrentLocation().getLatitude()));
        kv.put("ictLocation", myLocationView.getCurrentLocation());

        params.setData(kv);

        NetworkUtil.getInstance().post("record_operateVisitRecord.do", params, new NetworkCallBack() {

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                // The finished record from the response is passed to VisitFinishedActivity, and
                // this screen closes so that the visit cannot be submitted twice from it.
                VisitInfo visitInfo = gson.fromJson(result, VisitInfo.class);
                Intent intent = new Intent(CustomerVisitActivity.this, VisitFinishedActivity.class);
                intent.putExtra("visitInfo", visitInfo);
                startActivity(intent);
                finish();
            }

            @Override
            public void onStart() {
                showProgressDialog("正在提交数据...", false);
            }

            @Override
            public void onFail(String errorCode, String errorDesc, String responseString) {
                dismissProgressDialog();
                if ("1000".equals(errorCode)) {    // 重复登录
                    showLoginConflictDialog(errorDesc);
                } else {
                    showShortToast(errorDesc);
                }
            }
        });
    }

    @Override
    public void onLocationUpdate(WQLocation location) {
        // Fixes without an address are ignored. A start is posted only while there is no record
        // and none is pending, so later updates only refresh the location.
        if (location != null && location.isHasAddress()) {
            if (mVisitInfo == null && !isUploadingStartVisitInfo) {
                // 尚无拜访信息且未在提交开始拜访
                startVisit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.customerVisitActivity_btn_finishVisit) {
            // The action follows the record's state: "2" asks before finishing, and "0" asks
            // before recording arrival.
            if ("2".equals(mVisitInfo.getVisitType())) {
                showConfirmDialog("提示", "确定结束当前拜访？",
                        true, true, new BaseActivity.DialogBtnClickedListener() {
                            @Override
                            public void onClick(Button btn) {
                                endVisit();
                            }
                        });
            } else if ("0".equals(mVisitInfo.getVisitType())) {
                showConfirmDialog("提示", "已到达客户现场？",
                        true, true, new BaseActivity.DialogBtnClickedListener() {
                            @Override
                            public void onClick(Button btn) {
                                // Arrival is refused only while no location exists at all; an
                                // address is not required here.
                                if (myLocationView.getCurrentLocation() == null) {
                                    showShortToast("正在获取当前位置,请稍等...");
                                } else {
                                    onArrive();
                                }
                            }
                        });
            }
        }
    }

    @Override
    protected void onResume() {
        if (myLocationView != null) {
            // Lifecycle events go to the location view before super, and onDestroy releases it.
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

    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        if (mVisitInfo != null) {
            // Saving the record keeps a recreated screen from posting a second start.
            outState.putSerializable("visitInfo", mVisitInfo);
        }

        if (!TextUtils.isEmpty(mCTVCusName.getValue())) {
            outState.putString("cusName", mCTVCusName.getValue());
        }

        if (!TextUtils.isEmpty(mCTVStartTime.getValue())) {
            outState.putString("startTime", mCTVStartTime.getValue());
        }

        if (!TextUtils.isEmpty(mTVDay.getText().toString())) {
            outState.putString("day", mTVDay.getText().toString());
        }

        if (!TextUtils.isEmpty(mTVHour.getText().toString())) {
            outState.putString("hour", mTVHour.getText().toString());
        }

        if (!TextUtils.isEmpty(mTVMin.getText().toString())) {
            outState.putString("min", mTVMin.getText().toString());
        }
        if (!TextUtils.isEmpty(mViewVisitResult.getValue())) {
            outState.putString("result", mViewVisitResult.getValue());
        }

        if (recordView.getVoiceFile() != null) {
            // The recording is saved, so a pending voice upload survives recreation.
            outState.putSerializable("voiceFile", recordView.getVoiceFile());
        }
    }

    @Override
    public void initSavedInstanceState(Bundle savedInstanceState) {
        super.initSavedInstanceState(savedInstanceState);

        if (savedInstanceState.getSerializable("visitInfo") != null) {
            mVisitInfo = (VisitInfo) savedInstanceState.getSerializable("visitInfo");
        }

        if (!TextUtils.isEmpty(savedInstanceState.getString("cusName"))) {
            mCTVCusName.setValue(savedInstanceState.getString("cusName"));
        }

        if (!TextUtils.isEmpty(savedInstanceState.getString("startTime"))) {
            mCTVStartTime.setValue(savedInstanceState.getString("startTime"));
        }

        if (!TextUtils.isEmpty(savedInstanceState.getString("day"))) {
            mTVDay.setText(savedInstanceState.getString("day"));
        }

        if (!TextUtils.isEmpty(savedInstanceState.getString("hour"))) {
            mTVHour.setText(savedInstanceState.getString("hour"));
        }

        if (!TextUtils.isEmpty(savedInstanceState.getString("min"))) {
            mTVMin.setText(savedInstanceState.getString("min"));
        }

        if (!TextUtils.isEmpty(savedInstanceState.getString("result"))) {
            mViewVisitResult.setValue(savedInstanceState.getString("result"));
        }

        if (savedInstanceState.getSerializable("voiceFile") != null) {
            recordView.setVoiceFile((VoiceFile) savedInstanceState.getSerializable("voiceFile"));
        }
    }

}
