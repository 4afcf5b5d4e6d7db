/*
 * Shows one day's attendance summary for all staff: a ring with the share of normal attendance,
 * normal and abnormal counts with their percentages, and eight per-category counts. The date comes
 * from the "date" argument plus today's day of month, or from the day picker. Each change calls
 * getStatistics, which posts the date and passes the parsed AttendanceStatistics to evaluation to
 * fill the views. Tapping a category row opens AttendanceApplyListActivity for types 5, 7 and 9 or
 * AttendanceAdminDayListActivity for types 0 to 4, passing the type code, its label and the
 * current date. Views are found in onCreateView, and the first fetch waits for onActivityCreated.
 */
package com.zendetro.a.activitys.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.beans.attendance.AttendanceStatistics;
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.DateTimePickerHelper;
import com.zendetro.a.widget.RoundProgressBar;
import com.zendetro.wqzs.R;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttendanceAdminDayFragment extends BaseFragment {
    private RoundProgressBar roundProgressBar;
    private RoundProgressBar backgroundProgressBar;
    private AppCompatTextView mTVNormal, mTVNormalPercent;
    private AppCompatTextView mTVAbnormal, mTVAbnormalPercent;
    private ProgressBar mPBNormal, mPBAbnormal;
    private AppCompatTextView mTVDate;
    private DateTimePickerHelper dateTimePickerHelper;
    private String year, month, day;
    private AppCompatTextView mTVLate, mTVEarly, mTVNoAttend, mTVAbsent, mTVRest, mTVLeave, mTVTravel, mTVOvertime;
    /**
     * Current query date in yyyy-MM-dd form. onClick and every fetch read it, and it is replaced
     * whenever a day is picked.
     */
    private String year_month_day;

    /**
     * Stores the month (yyyy-MM, or empty for the current month) under "date"; onCreate throws if
     * a fragment has no arguments at all.
     */
    public static AttendanceAdminDayFragment newInstance(String _year_month_day) {
        AttendanceAdminDayFragment fragment = new AttendanceAdminDayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("date", _year_month_day);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment created without newInstance has no arguments and fails here at once instead
        // of later.
        if (getArguments() == null) {
            throw new RuntimeException("getArguments is null");
        }
        year_month_day = getArguments().getString("date");

        Log.e("year_month_day: ", year_month_day);
        // The day always comes from today, even when the argument names another month. For an
        // argument yyyy-MM when today is the 7th, the query date becomes yyyy-MM-07.
        day = String.format("%02d", (Calendar.getInstance().get(Calendar.DATE)));
        // For a null or empty argument, year and month also come from today, giving today's full
        // date.
        if(TextUtils.isEmpty(year_month_day)) {
            year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            month = String.format("%02d", (Calendar.getInstance().get(Calendar.MONTH) + 1));
            year_month_day = year + "-" + month + "-" + day;
        } else {
            year_month_day =  year_month_day + "-" + day;
        }
    }

    /**
     * The first fetch runs here rather than in onCreate because its callbacks write into views
     * that exist only after onCreateView has returned.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getStatistics(year_month_day);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_attendance_admin_month, container, false);
        roundProgressBar = (RoundProgressBar) rootView.findViewById(R.id.attendanceAdminMonthFragment_roundProgressBar);
        // The ring bars and the two linear bars all use a 0 to 100 scale, matching the
        // whole-number percent computed in evaluation.
        roundProgressBar.setMax(100);
        backgroundProgressBar = (RoundProgressBar) rootView.findViewById(R.id.attendanceAdminMonthFragment_backgroundProgressBar);
        backgroundProgressBar.setMax(100);
        backgroundProgressBar.setVisibility(View.GONE);
        mTVNormal = (AppCompatTextView) rootView.findViewById(R.id.attendanceAdminMonthFragment_normalDay);
        mTVNormalPercent = (AppCompatTextView) rootView.findViewById(R.id.attendanceAdminMonthFragment_normalPercent);
        mTVAbnormal = (AppCompatTextView) rootView.findViewById(R.id.attendanceAdminMonthFragment_abnormalDay);
        mTVAbnormalPercent = (AppCompatTextView) rootView.findViewById(R.id.attendanceAdminMonthFragment_abnormalPercent);
        mPBNormal = (ProgressBar) rootView.findViewById(R.id.attendanceAdminMonthFragment_pb_normal);
        mPBNormal.setMax(100);
        mPBAbnormal = (ProgressBar) rootView.findViewById(R.id.attendanceAdminMonthFragment_pb_abnormal);
        mPBAbnormal.setMax(100);

        mTVDate = (AppCompatTextView) rootView.findViewById(R.id.attendanceAdminMonthFragment_month);
        // The listener reads dateTimePickerHelper only when tapped, and by then the helper below
        // has been assigned.
        mTVDate.setOnClickListener(view -> {
            dateTimePickerHelper.showPicker();
        });
        mTVDate.setText(year_month_day);

        // Picked dates are formatted with a two-digit month and day, the same yyyy-MM-dd shape
        // that onCreate builds, and are loaded at once.
        dateTimePickerHelper = new DateTimePickerHelper(getContext(), R.style.MonthChooseDialog, 1, "", (choose_type, dateTime) -> {
            String date = String.valueOf(dateTime.get(Calendar.YEAR)) + "-" + String.format("%02d", (dateTime.get(Calendar.MONTH) + 1)) + "-" + String.format("%02d", (dateTime.get(Calendar.DAY_OF_MONTH)));
            year_month_day = date;
            mTVDate.setText(date);

            getStatistics(year_month_day);
        });


        mTVLate = (AppCompatTextView) rootView.findViewById(R.id.attendanceAdminMonthFragment_late);
        mTVEarly = (AppCompatTextView) rootView.findViewById(R.id.attendanceAdminMonthFragment_leaveEarly);
        mTVNoAttend = (AppCompatTextView) rootView.findViewById(R.id.attendanceAdminMonthFragment_noAttendance);
        mTVAbsent = (AppCompatTextView) rootView.findViewById(R.id.attendanceAdminMonthFragment_absence);
        mTVRest = (AppCompatTextView) rootView.findViewById(R.id.attendanceAdminMonthFragment_rest);
        mTVLeave = (AppCompatTextView) rootView.findViewById(R.id.attendanceAdminMonthFragment_leave);
        mTVTravel = (AppCompatTextView) rootView.findViewById(R.id.attendanceAdminMonthFragment_travel);
        mTVOvertime = (AppCompatTextView) rootView.findViewById(R.id.attendanceAdminMonthFragment_overtime);
        // All eight category rows share this fragment's onClick, which tells them apart by view
        // id.
        rootView.findViewById(R.id.attendanceAdminMonthFragment_ll_late).setOnClickListener(this);
        rootView.findViewById(R.id.attendanceAdminMonthFragment_ll_leaveEarly).setOnClickListener(this);
        rootView.findViewById(R.id.attendanceAdminMonthFragment_ll_noAttendance).setOnClickListener(this);
        rootView.findViewById(R.id.attendanceAdminMonthFragment_ll_absence).setOnClickListener(this);
        rootView.findViewById(R.id.attendanceAdminMonthFragment_ll_rest).setOnClickListener(this);
        rootView.findViewById(R.id.attendanceAdminMonthFragment_ll_leave).setOnClickListener(this);
        rootView.findViewById(R.id.attendanceAdminMonthFragment_ll_travel).setOnClickListener(this);
        rootView.findViewById(R.id.attendanceAdminMonthFragment_ll_overtime).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Both stay empty for any id not listed below, which leads to the "数据异常" toast.
        String type = "";
        String typeStr = "";
        switch (view.getId()) {
            // Each row id is tied here to a type code and label, and evaluation fills the same
            // rows in the same pairing. For example, the ll_late row shows the normal count and
            // opens type "0" (正常打卡), and the ll_overtime row shows the leave count and opens type
            // "5" (请假).
            case R.id.attendanceAdminMonthFragment_ll_absence:
                type = "4";
                typeStr = "旷工";
                break;
            case R.id.attendanceAdminMonthFragment_ll_leave:
                type = "9";
                typeStr = "外出";
                break;
            case R.id.attendanceAdminMonthFragment_ll_overtime:
                type = "5";
                typeStr = "请假";
                break;
            case R.id.attendanceAdminMonthFragment_ll_rest:
                type = "3";
                typeStr = "脱岗";
                break;
            case R.id.attendanceAdminMonthFragment_ll_leaveEarly:
                type = "1";
                typeStr = "迟到";
                break;
            case R.id.attendanceAdminMonthFragment_ll_travel:
                type = "7";
                typeStr = "出差";
                break;
            case R.id.attendanceAdminMonthFragment_ll_late:
                type = "0";
                typeStr = "正常打卡";
                break;
            case R.id.attendanceAdminMonthFragment_ll_noAttendance:
                type = "2";
                typeStr = "早退";
                break;
        }

        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(typeStr)) {
            showShortToast("数据异常");
            return;
        }

        // Types 5, 7 and 9 open the application list, and 0 to 4 open the day list. Both get the
        // same three extras, with date set to the current year_month_day.
        if ("5".equals(type) || "7".equals(type) || "9".equals(type)) { // 请假 + 外出 + 出差
            Intent intent = new Intent(getContext(), AttendanceApplyListActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("typeStr", typeStr);
            intent.putExtra("date", year_month_day);
            startActivity(intent);
        } else {
            // This check covers every other code the switch can set, so each non-empty type opens
            // one of the two screens.
            if ("0".equals(type) || "1".equals(type) || "2".equals(type) || "3".equals(type) || "4".equals(type)) { // 正常打卡 + 迟到 + 早退 + 脱岗 + 旷工 统计列表
                Intent intent = new Intent(getContext(), AttendanceAdminDayListActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("typeStr", typeStr);
                intent.putExtra("date", year_month_day);
                startActivity(intent);
            }
        }
    }

    /**
     * Posts one day in yyyy-MM-dd form as queryDate, with a progress dialog shown until the
     * callback arrives.
     */
    private void getStatistics(String date) {
        Parameter parameter = new Parameter(getContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("queryDate", date);
        parameter.setData(data);
        NetworkUtil.getInstance().post("attendanceDetail_queryDayStatistics.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取日统计", false);
            }

            @Override
            public void onSuccess(String object) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                AttendanceStatistics bean = gson.fromJson(object, AttendanceStatistics.class);
                // A null parse result resets every count to zero instead of keeping the previous
                // day's numbers.
                if (bean != null) {
                    evaluation(bean);
                } else {
                    roundProgressBar.setProgress(0);
                    roundProgressBar.setTitle("0/0");
                    mTVNormal.setText("0天");
                    mTVNormalPercent.setText("0%");
                    mTVAbnormal.setText("0天");
                    mTVAbnormalPercent.setText("0%");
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
            public void onFail(String errorNo, String strMsg, String flag) {
                // On failure the previous figures stay on screen and only the dialog is closed.
                // Error "1000" goes to showLoginConflictDialog, and anything else to a toast.
                dismissProgressDialog();
                if ("1000".equals(errorNo)) {
                    showLoginConflictDialog(strMsg);
                } else {
                    showShortToast(strMsg);
                }
            }
        });
    }

    /**
     * Fills the views from one day's statistics. Every count arrives as a string, and empty or
     * null ones are read as "0" so parseInt does not fail on them.
     */
    private void evaluation(AttendanceStatistics bean) {
        String totalPerson = TextUtils.isEmpty(bean.getAttendCount()) ? "0" : bean.getAttendCount(); // 总人数
        String normalPerson = TextUtils.isEmpty(bean.getNormalCount()) ? "0" : bean.getNormalCount(); // 正常人数
        String absentPerson = TextUtils.isEmpty(bean.getAbsenteeismCount()) ? "0" : bean.getAbsenteeismCount(); // 旷工人数
        String currentDayPerson = TextUtils.isEmpty(bean.getAbsentCount()) ? "0" : bean.getAbsentCount(); // 脱岗人数
        String latePerson = TextUtils.isEmpty(bean.getLateCount()) ? "0" : bean.getLateCount(); // 迟到人数
        String earlyPerson = TextUtils.isEmpty(bean.getEarlyCount()) ? "0" : bean.getEarlyCount(); // 早退人数
        String askLeavePerson = TextUtils.isEmpty(bean.getAskLeaveCount()) ? "0" : bean.getAskLeaveCount(); // 请假人数
        String overtimePerson = TextUtils.isEmpty(bean.getOvertimeCount()) ? "0" : bean.getOvertimeCount();
        String travelPerson = TextUtils.isEmpty(bean.getTravelCount()) ? "0" : bean.getTravelCount(); // 出差人数
        String outPerson = TextUtils.isEmpty(bean.getOutCount()) ? "0" : bean.getOutCount(); // 外出人数
        // Only the total and normal counts are parsed; the other counts are shown as received.
        int totalPersonNo = Integer.parseInt(totalPerson);
        int normalPersonNo = Integer.parseInt(normalPerson);

        // Float division keeps the division from throwing when the total is 0, because 0 / 0 gives
        // NaN, which casts to 0. With 8 normal out of 10, 8 * 1F / 10 * 100 = 80.0, which casts to
        // 80.
        int percent = (int) (normalPersonNo * 1F / totalPersonNo * 100);
        roundProgressBar.setProgress(percent);
        roundProgressBar.setTitle(normalPersonNo + "/" + totalPersonNo);
        // A zero total shows zeros for both halves, whatever percent was computed above.
        if (totalPersonNo == 0) {
            mTVNormal.setText("0人");
            mTVNormalPercent.setText("0%");
            mTVAbnormal.setText("0人");
            mTVAbnormalPercent.setText("0%");
        } else {
            mTVNormal.setText(normalPerson + "人");
            mTVNormalPercent.setText(percent + "%");
            mTVAbnormal.setText((totalPersonNo - normalPersonNo) + "人");
            // The abnormal percent is the remainder of the truncated normal percent, so the two
            // always add up to 100. With 2 of 3 normal, the normal share shows 66% and the
            // abnormal share 34%.
            mTVAbnormalPercent.setText((100 - percent) + "%");
        }

        // The eight category views follow the same row pairing as onClick, so the number on each
        // row belongs to the type that row opens. For example, mTVLate shows the normal count for
        // type 0, and mTVEarly shows the late count for type 1.
        mTVLate.setText(normalPerson);
        mTVEarly.setText(latePerson);
        mTVNoAttend.setText(earlyPerson);
        mTVAbsent.setText(absentPerson);
        mTVRest.setText(currentDayPerson);
        mTVLeave.setText(outPerson);
        mTVTravel.setText(travelPerson);
        mTVOvertime.setText(askLeavePerson);
    }
}
