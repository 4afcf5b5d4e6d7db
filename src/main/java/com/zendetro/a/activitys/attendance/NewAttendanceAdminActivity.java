/*
 * Shows a monthly attendance table for administrators: one row per person, with a fixed name cell
 * and eight count cells that scroll sideways together under a header row. At start, or after a
 * month is picked, getTableData sends that month and the selected department id to the
 * month-report endpoint. A non-empty reply replaces attendanceStatisticsList, and generateTable
 * rebuilds every row from it. Tapping a header cell re-sorts that list by one count column and
 * rebuilds the table. Every row's horizontal scroll view is kept in rowList, so onScrollChanged
 * can move them all to the same offset; tapping a row opens that person's record page for the
 * shown month.
 */
package com.zendetro.a.activitys.attendance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.blog.DeptListActivity;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.attendance.AttendanceStatistics;
import com.zendetro.a.beans.attendance.AttendanceStatisticsList;
import com.zendetro.a.beans.contact.CorpDept;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.a.utils.NumberUtil;
import com.zendetro.a.widget.CustomHorizontalScrollView;
import com.zendetro.a.widget.DateTimePickerHelper;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for the eight header cells and its own scroll listener
 * for every row, so onClick and onScrollChanged receive events from views created both in the
 * layout and in code.
 */
public class NewAttendanceAdminActivity extends BaseActivity implements CustomHorizontalScrollView.onScrollChangeListener {
    private LinearLayout mLLDate;
    private AppCompatTextView mTVDate;

    /**
     * Header row of column titles from the layout; it stays in rowList across rebuilds, so it
     * scrolls in step with the data rows.
     */
    private CustomHorizontalScrollView firstRow;

    /**
     * Rows currently shown, in display order; the sort handlers reorder this list in place, and
     * generateTable reads it top to bottom.
     */
    private List<AttendanceStatistics> attendanceStatisticsList = new ArrayList<>();
    /**
     * Every horizontal scroll view that must share one horizontal offset: the header first, then
     * one per data row, in table order.
     */
    private List<CustomHorizontalScrollView> rowList = new ArrayList<>();

    private LinearLayout mLLMain;
    private ScrollView mSVMain;

    private DateTimePickerHelper dateTimePickerHelper;

    /**
     * Both date and date2 are set together to the same yyyy-MM text; date2 is the value passed to
     * the report request and to the screens opened from here.
     */
    private String date; //当前选中日期
    private String date2; //用于传值 格式为yyyy-MM
    private String previousDate; //前一个选中日期

    private RelativeLayout mRLAttend;
    private RelativeLayout mRLAbsent;
    private RelativeLayout mRLlate;
    private RelativeLayout mRLEarly;
    private RelativeLayout mRLAskLeave;
    private RelativeLayout mRLTravel;
    private RelativeLayout mRLOut;
    private RelativeLayout mRLOffDuty;

    private ImageView mIVAttend;
    private ImageView mIVAbsent;
    private ImageView mIVLate;
    private ImageView mIVEarly;
    private ImageView mIVAskLeave;
    private ImageView mIVTravel;
    private ImageView mIVOut;
    private ImageView mIVOffDuty;

    /**
     * One direction flag per column: false means the next tap on that header sorts descending, and
     * true means ascending. Each flag flips on every tap of its own header only.
     */
    private boolean attendSort = false;
    private boolean absentSort = false;
    private boolean lateSort = false;
    private boolean earlySort = false;
    private boolean askLeaveSort = false;
    private boolean travelSort = false;
    private boolean outSort = false;
    private boolean offDutySort = false;

    /**
     * Touch coordinates shared by all rows' touch listeners; only one gesture is tracked at a
     * time, so one set of fields is enough.
     */
    private float downX, downY, moveX, moveY;
    /**
     * Stays true from ACTION_DOWN until a move to a different point, and decides at ACTION_UP
     * whether the gesture counts as a tap on the row.
     */
    private boolean isClickList = false;

    /**
     * Department filter sent with every report request; it starts empty and is replaced by the id
     * returned from the department picker.
     */
    private String deptId = "";

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_attendance_admin);
    }

    @Override
    protected void initUI() {
        mLLDate = (LinearLayout) findViewById(R.id.newAttendanceAdminActivity_ll_date);
        mTVDate = (AppCompatTextView) findViewById(R.id.newAttendanceAdminActivity_tv_date);

        // The picker callback turns the chosen Calendar into the label text (year and month
        // characters) and the yyyy-MM query value, then reloads the table for that month.
        dateTimePickerHelper = new DateTimePickerHelper(this, R.style.MonthChooseDialog, 4, "", (view, calendar) -> {
            // Keeps the label that was on screen before it is overwritten by the new selection.
            previousDate = mTVDate.getText().toString().trim();
            String year = String.valueOf(calendar.get(Calendar.YEAR));
            // Calendar.MONTH counts from zero, so 1 is added, and %02d pads to two digits: month
            // index 2 becomes "03", and index 11 becomes "12".
            String month = String.format("%02d", calendar.get(Calendar.MONTH) + 1);
            String selectedDate = year + "年" + month + "月";
            date = year + "-" + month;
            date2 = year + "-" + month;
            mTVDate.setText(selectedDate);
            getTableData(date2);
        });
        // Tapping the date bar only opens the picker; no data is loaded until a month is confirmed
        // in the callback above.
        mLLDate.setOnClickListener(v -> {
            dateTimePickerHelper.showPicker();
        });

        firstRow = (CustomHorizontalScrollView) findViewById(R.id.newAttendanceAdminActivity_firstRow);
        // The header reports its own horizontal scrolls, so dragging the titles moves every data
        // row too.
        firstRow.setOnScrollChangeListener(this);
        // All eight header cells send their taps to onClick, which tells them apart by view id.
        findViewById(R.id.newAttendanceAdminActivity_rl_attend).setOnClickListener(this);
        findViewById(R.id.newAttendanceAdminActivity_rl_absent).setOnClickListener(this);
        findViewById(R.id.newAttendanceAdminActivity_rl_late).setOnClickListener(this);
        findViewById(R.id.newAttendanceAdminActivity_rl_early).setOnClickListener(this);
        findViewById(R.id.newAttendanceAdminActivity_rl_askLeave).setOnClickListener(this);
        findViewById(R.id.newAttendanceAdminActivity_rl_travel).setOnClickListener(this);
        findViewById(R.id.newAttendanceAdminActivity_rl_out).setOnClickListener(this);
        findViewById(R.id.newAttendanceAdminActivity_rl_offDuty).setOnClickListener(this);

        mIVAttend = (ImageView) findViewById(R.id.newAttendanceAdminActivity_iv_attend);
        mIVAbsent = (ImageView) findViewById(R.id.newAttendanceAdminActivity_iv_absent);
        mIVLate = (ImageView) findViewById(R.id.newAttendanceAdminActivity_iv_late);
        mIVEarly = (ImageView) findViewById(R.id.newAttendanceAdminActivity_iv_early);
        mIVAskLeave = (ImageView) findViewById(R.id.newAttendanceAdminActivity_iv_askLeave);
        mIVTravel = (ImageView) findViewById(R.id.newAttendanceAdminActivity_iv_travel);
        mIVOut = (ImageView) findViewById(R.id.newAttendanceAdminActivity_iv_out);
        mIVOffDuty = (ImageView) findViewById(R.id.newAttendanceAdminActivity_iv_offDuty);

        // The header is registered before any data row exists, so it is already synced if the user
        // scrolls before the first load finishes.
        rowList.add(firstRow);

        mSVMain = (ScrollView) findViewById(R.id.newAttendanceAdminActivity_sv_main);
        mLLMain = (LinearLayout) findViewById(R.id.newAttendanceAdminActivity_ll_main);

        // The top bar uses two right-hand icons: the first opens the department filter and the
        // second opens the statistics screen, as handled in onTopRight1Clicked and
        // onTopRight2Clicked.
        mTVTopTitle.setText("考勤报表");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight1.setVisibility(View.VISIBLE);
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight1.setImageResource(R.drawable.ic_filter);
        mIVTopRight2.setImageResource(R.mipmap.ic_statistics);
    }

    @Override
    protected void initData() {

        // Uses the current month as the first query, built the same way as in the picker callback,
        // so the label and date2 agree from the start.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        String month = String.format("%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);
        String currentDate = year + "年" + month + "月";
        date = year + "-" + month;
        date2 = year + "-" + month;
        mTVDate.setText(currentDate);
        getTableData(date2);
    }


    /**
     * Rebuilds every data row from attendanceStatisticsList. Each row is a 70dp name cell followed
     * by a horizontal scroll view holding eight 70dp by 40dp count cells, then a one-pixel
     * divider. The header cells need matching widths, or the columns will not line up.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void generateTable() {

        // Returns the vertical list to the top, so a re-sorted or reloaded table is seen from its
        // first row.
        mSVMain.fullScroll(ScrollView.FOCUS_UP);

        // Old rows are dropped and rowList is cut back to just the header. Without this, scroll
        // views from the previous build would still be scrolled by onScrollChanged, and row views
        // would pile up.
        mLLMain.removeAllViews();
        rowList.clear();
        rowList.add(firstRow);

        // An empty list leaves only the header registered and no rows on screen.
        for (AttendanceStatistics attendanceStatistics : attendanceStatisticsList) {
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

            // The name cell sits outside the horizontal scroll view, so names stay fixed while the
            // count columns move sideways.
            TextView nameTextView = new TextView(this);
            nameTextView.setTextColor(ContextCompat.getColor(this, R.color.content_important_666));
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            nameTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            nameTextView.setGravity(Gravity.CENTER);
            nameTextView.setText(attendanceStatistics.getName());
            LinearLayout.LayoutParams nameTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            nameTextViewParams.height = AppUtil.dip2px(this, 40);
            // Width in dp is converted to pixels by AppUtil.dip2px; the same 70dp is used for
            // every cell, so columns line up on any screen density.
            nameTextViewParams.width = AppUtil.dip2px(this, 70);
            nameTextView.setLayoutParams(nameTextViewParams);
            rowLayout.addView(nameTextView);

            // Each row gets its own scroll view; rows stay aligned only because each one is added
            // to rowList and reports to onScrollChanged.
            CustomHorizontalScrollView horizontalScrollView = new CustomHorizontalScrollView(this);
            horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            horizontalScrollView.setHorizontalScrollBarEnabled(false);

            // counts is the single child the horizontal scroll view holds; the eight cells are
            // added to it left to right in the same order as the header titles.
            LinearLayout counts = new LinearLayout(this);
            counts.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            counts.setOrientation(LinearLayout.HORIZONTAL);
            // The inner strip does not take clicks itself, so touches reach the scroll view's
            // touch listener below.
            counts.setClickable(false);
            TextView attendCountTextView = new TextView(this);
            attendCountTextView.setTextColor(ContextCompat.getColor(this, R.color.content_important_666));
            attendCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            attendCountTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.table_grey_dark));
            attendCountTextView.setGravity(Gravity.CENTER);
            // Counts are shown as the raw strings from the response; an empty value shows an empty
            // cell here, though sorting treats it as 0.
            attendCountTextView.setText(attendanceStatistics.getAttendCount());
            LinearLayout.LayoutParams attendCountTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            attendCountTextViewParams.height = AppUtil.dip2px(this, 40);
            attendCountTextViewParams.width = AppUtil.dip2px(this, 70);
            attendCountTextView.setLayoutParams(attendCountTextViewParams);
            counts.addView(attendCountTextView);
            TextView absentCountTextView = new TextView(this);
            absentCountTextView.setTextColor(ContextCompat.getColor(this, R.color.content_important_666));
            absentCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            absentCountTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.table_grey_dark));
            absentCountTextView.setGravity(Gravity.CENTER);
            absentCountTextView.setText(attendanceStatistics.getAbsenteeismCount());
            LinearLayout.LayoutParams absentCountTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            absentCountTextViewParams.height = AppUtil.dip2px(this, 40);
            absentCountTextViewParams.width = AppUtil.dip2px(this, 70);
            absentCountTextView.setLayoutParams(absentCountTextViewParams);
            counts.addView(absentCountTextView);
            TextView lateCountTextView = new TextView(this);
            lateCountTextView.setTextColor(ContextCompat.getColor(this, R.color.content_important_666));
            lateCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            lateCountTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.table_grey_dark));
            lateCountTextView.setGravity(Gravity.CENTER);
            lateCountTextView.setText(attendanceStatistics.getLateCount());
            LinearLayout.LayoutParams lateCountTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lateCountTextViewParams.height = AppUtil.dip2px(this, 40);
            lateCountTextViewParams.width = AppUtil.dip2px(this, 70);
            lateCountTextView.setLayoutParams(lateCountTextViewParams);
            counts.addView(lateCountTextView);
            TextView earlyCountTextView = new TextView(this);
            earlyCountTextView.setTextColor(ContextCompat.getColor(this, R.color.content_important_666));
            earlyCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            earlyCountTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.table_grey_dark));
            earlyCountTextView.setGravity(Gravity.CENTER);
            earlyCountTextView.setText(attendanceStatistics.getEarlyCount());
            LinearLayout.LayoutParams earlyCountTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            earlyCountTextViewParams.height = AppUtil.dip2px(this, 40);
            earlyCountTextViewParams.width = AppUtil.dip2px(this, 70);
            earlyCountTextView.setLayoutParams(earlyCountTextViewParams);
            counts.addView(earlyCountTextView);
            TextView askLeaveCountTextView = new TextView(this);
            askLeaveCountTextView.setTextColor(ContextCompat.getColor(this, R.color.content_important_666));
            askLeaveCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            askLeaveCountTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.table_grey_dark));
            askLeaveCountTextView.setGravity(Gravity.CENTER);
            askLeaveCountTextView.setText(attendanceStatistics.getAskLeaveCount());
            LinearLayout.LayoutParams askLeaveCountTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            askLeaveCountTextViewParams.height = AppUtil.dip2px(this, 40);
            askLeaveCountTextViewParams.width = AppUtil.dip2px(this, 70);
            askLeaveCountTextView.setLayoutParams(askLeaveCountTextViewParams);
            counts.addView(askLeaveCountTextView);
            TextView travelCountTextView = new TextView(this);
            travelCountTextView.setTextColor(ContextCompat.getColor(this, R.color.content_important_666));
            travelCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            travelCountTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.table_grey_dark));
            travelCountTextView.setGravity(Gravity.CENTER);
            travelCountTextView.setText(attendanceStatistics.getTravelCount());
            LinearLayout.LayoutParams travelCountTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            travelCountTextViewParams.height = AppUtil.dip2px(this, 40);
            travelCountTextViewParams.width = AppUtil.dip2px(this, 70);
            travelCountTextView.setLayoutParams(travelCountTextViewParams);
            counts.addView(travelCountTextView);
            TextView outCountTextView = new TextView(this);
            outCountTextView.setTextColor(ContextCompat.getColor(this, R.color.content_important_666));
            outCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            outCountTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.table_grey_dark));
            outCountTextView.setGravity(Gravity.CENTER);
            outCountTextView.setText(attendanceStatistics.getOutCount());
            LinearLayout.LayoutParams outCountTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            outCountTextViewParams.height = AppUtil.dip2px(this, 40);
            outCountTextViewParams.width = AppUtil.dip2px(this, 70);
            outCountTextView.setLayoutParams(outCountTextViewParams);
            counts.addView(outCountTextView);
            TextView offDutyCountTextView = new TextView(this);
            offDutyCountTextView.setTextColor(ContextCompat.getColor(this, R.color.content_important_666));
            offDutyCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            offDutyCountTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.table_grey_dark));
            offDutyCountTextView.setGravity(Gravity.CENTER);
            // The last column is filled from getAbsentCount, the same field the off-duty header
            // sorts by in onClick.
            offDutyCountTextView.setText(attendanceStatistics.getAbsentCount());
            LinearLayout.LayoutParams offDutyCountTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            offDutyCountTextViewParams.height = AppUtil.dip2px(this, 40);
            offDutyCountTextViewParams.width = AppUtil.dip2px(this, 70);
            offDutyCountTextView.setLayoutParams(offDutyCountTextViewParams);
            counts.addView(offDutyCountTextView);

            horizontalScrollView.addView(counts);

            // Reports this row's horizontal scrolls to onScrollChanged, which copies the offset to
            // the header and all other rows.
            horizontalScrollView.setOnScrollChangeListener(this);

            // A horizontal scroll view swallows plain taps, so taps on the count area are detected
            // here by watching the gesture instead of relying on the row's click listener.
            horizontalScrollView.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    // A new gesture starts as a possible tap, and its start point is recorded.
                    case MotionEvent.ACTION_DOWN:
                        isClickList = true;
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isClickList = false;
                        moveX = event.getX();
                        moveY = event.getY();
                        // Any move event at a different point than the press marks the gesture as
                        // a drag; exactly the same point keeps it a tap. For example, pressing at
                        // (100, 20) and moving to (101, 20) cancels the tap.
                        if (moveX == downX && moveY == downY) {
                            isClickList = true;
                        } else {
                            isClickList = false;
                        }
                        break;
                    // On release, a gesture still marked as a tap opens the record page for this
                    // row's person, with the same extras as the row click listener below.
                    case MotionEvent.ACTION_UP:
                        if (isClickList) {
                            Log.e("===", "点击了列表");
                            Intent intent = new Intent(NewAttendanceAdminActivity.this, AttendanceRecordActivity.class);
                            intent.putExtra("userId", attendanceStatistics.getUserId());
                            intent.putExtra("userName", attendanceStatistics.getName());
                            intent.putExtra("fromAdmin", true);
                            // date2 is read when the tap happens, so the record page always gets
                            // the month currently shown, even if it changed after the row was
                            // built.
                            intent.putExtra("date", date2);
                            startActivity(intent);
                        }
                        break;
                }
                // Returning false lets the scroll view keep handling the touch, so dragging still
                // scrolls sideways.
                return false;
            });
            // Registered in the same order the rows are added, so rowList mirrors the table from
            // top to bottom after the header.
            rowList.add(horizontalScrollView);
            rowLayout.addView(horizontalScrollView);

            //子控件不获取焦点
            rowLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Covers taps on the name cell and other parts of the row outside the scroll view, and
            // opens the same record page as the touch listener above.
            rowLayout.setOnClickListener(v -> {
                Intent intent = new Intent(NewAttendanceAdminActivity.this, AttendanceRecordActivity.class);
                intent.putExtra("userId", attendanceStatistics.getUserId());
                intent.putExtra("userName", attendanceStatistics.getName());
                intent.putExtra("fromAdmin", true);
                intent.putExtra("date", date2);
                startActivity(intent);
            });

            mLLMain.addView(rowLayout);

            // A one-pixel divider after each row; it is a plain view, not in rowList, and is
            // removed with the rows on the next rebuild.
            View line = new View(this);
            line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            line.setBackgroundColor(ContextCompat.getColor(this, R.color.greyLine));
            mLLMain.addView(line);
        }

        // Reads the header's offset before it is reset, only for logging.
        int x = firstRow.getScrollX();
        int y = firstRow.getScrollY();
        Log.e(TAG, "generateTable: x " + x);
        Log.e(TAG, "generateTable: y " + y);

        // Returns the header to the left edge. Since the header reports its scrolls, a non-zero
        // offset also resets the new rows through onScrollChanged.
        firstRow.scrollTo(0, 0);
        firstRow.smoothScrollTo(0, 0);
    }

    /**
     * Puts the neutral sort icon on all eight headers, so only the column just tapped shows a
     * direction.
     */
    private void resetSortArrows() {
        mIVAttend.setImageResource(R.mipmap.ic_attendance_sort);
        mIVAbsent.setImageResource(R.mipmap.ic_attendance_sort);
        mIVLate.setImageResource(R.mipmap.ic_attendance_sort);
        mIVEarly.setImageResource(R.mipmap.ic_attendance_sort);
        mIVAskLeave.setImageResource(R.mipmap.ic_attendance_sort);
        mIVTravel.setImageResource(R.mipmap.ic_attendance_sort);
        mIVOut.setImageResource(R.mipmap.ic_attendance_sort);
        mIVOffDuty.setImageResource(R.mipmap.ic_attendance_sort);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the switch below only acts on the eight
        // header ids and ignores the rest.
        super.onClick(v);
        Log.e("点击处的id:", "" + v.getId());
        switch (v.getId()) {
            case R.id.newAttendanceAdminActivity_rl_attend:
                // Each case follows the same steps: clear all arrows, sort the list by that
                // column, set that column's arrow, flip its flag, and rebuild. The rebuild must
                // follow the sort, because generateTable reads the list in its new order.
                resetSortArrows();
                if (!attendSort) {
                    // Empty counts become 0, and the rest are parsed by NumberUtil.stringToInt; bC
                    // - aC puts larger counts first. For example, counts "3", "", "5" sort to 5,
                    // 3, then the empty one.
                    Collections.sort(attendanceStatisticsList, (a, b) -> {
                        int aC = TextUtils.isEmpty(a.getAttendCount()) ? 0 : NumberUtil.stringToInt(a.getAttendCount());
                        int bC = TextUtils.isEmpty(b.getAttendCount()) ? 0 : NumberUtil.stringToInt(b.getAttendCount());
                        // Collections.sort is stable, so people with equal counts keep the order
                        // they had before this tap.
                        return bC - aC;
                    });
                    mIVAttend.setImageResource(R.mipmap.ic_attendance_sort_down);
                    attendSort = !attendSort;
                    generateTable();
                } else {
                    // Second tap on the same header: aC - bC puts smaller counts first, and the
                    // arrow shows up.
                    Collections.sort(attendanceStatisticsList, (a, b) -> {
                        int aC = TextUtils.isEmpty(a.getAttendCount()) ? 0 : NumberUtil.stringToInt(a.getAttendCount());
                        int bC = TextUtils.isEmpty(b.getAttendCount()) ? 0 : NumberUtil.stringToInt(b.getAttendCount());
                        return aC - bC;
                    });
                    mIVAttend.setImageResource(R.mipmap.ic_attendance_sort_up);
                    // Flags of other columns are not touched, so going back to a column continues
                    // from that column's own last direction.
                    attendSort = !attendSort;
                    generateTable();
                }

                break;
            case R.id.newAttendanceAdminActivity_rl_absent:
                resetSortArrows();
                if (!absentSort) {
                    Collections.sort(attendanceStatisticsList, (a, b) -> {
                        int aC = TextUtils.isEmpty(a.getAbsenteeismCount()) ? 0 : NumberUtil.stringToInt(a.getAbsenteeismCount());
                        int bC = TextUtils.isEmpty(b.getAbsenteeismCount()) ? 0 : NumberUtil.stringToInt(b.getAbsenteeismCount());
                        return bC - aC;
                    });
                    mIVAbsent.setImageResource(R.mipmap.ic_attendance_sort_down);
                    absentSort = !absentSort;
                    generateTable();
                } else {
                    Collections.sort(attendanceStatisticsList, (a, b) -> {
                        int aC = TextUtils.isEmpty(a.getAbsenteeismCount()) ? 0 : NumberUtil.stringToInt(a.getAbsenteeismCount());
                        int bC = TextUtils.isEmpty(b.getAbsenteeismCount()) ? 0 : NumberUtil.stringToInt(b.getAbsenteeismCount());
                        return aC - bC;
                    });
                    mIVAbsent.setImageResource(R.mipmap.ic_attendance_sort_up);
                    absentSort = !absentSort;
                    generateTable();
                }
                break;
            case R.id.newAttendanceAdminActivity_rl_late:
                resetSortArrows();
                if (!lateSort) {
                    Collections.sort(attendanceStatisticsList, (a, b) -> {
                        int aC = TextUtils.isEmpty(a.getLateCount()) ? 0 : NumberUtil.stringToInt(a.getLateCount());
                        int bC = TextUtils.isEmpty(b.getLateCount()) ? 0 : NumberUtil.stringToInt(b.getLateCount());
                        return bC - aC;
                    });
                    mIVLate.setImageResource(R.mipmap.ic_attendance_sort_down);
                    lateSort = !lateSort;
                    generateTable();
                } else {
                    Collections.sort(attendanceStatisticsList, (a, b) -> {
                        int aC = TextUtils.isEmpty(a.getLateCount()) ? 0 : NumberUtil.stringToInt(a.getLateCount());
                        int bC = TextUtils.isEmpty(b.getLateCount()) ? 0 : NumberUtil.stringToInt(b.getLateCount());
                        return aC - bC;
                    });
                    mIVLate.setImageResource(R.mipmap.ic_attendance_sort_up);
                    lateSort = !lateSort;
                    generateTable();
                }
                break;
            case R.id.newAttendanceAdminActivity_rl_early:
                resetSortArrows();
                if (!earlySort) {
                    Collections.sort(attendanceStatisticsList, (a, b) -> {
                        int aC = TextUtils.isEmpty(a.getEarlyCount()) ? 0 : NumberUtil.stringToInt(a.getEarlyCount());
                        int bC = TextUtils.isEmpty(b.getEarlyCount()) ? 0 : NumberUtil.stringToInt(b.getEarlyCount());
                        return bC - aC;
                    });
                    mIVEarly.setImageResource(R.mipmap.ic_attendance_sort_down);
                    earlySort = !earlySort;
                    generateTable();
                } else {
                    Collections.sort(attendanceStatisticsList, (a, b) -> {
                        int aC = TextUtils.isEmpty(a.getEarlyCount()) ? 0 : NumberUtil.stringToInt(a.getEarlyCount());
                        int bC = TextUtils.isEmpty(b.getEarlyCount()) ? 0 : NumberUtil.stringToInt(b.getEarlyCount());
                        return aC - bC;
                    });
                    mIVEarly.setImageResource(R.mipmap.ic_attendance_sort_up);
                    earlySort = !earlySort;
                    generateTable();
                }
                break;
            case R.id.newAttendanceAdminActivity_rl_askLeave:
                resetSortArrows();
                if (!askLeaveSort) {
                    Collections.sort(attendanceStatisticsList, (a, b) -> {
                        int aC = TextUtils.isEmpty(a.getAskLeaveCount()) ? 0 : NumberUtil.stringToInt(a.getAskLeaveCount());
                        int bC = TextUtils.isEmpty(b.getAskLeaveCount()) ? 0 : NumberUtil.stringToInt(b.getAskLeaveCount());
                        return bC - aC;
                    });
                    mIVAskLeave.setImageResource(R.mipmap.ic_attendance_sort_down);
                    askLeaveSort = !askLeaveSort;
                    generateTable();
                } else {
                    Collections.sort(attendanceStatisticsList, (a, b) -> {
                        int aC = TextUtils.isEmpty(a.getAskLeaveCount()) ? 0 : NumberUtil.stringToInt(a.getAskLeaveCount());
                        int bC = TextUtils.isEmpty(b.getAskLeaveCount()) ? 0 : NumberUtil.stringToInt(b.getAskLeaveCount());
                        return aC - bC;
                    });
                    mIVAskLeave.setImageResource(R.mipmap.ic_attendance_sort_up);
                    askLeaveSort = !askLeaveSort;
                    generateTable();
                }
                break;
            case R.id.newAttendanceAdminActivity_rl_travel:
                resetSortArrows();
                if (!travelSort) {
                    Collections.sort(attendanceStatisticsList, (a, b) -> {
                        int aC = TextUtils.isEmpty(a.getTravelCount()) ? 0 : NumberUtil.stringToInt(a.getTravelCount());
                        int bC = TextUtils.isEmpty(b.getTravelCount()) ? 0 : NumberUtil.stringToInt(b.getTravelCount());
                        return bC - aC;
                    });
                    mIVTravel.setImageResource(R.mipmap.ic_attendance_sort_down);
                    travelSort = !travelSort;
                    generateTable();
                } else {
                    Collections.sort(attendanceStatisticsList, (a, b) -> {
                        int aC = TextUtils.isEmpty(a.getTravelCount()) ? 0 : NumberUtil.stringToInt(a.getTravelCount());
                        int bC = TextUtils.isEmpty(b.getTravelCount()) ? 0 : NumberUtil.stringToInt(b.getTravelCount());
                        return aC - bC;
                    });
                    mIVTravel.setImageResource(R.mipmap.ic_attendance_sort_up);
                    travelSort = !travelSort;
                    generateTable();
                }
                break;
            case R.id.newAttendanceAdminActivity_rl_out:
                resetSortArrows();
                if (!outSort) {
                    Collections.sort(attendanceStatisticsList, (a, b) -> {
                        int aC = TextUtils.isEmpty(a.getOutCount()) ? 0 : NumberUtil.stringToInt(a.getOutCount());
                        int bC = TextUtils.isEmpty(b.getOutCount()) ? 0 : NumberUtil.stringToInt(b.getOutCount());
                        return bC - aC;
                    });
                    mIVOut.setImageResource(R.mipmap.ic_attendance_sort_down);
                    outSort = !outSort;
                    generateTable();
                } else {
                    Collections.sort(attendanceStatisticsList, (a, b) -> {
                        int aC = TextUtils.isEmpty(a.getOutCount()) ? 0 : NumberUtil.stringToInt(a.getOutCount());
                        int bC = TextUtils.isEmpty(b.getOutCount()) ? 0 : NumberUtil.stringToInt(b.getOutCount());
                        return aC - bC;
                    });
                    mIVOut.setImageResource(R.mipmap.ic_attendance_sort_up);
                    outSort = !outSort;
                    generateTable();
                }
                break;
            // The off-duty header sorts by getAbsentCount, which is the value shown in the last
            // column of each row.
            case R.id.newAttendanceAdminActivity_rl_offDuty:
                resetSortArrows();
                if (!offDutySort) {
                    Collections.sort(attendanceStatisticsList, (a, b) -> {
                        int aC = TextUtils.isEmpty(a.getAbsentCount()) ? 0 : NumberUtil.stringToInt(a.getAbsentCount());
                        int bC = TextUtils.isEmpty(b.getAbsentCount()) ? 0 : NumberUtil.stringToInt(b.getAbsentCount());
                        return bC - aC;
                    });
                    mIVOffDuty.setImageResource(R.mipmap.ic_attendance_sort_down);
                    offDutySort = !offDutySort;
                    generateTable();
                } else {
                    Collections.sort(attendanceStatisticsList, (a, b) -> {
                        int aC = TextUtils.isEmpty(a.getAbsentCount()) ? 0 : NumberUtil.stringToInt(a.getAbsentCount());
                        int bC = TextUtils.isEmpty(b.getAbsentCount()) ? 0 : NumberUtil.stringToInt(b.getAbsentCount());
                        return aC - bC;
                    });
                    mIVOffDuty.setImageResource(R.mipmap.ic_attendance_sort_up);
                    offDutySort = !offDutySort;
                    generateTable();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollChanged(HorizontalScrollView scrollView, int x, int y) {
        // Copies one row's horizontal offset to the header and every data row, the source
        // included. A row already at that offset does not move, so the copying settles instead of
        // looping.
        for (CustomHorizontalScrollView scrollView1 : rowList) {
            scrollView1.scrollTo(x, y);
        }
    }

    /**
     * Request code used to recognise the department picker's result in onActivityResult.
     */
    public static final int TYPE_DEPARTMENT = 275;

    @Override
    protected void onTopRight1Clicked() {
        super.onTopRight1Clicked();
        Intent intent = new Intent(this, DeptListActivity.class);
        // Opens the department list with mode 2 and waits for a result handled in
        // onActivityResult.
        intent.putExtra("mode", 2);
        startActivityForResult(intent, TYPE_DEPARTMENT);
    }

    @Override
    protected void onTopRight2Clicked() {
        super.onTopRight2Clicked();
        Intent intent = new Intent(this, AttendanceAdminStatActivity.class);
        // The statistics screen gets the month currently shown, in yyyy-MM form.
        intent.putExtra("date", date2);
        startActivity(intent);
    }

    //接收部门选择结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns without RESULT_OK and leaves the filter and table unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TYPE_DEPARTMENT:
                    // The picker returns the chosen department as a serializable CorpDept under
                    // the key "data".
                    CorpDept department = (CorpDept) data.getSerializableExtra("data");
                    deptId = department.getDeptId();
                    Log.e("deptID: ", deptId);
                    // Reloads the current month with the new department. Sort flags and arrows
                    // keep their state, while the new rows arrive in response order.
                    getTableData(date2);
                    break;
            }
        }
    }

    /**
     * Sends one report request for the given yyyy-MM month and the current deptId. On success the
     * table is rebuilt; on an empty reply or a failure the stored list and visible rows are
     * cleared, so stale rows are never left on screen.
     */
    private void getTableData(String queryMonth) {
        Parameter parameter = new Parameter(getApplicationContext());
        // LinkedHashMap keeps the parameters in the order they are put.
        Map<String, String> map = new LinkedHashMap<>();
        // The requesting user comes from the logged-in user held by MapApplication, which must be
        // set before this screen loads.
        map.put("userId", MapApplication.getInstance().getUserInfo().getUserId());
        map.put("userType", "0");
        map.put("queryMonth", queryMonth);
        map.put("deptId", deptId);
        parameter.setData(map);
        NetworkUtil.getInstance().post("attendanceDetail_getMonthReport.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                // The progress dialog is shown at request start and dismissed first in both
                // onSuccess and onFail.
                NewAttendanceAdminActivity.this.showProgressDialog("正在获取考勤统计", false);
            }

            @Override
            public void onSuccess(String response) {
                NewAttendanceAdminActivity.this.dismissProgressDialog();
                Gson gson = new GsonBuilder()
                        .create();
                // The whole reply body is parsed into AttendanceStatisticsList, and its item list
                // holds one entry per row.
                AttendanceStatisticsList timeLineList = gson.fromJson(response, AttendanceStatisticsList.class);
                // The stored list is replaced when the response has at least one item. An
                // empty result clears both the visible rows and the stored list.
                if (timeLineList != null && timeLineList.getItem().size() > 0) {

                    // The list is changed in place, so sort handlers and generateTable keep
                    // working on the same list object.
                    attendanceStatisticsList.clear();
                    attendanceStatisticsList.addAll(timeLineList.getItem());

                    if (attendanceStatisticsList != null && attendanceStatisticsList.size() > 0) {
                        generateTable();
                    } else {
                        mLLMain.removeAllViews();
                        showShortToast("没有数据");
                    }
                } else {
                    attendanceStatisticsList.clear();
                    mLLMain.removeAllViews();
                    showShortToast("没有数据");
                }
            }

            @Override
            public void onFail(String code, String errorMessage, String data) {
                NewAttendanceAdminActivity.this.dismissProgressDialog();
                // A failed request clears the old rows as well, so the table never shows data from
                // a different month or department.
                attendanceStatisticsList.clear();
                mLLMain.removeAllViews();
                // Error code "1000" goes to the login-conflict dialog with the server's message;
                // any other code only shows the message as a short toast.
                if ("1000".equals(code)) {
                    NewAttendanceAdminActivity.this.showLoginConflictDialog(errorMessage);
                } else {
                    NewAttendanceAdminActivity.this.showShortToast(errorMessage);
                }
            }
        });
    }
}
