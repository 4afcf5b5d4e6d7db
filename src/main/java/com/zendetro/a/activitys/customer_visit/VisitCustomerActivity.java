/*
 * Runs a customer visit screen through three server stages: start, arrival on site and end. On
 * launch it either resumes a visit passed in the intent or posts a start request. It then fills
 * the screen and runs a chronometer from the VisitInfo returned by the server. One action button
 * either marks arrival or ends the visit, chosen by the visit type, and each path asks for
 * confirmation first. Ending chains picture uploads, then the voice upload, then the final submit,
 * each step starting the next from its success callback; start and end are announced by local
 * broadcast with the customer id.
 */
package com.zendetro.a.activitys.customer_visit;

import com.zendetro.a.network.NetworkConfig;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.activitys.customer.Utils;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.customer.VisitInfo;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.a.widget.RecorderView;
import com.zendetro.a.widget.VisitLocationView;
import com.zendetro.base.util.ShowDialogUtil;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 在线拜访
 */
public class VisitCustomerActivity extends GetPicsActivity implements View.OnClickListener {
    /**
     * Action of the local broadcast sent after the start request succeeds, with extras isVisiting
     * set to true and cusId.
     */
    public static final String START_VISIT_ACTION = "startvisit_action";
    /**
     * Action of the local broadcast sent after the end submit succeeds, with isVisiting set to
     * false and cusId.
     */
    public static final String END_VISIT_ACTION = "endvisit_action";
    private Context mContext;
    private String cusId;
    private String cusName;
    private ImageView mIvRefreshLoc;
    private VisitInfo mVisitInfo;
    private AppCompatTextView mCustomerName;
    private AppCompatTextView mCustomerAddress;
    private AppCompatTextView mTvStart;
    private AppCompatTextView mTvStartDate;
    private VisitLocationView mLocationNow;
    private TextView mLocationStart, mTvShowAddress;
    private CustomTextFieldView mRemark;
    private RecorderView mRecorderView;// 录音
    private AppCompatButton mBtnFinishVisit;// 拜访按钮
    private Chronometer mChronometer;// 拜访计时
    /**
     * Set to true in the start request's onStart and back to false in both its success and failure
     * callbacks.
     */
    private boolean isUploadingStartVisitInfo;// 是否在上传开始拜访数据
    /**
     * Counts picture uploads that have succeeded; uploadPics compares it with the local picture
     * count to decide when to move on.
     */
    private int uploadOverCount;// 已上传文件总数
    /**
     * Stays null until uploadPics builds it; submitData sends an empty string when it is empty.
     */
    private String picRandomNo;// 图片随机号
    private String voiceNo;// 录音随机号
    private String visitPlanId;// 拜访计划ID
    /**
     * Location handed in by the caller, used only for the start coordinates; the arrival and end
     * steps read mLocationNow instead.
     */
    private WQLocation currentLocation;// 传入的当前位置
    private LocalBroadcastManager manager;
    public static String VISIT_TIME_CHANGED_ACTION = "com.newpackage.wqzs.function.ui.visit.action.VISIT_TIME_CHANGED_ACTION";
    private RelativeLayout mRlHead;
    private TextView mvisitThemeName;
    private ImageView visitThemeNameEdit;
    private String visitThemeId;
    private String visitThemeName;
    private String tcodeAddr;
    /**
     * Theme choices shown in the theme dialog, read from the intent; each entry supplies an id and
     * a name.
     */
    private ArrayList<ThemeBean> themeDatas;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_visit_customer2);
        mContext = this;
    }

    @Override
    public void setGetPicturesView() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("拜访客户");
        mGetPicturesView = (GetPicturesView) findViewById(R.id.visitCustomerActivity_getPicturesView);
        // The picture view's resource mode comes from the logged-in user's company config.
        mGetPicturesView.setPictureResourceMode(MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getPicResourceCode());
        mRlHead = (RelativeLayout) findViewById(R.id.rl_head);
        mRlHead.setOnClickListener(this);
        mCustomerName = (AppCompatTextView) findViewById(R.id.visitCustomerActivity_tv_customerName);
        mCustomerAddress = (AppCompatTextView) findViewById(R.id.visitCustomerActivity_tv_customerAddress);
        mTvStart = (AppCompatTextView) findViewById(R.id.visitCustomerActivity_tv_start);
        mLocationStart = (TextView) findViewById(R.id.visitCustomerActivity_mlv_start);
        mTvStartDate = (AppCompatTextView) findViewById(R.id.visitCustomerActivity_tv_startDate);
        mLocationNow = (VisitLocationView) findViewById(R.id.visitCustomerActivity_mlv_now);
        mLocationNow.setContentColor(R.color.text_color_blue);
        // Locating starts here so that a current location is likely ready by the time arrival or
        // end is confirmed.
        mLocationNow.startLocate();
        mRemark = (CustomTextFieldView) findViewById(R.id.visitCustomerActivity_tf_content);
        mRemark.updateViewSettings(true, false, true);
        mRemark.setHint("请填写拜访总结");
        mRemark.setMaxCount(255);
        mBtnFinishVisit = (AppCompatButton) findViewById(R.id.visitCustomerActivity_btn_visit);
        // Hidden until updateView has a VisitInfo, so the button cannot be pressed before a visit
        // exists.
        mBtnFinishVisit.setVisibility(View.GONE);
        mRecorderView = (RecorderView) findViewById(R.id.visitCustomerActivity_recorderView);
        mBtnFinishVisit.setOnClickListener(this);
        mChronometer = (Chronometer) findViewById(R.id.visit_time_last);
        mvisitThemeName = (TextView) findViewById(R.id.visitThemeName);
        visitThemeNameEdit = (ImageView) findViewById(R.id.visitThemeNameEdit);
        visitThemeNameEdit.setOnClickListener(this);
        // The start and end broadcasts go through this manager, so only receivers in this app get
        // them.
        manager = LocalBroadcastManager.getInstance(mContext);
    }

    @Override
    protected void initData() {
        cusId = getIntent().getStringExtra("cusId");
        cusName = getIntent().getStringExtra("cusName");
        mVisitInfo = (VisitInfo) getIntent().getSerializableExtra("visitInfo");
        visitPlanId = getIntent().getStringExtra("visitPlanId");
        currentLocation = (WQLocation) getIntent().getSerializableExtra("currentLocation");
        themeDatas = (ArrayList<ThemeBean>) getIntent().getSerializableExtra("themeDatas");
        tcodeAddr = getIntent().getStringExtra("tcodeAddr");
        // Both the customer id and name are required; without either the screen shows an error and
        // closes before any request is made.
        if (TextUtils.isEmpty(cusId) || TextUtils.isEmpty(cusName)) {
            showShortToast(getString(R.string.data_err_string));
            finish();
            return;
        }

        // A VisitInfo passed in means a visit is already running, so its own theme is used and no
        // start request is sent.
        if (mVisitInfo != null) {//已经开始拜访
            visitThemeId = mVisitInfo.getVisitThemeId();
            visitThemeName = mVisitInfo.getVisitThemeName();
            updateView();
        } else {//还没有开始拜访
            // For a new visit the theme comes from the intent, and startVisit then fills
            // mVisitInfo from the server response.
            visitThemeId = getIntent().getStringExtra("visitThemeId");
            visitThemeName = getIntent().getStringExtra("visitThemeName");
            startVisit();
        }
    }

    /**
     * 开始拜访成功或者取到传入的拜访信息之后,更新界面显示
     */
    private void updateView() {
        if (mVisitInfo == null) {
            return;
        }
        mCustomerName.setText(mVisitInfo.getCusName());
        mCustomerAddress.setText(mVisitInfo.getTcodeAddr());
        mTvStartDate.setText(mVisitInfo.getStartTime());
        mRemark.setValue(TextUtils.isEmpty(mVisitInfo.getRemark()) ? "" : mVisitInfo.getRemark());
        mvisitThemeName.setText(visitThemeName);
        // The elapsed visit time is used in milliseconds, the unit of elapsedRealtime, so a value
        // of 90000 puts the base 90 seconds back and the display starts at 01:30.
        long timeLastLong = mVisitInfo.getTimeLastLong();// 时长
        mChronometer.setBase(SystemClock.elapsedRealtime() - timeLastLong);
        // Chronometer writes its own text on each tick as MM:SS under an hour and H:MM:SS after;
        // this listener pads that text to HH:MM:SS.
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                if (TextUtils.isEmpty(chronometer.getText().toString().trim())) {
                    return;
                }
                // Two fields mean under an hour: "01:30" becomes "00:01:30".
                if (chronometer.getText().toString().split(":").length == 2) {
                    chronometer.setText("00:" + chronometer.getText().subSequence(0, chronometer.getText().length()));
                } else if (chronometer.getText().toString().split(":").length == 3) {
                    // Three fields with a one-digit hour get a leading zero: "1:05:12" becomes
                    // "01:05:12", while "10:05:12" stays as it is.
                    if (Integer.parseInt(chronometer.getText().toString().split(":")[0]) <= 9) {
                        chronometer.setText("0" + chronometer.getText().subSequence(0, chronometer.getText().length()));
                    }
                }
            }
        });
        mChronometer.start();// 开始计时
        // Picture paths from the server are relative, so the file base URL is put in front of each
        // before the picture view shows them.
        if (mVisitInfo.getPics() != null && mVisitInfo.getPics().size() > 0) {
            for (PicFile file : mVisitInfo.getPics()) {
                file.setPicUrl(NetworkConfig.BASE_FILE_URL + file.getPicUrl()); // 使用绝对路径
            }
            mGetPicturesView.setServicePic(mVisitInfo.getPics());
        }
        mLocationStart.setText(mVisitInfo.getAddress());
        mBtnFinishVisit.setVisibility(View.VISIBLE);
        // Visit type "0" means started but not yet on site, so the button offers arrival; "2"
        // means on site, so it offers ending the visit.
        if ("0".equals(mVisitInfo.getVisitType())) {
            mBtnFinishVisit.setText("到达客户现场");
        } else if ("2".equals(mVisitInfo.getVisitType())) {
            mBtnFinishVisit.setText("结束拜访");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.visitCustomerActivity_btn_visit:
                // The branch follows the visit type, which onArrive changes from "0" to "2" after
                // it succeeds, so the same button moves on to the end step.
                if ("2".equals(mVisitInfo.getVisitType())) {// 已到达拜访客户现场,现在结束拜访
                    showConfirmDialogNewStyle("提示", "确定结束当前拜访？", true, true, new BaseActivity.DialogBtnClickedListener() {
                        @Override
                        public void onClick(Button btn) {
                            endVisit();
                        }
                    });
                } else if ("0".equals(mVisitInfo.getVisitType())) {// 开始拜访还没到达客户现场,点击到达客户现场
                    showConfirmDialogNewStyle("提示", "已到达客户现场？", true, true, new BaseActivity.DialogBtnClickedListener() {
                        @Override
                        public void onClick(Button btn) {
                            // Arrival needs the current location for its coordinates, so the
                            // confirm only asks the user to wait until one is known.
                            if (mLocationNow.getCurrentLocation() == null) {
                                showShortToast("正在获取当前位置,请稍等...");
                                return;
                            }
                            onArrive();
                        }
                    });
                }
                break;
            case R.id.visitThemeNameEdit:
                showThemDialog();
                break;
        }
    }

    private void showThemDialog() {
        // One-element arrays let the lambdas below change the chosen id and name, as a lambda can
        // only capture effectively final locals.
        String[] strArrId = new String[1];
        String[] strArrName = new String[1];
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//设置它没有标题
        dialog.setContentView(R.layout.visit_theme);
        ListView listView = (ListView) dialog.findViewById(R.id.list_view);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        TextView confirm = (TextView) dialog.findViewById(R.id.confirm);
        final ThemeAdapter adapter = new ThemeAdapter(themeDatas, mContext);
        listView.setAdapter(adapter);
        // A tap only marks the row and holds its id and name; the visit theme changes only when
        // confirm is pressed.
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            //选中之后重新设置被选中的相关信息
            adapter.setSelectedPosition(position);
            strArrId[0] = themeDatas.get(position).id;
            strArrName[0] = themeDatas.get(position).name;
        });
        cancel.setOnClickListener((v) -> {
            dialog.dismiss();
        });
        confirm.setOnClickListener((v) -> {
            // Confirm with no row tapped shows a toast and keeps the dialog open.
            if (TextUtils.isEmpty(strArrId[0])) {
                showShortToast("请选择拜访主题");
                return;
            }
            visitThemeId = strArrId[0];
            visitThemeName = strArrName[0];
            mvisitThemeName.setText(visitThemeName);
            dialog.dismiss();
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Dialog size is taken from the screen: on a 1080 by 1920 screen it is 756 wide and 960
        // tall.
        lp.height = (int) (Utils.getScreenHeight() * 0.5);
        lp.width = (int) (Utils.getScreenWidth() * 0.7);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    public void startVisit() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> map = new HashMap<>();
        map.put("tcode", cusId);
        map.put("tname", cusName);
        // Without a passed-in location the start is sent with an empty address and coordinates of
        // "0".
        map.put("isFinished", String.valueOf(0));// 表示拜访开始还是拜访结束 0表示开始
        // 定位地址
        map.put("visitAddrSt", currentLocation == null ? "" : currentLocation.getAddress());
        map.put("longitudeSt", currentLocation == null ? "0" : currentLocation.getLongitude() + "");
        map.put("latitudeSt", currentLocation == null ? "0" : currentLocation.getLatitude() + "");
        map.put("visitThemeId", visitThemeId);
        parameter.setData(map);
        NetworkUtil.getInstance().post("record_operateVisitRecord.do", parameter, new NetworkCallBack() {

            @Override
            public void onStart() {
                isUploadingStartVisitInfo = true;
                showProgressDialog("提交开始拜访数据...", false);
            }

            @Override
            public void onSuccess(String data) {
                // The start broadcast goes out before the response is parsed.
                Intent intent = new Intent(START_VISIT_ACTION);
                intent.putExtra("isVisiting", true);
                intent.putExtra("cusId", cusId);
                manager.sendBroadcast(intent);
                isUploadingStartVisitInfo = false;
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                // The response body is parsed as a VisitInfo JSON object; a null result shows an
                // error and closes the screen.
                mVisitInfo = gson.fromJson(data, VisitInfo.class);
                if (mVisitInfo != null) {
                    updateView();
                } else {
                    showShortToast("数据有误");
                    finish();
                }
            }

            @Override
            public void onFail(String code, String info, String exception) {
                isUploadingStartVisitInfo = false;
                dismissProgressDialog();
                // Every request here treats code "1000" the same way, by showing the login
                // conflict dialog with the server message; other failures only show the message.
                if ("1000".equals(code)) {
                    showLoginConflictDialog(info);
                } else {
                    showShortToast(info);
                }
            }
        });
    }

    /**
     * 点击到达客户现场按钮事件
     */
    public void onArrive() {
        // Callers must make sure mVisitInfo and a current location exist, as this method reads
        // both with no check.
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, Object> map = new HashMap<>();
        map.put("tcode", cusId);
        map.put("tname", cusName);
        map.put("recordId", mVisitInfo.getRecordId());
        map.put("isFinished", "2");
        map.put("visitAddrArr", mLocationNow.getCurrentLocation().getAddress());
        map.put("longitudeArr", String.valueOf(mLocationNow.getCurrentLocation().getLongitude()));
        map.put("latitudeArr", String.valueOf(mLocationNow.getCurrentLocation().getLatitude()));
        map.put("visitThemeId", visitThemeId);
        // The location object itself is sent along with the separate string fields, which is why
        // this map holds Object values.
        map.put("ictLocation", mLocationNow.getCurrentLocation());
        parameter.setData(map);
        NetworkUtil.getInstance().post("record_operateVisitRecord.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在提交数据...", false);
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // The visit type is changed only on the local copy, so the screen and the next
                // button press move on to the end step.
                mVisitInfo.setVisitType("2");
                mBtnFinishVisit.setText("结束拜访");
            }

            @Override
            public void onFail(String code, String info, String exception) {
                dismissProgressDialog();
                if ("1000".equals(code)) {
                    showLoginConflictDialog(info);
                } else {
                    showShortToast(info);
                }
            }
        });
    }

    /**
     * 点击结束当前拜访按钮事件
     */
    public void endVisit() {
        // Ending needs the record id from mVisitInfo, and every later step reads it.
        if (mVisitInfo == null) {
            showShortToast("拜访数据异常,无法拜访");
            return;
        }
        // The current location must exist and have an address, since submitData sends the end
        // address and coordinates with no further check.
        if (mLocationNow.getCurrentLocation() == null || !mLocationNow.getCurrentLocation().isHasAddress()) {
            showShortToast("请先定位成功");
            return;
        }
        // 拜访结束后上传录音和图片,先上传图片,再上传录音
        if (mGetPicturesView.getLocalPicList() != null && mGetPicturesView.getLocalPicList().size() > 0) {
            // When isAllCompressed(true) returns false, nothing starts here and the visit stays
            // open.
            if (mGetPicturesView.isAllCompressed(true)) {
                uploadPics();
            }
        } else {
            // With no pictures, a voice file whose voice type is 1 is uploaded before the submit;
            // otherwise the submit runs at once.
            if (mRecorderView.getVoiceFile() != null && mRecorderView.getVoiceFile().getVoiceType() == 1) {
                uploadVoice();
            } else {
                submitData();
            }
        }
    }

    /**
     * 第一步：上传照片
     */
    public void uploadPics() {
        // Gives a three-digit number from 100 to 999: a random value of 0.5 gives 450 + 100 = 550.
        int nextInt = (int) (Math.random() * 900.0) + 100;
        // The batch number is the login name, an underscore, a 14-digit yyyyMMddHHmmss time and
        // the three digits; every picture in this batch is sent with it.
        picRandomNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_"
                + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + nextInt;
        uploadOverCount = 0;
        showProgressDialog("正在上传照片...", false);
        // All uploads start at once and may finish in any order, so no step here waits for the one
        // before.
        for (int i = 0; i < mGetPicturesView.getLocalPicList().size(); i++) {
            Parameter parameter = new Parameter(getApplicationContext());
            Map<String, String> map = new LinkedHashMap<String, String>();
            PicFile picFile = (PicFile) mGetPicturesView.getPicList().get(i);
            map.put("fileName", picFile.getPicName());
            map.put("fileRandomNo", picRandomNo);
            map.put("fileType", "4");
            map.put("type", "1");
            parameter.setData(map);
            FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, picFile.getPicCompressedPath(), new NetworkCallBack() {
                @Override
                public void onSuccess(String data) {
                    // Only the success that brings the count to the local picture count moves on:
                    // with 3 pictures, the third success makes the count 3.
                    uploadOverCount++;
                    if (uploadOverCount == mGetPicturesView.getLocalPicList().size()) {
                        dismissProgressDialog();
                        if (mRecorderView.getVoiceFile() != null && mRecorderView.getVoiceFile().getVoiceType() == 1) {
                            ShowDialogUtil.closeDialog();
                            uploadVoice();
                        } else {
                            ShowDialogUtil.closeDialog();
                            submitData();
                        }
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFail(String code, String info, String exception) {
                    // A failed picture upload ends the chain, because the count can then never
                    // reach the picture count.
                    dismissProgressDialog();
                    if ("1000".equals(code)) {
                        showLoginConflictDialog(info);
                    } else {
                        showShortToast(info);
                    }
                }
            });
        }
    }

    /**
     * 第二步：上传录音
     */
    public void uploadVoice() {
        // The voice number is built the same way as the picture batch number, and submitData sends
        // it as voiceNo.
        int nextInt = (int) (Math.random() * 900.0) + 100;
        voiceNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_"
                + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + nextInt;
        // The counter is reset here too, although only picture uploads read it.
        uploadOverCount = 0;
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("fileName", mRecorderView.getVoiceFile().getVoiceName());
        map.put("fileRandomNo", voiceNo);
        map.put("timeLength", mRecorderView.getVoiceFile().getVoiceTime());
        map.put("fileType", "12");
        map.put("suffix", "amr");
        map.put("type", "5");
        parameter.setData(map);
        FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, mRecorderView.getVoiceFile().getVoiceLocalPath(), new NetworkCallBack() {

            @Override
            public void onSuccess(String data) {
                // The voice upload is always the last upload, so its success goes straight to the
                // submit.
                dismissProgressDialog();
                submitData();
            }

            @Override
            public void onStart() {
                showProgressDialog("正在上传语音...", false);
            }

            @Override
            public void onFail(String code, String info, String exception) {
                dismissProgressDialog();
                if ("1000".equals(code)) {
                    showLoginConflictDialog(info);
                } else {
                    showShortToast(info);
                }
            }
        });
    }

    /**
     * 第三步：提交结束拜访信息(isFinished:0开始拜访,2到达现场,1结束拜访)
     */
    private void submitData() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> map = new LinkedHashMap<>();
        map.put("recordId", mVisitInfo.getRecordId());
        map.put("remark", mRemark.getValue());
        // Numbers from uploads that did not run are sent as empty strings, so the submit is the
        // same whether or not files were sent.
        map.put("photoNo", TextUtils.isEmpty(picRandomNo) ? "" : picRandomNo);
        map.put("voiceNo", TextUtils.isEmpty(voiceNo) ? "" : voiceNo);
        map.put("isFinished", "1");// 表示拜访开始还是拜访结束,0表示开始
        // This relies on the location check in endVisit, made before the uploads began.
        map.put("visitAddrEd", mLocationNow.getCurrentLocation().getAddress());
        map.put("longitudeEd", String.valueOf(mLocationNow.getCurrentLocation().getLongitude()));
        map.put("latitudeEd", String.valueOf(mLocationNow.getCurrentLocation().getLatitude()));
        // A visit with no plan sends an empty plan id.
        map.put("visitPlanId", visitPlanId == null ? "" : visitPlanId);
        map.put("visitThemeId", visitThemeId);
        parameter.setData(map);
        NetworkUtil.getInstance().post("record_operateVisitRecord.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // On success the timer stops, the end broadcast goes out, and the timer is reset
                // before the screen closes.
                mChronometer.stop();// 停止计时
                Intent intent = new Intent(END_VISIT_ACTION);
                intent.putExtra("isVisiting", false);
                intent.putExtra("cusId", cusId);
                manager.sendBroadcast(intent);

                mChronometer.setBase(SystemClock.elapsedRealtime());// 重置计时器
                finish();
            }

            @Override
            public void onFail(String code, String info, String exception) {
                dismissProgressDialog();
                if ("1000".equals(code)) {
                    showLoginConflictDialog(info);
                } else {
                    showShortToast(info);
                }
            }

            @Override
            public void onStart() {
                showProgressDialog("正在提交数据...", false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK and closes the screen, whatever stage the visit is in; a
        // running visit is neither ended nor cancelled on the server.
        setResult(RESULT_OK);
        finish();
    }
}
