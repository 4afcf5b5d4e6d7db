/*
 * Shows a pending attendance punch in a dialog-sized window and submits it once the user adds a
 * remark and, where needed, a photo. initData copies the punch from intent extras into fields.
 * When fromChecking is set, it also writes them into views that setGetPicturesView looks up, so
 * those lookups must come first. Confirming either posts the record at once with an empty file
 * batch number, or first uploads each local picture under one shared batch number and posts only
 * after every upload succeeds. submitData merges the stored fields with the required time and
 * place from mAttendanceTaskInfo, and a successful save returns RESULT_OK.
 */
package com.zendetro.a.activitys.attendance;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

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
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.a.widget.OneLinePicturesList;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class AttendanceCheckDialogActivity extends GetPicsActivity {
    private String address;
    private String latitude;
    private String longitude;
    /**
     * Index into the status switch in initData; only 0 gets green, 1 to 9 get red, and any other
     * value leaves the status view as the layout set it.
     */
    private int status;
    private WQLocation location;
    /**
     * When false the dialog only displays: initData fills nothing and confirm just closes it.
     */
    private boolean fromChecking;
    private AppCompatTextView mTVCancel, mTVConfirm, mTVTitle, mTVTime, mTVLocation, mTVStatus;
    private AppCompatEditText mETReason;

    private OneLinePicturesList oneLinePicturesList;
    /**
     * Read from the "flag" extra: 1 titles the dialog as on duty and 2 as off duty; the same value
     * is sent as the record type, where 1 picks a shift's start time and anything else its end
     * time.
     */
    private int flag;
    private String realTime;
    private PicFile picFile;
    private String picRandomNo;
    /**
     * Successful uploads in the current batch; reset before each batch and compared with the
     * picture count to trigger the final submit.
     */
    private int uploadOverCount;
    /**
     * "0" makes a photo optional; any other value, null included, sends confirm to submitPictures,
     * which will not go on without a photo.
     */
    private String needPhoto;
    private BaseAttendanceInfo mAttendanceTaskInfo;
    /**
     * Shift number from the extras, -1 when absent; sent as the sheet field and used to pick the
     * required time, which stays unset for anything other than 1, 2 or 3.
     */
    private int mCurSheetNum = -1;
    private View mDividerVertical;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_attendance_check_dialog);
        //重新设置弹窗尺寸
        Display e = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        //设置宽度
        p.width = (int) (e.getWidth() * 0.8);
        getWindow().setAttributes(p);
    }

    @Override
    public void setGetPicturesView() {
        mGetPicturesView = (GetPicturesView) findViewById(R.id.dialog_attendance_check_gpv);
        // The photo-source setting from the company config is a string that must parse as an
        // integer, otherwise parseInt throws here.
        mGetPicturesView.setPictureResourceMode(Integer.parseInt(MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getPhotoResource()));
        // Limits the picker to a single picture per punch.
        mGetPicturesView.setMaxPicNum(1);

        mTVTitle = (AppCompatTextView)findViewById(R.id.dialog_attendance_check_title);
        mTVTime = (AppCompatTextView)findViewById(R.id.dialog_attendance_check_time);
        mTVLocation = (AppCompatTextView)findViewById(R.id.dialog_attendance_check_location);
        mTVStatus = (AppCompatTextView)findViewById(R.id.dialog_attendance_check_status);
        mETReason = (AppCompatEditText)findViewById(R.id.dialog_attendance_check_reason);
        mTVCancel = (AppCompatTextView) findViewById(R.id.dialog_attendance_check_cancel);
        mTVCancel.setOnClickListener(this);
        mTVConfirm = (AppCompatTextView) findViewById(R.id.dialog_attendance_check_confirm);
        mTVConfirm.setOnClickListener(this);

        oneLinePicturesList = (OneLinePicturesList) findViewById(R.id.dialog_attendance_check_pictureList);
        oneLinePicturesList.setVisibility(View.GONE);
        mDividerVertical = findViewById(R.id.divide_v);

    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        fromChecking = bundle.getBoolean("fromChecking");
        mCurSheetNum = bundle.getInt("mCurSheetNum",-1);
        flag = bundle.getInt("flag");//标志
        needPhoto = bundle.getString("needPhoto");
        status = bundle.getInt("status");
        latitude = bundle.getString("latitude");
        longitude = bundle.getString("longitude");
        address = bundle.getString("address");
        realTime = bundle.getString("realTime");
        location = (WQLocation) bundle.getSerializable("location");
        // Everything below needs fromChecking; without it the views keep their layout defaults.
        if (fromChecking) {
            mAttendanceTaskInfo = (BaseAttendanceInfo) bundle.getSerializable("mAttendanceTaskInfo");
            picFile = bundle.getSerializable("picFile") == null ? null : (PicFile) bundle.getSerializable("picFile");
            if (mAttendanceTaskInfo != null) {
                if (flag == 1) {
                    mTVTitle.setText(getResources().getString(R.string.attendance_on_duty));
                } else if(flag == 2){
                    mTVTitle.setText(getResources().getString(R.string.attendance_off_duty));
                }

                mTVTime.setText(realTime);
                mTVLocation.setText(address);
                switch (status) {
                    case 0:
                        mTVStatus.setText("正常");
                        mTVStatus.setTextColor(getResources().getColor(R.color.green));
                        break;
                    case 1:
                        mTVStatus.setText(getResources().getString(R.string.attendance_text_late));
                        mTVStatus.setTextColor(getResources().getColor(R.color.red));
                        break;
                    case 2:
                        mTVStatus.setText(getResources().getString(R.string.attendance_text_leave));
                        mTVStatus.setTextColor(getResources().getColor(R.color.red));
                        break;
                    case 3:
                        mTVStatus.setText("脱岗");
                        mTVStatus.setTextColor(getResources().getColor(R.color.red));
                        break;
                    case 4:
                        mTVStatus.setText("旷工");
                        mTVStatus.setTextColor(getResources().getColor(R.color.red));
                        break;
                    case 5:
                        mTVStatus.setText("请假");
                        mTVStatus.setTextColor(getResources().getColor(R.color.red));
                        break;
                    case 6:
                        mTVStatus.setText("加班");
                        mTVStatus.setTextColor(getResources().getColor(R.color.red));
                        break;
                    case 7:
                        mTVStatus.setText("出差");
                        mTVStatus.setTextColor(getResources().getColor(R.color.red));
                        break;
                    case 8:
                        mTVStatus.setText("休息");
                        mTVStatus.setTextColor(getResources().getColor(R.color.red));
                        break;
                    case 9:
                        mTVStatus.setText("外出");
                        mTVStatus.setTextColor(getResources().getColor(R.color.red));
                        break;
                }

                // Hands a photo passed in by the caller to the picker as if the user had just
                // taken it.
                if (picFile != null) {
                    mGetPicturesView.onPictureGot(picFile);
                }
            } else {
                // Without task info there is no required time or place to submit against, so the
                // dialog closes at once.
                showShortToast("打卡失败，请重新打卡");
                finish();
            }

        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.dialog_attendance_check_cancel:
                finish();
                break;
            case R.id.dialog_attendance_check_confirm:
                if (fromChecking){
                    // A non-blank remark is mandatory for every submission; the text is trimmed
                    // first, so whitespace alone is rejected.
                    if (!TextUtils.isEmpty(mETReason.getText().toString().trim())){
                        // Direct submit only when photos are optional and none were picked; e.g.
                        // needPhoto "1" with no picture goes to submitPictures, which shows a
                        // toast and stops.
                        if ("0".equals(needPhoto)&&mGetPicturesView.getLocalPicList().size() <= 0){
                            submitData(flag, "", mETReason.getText().toString().trim());
                        }else {
                            submitPictures();
                        }
                    }else {
                        showShortToast("请填写考勤备注");
                    }
                }else {
                    // In display-only mode confirm behaves like cancel.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    public void submitPictures() {
        int picNum = mGetPicturesView.getLocalPicList().size();

        // Catches the case where a photo is required but none was picked.
        if (picNum <= 0) {
            showShortToast("请添加照片");
            return;
        }

        // three-digit random suffix (100-999)
        int random = (int) (Math.random() * 900) + 100;
        // One batch number shared by all pictures of this punch: login name, an underscore, the
        // current time as yyyyMMddHHmmss, then the three random digits; submitData sends it so the
        // record can refer to the uploaded files.
        picRandomNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + random;

        // The progress dialog is shown here rather than in onStart, so it covers the whole batch.
        uploadOverCount = 0;
        showProgressDialog("正在上传照片...", false);
        // Uploads run independently and may finish in any order; only the counter, not the loop,
        // decides when the batch is done.
        for (int i = 0; i < picNum; i++) {
            Parameter parameter = new Parameter(getApplicationContext());
            HashMap<String, Object> map = new LinkedHashMap<>();
            PicFile picFile = (PicFile) mGetPicturesView.getPicList().get(i);

            map.put("fileName", picFile.getPicName());
            map.put("fileRandomNo", picRandomNo);
            map.put("fileType", "2");
            map.put("type", "1");
            parameter.setData(map);

            FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, picFile.getPicCompressedPath(), new NetworkCallBack() {
                @Override
                public void onSuccess(String result) {
                    // The callback that brings the count up to the number of local pictures is the
                    // one that closes the progress dialog and posts the record.
                    uploadOverCount++;
                    if (uploadOverCount == mGetPicturesView.getLocalPicList().size()) {
                        dismissProgressDialog();
                        submitData(flag, picRandomNo,mETReason.getText().toString());
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFail(String code, String failMsg, String info) {
                    // A failed upload stops the batch: the count can no longer reach the total, so
                    // no record is posted and the user must confirm again. Code "1000" opens the
                    // login conflict dialog; any other failure shows its message.
                    dismissProgressDialog();
                    if ("1000".equals(code)) {
                        showLoginConflictDialog(failMsg);
                    } else {
                        showShortToast(failMsg);
                    }
                }
            });
        }
    }

    /**
     * type is the on/off flag and fileRandomNo the upload batch number, empty when no picture was
     * sent.
     */
    public void submitData(int type,String fileRandomNo,String remark ) {
        Parameter parameter = new Parameter(getApplicationContext());

        AttendanceSubmitData mAttendanceSignData = new AttendanceSubmitData();
        mAttendanceSignData.setLoginName(MapApplication.getInstance().getUserInfo().getLoginName());
        mAttendanceSignData.setLatitude(latitude);
        mAttendanceSignData.setLongitude(longitude);
        mAttendanceSignData.setAddress(address);
        mAttendanceSignData.setLocation(location);
        // Null and empty are both stored as "", so the request always carries the field; the
        // remark below is handled the same way.
        if (TextUtils.isEmpty(fileRandomNo)){
            mAttendanceSignData.setFileRandomNo("");
        }else {
            mAttendanceSignData.setFileRandomNo(fileRandomNo);
        }

        mAttendanceSignData.setRealTime(realTime);
        if (TextUtils.isEmpty(remark)){
            mAttendanceSignData.setRemark("");
        }else {
            mAttendanceSignData.setRemark(remark);
        }
        mAttendanceSignData.setType(String.valueOf(type));
        // mCurSheetNum goes out as text, so a missing shift is sent as "-1".
        mAttendanceSignData.setSheet(String.valueOf(mCurSheetNum));

        // mAttendanceTaskInfo is only set when fromChecking is true, which is also the only path
        // that reaches this method.
        mAttendanceSignData.setRequiredLatitude(mAttendanceTaskInfo.getRequiredLatitude());
        mAttendanceSignData.setRequiredLongitude(mAttendanceTaskInfo.getRequiredLongitude());
        mAttendanceSignData.setRange(mAttendanceTaskInfo.getRange());
        // Example: shift 2 with type 1 sends getStartTime2, while shift 2 with type 2 sends
        // getEndTime2.
        switch (mCurSheetNum) {
            case 1:
                if (type == 1) {
                    mAttendanceSignData.setRequiredTime(mAttendanceTaskInfo.getStartTime1());
                } else {
                    mAttendanceSignData.setRequiredTime(mAttendanceTaskInfo.getEndTime1());
                }
                break;
            case 2:
                if (type == 1) {
                    mAttendanceSignData.setRequiredTime(mAttendanceTaskInfo.getStartTime2());
                } else {
                    mAttendanceSignData.setRequiredTime(mAttendanceTaskInfo.getEndTime2());
                }
                break;
            case 3:
                if (type == 1) {
                    mAttendanceSignData.setRequiredTime(mAttendanceTaskInfo.getStartTime3());
                } else {
                    mAttendanceSignData.setRequiredTime(mAttendanceTaskInfo.getEndTime3());
                }
                break;
        }

        parameter.setData(mAttendanceSignData);
        NetworkUtil.getInstance().post("attendanceDetail_save.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在提交信息...", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                showShortToast("考勤成功");

                // RESULT_OK tells the caller the punch was saved; cancel and display-only confirm
                // close without setting a result.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFail(String code, String failMsg, String info) {
                dismissProgressDialog();
                if ("1000".equals(code)) {
                    showLoginConflictDialog(failMsg);
                } else {
                    showShortToast(failMsg);
                }
            }
        });
    }

}
