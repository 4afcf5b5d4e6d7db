/*
 * Shows one month of attendance as a five-column table, either for the signed-in user or, when
 * opened with fromAdmin, for the user given in the intent. initData reads the month and user from
 * the intent, sets the title and requests that month. The month picker requests a different month
 * and keeps date2 in step with it. getAttendanceRecord posts the request and passes the parsed
 * items to generateTable, which rebuilds every row from scratch. Tapping a row opens the detail
 * screen with a date built from date2 and the row's date cell.
 */
package com.zendetro.a.activitys.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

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
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AttendanceRecordActivity extends BaseActivity {
    /**
     * Month taken from the intent, expected as year and month joined by '-'.
     */
    private String date;
    /**
     * Month currently shown, as year-month. It starts as the intent's date, is replaced by each
     * picker choice, and is the prefix of the date sent when a row is tapped.
     */
    private String date2;
    private LinearLayout mLLDate;
    private AppCompatTextView mTVDate;
    private TableLayout mTableContent;
    private DateTimePickerHelper dateTimePickerHelper;
    private String previousDate;

    /**
     * True when viewing another user's records. In that case userId is queried instead of the
     * signed-in user's id.
     */
    private boolean fromAdmin;
    private String userId;
    private String userName;
    /**
     * Status filter from the intent, sent unchanged with every query. It is empty when the intent
     * has none.
     */
    private String attendanceStatus = "";
    private String title = "";
    private List<AttendanceRecordBean> attendanceRecordBeanList = new ArrayList<>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_attendance_record);
    }

    @Override
    protected void initUI() {
        mLLDate = (LinearLayout) findViewById(R.id.attendanceRecordActivity_ll_date);
        mTVDate = (AppCompatTextView) findViewById(R.id.attendanceRecordActivity_tv_date);
        mTableContent = (TableLayout) findViewById(R.id.attendanceRecordActivity_table);
        mTableContent = (TableLayout) findViewById(R.id.attendanceRecordActivity_tableContent);
        // Picker callback. Calendar.MONTH is zero-based, so 1 is added and the value padded to two
        // digits; for example, MONTH 0 gives "01". The label shows 年/月, while date2 and the query
        // use year-month.
        dateTimePickerHelper = new DateTimePickerHelper(this, R.style.MonthChooseDialog, 4, "", (mode, calendar) -> {
            previousDate = mTVDate.getText().toString().trim();
            String year = calendar.get(Calendar.YEAR) + "";
            String month = String.format("%02d", calendar.get(Calendar.MONTH) + 1);
            String date = year + "年" + month + "月";
            date2=year + "-" + month;
            mTVDate.setText(date);
            getAttendanceRecord(date2);
        });
        // Tapping the date bar opens the month picker.
        mLLDate.setOnClickListener(view -> {
            dateTimePickerHelper.showPicker();
        });//选择年月监听
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("考勤记录");
    }

    @Override
    protected void initData() {
        date = getIntent().getStringExtra("date");
        date2 =  getIntent().getStringExtra("date");
        fromAdmin = getIntent().getBooleanExtra("fromAdmin", false);
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        if (getIntent().hasExtra("attendanceStatus")) {
            attendanceStatus = getIntent().getStringExtra("attendanceStatus");
        } else {
            attendanceStatus = "";
        }
        // The title stays plain when an admin opens their own userId and is otherwise prefixed
        // with userName. A "title" extra then overrides both, giving userName + title + 记录.
        if (fromAdmin) {
            if (!TextUtils.isEmpty(userId) && userId.equals(MapApplication.getInstance().getUserInfo().getUserId())) {
                mTVTopTitle.setText("考勤记录");
            } else {
                mTVTopTitle.setText(userName + "的考勤记录");
            }
        }
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
            mTVTopTitle.setText(userName + title + "记录");
        }
        // The date is split on '-' and the first two parts become the 年/月 label. A date without
        // '-' throws here.
        String[] dateString = date.split("-");
        mTVDate.setText(dateString[0] + "年" + dateString[1] + "月");
        getAttendanceRecord(date);
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        outState.putString("date", date);
        outState.putBoolean("fromAdmin", fromAdmin);
        outState.putString("userId", userId);
    }

    @Override
    public void initSavedInstanceState(Bundle savedInstanceState) {
        super.initSavedInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            date = savedInstanceState.getString("date");
            fromAdmin = savedInstanceState.getBoolean("fromAdmin", false);
            userId = savedInstanceState.getString("userId");
        }
    }

    private void getAttendanceRecord(String queryMonth) {
        Parameter mParameter;
        mParameter = new Parameter(this.getApplicationContext());
        Map<String, String> params = new LinkedHashMap<>();
        // Admins query the userId passed in. Everyone else queries their own id from the
        // application's user info.
        params.put("userId", fromAdmin ? userId : MapApplication.getInstance().getUserInfo().getUserId());
        params.put("queryMonth", queryMonth);
        params.put("attendanceStatus", attendanceStatus);

        mParameter.setData(params);
        NetworkUtil.getInstance().post("attendanceDetail_attendRecord.do", mParameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取考勤记录",false);
            }

            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed before parsing. A null parse only shows a toast and
                // leaves the previous table in place.
                dismissProgressDialog();
                AttendanceRecord attendanceRecord = new GsonBuilder().create().fromJson(result, AttendanceRecord.class);
                if (attendanceRecord != null) {
                    attendanceRecordBeanList = attendanceRecord.getItem();
                    generateTable(attendanceRecordBeanList);
                } else {
                    showShortToast("没有考勤记录");
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg, String errorDetail) {
                dismissProgressDialog();
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMsg);
                } else {
                    showShortToast(errorMsg);
                }
            }
        });
    }

    private void generateTable(List<AttendanceRecordBean> attendanceRecordBeanList) {
        // Old rows are removed first, so a null or empty list leaves an empty table rather than
        // the previous month's rows.
        mTableContent.removeAllViews();

        if (attendanceRecordBeanList == null || attendanceRecordBeanList.size() == 0) {
            return;
        }

        for (int i = 0; i < attendanceRecordBeanList.size(); i++) {
            // Each row is full width and as tall as its content, with a 1-pixel bottom margin that
            // leaves a gap between rows.
            TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams.setMargins(0, 0, 0, 1);//设置tableRow的间隔

            TableRow tableRow = new TableRow(this);
            tableRow.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            tableRow.setLayoutParams(tableRowParams);
            tableRow.setDividerDrawable(getResources().getDrawable(R.drawable.divider_table_grey_dark));
            tableRow.setShowDividers(TableRow.SHOW_DIVIDER_BEGINNING | TableRow.SHOW_DIVIDER_END);

            // Cells start at width 1 and get their width from weights: 3 each for date and
            // weekday, 4 each for the other three. That shares the row roughly 3:3:4:4:4, and
            // every cell is 35dp high via dip2px.
            TableRow.LayoutParams date_day_rl = new TableRow.LayoutParams(1, AppUtil.dip2px(this, 35));
            TableRow.LayoutParams time_status_rl = new TableRow.LayoutParams(1, AppUtil.dip2px(this, 35));

            date_day_rl.weight = 3;
            time_status_rl.weight = 4;

            AppCompatTextView tvDate = new AppCompatTextView(this);
            tvDate.setText(attendanceRecordBeanList.get(i).getCalendar());
            tvDate.setTextColor(ContextCompat.getColor(this, R.color.dark));
            tvDate.setTextSize(12);
            tvDate.setBackgroundColor(getResources().getColor(R.color.white));
            tvDate.setGravity(Gravity.CENTER);
            tvDate.setLayoutParams(date_day_rl);

            AppCompatTextView tvDay = new AppCompatTextView(this);
            tvDay.setText(attendanceRecordBeanList.get(i).getWeek());
            tvDay.setTextColor(ContextCompat.getColor(this, R.color.dark));
            tvDay.setTextSize(12);
            tvDay.setBackgroundColor(getResources().getColor(R.color.table_grey_dark));
            tvDay.setGravity(Gravity.CENTER);
            tvDay.setLayoutParams(date_day_rl);

            AppCompatTextView tvTime = new AppCompatTextView(this);
            tvTime.setText(attendanceRecordBeanList.get(i).getRequiredTime());
            tvTime.setTextSize(12);
            tvTime.setBackgroundColor(getResources().getColor(R.color.table_grey_dark));
            tvTime.setTextColor(ContextCompat.getColor(this, R.color.dark));
            tvTime.setGravity(Gravity.CENTER);
            tvTime.setLayoutParams(time_status_rl);

            AppCompatTextView tvTimeReal = new AppCompatTextView(this);
            tvTimeReal.setText(attendanceRecordBeanList.get(i).getRealTime());
            tvTimeReal.setTextSize(12);
            tvTimeReal.setBackgroundColor(getResources().getColor(R.color.table_grey_dark));
            tvTimeReal.setTextColor(ContextCompat.getColor(this, R.color.dark));
            tvTimeReal.setGravity(Gravity.CENTER);
            tvTimeReal.setLayoutParams(time_status_rl);

            AppCompatTextView tvstatus = new AppCompatTextView(this);
            tvstatus.setBackgroundColor(getResources().getColor(R.color.table_grey_dark));
            // Maps the status code to a label and colour. Codes 1 to 8 carry the same labels as
            // the list screen's filter codes, 0 is normal in dark text, 5 is blue, and any other
            // code shows blank.
            switch (attendanceRecordBeanList.get(i).getAttendanceStatus()) {
                case "0":
                    tvstatus.setText("正常");
                    tvstatus.setTextColor(ContextCompat.getColor(this, R.color.dark));
                    break;
                case "1":
                    tvstatus.setText("迟到");
                    tvstatus.setTextColor(ContextCompat.getColor(this, R.color.red));
                    break;
                case "2":
                    tvstatus.setText("早退");
                    tvstatus.setTextColor(ContextCompat.getColor(this, R.color.red));
                    break;
                case "3":
                    tvstatus.setText("脱岗");
                    tvstatus.setTextColor(ContextCompat.getColor(this, R.color.red));
                    break;
                case "4":
                    tvstatus.setText("旷工");
                    tvstatus.setTextColor(ContextCompat.getColor(this, R.color.red));
                    break;
                case "5":
                    tvstatus.setText("请假");
                    tvstatus.setTextColor(ContextCompat.getColor(this, R.color.btn_blue_normal));
                    break;
                case "6":
                    tvstatus.setText("加班");
                    tvstatus.setTextColor(ContextCompat.getColor(this, R.color.red));
                    break;
                case "7":
                    tvstatus.setText("出差");
                    tvstatus.setTextColor(ContextCompat.getColor(this, R.color.red));
                    break;
                case "8":
                    tvstatus.setText("休息");
                    tvstatus.setTextColor(ContextCompat.getColor(this, R.color.red));
                    break;
                case "9":
                    tvstatus.setText("外出");
                    tvstatus.setTextColor(ContextCompat.getColor(this, R.color.red));
                    break;
                default:
                    tvstatus.setText("");
                    break;
            }
            tvstatus.setTextSize(12);
            tvstatus.setGravity(Gravity.CENTER);
            tvstatus.setLayoutParams(time_status_rl);

            tableRow.addView(tvDate);
            tableRow.addView(tvDay);
            tableRow.addView(tvTime);
            tableRow.addView(tvTimeReal);
            tableRow.addView(tvstatus);

            // Only rows with a non-empty date cell open the detail screen.
            tableRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(tvDate.getText().toString().trim())){
                        Intent intent = new Intent(AttendanceRecordActivity.this, NewAttendanceDetailActivity.class);
                        // The date extra is date2, then '-', then characters 3 to 4 of the cell
                        // text. The cell text needs a 月 followed by more text and at least five
                        // characters, or the split and substring throw.
                        String date = tvDate.getText().toString().trim();
                        String day=date.split("月")[1].split("日")[0];
                        String month=date.substring(3,5);
                        intent.putExtra("date", date2+"-"+month);
                        // The weekday cell text, fromAdmin and userId are sent along with the
                        // date.
                        intent.putExtra("weekday", tvDay.getText().toString().trim());
                        intent.putExtra("fromAdmin", fromAdmin);
                        intent.putExtra("userId", userId);
                        startActivity(intent);
                    }
                }
            });
            // Rows are appended in the order the server returned them.
            mTableContent.addView(tableRow);
        }
    }
}
