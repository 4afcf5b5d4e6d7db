/*
 * Shows one day's attendance records for a single status type as a table and lets the user switch
 * to another day. The type, its title and the start date come from the launching intent or from
 * saved state. initData shows the date and sends the first request. Each later pick in the date
 * dialog stores the new yyyy-MM-dd value in date2 and requests again. Each successful response
 * replaces the list and rebuilds the table, and each row opens the per-user detail screen for the
 * date held in date2.
 */
package com.zendetro.a.activitys.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.attendance.AttendanceRecord;
import com.zendetro.a.beans.attendance.AttendanceRecordBean;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.a.widget.DateTimePickerHelper;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AttendanceAdminDayListActivity extends BaseActivity {

    /**
     * Holds the items of the last successful response. It is cleared and refilled on each success
     * before the table is rebuilt, so rows never pile up across date changes.
     */
    private List<AttendanceRecordBean> attendanceRecordBeanList = new ArrayList<>();

    private DateTimePickerHelper dateTimePickerHelper;

    private AppCompatTextView mTVDate;
    private TableLayout mTableContent;
    private LinearLayout mLLDate;
    /**
     * Current query date in yyyy-MM-dd form. The request, the saved state and each row's click
     * handler all read it, so it has to be updated before a new request is sent.
     */
    private String date2;
    private String userId;
    private String previousDate, userName;
    /**
     * Status code sent to the server as queryStruts, limiting the list to one attendance status.
     * It is saved and restored together with typeStr and date2.
     */
    private String type;
    private String typeStr;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_attendance_admin_day_list);
    }

    @Override
    protected void initUI() {
        mLLDate = findViewById(R.id.attendanceAdminDayListActivity_ll_date);
        mTVDate = findViewById(R.id.attendanceAdminDayListActivity_tv_date);

        TableLayout mTableHead = findViewById(R.id.attendanceAdminDayListActivity_table);
        mTableContent = findViewById(R.id.attendanceAdminDayListActivity_tableContent);

        // The picker callback builds a zero-padded month and day from the chosen Calendar, adding
        // 1 because Calendar.MONTH is zero-based. For example, 5 March 2024 gives date2
        // "2024-03-05". The lambda's first argument is not used.
        dateTimePickerHelper = new DateTimePickerHelper(this, R.style.MonthChooseDialog, 1, "", (year, calendar) -> {
            int mYear = calendar.get(Calendar.YEAR);
            String mMonth = String.format("%02d", calendar.get(Calendar.MONTH) + 1);
            String mDay = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
            previousDate = mTVDate.getText().toString().trim();
            // The displayed text joins year, month and day with separator characters, while date2
            // keeps the dash form that is sent as queryDate.
            String yyyyMMdd = mYear + "\u5E74" + mMonth + "\u6708" + mDay + "\u65E5";
            date2 = mYear + "-" + mMonth + "-" + mDay;
            mTVDate.setText(yyyyMMdd);
            //请求网络
            getAttendanceRecord(date2);
        });

        mLLDate.setOnClickListener(v -> dateTimePickerHelper.showPicker());
        type = getIntent().getStringExtra("type");
        typeStr = getIntent().getStringExtra("typeStr");
        // The date extra must be in yyyy-MM-dd form, because initData splits it on dashes to build
        // the display text.
        date2 = getIntent().getStringExtra("date");//格式yyyy-MM-dd
        date2 = getIntent().getStringExtra("date");//格式yyyy-MM-dd

        // The page title is the type's display name passed in by the caller.
        mTVTopTitle.setText(typeStr);
        mIVTopLeft.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Splitting "2024-03-05" gives three parts, which are rejoined with the separator
        // characters. A null date, or one with fewer than three parts, throws here.
        String date[] = date2.split("-");
        mTVDate.setText(date[0] + "\u5E74" + date[1] + "\u6708" + date[2] + "\u65E5");
        getAttendanceRecord(date2); //请求网络
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // Uses the same keys as the launching intent, so initSavedInstanceState can restore date2,
        // type and typeStr after the activity is recreated.
        outState.putString("date", date2);
        outState.putString("type", type);
        outState.putString("typeStr", typeStr);
    }

    @Override
    public void initSavedInstanceState(Bundle savedInstanceState) {
        super.initSavedInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            date2 = savedInstanceState.getString("date");
            type = savedInstanceState.getString("type");
            typeStr = savedInstanceState.getString("typeStr");
        }
    }

    /**
     * Posts the type and the date to the day-statistics endpoint. The map keeps insertion order,
     * so the parameters go out as queryStruts and then queryDate. The callback shows a progress
     * dialog in onStart and dismisses it on both success and failure.
     */
    private void getAttendanceRecord(String date) {
        Parameter mParameter = new Parameter(getApplicationContext());
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("queryStruts", type);
        params.put("queryDate", date);
        mParameter.setData(params);

        NetworkUtil.getInstance().post("attendanceDetail_listDayStatistics.do", mParameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取记录", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                //解析
                Gson gson = new GsonBuilder().create();
                // If parsing yields null, the previous table stays on screen and only a toast is
                // shown. A parsed result replaces the list completely, and an empty item list
                // empties the table.
                AttendanceRecord mAttendanceRecord = gson.fromJson(result, AttendanceRecord.class);
                if (mAttendanceRecord != null) {
                    attendanceRecordBeanList.clear();
                    attendanceRecordBeanList.addAll(mAttendanceRecord.getItem());
                    Log.e("size ======= ", attendanceRecordBeanList.size() + "");
                    generateTable(attendanceRecordBeanList);
                } else {
                    showShortToast("没有日统计明细记录");
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String errorDetail) {
                dismissProgressDialog();
                // Error code "1000" opens the login-conflict dialog; any other code shows the
                // server message as a toast.
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMessage);
                } else {
                    showShortToast(errorMessage);
                }
            }
        });
    }

    /**
     * Clears all existing rows first, so a rebuilt table never shows stale records, and null or
     * empty input leaves the table empty. Each record becomes one white row with four cells: name,
     * required time, real time and a status label.
     */
    private void generateTable(List<AttendanceRecordBean> records) {
        mTableContent.removeAllViews();
        if (records == null || records.size() == 0) {
            return;
        }
        //为表格添加内容
        for (int i = 0; i < records.size(); i++) {
            TableLayout.LayoutParams mTableRowLayoutParams = new TableLayout.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            // Leaves a 1-pixel gap below each row.
            mTableRowLayoutParams.setMargins(0, 0, 0, 1);

            TableRow mTableRow = new TableRow(this);
            mTableRow.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            mTableRow.setLayoutParams(mTableRowLayoutParams);
            //分割线
            mTableRow.setDividerDrawable(getResources().getDrawable(R.drawable.divider_table_grey_dark));
            // 5 combines LinearLayout.SHOW_DIVIDER_BEGINNING (1) and SHOW_DIVIDER_END (4), so the
            // divider is drawn before the first cell and after the last one, but not between
            // cells.
            mTableRow.setShowDividers(5);

            // A width of 1 plus weights makes the columns share the row's extra width by weight:
            // the name gets 3 and each of the other three cells gets 4, so 3/15 and 4/15 of that
            // width. The second params object is shared by three cells, so changing it changes all
            // three.
            TableRow.LayoutParams mBaseTableContentLayoutParams = new TableRow.LayoutParams(1,
                    AppUtil.dip2px(this, 35));
            TableRow.LayoutParams mTableContentLayoutParams = new TableRow.LayoutParams(1,
                    AppUtil.dip2px(this, 35));
            mBaseTableContentLayoutParams.weight = 3;
            mTableContentLayoutParams.weight = 4;

            final AppCompatTextView mTVName = new AppCompatTextView(this);
            mTVName.setText(records.get(i).getName());
            // The user id is stored on the name cell's tag, so the row's click handler can read it
            // without indexing into records.
            mTVName.setTag(records.get(i).getUserId());
            mTVName.setTextColor(ContextCompat.getColor(this, R.color.dark));
            mTVName.setTextSize(12);
            mTVName.setGravity(Gravity.CENTER);
            mTVName.setLayoutParams(mBaseTableContentLayoutParams);

            AppCompatTextView mTVRequiredTime = new AppCompatTextView(this);
            mTVRequiredTime.setText(records.get(i).getRequiredTime());
            mTVRequiredTime.setTextSize(12);
            mTVRequiredTime.setTextColor(ContextCompat.getColor(this, R.color.dark));
            mTVRequiredTime.setGravity(Gravity.CENTER);
            mTVRequiredTime.setLayoutParams(mTableContentLayoutParams);

            AppCompatTextView mTVRealTime = new AppCompatTextView(this);
            mTVRealTime.setText(records.get(i).getRealTime());
            mTVRealTime.setTextSize(12);
            mTVRealTime.setTextColor(ContextCompat.getColor(this, R.color.dark));
            mTVRealTime.setGravity(Gravity.CENTER);
            mTVRealTime.setLayoutParams(mTableContentLayoutParams);

            AppCompatTextView mTVAttendanceStatus = new AppCompatTextView(this);
            // Maps status codes "0" to "9" to labels. Normal uses dark text, leave uses blue and
            // the other codes use red, while an unknown code shows an empty cell in the default
            // text color. The status must not be null, because switching on a null String throws
            // NullPointerException.
            switch (records.get(i).getAttendanceStatus()) {
                case "0":
                    mTVAttendanceStatus.setText("正常");
                    mTVAttendanceStatus.setTextColor(ContextCompat.getColor(this, R.color.dark));
                    break;
                case "1":
                    mTVAttendanceStatus.setText("迟到");
                    mTVAttendanceStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
                    break;
                case "2":
                    mTVAttendanceStatus.setText("早退");
                    mTVAttendanceStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
                    break;
                case "3":
                    mTVAttendanceStatus.setText("脱岗");
                    mTVAttendanceStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
                    break;
                case "4":
                    mTVAttendanceStatus.setText("旷工");
                    mTVAttendanceStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
                    break;
                case "5":
                    mTVAttendanceStatus.setText("请假");
                    mTVAttendanceStatus.setTextColor(ContextCompat.getColor(this, R.color.btn_blue_normal));
                    break;
                case "6":
                    mTVAttendanceStatus.setText("加班");
                    mTVAttendanceStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
                    break;
                case "7":
                    mTVAttendanceStatus.setText("出差");
                    mTVAttendanceStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
                    break;
                case "8":
                    mTVAttendanceStatus.setText("休息");
                    mTVAttendanceStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
                    break;
                case "9":
                    mTVAttendanceStatus.setText("外出");
                    mTVAttendanceStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
                    break;
                default:
                    mTVAttendanceStatus.setText("");
                    break;
            }

            mTVAttendanceStatus.setTextSize(12);
            mTVAttendanceStatus.setGravity(Gravity.CENTER);
            mTVAttendanceStatus.setLayoutParams(mTableContentLayoutParams);

            //添加到tableRow中
            mTableRow.addView(mTVName);
            mTableRow.addView(mTVRequiredTime);
            mTableRow.addView(mTVRealTime);
            mTableRow.addView(mTVAttendanceStatus);
            //给每行添加点击事件
            mTableRow.setOnClickListener(v -> {
                Intent mIntent = new Intent(AttendanceAdminDayListActivity.this, NewAttendanceDetailActivity.class);
                mIntent.putExtra("date", date2);
                mIntent.putExtra("userId", (String) mTVName.getTag());
                mIntent.putExtra("fromAdmin", true);
                startActivity(mIntent);
            });

            mTableContent.addView(mTableRow);
        }

    }

}
