package com.zendetro.wqzs;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zendetro.a.activitys.attendance.AttendanceAdminDayListActivity;
import com.zendetro.a.beans.contact.CorpDept;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An administrator's day and month attendance reports, from the attendMonth tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class AttendanceReportTest {
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date()); // the day the day report opens on

    @Before
    public void grant() { // the users allowed location when the app first asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("wqzs.location", "39.9090,116.3978,北京市东城区东长安街1号");
    }

    @After
    public void clear() {
        System.clearProperty("wqzs.location");
        System.clearProperty("wqzs.stub.now");
    }

    /** Signs in, clocks in at that time (with a remark when the code asks for one) and returns the main screen. */
    private static Activity clockIn(String login, String password, String time) throws Exception {
        System.setProperty("wqzs.stub.now", TODAY + " " + time);
        Activity main = AppScreen.signedIn(login, password);
        Activity att = AppScreen.openTile(main, "考勤打卡");
        AppScreen.waitFor(() -> AppScreen.read(att).contains("东长安街") && ((TextView) att.findViewById(R.id.newAttendanceMain_tv_sheetTime)).getText().length() > 0);
        att.findViewById(R.id.newAttendanceMain_rl_onDuty).performClick();
        AppScreen.waitFor(() -> att.isFinishing() || shadowOf(att).peekNextStartedActivity() != null);
        if (!att.isFinishing()) {
            Activity check = AppScreen.next(att);
            ((EditText) check.findViewById(R.id.dialog_attendance_check_reason)).setText("堵车");
            check.findViewById(R.id.dialog_attendance_check_confirm).performClick();
            AppScreen.waitFor(check::isFinishing);
        }
        return main;
    }

    @Test
    public void dayAndMonthCountsListTheEmployeesBehindThem() throws Exception {
        clockIn("13400000007", "Desk#2024e", "08:50:00"); // 刘洋, on time
        clockIn("13300000006", "Desk#2024f", "09:20:00"); // 陈静, late
        System.setProperty("wqzs.stub.now", TODAY + " 12:00:00");
        Activity main = AppScreen.signedIn("13800000001", "Field#2024a"); // 张伟, the administrator
        // the main screen fetches the departments (login_addressBook.do) that the report's filter lists, no tab opened
        AppScreen.waitFor(() -> "通讯录数据更新成功".equals(ShadowToast.getTextOfLatestToast()));

        Activity report = AppScreen.openTile(main, "考勤月报");
        LinearLayout rows = report.findViewById(R.id.newAttendanceAdminActivity_ll_main);
        AppScreen.waitFor(() -> rows.getChildCount() > 0);
        assertTrue(AppScreen.read(report), AppScreen.read(report).contains("刘洋") && AppScreen.read(report).contains("陈静")
                && AppScreen.read(report).contains("李娜")); // every department

        // the filter: 外勤服务部 (nobody of it punched) lists its own people only, then 销售一部 its own
        pickDept(report, "外勤服务部");
        AppScreen.waitFor(() -> !AppScreen.read(report).contains("刘洋"));
        String other = AppScreen.read(report);
        assertTrue(other, other.contains("李娜\n0\n0\n0\n0\n") && !other.contains("陈静") && !other.contains("张伟"));
        pickDept(report, "销售一部");
        AppScreen.waitFor(() -> AppScreen.read(report).contains("陈静"));
        String sales = AppScreen.read(report);
        assertTrue(sales, sales.contains("刘洋\n1\n0\n0\n0\n") && sales.contains("陈静\n1\n0\n1\n0\n") && !sales.contains("李娜"));

        report.findViewById(R.id.tv_info).performClick();
        Activity stat = AppScreen.next(report);
        AppScreen.waitFor(() -> AppScreen.read(stat).contains("正常打卡（人）\n1\n"));
        String day = AppScreen.read(stat);
        assertTrue(day, day.contains("1人\n50%") && day.contains("正常打卡（人）\n1\n迟到\n1\n早退\n0\n"));

        // the day picker: the day before has no punches, then today again has its counts back
        pickDay(stat, -1);
        AppScreen.waitFor(() -> AppScreen.read(stat).contains("正常打卡（人）\n0\n"));
        String before = AppScreen.read(stat);
        assertTrue(before, before.contains(dayText(-1)) && before.contains("0人\n0%") && before.contains("正常打卡（人）\n0\n迟到\n0\n早退\n0\n"));
        pickDay(stat, 0);
        AppScreen.waitFor(() -> AppScreen.read(stat).contains("正常打卡（人）\n1\n"));
        assertTrue(AppScreen.read(stat), AppScreen.read(stat).contains(TODAY) && AppScreen.read(stat).contains("正常打卡（人）\n1\n迟到\n1\n早退\n0\n"));

        // the late count lists 陈静; her row opens her punches of the day
        stat.findViewById(R.id.attendanceAdminMonthFragment_ll_leaveEarly).performClick();
        Activity late = AppScreen.next(stat);
        TableLayout table = late.findViewById(R.id.attendanceAdminDayListActivity_tableContent);
        AppScreen.waitFor(() -> table.getChildCount() > 0);
        assertEquals(1, table.getChildCount());
        assertTrue(AppScreen.read(late), AppScreen.read(late).contains("陈静\n09:00\n09:20\n迟到"));
        table.getChildAt(0).performClick();
        Activity detail = AppScreen.next(late);
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("09:20"));
        assertTrue(AppScreen.read(detail), AppScreen.read(detail).contains("09:20\n(上班时间09:00)\n销售一部办公室"));

        // the month tab: the late count lists 陈静 too
        stat.findViewById(R.id.attendanceAdminDayFragment_ll_leaveEarly).performClick();
        Activity month = AppScreen.next(stat);
        AppScreen.waitFor(() -> AppScreen.read(month).contains("陈静"));
        assertTrue(AppScreen.read(month), AppScreen.read(month).contains("陈静\n迟到1次") && !AppScreen.read(month).contains("刘洋"));
    }

    /** Opens the department filter, taps that department and hands the choice back to the report. */
    private static void pickDept(Activity report, String name) throws InterruptedException {
        report.findViewById(R.id.iv_search).performClick();
        Intent request = shadowOf(report).peekNextStartedActivityForResult().intent;
        Activity depts = AppScreen.next(report);
        ListView list = depts.findViewById(R.id.deptList_lv_depts);
        AppScreen.waitFor(() -> AppScreen.read(depts).contains(name));
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (name.equals(((CorpDept) list.getAdapter().getItem(i)).getDeptName())) list.performItemClick(null, i, i);
        assertTrue(AppScreen.read(depts), depts.isFinishing());
        shadowOf(report).receiveResult(request, shadowOf(depts).getResultCode(), shadowOf(depts).getResultIntent());
    }

    private static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return c;
    }

    private static String dayText(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day(offset).getTime());
    }

    /** Taps the day report's date and sets that day in the date picker it opens. */
    private static void pickDay(Activity stat, int offset) {
        stat.findViewById(R.id.attendanceAdminMonthFragment_month).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = day(offset);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aDayWithoutPunchesListsNobody() throws Exception {
        AppScreen.signedIn("13800000001", "Field#2024a");
        Intent intent = new Intent().putExtra("type", "0").putExtra("typeStr", "正常打卡").putExtra("date", "2000-01-03");
        Activity list = Robolectric.buildActivity(AttendanceAdminDayListActivity.class, intent).setup().get();
        AppScreen.idle();
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.attendanceAdminDayListActivity_tableContent)).getChildCount());
    }
}
