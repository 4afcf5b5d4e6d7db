/*
 * Shows a monthly attendance report as a table whose header row and name column stay locked in
 * place. initData sets the label to the current month, builds the header row and fetches that
 * month; picking another month in the date dialog fetches again. getTableData posts the month to
 * the report endpoint. On success it rebuilds mTableDatas (the header first, then one row per
 * person) and the matching ids list, then replaces everything in mLLMain with a new
 * MyLockTableView. A failure or an empty result also clears mLLMain.
 */
package com.zendetro.a.activitys.attendance;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.attendance.AttendanceRecordBean;
import com.zendetro.a.beans.attendance.AttendanceStatistics;
import com.zendetro.a.beans.attendance.AttendanceStatisticsList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.DateTimePickerHelper;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AttendanceAdminActivity extends BaseActivity {
    private LinearLayout mLLMain;
    private LinearLayout mLLDate;
    private AppCompatTextView mTVDate;
    /**
     * Table rows: index 0 is mFirstData, and each later row holds nine cells in the same column
     * order as the header labels.
     */
    ArrayList<ArrayList<String>> mTableDatas = new ArrayList<>();
    private MyLockTableView mLockTableView;
    /**
     * User ids in the same order as the data rows, so ids.get(i) belongs to mTableDatas row i + 1.
     * It is cleared and refilled together with the rows.
     */
    ArrayList<String> ids = new ArrayList<>();

    private DateTimePickerHelper dateTimePickerHelper;
    private String previousDate;

    private List<AttendanceRecordBean> attendanceRecordBeanList = new ArrayList<>();

    /**
     * Header row, filled once in initData and put back as row 0 each time the table is rebuilt.
     */
    ArrayList<String> mFirstData = new ArrayList<>();
    private String date;
    /**
     * Last month picked in the dialog, in yyyy-MM form. The date field holds the month loaded at
     * start.
     */
    private String date2;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_attendance_admin);
    }

    @Override
    protected void initUI() {
        mLLMain = (LinearLayout) findViewById(R.id.attendanceAdminActivity_main);
        mLLDate = (LinearLayout) findViewById(R.id.attendanceAdminActivity_ll_date);
        mTVDate = (AppCompatTextView) findViewById(R.id.attendanceAdminActivity_tv_date);

        dateTimePickerHelper = new DateTimePickerHelper(this, R.style.MonthChooseDialog, 4, "", new DateTimePickerHelper.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int choose_type, GregorianCalendar dateTime) {
                // The label shows year年month月 while the request uses yyyy-MM. For example, a month
                // index of 2 becomes "03" after the + 1 and zero padding, so both forms carry the
                // same two-digit month.
                previousDate = mTVDate.getText().toString().trim();
                String year = String.valueOf(dateTime.get(Calendar.YEAR));
                String month = String.format("%02d", (dateTime.get(Calendar.MONTH) + 1));
                String date = year + "年" + month + "月";
                date2 = year + "-" + month;
                mTVDate.setText(date);
                getTableData(date2);
            }
        });
        mLLDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateTimePickerHelper.showPicker();
            }
        });

        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("考勤报表");
    }

    @Override
    protected void initData() {
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // Calendar months count from 0, hence the + 1; %02d keeps the query month two digits wide.
        String month = String.format("%02d", (Calendar.getInstance().get(Calendar.MONTH) + 1));
        String date = year + "年" + month + "月";

        this.date = year + "-" + month;
        mTVDate.setText(date);

        mFirstData.add("姓名");
        mFirstData.add("出勤");
        mFirstData.add("旷工");
        mFirstData.add("迟到");
        mFirstData.add("早退");
        mFirstData.add("请假");
        mFirstData.add("出差");
        mFirstData.add("外出");
        mFirstData.add("脱岗");
        mTableDatas.add(mFirstData);

        getTableData(this.date);
    }

    /**
     * Loads the report for one month given as yyyy-MM. The request carries the logged-in user's
     * id, userType "0" and the month, and the same month is passed unchanged to MyLockTableView.
     */
    private void getTableData(final String date) {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("userId", MapApplication.getInstance().getUserInfo().getUserId());
        data.put("userType", "0");
        data.put("queryMonth", date);
        parameter.setData(data);
        NetworkUtil.getInstance().post("attendanceDetail_getMonthReport.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取考勤统计", false);
            }

            @Override
            public void onSuccess(String object) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                AttendanceStatisticsList list = gson.fromJson(object, AttendanceStatisticsList.class);
                // An empty item list falls through to the "没有数据" branch, which empties the layout
                // so an earlier month's table does not stay on screen.
                if (list != null && list.getItem().size() > 0) {
                    List<AttendanceStatistics> statisticsList = list.getItem();
                    if (statisticsList != null && statisticsList.size() > 0) {
                        // Clearing the rows and adding the header again keeps exactly one header
                        // row, however many months are loaded.
                        mTableDatas.clear();
                        mTableDatas.add(mFirstData);

                        ids.clear();
                        for (int i = 0; i < statisticsList.size(); i++) {
                            AttendanceStatistics bean = statisticsList.get(i);
                            ArrayList<String> firstData = new ArrayList<>();
                            firstData.add(bean.getName());
                            firstData.add(bean.getAttendCount());
                            firstData.add(bean.getAbsenteeismCount());
                            firstData.add(bean.getLateCount());
                            firstData.add(bean.getEarlyCount());
                            firstData.add(bean.getAskLeaveCount());
                            firstData.add(bean.getTravelCount());
                            firstData.add(bean.getOutCount());
                            firstData.add(bean.getAbsentCount());
                            mTableDatas.add(firstData);

                            ids.add(bean.getUserId());
                        }

                        // The old table view is removed before a new MyLockTableView is attached,
                        // so each load shows a single table.
                        mLLMain.removeAllViews();
                        mLockTableView = new MyLockTableView(AttendanceAdminActivity.this, mLLMain, mTableDatas, ids, date);
                        mLockTableView.setLockFristColumn(true) //是否锁第一列
                                .setLockFristRow(true) //是否锁第一行
                                .setTextViewSize(12)
                                .setFristRowBackGroudColor(R.color.gray_light) //表头背景色
                                .setTableHeadTextColor(R.color.dark) //表头字体颜色
                                .setTableContentTextColor(R.color.grey) //单元格字体颜色
                                .setNullableString(" ") //空值替换值
                                .show(); //显示表格
                    } else {
                        mLLMain.removeAllViews();
                        showShortToast("没有数据");
                    }
                } else {
                    mLLMain.removeAllViews();
                    showShortToast("没有数据");
                }
            }

            @Override
            public void onFail(String errorNo, String strMsg, String flag) {
                dismissProgressDialog();
                mLLMain.removeAllViews();
                // Error number "1000" goes to showLoginConflictDialog; any other failure only
                // shows the server message as a toast. Both paths clear the table first.
                if ("1000".equals(errorNo)) {
                    showLoginConflictDialog(strMsg);
                } else {
                    showShortToast(strMsg);
                }
            }
        });
    }
}
