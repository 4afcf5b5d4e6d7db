/*
 * Shows one month's attendance totals as eight count tiles plus the number of people taking part,
 * and lets the user pick another month. The month comes from the "date" argument set by
 * newInstance in yyyy-MM form, or defaults to the current month. onActivityCreated requests it
 * once the views exist, and each picked month updates year_month and requests again. evaluation
 * writes the response counts into the tiles. Tapping a tile opens the month list with that tile's
 * status code, title, shown count and year_month.
 */
package com.zendetro.a.activitys.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.beans.attendance.AttendanceStatistics;
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.DateTimePickerHelper;
import com.zendetro.wqzs.R;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttendanceAdminMonthFragment extends BaseFragment {
    private TextView mTVAttend;
    private AppCompatTextView mTVDate, mTVLate, mTVEarly, mTVNoAttend, mTVAbsent, mTVRest, mTVLeave, mTVTravel, mTVOvertime;
    /**
     * year and month only build the first label. year_month, in yyyy-MM form, is the value sent to
     * the server and passed on, and the picker keeps it current.
     */
    private String year, month, year_month;
    private DateTimePickerHelper dateTimePickerHelper;

    /**
     * Arguments are the only way the month reaches the fragment; onCreate throws when they are
     * missing.
     */
    public static AttendanceAdminMonthFragment newInstance(String date) {
        AttendanceAdminMonthFragment attendanceAdminDayFragment = new AttendanceAdminMonthFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        attendanceAdminDayFragment.setArguments(args);
        return attendanceAdminDayFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null)
            throw new RuntimeException("getArguments is null");

        year_month = getArguments().getString("date");
        if (TextUtils.isEmpty(year_month)) {
            // When no month is given it uses today's, making Calendar.MONTH one-based and
            // zero-padded. For example, March 2024 gives "2024-03".
            year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            month = String.format("%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);
            year_month = year + "-" + month;
        } else {
            // A given value must contain a dash: "2024-03" splits into "2024" and "03", and a
            // value without a dash makes the index-1 lookup throw.
            year = year_month.split("-")[0];
            month = year_month.split("-")[1];
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetching here rather than in onCreate means the count views from onCreateView are
        // already assigned when the response is applied.
        getStatistics(year_month);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_attendance_admin_day, container, false);
        // The picker callback keeps only year and month. For example, a pick in March 2024 sets
        // year_month to "2024-03" and relabels the date before requesting. Its first argument is
        // unused.
        dateTimePickerHelper = new DateTimePickerHelper(getContext(), R.style.MonthChooseDialog, 4, "", (year, calendar) -> {
            int mYear = calendar.get(Calendar.YEAR);
            String mMonth = String.format("%02d", calendar.get(Calendar.MONTH) + 1);
            String yyyyMM = mYear + "\u5E74" + mMonth + "\u6708";
            year_month = mYear + "-" + mMonth;
            mTVDate.setText(yyyyMM);
            getStatistics(year_month);
        });

        mTVDate = mView.findViewById(R.id.attendanceAdminDayFragment_month);
        mTVDate.setOnClickListener(v -> {
            dateTimePickerHelper.showPicker();
        });
        String yyyyMM = year + "\u5E74" + month + "\u6708";
        mTVDate.setText(yyyyMM);

        mTVAttend = mView.findViewById(R.id.attendanceAdminDayFragment_tv_attend);
        mTVLate = mView.findViewById(R.id.attendanceAdminDayFragment_late);
        mTVEarly = mView.findViewById(R.id.attendanceAdminDayFragment_leaveEarly);
        mTVNoAttend = mView.findViewById(R.id.attendanceAdminDayFragment_noAttendance);
        mTVAbsent = mView.findViewById(R.id.attendanceAdminDayFragment_absence);
        mTVRest = mView.findViewById(R.id.attendanceAdminDayFragment_rest);
        mTVLeave = mView.findViewById(R.id.attendanceAdminDayFragment_leave);
        mTVTravel = mView.findViewById(R.id.attendanceAdminDayFragment_travel);
        mTVOvertime = mView.findViewById(R.id.attendanceAdminDayFragment_overtime);

        // All eight tiles send their clicks to this fragment's onClick, which tells them apart by
        // view id.
        mView.findViewById(R.id.attendanceAdminDayFragment_ll_late).setOnClickListener(this);
        mView.findViewById(R.id.attendanceAdminDayFragment_ll_leaveEarly).setOnClickListener(this);
        mView.findViewById(R.id.attendanceAdminDayFragment_ll_noAttendance).setOnClickListener(this);
        mView.findViewById(R.id.attendanceAdminDayFragment_ll_absence).setOnClickListener(this);

        mView.findViewById(R.id.attendanceAdminDayFragment_ll_rest).setOnClickListener(this);
        mView.findViewById(R.id.attendanceAdminDayFragment_ll_leave).setOnClickListener(this);
        mView.findViewById(R.id.attendanceAdminDayFragment_ll_travel).setOnClickListener(this);
        mView.findViewById(R.id.attendanceAdminDayFragment_ll_overtime).setOnClickListener(this);

        return mView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each tile's title and status code match the count that evaluation puts into that tile's
        // text view. ll_late shows normalCount and opens "0"; ll_leaveEarly shows lateCount for
        // "1"; ll_noAttendance shows earlyCount for "2"; ll_rest shows absentCount for "3";
        // ll_absence shows absenteeismCount for "4"; ll_overtime shows askLeaveCount for "5";
        // ll_travel shows travelCount for "7"; ll_leave shows outCount for "9". Changing either
        // side means changing the other too.
        Intent mIntent = new Intent(getContext(), AttendanceAdminMonthListActivity.class);
        String title = "";
        String type = "";
        String number = "";
        switch (v.getId()) {
            case R.id.attendanceAdminDayFragment_ll_absence:
                title = "旷工";
                type = "4";
                number = mTVAbsent.getText().toString().trim();
                break;
            case R.id.attendanceAdminDayFragment_ll_late:
                title = "全勤";
                type = "0";
                number = mTVLate.getText().toString().trim();
                break;
            case R.id.attendanceAdminDayFragment_ll_leave:
                title = "外出";
                type = "9";
                number = mTVLeave.getText().toString().trim();
                break;
            case R.id.attendanceAdminDayFragment_ll_leaveEarly:
                title = "迟到";
                type = "1";
                number = mTVEarly.getText().toString().trim();
                break;
            case R.id.attendanceAdminDayFragment_ll_noAttendance:
                title = "早退";
                type = "2";
                number = mTVNoAttend.getText().toString().trim();
                break;
            case R.id.attendanceAdminDayFragment_ll_overtime:
                title = "请假";
                type = "5";
                number = mTVOvertime.getText().toString().trim();
                break;
            case R.id.attendanceAdminDayFragment_ll_rest:
                title = "脱岗";
                type = "3";
                number = mTVRest.getText().toString().trim();
                break;
            case R.id.attendanceAdminDayFragment_ll_travel:
                title = "出差";
                type = "7";
                number = mTVTravel.getText().toString().trim();
                break;

            // Any other view id still starts the list, with an empty title, type and number.
            default:
                break;
        }
        // The count is passed as the tile's displayed text, not read again from the response, so
        // it is whatever the last completed response put there.
        mIntent.putExtra("title", title);
        mIntent.putExtra("type", type);
        mIntent.putExtra("number", number);
        mIntent.putExtra("year_month", year_month);
        startActivity(mIntent);
    }

    /**
     * Posts only queryMonth in yyyy-MM form to the month-statistics endpoint. A progress dialog
     * covers the request and is dismissed on both success and failure.
     */
    private void getStatistics(String year_month) {
        Parameter mParameter = new Parameter(getContext());
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("queryMonth", year_month);
        mParameter.setData(params);

        NetworkUtil.getInstance().post("attendanceDetail_queryMonthStatistics.do", mParameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取月统计", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                AttendanceStatistics mAttendanceStatistics = gson.fromJson(result, AttendanceStatistics.class);
                // If parsing yields null, the eight tile counts are reset to "0", but the
                // participant caption is left as it was.
                if (mAttendanceStatistics != null) {
                    evaluation(mAttendanceStatistics);//评估员工考勤情况
                } else {
                    mTVLate.setText("0");
                    mTVEarly.setText("0");
                    mTVNoAttend.setText("0");
                    mTVAbsent.setText("0");
                    mTVRest.setText("0");
                    mTVLeave.setText("0");
                    mTVTravel.setText("0");
                    mTVOvertime.setText("0");
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String errorDetail) {
                dismissProgressDialog();
                // Error code "1000" opens the login-conflict dialog. Any other failure shows the
                // server message as a toast and keeps the previous counts.
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMessage);
                } else {
                    showShortToast(errorMessage);
                }
            }
        });
    }

    /**
     * Each count falls back to "0" when its field is null or empty, since TextUtils.isEmpty covers
     * both cases, so no tile is left blank. Counts are shown as strings without being parsed.
     */
    private void evaluation(AttendanceStatistics mAttendanceStatistics) {
        String attendCount = TextUtils.isEmpty(mAttendanceStatistics.getAttendCount()) ? "0" : mAttendanceStatistics.getAttendCount();//应参与考勤人数
        String normalCount = TextUtils.isEmpty(mAttendanceStatistics.getNormalCount()) ? "0" : mAttendanceStatistics.getNormalCount();//正常出勤人次
        String absenteeismCount = TextUtils.isEmpty(mAttendanceStatistics.getAbsenteeismCount()) ? "0" : mAttendanceStatistics.getAbsenteeismCount();//旷工人次
        String absentCount = TextUtils.isEmpty(mAttendanceStatistics.getAbsentCount()) ? "0" : mAttendanceStatistics.getAbsentCount();//脱岗人次
        String lateCount = TextUtils.isEmpty(mAttendanceStatistics.getLateCount()) ? "0" : mAttendanceStatistics.getLateCount();//迟到人次
        String earlyCount = TextUtils.isEmpty(mAttendanceStatistics.getEarlyCount()) ? "0" : mAttendanceStatistics.getEarlyCount();//早退次数
        String askLeaveCount = TextUtils.isEmpty(mAttendanceStatistics.getAskLeaveCount()) ? "0" : mAttendanceStatistics.getAskLeaveCount();//请假人次
        String overtimeCount = TextUtils.isEmpty(mAttendanceStatistics.getOvertimeCount()) ? "0" : mAttendanceStatistics.getOvertimeCount();//加班人次
        String travelCount = TextUtils.isEmpty(mAttendanceStatistics.getTravelCount()) ? "0" : mAttendanceStatistics.getTravelCount();//出差人次
        String outCount = TextUtils.isEmpty(mAttendanceStatistics.getOutCount()) ? "0" : mAttendanceStatistics.getOutCount();//外出人次

        // Only the participant caption gets text around its number; the tiles show bare numbers.
        // Counts go to the tile views in the order below, not by the views' field names, and
        // onClick relies on this same pairing.
        mTVAttend.setText("参与考勤人数" + attendCount + "人");
        mTVLate.setText(normalCount);
        mTVEarly.setText(lateCount);
        mTVNoAttend.setText(earlyCount);
        mTVAbsent.setText(absenteeismCount);
        mTVRest.setText(absentCount);
        mTVLeave.setText(outCount);
        mTVTravel.setText(travelCount);
        mTVOvertime.setText(askLeaveCount);
    }

}
