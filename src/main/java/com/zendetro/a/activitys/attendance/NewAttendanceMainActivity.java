/*
 * Runs the attendance clock-in and clock-out screen. initData starts positioning and posts
 * attendanceDetail_search.do; its success callback fills the shift picker, starts a ticking clock
 * from the server time and draws attendance points on the map. An on-duty or off-duty tap that
 * passes location verification asks attendanceDetail_getStatus.do for a status. From that status
 * and the needPhoto setting, the code either saves at once, takes a photo then compresses, uploads
 * and saves, or opens AttendanceCheckDialogActivity with or without the photo. The steps are split
 * across network callbacks, camera results and a worker thread, so the fields mAttendanceTaskInfo,
 * mCurrentTime, mCurSheetNum, flag, status, realTime, fileName and cameraImgFile carry the state
 * between them.
 */
package com.zendetro.a.activitys.attendance;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.attendance.AttendanceSubmitData;
import com.zendetro.a.beans.attendance.BaseAttendanceInfo;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.a.utils.BitmapUtil;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.utils.FileUtil;
import com.zendetro.a.utils.StringUtil;
import com.zendetro.a.widget.MyLocationMapView;
import com.zendetro.a.widget.NewMylocationView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAttendanceMainActivity extends BaseActivity implements
        NewMylocationView.OnLocationUpdateListener {
    /**
     * Three request codes that onActivityResult tells apart: the check dialog, a photo taken for a
     * normal status, and a photo taken for an abnormal status.
     */
    private static final int REQUEST_ATTENDANCE_MAIN = 0x3330;
    private static final int requestCodeFromCamera = 0x3331;
    private static final int requestCodeFromCamera_abnormal = 0x3332;
    //实时定位,地图
    private MyLocationMapView mMyLocationMapView;
    //实时定位,定位
    private NewMylocationView mMyLocationView;
    //考勤数据
    private BaseAttendanceInfo mAttendanceTaskInfo;
    //当前班次
    private int mCurSheetNum;

    //考勤状态栏区域
    //班次
    private RelativeLayout mRLSheet;
    /**
     * Header label for the chosen shift; a tap on a shift option copies that option's text here.
     */
    private AppCompatTextView mTVSheetTime;
    private LinearLayout mLLChooseSheet;
    private AppCompatTextView mTVSheet1;
    private AppCompatTextView mTVSheet2;
    private AppCompatTextView mTVSheet3;
    //时间
    private AppCompatTextView mTVTime;
    //日期+星期
    private AppCompatTextView mTVDate;

    /**
     * Clock seeded from the server's current time in initTimeView, not from the device, and
     * advanced one second per handler message; its value at the moment of a duty tap becomes
     * realTime.
     */
    private GregorianCalendar mCurrentTime;
    //上下班打卡
    private RelativeLayout mRLOnDuty;
    private RelativeLayout mRLOffDuty;
    private AppCompatTextView mTVOnDuty;
    private AppCompatTextView mTVOffDuty;

    /**
     * Target file for the camera; takePhoto creates it and onActivityResult reads its path.
     */
    private File cameraImgFile;
    /**
     * Random number made fresh for each photo; it is the photo's base file name and also the
     * fileRandomNo sent by both the upload and the save request, which is what links the two.
     */
    private String fileName;
    /**
     * Full time string fixed in getAttendanceStatus and reused by submitData and the dialog
     * bundle, so the saved time is the status-query time, not the time of the final submit.
     */
    private String realTime;
    /**
     * 1 for on duty, 2 for off duty; kept in a field because the photo path reaches submitData
     * only after the camera activity and the upload callback.
     */
    private int flag;
    /**
     * attendStatus from the latest status query, forwarded to the check dialog.
     */
    private int status;

    /**
     * Request code for the app settings screen opened from showGetPermissionDialog.
     */
    private int REQUEST_CODE_SETTING = 2456;

    /**
     * Begun in initData and unregistered in onDestroy.
     */
    private ScreenListener screenListener = new ScreenListener(this);

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_attendance_main);
    }

    @Override
    protected void initUI() {
        mRLSheet = (RelativeLayout) findViewById(R.id.newAttendanceMain_rl_sheet);
        mRLSheet.setOnClickListener(this);
        mTVSheetTime = (AppCompatTextView) findViewById(R.id.newAttendanceMain_tv_sheetTime);
        mLLChooseSheet = (LinearLayout) findViewById(R.id.newAttendanceMain_ll_chooseSheet);
        mTVSheet1 = (AppCompatTextView) findViewById(R.id.newAttendanceMain_tv_sheet1);
        mTVSheet1.setOnClickListener(this);
        mTVSheet2 = (AppCompatTextView) findViewById(R.id.newAttendanceMain_tv_sheet2);
        mTVSheet2.setOnClickListener(this);
        mTVSheet3 = (AppCompatTextView) findViewById(R.id.newAttendanceMain_tv_sheet3);
        mTVSheet3.setOnClickListener(this);

        //地图
        mMyLocationMapView = (MyLocationMapView) findViewById(R.id.newAttendanceMain_view_myLocationMapView);
        //定位
        mTVTime = (AppCompatTextView) findViewById(R.id.newAttendanceMain_tv_time);
        mTVDate = (AppCompatTextView) findViewById(R.id.newAttendanceMain_tv_date);
        mMyLocationView = (NewMylocationView) findViewById(R.id.newAttendanceMain_view_myLocationView);
        // The location view must hold a fix and shows its refresh control, and this activity
        // listens for its updates.
        mMyLocationView.setRefreshViewVisible(true);
        mMyLocationView.setRequired(true);
        mMyLocationView.setOnLocationUpdateListener(this);
        // Map auto-locate is off, so the map's own marker moves only when onLocationUpdate passes
        // a location on.
        mMyLocationMapView.setAutoLocate(false);

        mRLOnDuty = (RelativeLayout) findViewById(R.id.newAttendanceMain_rl_onDuty);
        mRLOnDuty.setOnClickListener(this);
        mRLOffDuty = (RelativeLayout) findViewById(R.id.newAttendanceMain_rl_offDuty);
        mRLOffDuty.setOnClickListener(this);
        mTVOnDuty = (AppCompatTextView) findViewById(R.id.newAttendanceMain_tv_onDuty);
        mTVOffDuty = (AppCompatTextView) findViewById(R.id.newAttendanceMain_tv_offDuty);
        // The second top-right icon opens the statistics screen through onTopRight2Clicked.
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.mipmap.ic_statistics);

    }

    @Override
    protected void initData() {
        // Title comes from the launching intent, with "考勤打卡" used when the extra is missing or
        // empty.
        String activityTitle = getIntent().getStringExtra("activityTitle");
        if (TextUtils.isEmpty(activityTitle)) {
            activityTitle = "考勤打卡";
        }
        // The three callbacks only write log lines.
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                Log.e("onUserPresent","onUserPresent");
            }

            @Override
            public void onScreenOff() {
                Log.e("onScreenOff","onScreenOff");
            }

            @Override
            public void onUserPresent() {
                Log.e("onScreenOn","onScreenOn");
            }
        });
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText(activityTitle);
        mIVTopRight2.setVisibility(View.VISIBLE);
        // Positioning starts before the info request, so a fix can arrive while the info loads;
        // the duty buttons do nothing until verify() passes.
        mMyLocationView.startLocate();
        loadAttendanceInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.newAttendanceMain_rl_sheet:
                // The shift header toggles the shift list open and closed.
                if (mLLChooseSheet.getVisibility() == View.VISIBLE) {
                    mLLChooseSheet.setVisibility(View.GONE);
                } else {
                    mLLChooseSheet.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.newAttendanceMain_tv_sheet1:
                // Each shift option sets mCurSheetNum to 1, 2 or 3, which getAttendanceStatus and
                // submitData use to pick that shift's start or end time.
                mCurSheetNum = 1;
                mTVSheetTime.setText(mTVSheet1.getText().toString());
                mLLChooseSheet.setVisibility(View.GONE);
                break;
            case R.id.newAttendanceMain_tv_sheet2:
                mCurSheetNum = 2;
                mTVSheetTime.setText(mTVSheet2.getText().toString());
                mLLChooseSheet.setVisibility(View.GONE);
                break;
            case R.id.newAttendanceMain_tv_sheet3:
                mCurSheetNum = 3;
                mTVSheetTime.setText(mTVSheet3.getText().toString());
                mLLChooseSheet.setVisibility(View.GONE);
                break;

            case R.id.newAttendanceMain_rl_onDuty://上班
                // A tap goes on only when the location view reports a valid position; otherwise
                // this method does nothing more.
                if (mMyLocationView.verify()) {
                    flag = 1;
                    getAttendanceStatus(flag);
                }
                break;
            case R.id.newAttendanceMain_rl_offDuty://下班
                if (mMyLocationView.verify()) {
                    flag = 2;
                    getAttendanceStatus(flag);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationUpdate(WQLocation location) {
        // Forwards each position from the location view to the map.
        if (location != null || mMyLocationMapView != null) {
            mMyLocationMapView.setMyLocation(location);
        }
    }

    public void loadAttendanceInfo() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> dataMap = new LinkedHashMap<>();
        // The info request carries only the login name of the current user.
        dataMap.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        parameter.setData(dataMap);
        NetworkUtil.getInstance().post("attendanceDetail_search.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String resultJson) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                // When the parse yields null, the screen shows a toast and closes, since every
                // later step reads this object.
                mAttendanceTaskInfo = gson.fromJson(resultJson, BaseAttendanceInfo.class);
                if (mAttendanceTaskInfo == null) {
                    showShortToast("考勤数据异常");
                    finish();
                } else {
                    // The shift labels are set before the clock starts; initTimeView also starts
                    // the once-a-second tick.
                    initSheetInfo();
                    initTimeView();
                    if (mAttendanceTaskInfo.getAttendancePoints() != null && mAttendanceTaskInfo.getAttendancePoints().size() > 0) {
                        mMyLocationMapView.addAttendanceOverLays2(mAttendanceTaskInfo.getAttendancePoints());
                    }
                    // needPhoto "0" means no photo, so the camera icon is removed; any other
                    // value, null included, shows it, matching getAttendanceStatus, which also
                    // treats every value except "0" as needing a photo.
                    if ("0".equals(mAttendanceTaskInfo.getNeedPhoto())) {
                        mTVOnDuty.setCompoundDrawables(null, null, null, null);
                        mTVOffDuty.setCompoundDrawables(null, null, null, null);
                    } else {
                        Drawable drawable = getResources().getDrawable(R.mipmap.ic_camera_small);
                        // Both bounds use the minimum width, so the icon is drawn square at its
                        // width, for example 40 by 40 when the width is 40.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                        mTVOnDuty.setCompoundDrawables(drawable, null, null, null);
                        mTVOnDuty.setCompoundDrawablePadding(AppUtil.dip2px(NewAttendanceMainActivity.this, 12));

                        mTVOffDuty.setCompoundDrawables(drawable, null, null, null);
                        mTVOffDuty.setCompoundDrawablePadding(AppUtil.dip2px(NewAttendanceMainActivity.this, 12));
                    }
                }
            }

            @Override
            public void onStart() {
                showProgressDialog("正在获取考勤信息...", false);
            }

            @Override
            public void onFail(String errorCode, String errorNo, String errorMessage) {
                dismissProgressDialog();
                // Code "1000" opens the login-conflict dialog, "10000" means the user has no
                // attendance group, and any other code shows errorNo as a toast.
                if ("1000".equals(errorCode)) {//用户登录在别处
                    showLoginConflictDialog(errorNo);
                } else if ("10000".equals(errorCode)) {
                    showShortToast("当前用户未关联考勤组,无法考勤");
                } else {
                    showShortToast(errorNo);
                }
            }

        });
    }

    /**
     * 初始化当前时间
     */
    private void initTimeView() {
        // The displayed clock starts from the server time, not the phone clock.
        mCurrentTime = mAttendanceTaskInfo.getCurrentTime().getCalendar();
        mTVTime.setText(DateUtils.getTimeStr(mCurrentTime));

        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday); for example 4 maps to "星期三", and any other
        // value leaves the weekday text empty.
        int weekDay = mCurrentTime.get(GregorianCalendar.DAY_OF_WEEK);
        String weakStr = "";
        switch (weekDay) {
            case 1:
                weakStr = "星期日";
                break;
            case 2:
                weakStr = "星期一";
                break;
            case 3:
                weakStr = "星期二";
                break;
            case 4:
                weakStr = "星期三";
                break;
            case 5:
                weakStr = "星期四";
                break;
            case 6:
                weakStr = "星期五";
                break;
            case 7:
                weakStr = "星期六";
                break;
            default:
                break;
        }

        mTVDate.setText(DateUtils.getDateStr(mCurrentTime) + " " + weakStr);
        // Removing the runnable before posting it keeps a second load from starting a second loop,
        // which would advance the clock two seconds per real second.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    private void initSheetInfo() {
        //班次列表
        mLLChooseSheet.setVisibility(View.GONE);
        mCurSheetNum = 1;
        // A shift with both times empty gets a placeholder name; otherwise the label is "start -
        // end", so start "09:00" with an empty end reads "09:00 - ".
        if (TextUtils.isEmpty(mAttendanceTaskInfo.getStartTime1()) && TextUtils.isEmpty(mAttendanceTaskInfo.getEndTime1())) {
            mTVSheetTime.setText("第一班");
            mTVSheet1.setText("第一班");
        } else {
            mTVSheetTime.setText(mAttendanceTaskInfo.getStartTime1() + " - " + mAttendanceTaskInfo.getEndTime1());
            mTVSheet1.setText(mAttendanceTaskInfo.getStartTime1() + " - " + mAttendanceTaskInfo.getEndTime1());
        }
        // A sheetNum of 1 or less, zero included, shows only the first shift; a value above 3
        // matches no branch, so shifts 2 and 3 keep the visibility and text they had.
        if (mAttendanceTaskInfo.getSheetNum() <= 1) {//1班次
            mTVSheet1.setVisibility(View.VISIBLE);
            mTVSheet2.setVisibility(View.GONE);
            mTVSheet3.setVisibility(View.GONE);
            mCurSheetNum = 1;
            if (TextUtils.isEmpty(mAttendanceTaskInfo.getStartTime1()) && TextUtils.isEmpty(mAttendanceTaskInfo.getEndTime1())) {
                mTVSheet1.setText("第一班");
            } else {
                mTVSheet1.setText(mAttendanceTaskInfo.getStartTime1() + " - " + mAttendanceTaskInfo.getEndTime1());
            }
        } else if (mAttendanceTaskInfo.getSheetNum() == 2) {//2班次
            mTVSheet1.setVisibility(View.VISIBLE);
            mTVSheet2.setVisibility(View.VISIBLE);
            mTVSheet3.setVisibility(View.GONE);
            if (TextUtils.isEmpty(mAttendanceTaskInfo.getStartTime1()) && TextUtils.isEmpty(mAttendanceTaskInfo.getEndTime1())) {
                mTVSheet1.setText("第一班");
            } else {
                mTVSheet1.setText(mAttendanceTaskInfo.getStartTime1() + " - " + mAttendanceTaskInfo.getEndTime1());
            }
            if (TextUtils.isEmpty(mAttendanceTaskInfo.getStartTime2()) && TextUtils.isEmpty(mAttendanceTaskInfo.getEndTime2())) {
                mTVSheet2.setText("第二班");
            } else {
                mTVSheet2.setText(mAttendanceTaskInfo.getStartTime2() + " - " + mAttendanceTaskInfo.getEndTime2());
            }
        } else if (mAttendanceTaskInfo.getSheetNum() == 3) {//3班次
            mTVSheet1.setVisibility(View.VISIBLE);
            mTVSheet2.setVisibility(View.VISIBLE);
            mTVSheet3.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mAttendanceTaskInfo.getStartTime1()) && TextUtils.isEmpty(mAttendanceTaskInfo.getEndTime1())) {
                mTVSheet1.setText("第一班");
            } else {
                mTVSheet1.setText(mAttendanceTaskInfo.getStartTime1() + " - " + mAttendanceTaskInfo.getEndTime1());
            }
            if (TextUtils.isEmpty(mAttendanceTaskInfo.getStartTime2()) && TextUtils.isEmpty(mAttendanceTaskInfo.getEndTime2())) {
                mTVSheet2.setText("第二班");
            } else {
                mTVSheet2.setText(mAttendanceTaskInfo.getStartTime2() + " - " + mAttendanceTaskInfo.getEndTime2());
            }
            if (TextUtils.isEmpty(mAttendanceTaskInfo.getStartTime3()) && TextUtils.isEmpty(mAttendanceTaskInfo.getEndTime3())) {
                mTVSheet3.setText("第三班");
            } else {
                mTVSheet3.setText(mAttendanceTaskInfo.getStartTime3() + " - " + mAttendanceTaskInfo.getEndTime3());
            }
        }
    }

    /**
     * 查询考勤状态
     * 状态为0或8时,无需拍照直接提交,否则先拍照再上传提交
     * 其他状态时,无需拍照直接跳转到Dialog类,否则先拍照
     */
    public void getAttendanceStatus(int pFlag) {
        // Both fields are set only after a successful info load and a started clock, so a tap
        // before that only shows a toast.
        if (mAttendanceTaskInfo == null || mCurrentTime == null) {
            showShortToast("考勤数据异常");
            return;
        }
        Parameter parameter = new Parameter(getApplicationContext());
        AttendanceSubmitData attendanceSubmitData = new AttendanceSubmitData();
        attendanceSubmitData.setLoginName(MapApplication.getInstance().getUserInfo().getLoginName());
        // Coordinates come from the location view's current fix, which verify() accepted in
        // onClick.
        attendanceSubmitData.setLatitude(String.valueOf(mMyLocationView.getCurrentLocation().getLatitude()));
        attendanceSubmitData.setLongitude(String.valueOf(mMyLocationView.getCurrentLocation().getLongitude()));
        // Fixed here and reused by submitData, so this query must run before any save.
        realTime = DateUtils.getFullTimeStr(mCurrentTime);

        attendanceSubmitData.setRealTime(realTime);
        attendanceSubmitData.setType(String.valueOf(pFlag));
        attendanceSubmitData.setSheet(String.valueOf(mCurSheetNum));
        // The required time depends on shift and direction; for example shift 2 with pFlag 2 sends
        // getEndTime2().
        switch (mCurSheetNum) {
            case 1:
                if (pFlag == 1) {
                    attendanceSubmitData.setRequiredTime(mAttendanceTaskInfo.getStartTime1());
                } else {
                    attendanceSubmitData.setRequiredTime(mAttendanceTaskInfo.getEndTime1());
                }
                break;
            case 2:
                if (pFlag == 1) {
                    attendanceSubmitData.setRequiredTime(mAttendanceTaskInfo.getStartTime2());
                } else {
                    attendanceSubmitData.setRequiredTime(mAttendanceTaskInfo.getEndTime2());
                }
                break;
            case 3:
                if (pFlag == 1) {
                    attendanceSubmitData.setRequiredTime(mAttendanceTaskInfo.getStartTime3());
                } else {
                    attendanceSubmitData.setRequiredTime(mAttendanceTaskInfo.getEndTime3());
                }
                break;
            default:
                break;
        }
        parameter.setData(attendanceSubmitData);
        NetworkUtil.getInstance().post("attendanceDetail_getStatus.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String resultJson) {
                dismissProgressDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(resultJson);
                    // getInt throws when attendStatus is missing or not numeric; the catch below
                    // then shows a toast and nothing else happens.
                    status = jsonObject.getInt("attendStatus");
                    // Status 0 or 8 takes the normal path toward a direct save; every other status
                    // goes through the check dialog.
                    if (status ==0||status ==8) {
                        if ("0".equals(mAttendanceTaskInfo.getNeedPhoto())) {//无需拍照
                            submitData(pFlag, null, null);
                        } else {//需要拍照
                            takePhoto(true);
                        }
                    } else {//异常
                        if ("0".equals(mAttendanceTaskInfo.getNeedPhoto())) {//无需拍照
                            Intent intent = new Intent(NewAttendanceMainActivity.this, AttendanceCheckDialogActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("fromChecking", true);
                            bundle.putSerializable("mAttendanceTaskInfo", mAttendanceTaskInfo);
                            // No photo exists on this path, so the dialog receives a null picFile.
                            bundle.putSerializable("picFile", null);
                            bundle.putInt("mCurSheetNum", mCurSheetNum);
                            bundle.putInt("flag", pFlag);
                            bundle.putString("needPhoto", mAttendanceTaskInfo.getNeedPhoto());
                            bundle.putInt("status", status);
                            bundle.putString("latitude", String.valueOf(mMyLocationView.getCurrentLocation().getLatitude()));
                            bundle.putString("longitude", String.valueOf(mMyLocationView.getCurrentLocation().getLongitude()));
                            bundle.putString("address", String.valueOf(mMyLocationView.getCurrentLocation().getAddress()));
                            bundle.putSerializable("location",mMyLocationView.getCurrentLocation());
                            bundle.putString("realTime", realTime);
                            intent.putExtras(bundle);
                            // When the dialog returns RESULT_OK, onActivityResult closes this
                            // screen.
                            startActivityForResult(intent, REQUEST_ATTENDANCE_MAIN);
                        } else {//需要拍照,先拍照,然后跳转到Dialog类
                            takePhoto(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showShortToast("数据异常");
                }
            }

            @Override
            public void onStart() {
                showProgressDialog("正在获取考勤状态...", false);
            }

            @Override
            public void onFail(String errorCode, String errorNo, String errorMessage) {
                dismissProgressDialog();
                if ("1000".equals(errorCode)) {//用户登录在别处
                    showLoginConflictDialog(errorNo);
                } else {
                    showShortToast(errorNo);
                }
            }
        });

    }

    /**
     * @param normal true  正常
     *               false 异常
     */
    private void takePhoto(boolean normal) {
        // The photo is written to external storage, so a missing card stops here with a toast.
        if (!FileUtil.isExternalStorageExit()) {
            showShortToast("sd卡不存在,无法使用相机拍照");
            return;
        }
        Intent getImageByCamera = new Intent(
                "android.media.action.IMAGE_CAPTURE");
        // resolveActivity returns null when no installed app handles image capture.
        if (getImageByCamera.resolveActivity(getPackageManager()) == null) {
            showShortToast("未发现可用拍照应用");
            return;
        }
        // A new random name per attempt; the same value is later sent as fileRandomNo in the
        // upload and the save.
        fileName = StringUtil.generateFileRandomNo();
        cameraImgFile = new File(FileUtil.getExtraTempFileDir(this), fileName + ".jpg");
        // Any old file of this name is deleted and an empty one created, so the camera writes into
        // a fresh file; a failed create is only logged.
        if (cameraImgFile.exists()) {
            cameraImgFile.delete();
        }

        try {
            cameraImgFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        getImageByCamera.putExtra(
                MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImgFile));
        // The request code chosen here tells onActivityResult whether to upload and save or to
        // open the check dialog after compression.
        if (normal) {
            startActivityForResult(getImageByCamera,
                    requestCodeFromCamera);
        } else {
            startActivityForResult(getImageByCamera,
                    requestCodeFromCamera_abnormal);
        }

    }

    /**
     * 直接提交上下班数据
     * type 1 上班    2 下班
     * fileRandomNo 文件随机编号
     * remark 备注
     */
    public void submitData(int type, String fileRandomNo, String remark) {
        Parameter parameter = new Parameter(getApplicationContext());
        AttendanceSubmitData attendanceSubmitData = new AttendanceSubmitData();
        attendanceSubmitData.setLoginName(MapApplication.getInstance().getUserInfo().getLoginName());
        attendanceSubmitData.setLatitude(String.valueOf(mMyLocationView.getCurrentLocation().getLatitude()));
        attendanceSubmitData.setLongitude(String.valueOf(mMyLocationView.getCurrentLocation().getLongitude()));
        attendanceSubmitData.setAddress(mMyLocationView.getCurrentLocation().getAddress());
        attendanceSubmitData.setLocation(mMyLocationView.getCurrentLocation());
        // A null or empty number or remark is sent as an empty string.
        attendanceSubmitData.setFileRandomNo(TextUtils.isEmpty(fileRandomNo) ? "" : fileRandomNo);

        // realTime was set by the last getAttendanceStatus call, so the save uses the status-query
        // time.
        attendanceSubmitData.setRealTime(realTime);
        attendanceSubmitData.setRemark(TextUtils.isEmpty(remark) ? "" : remark);
        attendanceSubmitData.setType(String.valueOf(type));
        attendanceSubmitData.setSheet(String.valueOf(mCurSheetNum));
        // The required coordinates and range from the loaded info go with the actual position.
        attendanceSubmitData.setRequiredLatitude(mAttendanceTaskInfo.getRequiredLatitude());
        attendanceSubmitData.setRequiredLongitude(mAttendanceTaskInfo.getRequiredLongitude());

        //范围信息
        attendanceSubmitData.setRange(mAttendanceTaskInfo.getRange());
        // Same shift-and-direction choice of required time as in getAttendanceStatus, here keyed
        // on type.
        switch (mCurSheetNum) {
            case 1:
                if (type == 1) {
                    attendanceSubmitData.setRequiredTime(mAttendanceTaskInfo.getStartTime1());
                } else {
                    attendanceSubmitData.setRequiredTime(mAttendanceTaskInfo.getEndTime1());
                }
                break;
            case 2:
                if (type == 1) {
                    attendanceSubmitData.setRequiredTime(mAttendanceTaskInfo.getStartTime2());
                } else {
                    attendanceSubmitData.setRequiredTime(mAttendanceTaskInfo.getEndTime2());
                }
                break;
            case 3:
                if (type == 1) {
                    attendanceSubmitData.setRequiredTime(mAttendanceTaskInfo.getStartTime3());
                } else {
                    attendanceSubmitData.setRequiredTime(mAttendanceTaskInfo.getEndTime3());
                }
                break;
            default:
                break;
        }
        parameter.setData(attendanceSubmitData);
        // Any success response ends the flow with a toast and closes the screen.
        NetworkUtil.getInstance().post("attendanceDetail_save.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String resultJson) {
                dismissProgressDialog();
                showShortToast("考勤成功");
                finish();
            }

            @Override
            public void onStart() {
                showProgressDialog("正在提交信息...", false);
            }

            @Override
            public void onFail(String errorCode, String errorNo, String errorMessage) {
                dismissProgressDialog();
                if ("1000".equals(errorCode)) {//用户登录在别处
                    showLoginConflictDialog(errorNo);
                } else {
                    showShortToast(errorNo);
                }
            }
        });
    }

    /**
     * Each message moves mCurrentTime forward one second and redraws the time text; it runs on the
     * main thread, where the handler was created.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mCurrentTime.add(GregorianCalendar.SECOND, 1);
            mTVTime.setText(DateUtils.getTimeStr(mCurrentTime));
        }
    };

    /**
     * Sends one tick and re-posts itself 1000 ms later, so the loop runs until initTimeView or
     * onDestroy removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(this, 1000);
        }
    };


    @Override
    protected void onTopRight2Clicked() {
        super.onTopRight2Clicked();
        startActivity(new Intent(NewAttendanceMainActivity.this, AttendanceStatisticsActivity.class));
    }

    @Override
    public void onBackPressed() {
        // While the shift list is open and info is loaded, Back closes the list; otherwise it acts
        // as usual.
        if (mAttendanceTaskInfo != null && mAttendanceTaskInfo.getSheetNum() > 0 && mLLChooseSheet.getVisibility() == View.VISIBLE) {
            mLLChooseSheet.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The map and location views are released before super.onDestroy.
        if (mMyLocationMapView != null) {
            mMyLocationMapView.onDestroy();
        }
        if (mMyLocationView != null) {
            mMyLocationView.destroy();
        }
        screenListener.unregisterListener();
        // Clears the pending tick runnable and messages, which ends the clock loop.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Forwards resume to the map and location views before super.onResume.
        if (mMyLocationMapView != null) {
            mMyLocationMapView.onResume();
        }
        if (mMyLocationView != null) {
            mMyLocationView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Forwards pause to the map and location views before super.onPause.
        if (mMyLocationMapView != null) {
            mMyLocationMapView.onPause();
        }
        if (mMyLocationView != null) {
            mMyLocationView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled camera or dialog leaves the screen as it is.
        if (requestCode == requestCodeFromCamera && resultCode == RESULT_OK) {
            if (cameraImgFile != null) {
                PicFile picFile = new PicFile();
                picFile.setPicType(1);
                // The name is the text between the last "/" and the last "."; for "/tmp/ab12.jpg"
                // it is "ab12", equal to the fileName field.
                picFile.setPicName(cameraImgFile.getAbsolutePath()
                        .substring(cameraImgFile.getAbsolutePath().lastIndexOf("/") + 1, cameraImgFile.getAbsolutePath().lastIndexOf(".")));
                picFile.setPicLocalPath(cameraImgFile.getAbsolutePath());
                // The compressed path starts as the original, so the original file is used if
                // compression returns no path.
                picFile.setPicCompressedPath(picFile.getPicLocalPath());
                compressPic(picFile, true);
            } else {
                showShortToast("拍照失败,文件不存在");
            }
        } else if (requestCode == REQUEST_ATTENDANCE_MAIN && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == requestCodeFromCamera_abnormal && resultCode == RESULT_OK) {
            if (cameraImgFile != null) {
                PicFile picFile = new PicFile();
                picFile.setPicType(1);
                picFile.setPicName(cameraImgFile.getAbsolutePath()
                        .substring(cameraImgFile.getAbsolutePath().lastIndexOf("/") + 1, cameraImgFile.getAbsolutePath().lastIndexOf(".")));
                picFile.setPicLocalPath(cameraImgFile.getAbsolutePath());
                picFile.setPicCompressedPath(picFile.getPicLocalPath());
                // Same preparation as the normal branch, but compressPic then opens the check
                // dialog instead of uploading.
                compressPic(picFile, false);
            } else {
                showShortToast("拍照失败,文件不存在");
            }
        }
    }

    public void compressPic(final PicFile picFile, final boolean normal) {
        final NewAttendanceMainActivity activity = this;
        // Compression runs on a worker thread; the progress dialog and the next step are posted to
        // the UI thread.
        new Thread(() -> {//压缩
            activity.runOnUiThread(() -> {
                activity.showProgressDialog("正在压缩照片", false);
            });
            // The size limit comes from the company config of the logged-in user and is passed to
            // BitmapUtil.
            int maxPhotoSize = MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getMaxPhotoSize();
            String compressedPath = BitmapUtil.compressImage(picFile.getPicLocalPath(),
                    FileUtil.getExtraTempFileDir(activity).getAbsolutePath(), maxPhotoSize);

            // An empty result keeps the original path set in onActivityResult.
            if (!TextUtils.isEmpty(compressedPath)) {
                Log.d(TAG, "压缩图片成功:" + compressedPath);
                activity.dismissProgressDialog();
                picFile.setPicCompressedPath(compressedPath);
            }

            // Marked as finished whether or not compression produced a file.
            picFile.setCompressedOver(true);
            activity.runOnUiThread(() -> {
                if (normal) {//正常直接上传图片
                    activity.showProgressDialog("正在上传照片", false);
                    // Uploads under the photo name with fileType "2" and type "1"; the save
                    // follows in the upload callback.
                    uploadSingleFile(picFile.getPicName(), "2", "1", picFile.getPicCompressedPath());
                } else {//异常 跳转到Dialog
                    Intent intent = new Intent(activity, AttendanceCheckDialogActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromChecking", true);
                    bundle.putSerializable("mAttendanceTaskInfo", mAttendanceTaskInfo);
                    bundle.putSerializable("picFile", picFile);
                    bundle.putInt("mCurSheetNum", mCurSheetNum);
                    // Uses the flag field set at tap time; unlike the no-photo branch, this bundle
                    // carries the picture and has no needPhoto entry.
                    bundle.putInt("flag", flag);
                    bundle.putInt("status", status);
                    bundle.putString("latitude", String.valueOf(mMyLocationView.getCurrentLocation().getLatitude()));
                    bundle.putString("longitude", String.valueOf(mMyLocationView.getCurrentLocation().getLongitude()));
                    bundle.putString("address", String.valueOf(mMyLocationView.getCurrentLocation().getAddress()));
                    bundle.putSerializable("location",mMyLocationView.getCurrentLocation());
                    bundle.putString("realTime", realTime);
                    intent.putExtras(bundle);
                    activity.startActivityForResult(intent, REQUEST_ATTENDANCE_MAIN);
                }
            });
        }).start();
    }

    private void uploadSingleFile(String fileName, String fileType, String type, String path) {
        // The parameter fileName is the photo name, while this.fileName below is the random-number
        // field; both hold the same value on the photo path.
        Parameter parameter = new Parameter(MapApplication.getInstance().getApplicationContext());
        Map<String, String> dataMap = new LinkedHashMap<>();
        dataMap.put("fileName", fileName);
        dataMap.put("fileRandomNo", this.fileName);
        dataMap.put("fileType", fileType);
        dataMap.put("type", type);
        parameter.setData(dataMap);
        FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, path,
                new NetworkCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String resultJson) {
                        dismissProgressDialog();
                        // Saves with the same random number used for the upload, so the stored
                        // record refers to that photo.
                        submitData(flag, NewAttendanceMainActivity.this.fileName, null);//提交图片加载数据
                    }

                    @Override
                    public void onFail(String errorCode, String errorNo, String errorMessage) {
                        dismissProgressDialog();
                        if ("1000".equals(errorCode)) {//用户登录在别处
                            showLoginConflictDialog(errorNo);
                        } else {
                            showShortToast(errorNo);
                        }
                    }
                });
    }

    /**
     * Non-cancelable prompt whose "前往设置" button opens this app's system details page with
     * REQUEST_CODE_SETTING; "取消" only closes it.
     */
    private void showGetPermissionDialog(int stringId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(stringId);
        builder.setCancelable(false);
        final NewAttendanceMainActivity activity = this;
        builder.setPositiveButton("前往设置", (dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_CODE_SETTING);
        });
        builder.setNegativeButton("取消", (dialog, which) -> {

        });
        builder.show();
    }
}
