/*
 * Runs a clock-in and clock-out screen. On start it begins locating and posts the login name to
 * attendanceDetail_search.do, and the parsed reply in mAttendanceTaskInfo is the shared state
 * every later step reads. That reply sets up the shift picker, a once-per-second clock seeded from
 * the server time, the map overlays and whether a photo is required. Tapping the clock-in or
 * clock-out button, once the photo and location views verify, asks attendanceDetail_getStatus.do
 * for a status: a normal status saves at once, and any other status first opens a dialog that
 * demands a remark. Saving uploads each local picture under one shared random number, then posts
 * everything to attendanceDetail_save.do and closes the screen.
 */
package com.zendetro.a.activitys.attendance;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.beans.attendance.AttendanceSubmitData;
import com.zendetro.a.beans.attendance.BaseAttendanceInfo;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.MyLocationMapView;
import com.zendetro.a.widget.NewMylocationView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceMainActivity extends GetPicsActivity implements NewMylocationView.OnLocationUpdateListener {

    private String mActivityTitle;
    /**
     * Null until the search request succeeds; initSheetInfo, initTimeView, the status check and
     * submitData all dereference it, so they are only reached after that success.
     */
    private BaseAttendanceInfo mAttendanceTaskInfo;

    private


            TextView mTVTime, mTVWeekday;

    private LinearLayout mLayoutOperate;
    private TextView mTVShangban, mTVXiaban;

    private LinearLayout mLayoutSheets;
    private LinearLayout mLayoutSheet1, mLayoutSheet2, mLayoutSheet3;
    private TextView mTVSheetTitle1, mTVSheetTitle2, mTVSheetTitle3;
    private TextView mTVSheetTime1, mTVSheetTime2, mTVSheetTime3;

    /**
     * Shift index (1 to 3) sent as "sheet"; together with the clock-in or clock-out flag it picks
     * which start or end time becomes the required time. It is 0 until initSheetInfo sets 1 for
     * single-shift days or the user taps a shift row.
     */
    private int mCurSheetNum;
    private NewMylocationView mMyLocationView;
    private MyLocationMapView mMyLocationMapView;
    /**
     * Server-supplied time that the handler advances one second per tick, so the shown and
     * submitted times follow the server clock rather than the device clock.
     */
    private GregorianCalendar mCurrentTime;


    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_attendance_main);
    }

    @Override
    protected void initUI() {
        super.initUI();

        mTVTime = findViewById(R.id.attendanceMain_tv_time);
        mTVWeekday = findViewById(R.id.attendanceMain_tv_weekday);

        mLayoutOperate = findViewById(R.id.attendanceMain_layout_operate);
        // Hidden until the attendance info arrives, so clocking in or out cannot start before
        // mAttendanceTaskInfo exists.
        mLayoutOperate.setVisibility(View.GONE);
        mTVShangban = findViewById(R.id.attendanceMain_tv_shangban);
        mTVShangban.setOnClickListener(this);
        mTVXiaban = findViewById(R.id.attendanceMain_tv_xiaban);
        mTVXiaban.setOnClickListener(this);

        mLayoutSheets = findViewById(R.id.attendanceMain_layout_sheets);
        // The shift picker also starts hidden; initSheetInfo shows it only when there are two or
        // three shifts.
        mLayoutSheets.setVisibility(View.GONE);
        mLayoutSheet1 = findViewById(R.id.attendanceMain_layout_sheet1);
        mLayoutSheet1.setOnClickListener(this);
        mLayoutSheet2 = findViewById(R.id.attendanceMain_layout_sheet2);
        mLayoutSheet2.setOnClickListener(this);
        mLayoutSheet3 = findViewById(R.id.attendanceMain_layout_sheet3);
        mLayoutSheet3.setOnClickListener(this);
        mTVSheetTitle1 = findViewById(R.id.attendanceMain_tv_sheetTitle1);
        mTVSheetTitle2 = findViewById(R.id.attendanceMain_tv_sheetTitle2);
        mTVSheetTitle3 = findViewById(R.id.attendanceMain_tv_sheetTitle3);
        mTVSheetTime1 = findViewById(R.id.attendanceMain_tv_sheetTime1);
        mTVSheetTime2 = findViewById(R.id.attendanceMain_tv_sheetTime2);
        mTVSheetTime3 = findViewById(R.id.attendanceMain_tv_sheetTime3);

        mMyLocationView = findViewById(R.id.attendanceMain_view_myLocationView);
        mMyLocationView.setRefreshViewVisible(true);
        mMyLocationView.setRequired(true);
        // Location fixes come back through onLocationUpdate, which passes them to the map view.
        mMyLocationView.setOnLocationUpdateListener(this);

        mMyLocationMapView = findViewById(R.id.attendanceMain_view_myLocationMapView);
        // The map does not locate by itself; it only shows the positions handed over from
        // mMyLocationView.
        mMyLocationMapView.setAutoLocate(false);
    }

    @Override
    public void setGetPicturesView() {
        mGetPicturesView = findViewById(R.id.attendanceMain_view_getPicsView);
        mGetPicturesView.setPictureResourceMode(2);
    }

    @Override
    protected void initData() {
        mActivityTitle = getIntent().getStringExtra("activityTitle");
        // Falls back to a default title when the caller passes no "activityTitle" extra or an
        // empty one.
        if (TextUtils.isEmpty(mActivityTitle)) {
            mActivityTitle = "考勤打卡";
        }
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText(mActivityTitle);
        // The second top-right icon opens the statistics screen through onTopRight2Clicked.
        mIVTopRight2.setVisibility(View.VISIBLE);

        // Locating starts before the info request so that a position can already be available when
        // the user taps clock-in.
        mMyLocationView.startLocate();

        loadAttendanceInfo();
    }

    public void loadAttendanceInfo() {
        final Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> mapParams = new LinkedHashMap<>();
        mapParams.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        parameter.setData(mapParams);
        NetworkUtil.getInstance().post("attendanceDetail_search.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();

                Gson gson = new GsonBuilder().create();
                // Gson returns null for an empty body, and that case takes the else branch, which
                // shows an error toast and closes the screen.
                mAttendanceTaskInfo = gson.fromJson(result, BaseAttendanceInfo.class);
                if (mAttendanceTaskInfo != null) {
                    // The shift setup and the clock both read mAttendanceTaskInfo, which is why
                    // they run only inside this non-null branch.
                    initSheetInfo();
                    initTimeView();

                    //显示考勤点
                    if (mAttendanceTaskInfo.getAttendancePoints() != null && mAttendanceTaskInfo.getAttendancePoints().size() > 0) {
                        mMyLocationMapView.addAttendanceOverLays(mAttendanceTaskInfo.getAttendancePoints());
                    }

                    //是否要上传照片
                    if ("0".equals(mAttendanceTaskInfo.getNeedPhoto())) {
                        mGetPicturesView.setRequired(false);
                    } else {
                        mGetPicturesView.setRequired(true);
                    }
                    mLayoutOperate.setVisibility(View.VISIBLE);
                } else {
                    showShortToast("考勤数据异常");
                    finish();
                }
            }

            @Override
            public void onStart() {
                showProgressDialog("正在获取考勤信息...", false);
            }

            @Override
            public void onFail(String error_code, String error_message, String error_data) {
                dismissProgressDialog();
                // Error code "1000" opens the login-conflict dialog. Code "10000" gets a fixed
                // message about the user not being linked to an attendance group. Every other code
                // shows the server's message.
                if ("1000".equals(error_code)) {
                    showLoginConflictDialog(error_message);
                } else if ("10000".equals(error_code)) {
                    showShortToast("当前用户未关联考勤组,无法考勤");
                } else {
                    showShortToast(error_message);
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mCurrentTime.add(Calendar.SECOND, 1);
            mTVTime.setText(DateUtils.getTimeStr(mCurrentTime));
            mTVWeekday.setText(getWeekday());
        }
    };
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Sends a tick and then re-posts itself one second later, forming an endless loop that
            // only removeCallbacks or onDestroy stops.
            handler.sendEmptyMessage(0);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * 显示时间和日期
     */
    private void initTimeView() {
        // Seeds the clock from the server time in the info reply and shows it at once.
        mCurrentTime = mAttendanceTaskInfo.getCurrentTime().getCalendar();
        mTVTime.setText(DateUtils.getTimeStr(mCurrentTime));
        mTVWeekday.setText(getWeekday());

        // Removing first keeps a repeated load from starting a second loop, which would advance
        // the clock two seconds per second. The post runs immediately, so the first tick adds a
        // second right away; for example, 08:59:59 is shown and then 09:00:00 at once.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    /**
     * 获取周几
     */
    public String getWeekday() {
        String weekdayStr = "";
        // Calendar numbers the days from SUNDAY=1 to SATURDAY=7; the default branch returns an
        // empty string for any other value.
        int weekday = mCurrentTime.get(Calendar.DAY_OF_WEEK);
        switch (weekday) {
            case Calendar.SUNDAY:
                weekdayStr = "星期日";
                break;
            case Calendar.MONDAY:
                weekdayStr = "星期一";
                break;
            case Calendar.TUESDAY:
                weekdayStr = "星期二";
                break;
            case Calendar.WEDNESDAY:
                weekdayStr = "星期三";
                break;
            case Calendar.THURSDAY:
                weekdayStr = "星期四";
                break;
            case Calendar.FRIDAY:
                weekdayStr = "星期五";
                break;
            case Calendar.SATURDAY:
                weekdayStr = "星期六";
                break;
            default:
                weekdayStr = "";
                break;
        }
        return weekdayStr;
    }

    /**
     * 初始化班次信息
     */
    private void initSheetInfo() {
        // A shift count of zero or one hides the picker and fixes the shift to 1. Two or three
        // shifts show that many rows, each labelled "start~end". A larger count changes nothing
        // here.
        if (mAttendanceTaskInfo.getSheetNum() <= 1) {
            mLayoutSheets.setVisibility(View.GONE);
            mCurSheetNum = 1;
        } else if (mAttendanceTaskInfo.getSheetNum() == 2) {
            mLayoutSheets.setVisibility(View.VISIBLE);

            mLayoutSheet1.setVisibility(View.VISIBLE);
            mTVSheetTitle1.setText("第一班");
            mTVSheetTime1.setText(mAttendanceTaskInfo.getStartTime1() + "~" + mAttendanceTaskInfo.getEndTime1());

            mLayoutSheet2.setVisibility(View.VISIBLE);
            mTVSheetTitle2.setText("第二班");
            mTVSheetTime2.setText(mAttendanceTaskInfo.getStartTime2() + "~" + mAttendanceTaskInfo.getEndTime2());

            mLayoutSheet3.setVisibility(View.GONE);
        } else if (mAttendanceTaskInfo.getSheetNum() == 3) {
            mLayoutSheets.setVisibility(View.VISIBLE);

            mLayoutSheet1.setVisibility(View.VISIBLE);
            mTVSheetTitle1.setText("第一班");
            mTVSheetTime1.setText(mAttendanceTaskInfo.getStartTime1() + "~" + mAttendanceTaskInfo.getEndTime1());

            mLayoutSheet2.setVisibility(View.VISIBLE);
            mTVSheetTitle2.setText("第二班");
            mTVSheetTime2.setText(mAttendanceTaskInfo.getStartTime2() + "~" + mAttendanceTaskInfo.getEndTime2());

            mLayoutSheet3.setVisibility(View.VISIBLE);
            mTVSheetTitle3.setText("第三班");
            mTVSheetTime3.setText(mAttendanceTaskInfo.getStartTime3() + "~" + mAttendanceTaskInfo.getEndTime3());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, so the base class can handle shared controls such as the top
        // bar.
        switch (v.getId()) {
            // Choosing a shift stores its index and hides the picker, which exposes the clock-in
            // and clock-out buttons beneath it.
            case R.id.attendanceMain_layout_sheet1:
                mCurSheetNum = 1;
                mLayoutSheets.setVisibility(View.GONE);
                break;
            case R.id.attendanceMain_layout_sheet2:
                mCurSheetNum = 2;
                mLayoutSheets.setVisibility(View.GONE);
                break;
            case R.id.attendanceMain_layout_sheet3:
                mCurSheetNum = 3;
                mLayoutSheets.setVisibility(View.GONE);
                break;
            case R.id.attendanceMain_tv_shangban:
                // The check short-circuits, so the location is only verified after the picture
                // view passes; the argument passed on is 1 for clock-in and 2 for clock-out.
                if (mGetPicturesView.verify() && mMyLocationView.verify()) {
                    getAttendanceStatus(1);
                }
                break;
            case R.id.attendanceMain_tv_xiaban:
                if (mGetPicturesView.verify() && mMyLocationView.verify()) {
                    getAttendanceStatus(2);
                }
                break;
        }
    }

    /**
     * Asks the server whether this punch is on time. The same fields are later sent by submitData,
     * so the server judges exactly what will be saved.
     */
    public void getAttendanceStatus(final int flag) {
        final Parameter parameter = new Parameter(getApplicationContext());
        AttendanceSubmitData submitData = new AttendanceSubmitData();
        submitData.setLoginName(MapApplication.getInstance().getUserInfo().getLoginName());
        submitData.setLatitude(String.valueOf(mMyLocationView.getCurrentLocation().getLatitude()));
        submitData.setLongitude(String.valueOf(mMyLocationView.getCurrentLocation().getLongitude()));
        // The time is captured once here and kept in a field, so the dialog and the final save
        // show and submit this moment rather than a later one.
        realTime = DateUtils.getFullTimeStr(mCurrentTime);
        submitData.setRealTime(realTime);
        submitData.setType(String.valueOf(flag));
        submitData.setSheet(String.valueOf(mCurSheetNum));
        // Required time example: with shift 2 and flag 1 it is getStartTime2(); with shift 2 and
        // flag 2 it is getEndTime2(). A shift value outside 1 to 3 sets no required time.
        switch (mCurSheetNum) {
            case 1:
                if (flag == 1) {
                    submitData.setRequiredTime(mAttendanceTaskInfo.getStartTime1());
                } else {
                    submitData.setRequiredTime(mAttendanceTaskInfo.getEndTime1());
                }
                break;
            case 2:
                if (flag == 1) {
                    submitData.setRequiredTime(mAttendanceTaskInfo.getStartTime2());
                } else {
                    submitData.setRequiredTime(mAttendanceTaskInfo.getEndTime2());
                }
                break;
            case 3:
                if (flag == 1) {
                    submitData.setRequiredTime(mAttendanceTaskInfo.getStartTime3());
                } else {
                    submitData.setRequiredTime(mAttendanceTaskInfo.getEndTime3());
                }
                break;
        }
        parameter.setData(submitData);
        NetworkUtil.getInstance().post("attendanceDetail_getStatus.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    int attendStatus = jsonObject.getInt("attendStatus");
                    // Status 0 or 8 saves directly with no remark. Any other status, including
                    // ones without a label, goes through the remark dialog.
                    if (attendStatus == 0 || attendStatus == 8) {
                        doSave(flag, null);
                    } else {
                        showUnnormalDialog(flag, attendStatus);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without an integer "attendStatus" lands here and aborts the punch
                    // after a toast.
                    showShortToast("数据异常");
                }
            }

            @Override
            public void onStart() {
                showProgressDialog("正在获取考勤状态...", false);
            }

            @Override
            public void onFail(String error_code, String error_message, String error_data) {
                dismissProgressDialog();
                if ("1000".equals(error_code)) {
                    showLoginConflictDialog(error_message);
                } else {
                    showShortToast(error_message);
                }
            }
        });
    }

    private String realTime;

    /**
     * Shows the captured time, the status label and the current address, and requires a remark
     * before the punch is saved.
     */
    private void showUnnormalDialog(final int flag, int status) {
        final Dialog dialog = new Dialog(this, R.style.BaseDialog);
        dialog.setContentView(R.layout.n_dialog_attendance_unnormal);

        TextView tvTime = dialog.findViewById(R.id.dialogAttendanceUnnormalReason_tv_time);
        tvTime.setText(realTime);

        TextView tvStatus = dialog.findViewById(R.id.dialogAttendanceUnnormalReason_tv_status);
        // Only statuses 1 to 4 get a label; any other status leaves the status text as the layout
        // defines it.
        switch (status) {
            case 1:
                tvStatus.setText("迟到");
                break;
            case 2:
                tvStatus.setText("早退");
                break;
            case 3:
                tvStatus.setText("脱岗");
                break;
            case 4:
                tvStatus.setText("旷工");
                break;
            default:
                break;
        }

        TextView tvLocation = dialog.findViewById(R.id.dialogAttendanceUnnormalReason_tv_locationView);
        tvLocation.setText(mMyLocationView.getCurrentLocation().getAddress());

        final EditText etRemark = dialog.findViewById(R.id.dialogAttendanceUnnormalReason_et_remarks);
        final TextView tvRemarkLength = dialog.findViewById(R.id.dialogAttendanceUnnormalReason_tv_remarkLength);
        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the live count against 255, for example "12/255"; this listener only
                // displays the count and does not block longer input.
                int len = s.length();
                tvRemarkLength.setText(len + "/255");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Button btnCancel = dialog.findViewById(R.id.dialogAttendanceUnnormalReason_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btnConfirm = dialog.findViewById(R.id.dialogAttendanceUnnormalReason_btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A remark made only of spaces counts as empty. The trimmed text is what gets
                // saved, and the dialog stays open until a remark is entered.
                if (TextUtils.isEmpty(etRemark.getText().toString().trim())) {
                    showShortToast("请输入考勤异常原因");
                } else {
                    doSave(flag, etRemark.getText().toString().trim());
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Pictures are uploaded only when local ones exist; otherwise the save goes straight out with
     * no file number.
     */
    private void doSave(int flag, String remark) {
        if (mGetPicturesView.getLocalPicList().size() > 0) {
            uploadPics(flag, remark);
        } else {
            submitData(flag, null, remark);
        }
    }

    /**
     * Counts finished uploads in the current batch; it is reset at the start of each batch and
     * compared against the local picture count.
     */
    private int uploadOverCount;

    public void uploadPics(final int flag, final String remark) {
        //生成RandomNo
        int randomNum = (int) (Math.random() * 900) + 100;
        final String fileRandomNum = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + randomNum;
        uploadOverCount = 0;
        showProgressDialog("正在上传照片...", false);
        // Starts all uploads at once without waiting; they may finish in any order, so completion
        // is tracked by counting rather than by order.
        for (int i = 0; i < mGetPicturesView.getLocalPicList().size(); i++) {
            Parameter parameter = new Parameter(getApplicationContext());

            HashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            PicFile picFile = (PicFile) mGetPicturesView.getPicList().get(i);

            hashMap.put("fileName", picFile.getPicName());
            hashMap.put("fileRandomNo", fileRandomNum);
            hashMap.put("fileType", "2");
            hashMap.put("type", "1");
            parameter.setData(hashMap);

            FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, picFile.getPicCompressedPath(), new NetworkCallBack() {
                @Override
                public void onSuccess(String result) {
                    // Only the success that brings the count up to the picture count triggers the
                    // save, so the save runs once and only after every upload has succeeded.
                    uploadOverCount++;
                    if (uploadOverCount == mGetPicturesView.getLocalPicList().size()) {
                        dismissProgressDialog();
                        submitData(flag, fileRandomNum, remark);
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFail(String error_code, String error_message, String error_data) {
                    // A failed upload hides the progress dialog and never reaches the count, so
                    // nothing is saved for this tap.
                    dismissProgressDialog();
                    if ("1000".equals(error_code)) {
                        showLoginConflictDialog(error_message);
                    } else {
                        showShortToast(error_message);
                    }
                }
            });
        }
    }

    /**
     * Builds the final record from the current location, the captured realTime, the shift and the
     * required point and range from the info reply, then posts it.
     */
    public void submitData(final int type, String fileRandomNo, String remark) {

        Log.e(TAG, "submitData: " + fileRandomNo );
        Log.e(TAG, "submitData: " +remark );

        final Parameter parameter = new Parameter(getApplicationContext());
        AttendanceSubmitData submitData = new AttendanceSubmitData();
        submitData.setLoginName(MapApplication.getInstance().getUserInfo().getLoginName());
        submitData.setLatitude(String.valueOf(mMyLocationView.getCurrentLocation().getLatitude()));
        submitData.setLongitude(String.valueOf(mMyLocationView.getCurrentLocation().getLongitude()));
        submitData.setAddress(mMyLocationView.getCurrentLocation().getAddress());
        submitData.setLocation(mMyLocationView.getCurrentLocation());

        // A null or empty file number or remark is sent as an empty string rather than being left
        // out.
        submitData.setFileRandomNo(TextUtils.isEmpty(fileRandomNo) ? "" : fileRandomNo);
        submitData.setRealTime(realTime);
        submitData.setRemark(TextUtils.isEmpty(remark) ? "" : remark);
        submitData.setType(String.valueOf(type));
        submitData.setSheet(String.valueOf(mCurSheetNum));
        submitData.setRequiredLatitude(mAttendanceTaskInfo.getRequiredLatitude());
        submitData.setRequiredLongitude(mAttendanceTaskInfo.getRequiredLongitude());
        submitData.setRange(mAttendanceTaskInfo.getRange());

        // Chooses the required time with the same shift and flag rules as the status check, so
        // both requests carry the same value.
        switch (mCurSheetNum) {
            case 1:
                if (type == 1) {
                    submitData.setRequiredTime(mAttendanceTaskInfo.getStartTime1());
                } else {
                    submitData.setRequiredTime(mAttendanceTaskInfo.getEndTime1());
                }
                break;
            case 2:
                if (type == 1) {
                    submitData.setRequiredTime(mAttendanceTaskInfo.getStartTime2());
                } else {
                    submitData.setRequiredTime(mAttendanceTaskInfo.getEndTime2());
                }
                break;
            case 3:
                if (type == 1) {
                    submitData.setRequiredTime(mAttendanceTaskInfo.getStartTime3());
                } else {
                    submitData.setRequiredTime(mAttendanceTaskInfo.getEndTime3());
                }
                break;
        }

        parameter.setData(submitData);
        NetworkUtil.getInstance().post("attendanceDetail_save.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                // On success the screen closes, so each opening of the screen records one punch.
                dismissProgressDialog();
                showShortToast("考勤成功");
                finish();
            }

            @Override
            public void onStart() {
                showProgressDialog("正在提交信息...", false);
            }

            @Override
            public void onFail(String error_code, String error_message, String error_data) {
                dismissProgressDialog();
                if ("1000".equals(error_code)) {
                    showLoginConflictDialog(error_message);
                } else {
                    showShortToast(error_message);
                }
            }
        });
    }

    @Override
    protected void onTopRight2Clicked() {
        super.onTopRight2Clicked();
        // Opens the statistics screen on top, leaving this screen and its running clock in place.
        startActivity(new Intent(this, AttendanceStatisticsActivity.class));
    }

    @Override
    public void onBackPressed() {
        // With several shifts and the picker hidden, Back reopens the picker so another shift can
        // be chosen; otherwise it leaves normally.
        if (mAttendanceTaskInfo != null && mAttendanceTaskInfo.getSheetNum() > 1 && mLayoutSheets.getVisibility() != View.VISIBLE) {
            mLayoutSheets.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLocationUpdate(WQLocation wqLocation) {
        if (wqLocation != null || mMyLocationMapView != null) {
            // Passes each location fix to the map so the map's own marker follows the device.
            mMyLocationMapView.setMyLocation(wqLocation);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the clock loop and drops pending ticks, so nothing touches the views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        if (mMyLocationMapView != null) {
            mMyLocationMapView.onDestroy();
        }
        if (mMyLocationView != null) {
            mMyLocationView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The lifecycle is forwarded to both location views so they can resume when the screen
        // returns; onPause below does the matching pause.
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
        if (mMyLocationMapView != null) {
            mMyLocationMapView.onPause();
        }
        if (mMyLocationView != null) {
            mMyLocationView.onPause();
        }
        super.onPause();
    }
}
