/*
 * Shows one month of the signed-in user's attendance records in a list, filtered by eight status
 * checkboxes held in a right-side drawer. initUI binds the views and listeners, then initData
 * builds the adapter over mInfos and sends the first query for the current month. The arrow
 * buttons move calendar back or forward one month and reset every filter to checked. The drawer's
 * submit button keeps the month and applies the chosen filters. Queries after the first call
 * pingStatus to encode the checked boxes into attendanceStatus, then loadAttendances, whose
 * callback refills mInfos in place. Tapping a row opens the detail screen for that record.
 */
package com.zendetro.a.activitys.attendance;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.AttendaListAdapter;
import com.zendetro.a.beans.attendance.AttendanceInfoList;
import com.zendetro.a.beans.attendance.BaseAttendanceInfo;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AttendanceListActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    /**
     * 迟到
     */
    private CheckBox mcbLate;
    /**
     * 早退
     */
    private CheckBox mcbEarly;
    /**
     * 脱岗
     */
    private CheckBox mcbOffDuty;
    /**
     * 旷工
     */
    private CheckBox mcbAbsenteeism;
    /**
     * 加班
     */
    private CheckBox mcbExtra;
    /**
     * 请假
     */
    private CheckBox mcbAsk;
    /**
     * 出差
     */
    private CheckBox mcbBussiness;
    /**
     * 休息
     */
    private CheckBox mcbBreak;

    /**
     * Master checkbox. Changing it by hand sets all eight filters, while onCheckedChanged and
     * changeStatus keep it checked only while all eight are checked.
     */
    private CheckBox mcbAll;

    /**
     * 抽屉布局
     */
    private DrawerLayout mDrawerLayout;
    private TextView mtvDate;
    private ListView mListView;

    /**
     * 数据源
     */
    private List<BaseAttendanceInfo> mInfos;
    private AttendaListAdapter mAdapter;

    /**
     * Month being viewed. It starts at the current month and is moved by the arrow buttons, which
     * refuse to go past the current month.
     */
    private GregorianCalendar calendar;

    /**
     * Number of the eight status boxes currently checked, kept by changeStatus. Reaching 8 checks
     * mcbAll.
     */
    private int checkedNum = 0;

    /**
     * Sent as pageSize and pageNum. pageIndex is reset to 1 before each new query from the arrows
     * or the submit button.
     */
    private int pageSize = 32;
    private int pageIndex = 1;
    /**
     * When false, the next change to mcbAll is swallowed once by onCheckedChanged instead of
     * spreading to all eight boxes.
     */
    private boolean canListen = true;
    /**
     * Filter codes built by pingStatus, such as "1||4||". It is null until pingStatus first runs
     * and is sent as an empty string while null or empty.
     */
    private String attendanceStatus;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_attendance_list);
    }

    @Override
    protected void initUI() {
        mListView = (ListView) findViewById(R.id.attendanceList_lv_content);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.attendanceList_drawerlayout);
        mtvDate = (TextView) findViewById(R.id.attendanceList_tv_date);

        findViewById(R.id.attendanceList_tv_left).setOnClickListener(this);
        findViewById(R.id.attendanceList_tv_right).setOnClickListener(this);
        findViewById(R.id.attendancelist_bt_submit).setOnClickListener(this);

        mcbAll = (CheckBox) findViewById(R.id.attendanceList_cb_all);
        mcbLate = (CheckBox) findViewById(R.id.attendanceList_cb_late);
        mcbEarly = (CheckBox) findViewById(R.id.attendanceList_cb_leave_early);
        mcbOffDuty = (CheckBox) findViewById(R.id.attendanceList_cb_off_duty);
        mcbAbsenteeism = (CheckBox) findViewById(R.id.attendancelist_cb_absenteeism);
        mcbAsk = (CheckBox) findViewById(R.id.attendancelist_cb_ask_for_leave);
        mcbExtra = (CheckBox) findViewById(R.id.attendancelist_cb_work_extra);
        mcbBussiness = (CheckBox) findViewById(R.id.attendancelist_cb_bussiness);
        mcbBreak = (CheckBox) findViewById(R.id.attendancelist_cb_break);

        mcbAll.setOnCheckedChangeListener(this);
        mcbLate.setOnCheckedChangeListener(this);
        mcbEarly.setOnCheckedChangeListener(this);
        mcbOffDuty.setOnCheckedChangeListener(this);
        mcbAbsenteeism.setOnCheckedChangeListener(this);
        mcbAsk.setOnCheckedChangeListener(this);
        mcbExtra.setOnCheckedChangeListener(this);
        mcbBussiness.setOnCheckedChangeListener(this);
        mcbBreak.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        mTVTopTitle.setText("考勤记录");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.drawable.screening);

        mInfos = new ArrayList<>();
        mAdapter = new AttendaListAdapter(this, mInfos);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Checking mcbAll fires onCheckedChanged, which checks all eight boxes and runs checkedNum
        // up to 8. The first query still goes out with attendanceStatus unset, so an empty filter
        // is sent.
        mcbAll.setChecked(true);

        calendar = new GregorianCalendar();
        // The month label is made from the calendar text by turning each '-' into 年 and appending
        // 月.
        String date = DateUtils.getDateStrWithoutDay(calendar).replaceAll("-", "年");
        mtvDate.setText(date + "月");

        loadAttendances(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.attendanceList_tv_left:
                // Moving to another month resets every filter to checked, and attendanceStatus is
                // rebuilt to match.
                changeAllCheckBox(true);
                pingStatus();
                pageIndex = 1;
                calendar.add(Calendar.MONTH, -1);
                String date = DateUtils.getDateStrWithoutDay(calendar).replaceAll("-", "年");
                mtvDate.setText(date + "月");
                loadAttendances(true);
                break;
            case R.id.attendanceList_tv_right:
                // Compares the viewed month with today's year and month, so the view cannot move
                // past the current month. The toast path returns before any filter, page or month
                // state changes.
                GregorianCalendar calendar2 = new GregorianCalendar();
                if (calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)) {
                    showShortToast("已是当前最大月份！");
                    return;
                }
                changeAllCheckBox(true);
                pingStatus();
                pageIndex = 1;
                calendar.add(Calendar.MONTH, +1);
                String date2 = DateUtils.getDateStrWithoutDay(calendar).replace("-", "年");
                mtvDate.setText(date2 + "月");
                loadAttendances(true);
                break;
            // Applies the drawer's current checkboxes to the same month, starting again from page
            // 1.
            case R.id.attendancelist_bt_submit:
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                pageIndex = 1;
                pingStatus();
                loadAttendances(true);
                break;
        }
    }

    /**
     * Toggles the right-side filter drawer from the top bar's second right icon.
     */
    @Override
    protected void onTopRight2Clicked() {
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * 加载数据
     */
    private void loadAttendances(final boolean isShowDialog) {
        // Posts the login name, page, page size, status filter and queryMonth. isShowDialog
        // decides whether a progress dialog opens in onStart and closes in the result callbacks.
        Parameter mParameter;
        mParameter = new Parameter(this.getApplicationContext());
        Map<String, String> params = new LinkedHashMap<>();
        params.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        params.put("pageNum", pageIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("attendanceStatus", TextUtils.isEmpty(attendanceStatus) ? "" : attendanceStatus);
        params.put("queryMonth", DateUtils.getDateStrWithoutDay(calendar));

        mParameter.setData(params);
        NetworkUtil.getInstance().post(AllApplication.FIND_ATTENDLIST_URL, mParameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                if (isShowDialog) {
                    dismissProgressDialog();
                }
                AttendanceInfoList attendanceInfosList = new GsonBuilder().create().fromJson(result, AttendanceInfoList.class);
                // A null parse leaves the current rows on screen. Otherwise the list is replaced
                // rather than appended.
                if (attendanceInfosList == null) {
                } else {
                    mInfos.clear();
                    mInfos.addAll(attendanceInfosList.getInfos());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStart() {
                if (isShowDialog) {
                    showProgressDialog("加载考勤记录...", false);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg, String errorDetail) {
                if (isShowDialog) {
                    dismissProgressDialog();
                }
                // On failure the list is emptied, so rows from a previous month or filter are not
                // left showing. Error code "1000" gets the login-conflict dialog instead of a
                // toast.
                mInfos.clear();
                mAdapter.notifyDataSetChanged();
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMsg);
                } else {
                    showShortToast(errorMsg);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A change to the master box fans out to all eight boxes unless changeStatus has cleared
        // canListen. Any other box only updates the counter.
        if (buttonView.getId() == R.id.attendanceList_cb_all) {
            if (!canListen) {
                canListen = true;
                return;
            }
            changeAllCheckBox(isChecked);
        } else {
            changeStatus(1, isChecked);
        }
    }

    /**
     * 改变状态
     */
    private void changeStatus(int isIn, boolean isChecked) {
        if (isChecked) {
            // Checking the eighth box checks mcbAll. Its callback then re-checks all eight, which
            // are already checked, so nothing more fires.
            checkedNum++;
            if (checkedNum == 8) {
                mcbAll.setChecked(true);
            }
        } else {
            // Trace with all eight checked: unchecking one box sets canListen false, drops
            // checkedNum to 7 and unchecks mcbAll. That callback sees canListen false, resets it
            // and returns, so the other seven stay checked.
            if (checkedNum == 8) {
                canListen = false;
            }
            checkedNum--;
            // When the user unchecks mcbAll itself, it is already false by the time this runs, so
            // no callback resets canListen. It stays false while the count falls from 8 to 0 and
            // is restored here.
            if (checkedNum == 0) {
                canListen = true;
            }
            mcbAll.setChecked(false);
        }
    }

    /**
     * Rebuilds attendanceStatus from scratch as one code per checked box followed by "||", using
     * codes 1 to 8 in box order. For example, late and absenteeism checked gives "1||4||", and no
     * box checked gives an empty string.
     */
    private void pingStatus() {
        attendanceStatus = "";
        if (mcbLate.isChecked()) {
            attendanceStatus += 1 + "||";
        }
        if (mcbEarly.isChecked()) {
            attendanceStatus += 2 + "||";
        }
        if (mcbOffDuty.isChecked()) {
            attendanceStatus += 3 + "||";
        }
        if (mcbAbsenteeism.isChecked()) {
            attendanceStatus += 4 + "||";
        }
        if (mcbAsk.isChecked()) {
            attendanceStatus += 5 + "||";
        }
        if (mcbExtra.isChecked()) {
            attendanceStatus += 6 + "||";
        }
        if (mcbBussiness.isChecked()) {
            attendanceStatus += 7 + "||";
        }
        if (mcbBreak.isChecked()) {
            attendanceStatus += 8 + "||";
        }
    }

    /**
     * Each setChecked that actually changes a box triggers onCheckedChanged and so changeStatus,
     * which keeps checkedNum in step.
     */
    private void changeAllCheckBox(boolean check) {
        mcbLate.setChecked(check);
        mcbEarly.setChecked(check);
        mcbOffDuty.setChecked(check);
        mcbAbsenteeism.setChecked(check);
        mcbAsk.setChecked(check);
        mcbExtra.setChecked(check);
        mcbBussiness.setChecked(check);
        mcbBreak.setChecked(check);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped list item to the detail screen under the "info" key.
        Intent intent = new Intent(this, NewAttendanceDetailActivity.class);
        intent.putExtra("info", mInfos.get(position));
        startActivity(intent);
    }
}
