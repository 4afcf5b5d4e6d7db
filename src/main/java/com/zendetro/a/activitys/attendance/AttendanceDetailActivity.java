/*
 * Builds a read-only attendance summary from the BaseAttendanceInfo passed in the "info" extra,
 * adding one inflated row per shift to a vertical container in shift order. Each row gets a label
 * with the scheduled range, then a check-in half and a check-out half filled by the same rules. If
 * the real time or either coordinate is missing, that half is marked as not punched and its
 * address, remark and photo lines are hidden. Otherwise it shows the time, remark, address, a
 * status text from a resource array and at most one photo.
 */
package com.zendetro.a.activitys.attendance;

import com.zendetro.a.network.NetworkConfig;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.attendance.AttendanceSheetInfo;
import com.zendetro.a.beans.attendance.BaseAttendanceInfo;
import com.zendetro.a.beans.attendance.SingleAttendanceInfo;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.widget.PictureGridView;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

public class AttendanceDetailActivity extends BaseActivity {
    private LinearLayout mllItemContainer;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_attendance_detail);
    }

    @Override
    protected void initUI() {
        mllItemContainer = (LinearLayout) findViewById(R.id.attendancedetail_ll_item_container);
    }

    @Override
    protected void initData() {
        mTVTopTitle.setText("考勤详情");
        mIVTopLeft.setVisibility(View.VISIBLE);
        // setdata adds rows to mllItemContainer, which initUI looks up.
        setdata();
    }

    private void setdata() {
        BaseAttendanceInfo info = (BaseAttendanceInfo) getIntent().getSerializableExtra("info");
        // getSheetNum caps how many shifts are shown, and a shift whose sheet is null is skipped;
        // e.g. sheetNum 2 with sheet2 null shows only the first shift.
        if (info.getSheetNum() >= 1) {
            if (info.getSheet1() != null) {
                setDetailItem("第一班", info.getStartTime1(), info.getEndTime1(), info.getSheet1());
            }
        }
        if (info.getSheetNum() >= 2) {
            if (info.getSheet2() != null) {
                setDetailItem("第二班", info.getStartTime2(), info.getEndTime2(), info.getSheet2());
            }
        }
        // The third shift is shown only for exactly 3, so values above 3 show shifts one and two
        // only.
        if (info.getSheetNum() == 3) {
            if (info.getSheet3() != null) {
                setDetailItem("第三班", info.getStartTime3(), info.getEndTime3(), info.getSheet3());
            }
        }

    }

    /**
     * stage is the shift label; the row is inflated without a parent and then appended, so rows
     * appear in call order.
     */
    private void setDetailItem(final String stage, String startTime, String endTime, AttendanceSheetInfo sheet) {
        View view = LayoutInflater.from(this).inflate(R.layout.n_attendance_detail_item, null);
        TextView timeTV = (TextView) view.findViewById(R.id.attendancedetail_tv_time);
        SingleAttendanceInfo checkInAttend = sheet.getStart();
        SingleAttendanceInfo checkOutAttend = sheet.getEnd();
        // The range is added only when both ends are present, e.g. "第一班 09:00~18:00"; with either
        // missing only the label shows.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            timeTV.setText(stage + " " + startTime + "~" + endTime);
        } else {
            timeTV.setText(stage);
        }
        fillCheckInAttend(view, checkInAttend);
        fillCheckOutAttend(view, checkOutAttend);
        mllItemContainer.addView(view);
    }

    private void fillCheckInAttend(View view, SingleAttendanceInfo checkInAttend) {
        TextView realTV = (TextView) view.findViewById(R.id.attendancedetail_tv_check_in_time);
        TextView statusTV = (TextView) view.findViewById(R.id.attendancedetail_tv_check_in_status);
        // Real time, latitude and longitude must all be non-empty to count as a punch; in the
        // missing case the status text is fixed rather than read from the record.
        if (TextUtils.isEmpty(checkInAttend.getRealTime())
                || TextUtils.isEmpty(checkInAttend.getLatitude())
                || TextUtils.isEmpty(checkInAttend.getLongitude())) {
            view.findViewById(R.id.attendancedetail_ll_check_in_address).setVisibility(View.GONE);
            view.findViewById(R.id.attendancedetail_ll_check_in_remark).setVisibility(View.GONE);
            view.findViewById(R.id.attendancedetail_ll_check_in_photos).setVisibility(View.GONE);
            realTV.setText("未打卡");
            realTV.setTextColor(Color.RED);
            statusTV.setText("旷工");
            statusTV.setTextColor(Color.RED);
        } else {
            TextView remarkTV = (TextView) view.findViewById(R.id.attendancedetail_tv_check_in_remark);
            TextView addressTV = (TextView) view.findViewById(R.id.attendancedetail_tv_check_in_address);
            PictureGridView photosGV = (PictureGridView) view.findViewById(R.id.attendancedetail_pgv_check_in_photo);
            photosGV.setShowTitle(false);
            realTV.setText(checkInAttend.getRealTime());
            remarkTV.setText(checkInAttend.getRemark());
            addressTV.setText(checkInAttend.getAddress());
            setStatusTv(statusTV, checkInAttend.getStatus() + "");
            setPictureView(photosGV, checkInAttend.getPicUrl());
        }
    }

    /**
     * Same rules as fillCheckInAttend, applied to the check-out views.
     */
    private void fillCheckOutAttend(View view, SingleAttendanceInfo checkOutAttend) {
        TextView timeTV = (TextView) view.findViewById(R.id.attendancedetail_tv_check_out_time);
        TextView statusTV = (TextView) view.findViewById(R.id.attendancedetail_tv_check_out_status);
        if (TextUtils.isEmpty(checkOutAttend.getRealTime())
                || TextUtils.isEmpty(checkOutAttend.getLatitude())
                || TextUtils.isEmpty(checkOutAttend.getLongitude())) {
            view.findViewById(R.id.attendancedetail_ll_check_out_address).setVisibility(View.GONE);
            view.findViewById(R.id.attendancedetail_ll_check_out_remark).setVisibility(View.GONE);
            view.findViewById(R.id.attendancedetail_ll_check_out_photos).setVisibility(View.GONE);
            timeTV.setText("未打卡");
            timeTV.setTextColor(Color.RED);
            statusTV.setText("旷工");
            statusTV.setTextColor(Color.RED);
        } else {
            TextView remarkTV = (TextView) view.findViewById(R.id.attendancedetail_tv_check_out_remark);
            TextView addressTV = (TextView) view.findViewById(R.id.attendancedetail_tv_check_out_address);
            PictureGridView photosGV = (PictureGridView) view.findViewById(R.id.attendancedetail_pgv_check_out_photo);
            photosGV.setShowTitle(false);
            timeTV.setText(checkOutAttend.getRealTime());
            remarkTV.setText(checkOutAttend.getRemark());
            addressTV.setText(checkOutAttend.getAddress());
            setStatusTv(statusTV, checkOutAttend.getStatus() + "");
            setPictureView(photosGV, checkOutAttend.getPicUrl());
        }
    }

    private void setStatusTv(TextView statusTV, String status) {
        String[] items = getResources().getStringArray(R.array.attend_detail_status_arr);
        // status is the record's status turned into text and used as an index into
        // attend_detail_status_arr, so it must be a number within that array; empty text falls
        // back to index 4.
        int statusNum = TextUtils.isEmpty(status) ? 4 : Integer.parseInt(status);
        statusTV.setText(items[statusNum]);
        // Only index 0 is drawn black; every other status is red.
        if (statusNum == 0) {
            statusTV.setTextColor(Color.BLACK);
        } else {
            statusTV.setTextColor(Color.RED);
        }
    }



    private void setPictureView(PictureGridView pictureView, String picUrl) {
        // With no picture URL the grid keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(picUrl)) {
            pictureView.setVisibility(View.VISIBLE);
            List<PicFile> picFiles = new ArrayList<>();
            PicFile picFile = new PicFile();
            picFile.setPicType(2);
            // The record holds a relative path, so the file server base from NetworkConfig is
            // prepended; e.g. a path "a/b.jpg" becomes BASE_FILE_URL followed by "a/b.jpg".
            picFile.setPicUrl(NetworkConfig.BASE_FILE_URL + picUrl);
            picFiles.add(picFile);
            pictureView.setPictures(picFiles);
        }
    }
}
