package com.zendetro.wqzs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zendetro.a.activitys.attendance.NewAttendanceDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer;

import static com.zendetro.wqzs.AppScreen.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clock in and out at the attendance point, the day's detail, statistics, records and a card fix. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class AttendanceTest {
    private static final String OFFICE = "39.9090,116.3978,北京市东城区东长安街1号"; // ~40 m from the g10 point
    private static final String MONTH = new SimpleDateFormat("yyyy-MM").format(new Date()); // the month the statistics open on
    // days of this month other than today (the report test punches today)
    private static final int DAY = Integer.parseInt(new SimpleDateFormat("dd").format(new Date())) <= 10 ? 20 : 1;

    private static String day(int plus) {
        return MONTH + String.format("-%02d", DAY + plus);
    }

    @Before
    public void grant() { // the user allowed location and camera when the app first asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    @After
    public void clear() {
        System.clearProperty("wqzs.location");
        System.clearProperty("wqzs.stub.now");
    }

    /** Opens the attendance tile with the stand-in's clock at that time, taps a duty button and answers the status. */
    private static Activity punch(Activity main, String time, int button) throws Exception {
        System.setProperty("wqzs.stub.now", time);
        Activity att = AppScreen.openTile(main, "考勤打卡");
        String place = System.getProperty("wqzs.location").split(",")[2];
        AppScreen.waitFor(() -> ((TextView) att.findViewById(R.id.newAttendanceMain_tv_sheetTime)).getText().length() > 0
                && AppScreen.read(att).contains(place));
        att.findViewById(button).performClick();
        AppScreen.waitFor(() -> att.isFinishing() || shadowOf(att).peekNextStartedActivity() != null);
        return att;
    }

    private static TableRow row(Activity record, String calendar) {
        TableLayout table = record.findViewById(R.id.attendanceRecordActivity_tableContent);
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow r = (TableRow) table.getChildAt(i);
            if (calendar.contentEquals(((TextView) r.getChildAt(0)).getText())) return r;
        }
        throw new AssertionError("no row " + calendar + " in\n" + AppScreen.read(record));
    }

    /** Starts the activity the screen started for a result, and hands its result back as Android would. */
    private static void answer(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void clockInAndOutThenStatisticsRecordsAndCardFix() throws Exception {
        System.setProperty("wqzs.location", OFFICE);
        Activity main = AppScreen.signedIn("13800000001", "Field#2024a");

        // day 1: on time in, on time out; day 2: late in (the code asks for a remark), no clock-out
        Activity in = punch(main, day(0) + " 08:55:00", R.id.newAttendanceMain_rl_onDuty);
        assertTrue(AppScreen.read(in) + ShadowToast.getTextOfLatestToast(), in.isFinishing());
        assertEquals("考勤成功", ShadowToast.getTextOfLatestToast());
        assertTrue(punch(main, day(0) + " 18:05:00", R.id.newAttendanceMain_rl_offDuty).isFinishing());
        Activity late = punch(main, day(1) + " 09:10:00", R.id.newAttendanceMain_rl_onDuty);
        Activity check = AppScreen.next(late);
        assertTrue(AppScreen.read(check), AppScreen.read(check).contains("迟到"));
        ((EditText) check.findViewById(R.id.dialog_attendance_check_reason)).setText("地铁故障");
        check.findViewById(R.id.dialog_attendance_check_confirm).performClick();
        AppScreen.waitFor(check::isFinishing);
        assertEquals("考勤成功", ShadowToast.getTextOfLatestToast());

        // day 3: statistics of the month, then the record table
        System.setProperty("wqzs.stub.now", day(2) + " 08:00:00");
        Activity att = AppScreen.openTile(main, "考勤打卡");
        att.findViewById(R.id.tv_info).performClick();
        Activity stats = AppScreen.next(att);
        AppScreen.waitFor(() -> ((TextView) stats.findViewById(R.id.attendanceStatisticsActivity_normalDay)).getText().toString().equals("1天"));
        String s = AppScreen.read(stats);
        assertTrue(s, s.contains("正常\n1天\n50%\n异常\n1天\n50%\n应出勤（天）\n2\n迟到\n1\n早退\n0\n缺卡\n1\n"));
        stats.findViewById(R.id.attendanceStatisticsActivity_tv_showRecord).performClick();
        Activity record = AppScreen.next(stats);
        AppScreen.waitFor(() -> ((TableLayout) record.findViewById(R.id.attendanceRecordActivity_tableContent)).getChildCount() == 4);
        String r = AppScreen.read(record);
        assertTrue(r, r.contains("09:00\n08:55\n正常\n") && r.contains("18:00\n18:05\n正常\n") && r.contains("09:00\n09:10\n迟到\n") && r.contains("18:00\n旷工\n"));

        // day 1's detail shows both punches
        row(record, day(0).substring(5, 7) + "月" + day(0).substring(8) + "日").performClick();
        Activity day1 = AppScreen.next(record);
        AppScreen.waitFor(() -> AppScreen.read(day1).contains("18:05"));
        String d = AppScreen.read(day1);
        assertTrue(d, d.contains("08:55\n(上班时间09:00)\n销售一部办公室") && d.contains("18:05\n(下班时间18:00)\n销售一部办公室"));

        // day 2's missed clock-out: a card fix with an approver
        row(record, day(1).substring(5, 7) + "月" + day(1).substring(8) + "日").performClick();
        NewAttendanceDetailActivity day2 = (NewAttendanceDetailActivity) AppScreen.next(record);
        AppScreen.waitFor(() -> AppScreen.read(day2).contains("申请补卡>"));
        clickText(day2, "申请补卡>");
        Activity fix = AppScreen.next(day2);
        ((EditText) fix.findViewById(R.id.customTextfieldView_et_content)).setText("忘记打下班卡");
        fix.findViewById(R.id.view_approver_add).performClick();
        Activity persons = AppScreen.next(fix);
        AppScreen.waitFor(() -> AppScreen.read(persons).contains("李娜"));
        android.widget.ListView list = persons.findViewById(R.id.chooseApprovalPerson_lv_list);
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof com.zendetro.a.beans.apply.ApprovalPerson
                    && "李娜".equals(((com.zendetro.a.beans.apply.ApprovalPerson) list.getItemAtPosition(i)).getName())) list.performItemClick(null, i, i);
        answer(fix, persons);
        fix.findViewById(R.id.addAttendanceApply_btn_submit).performClick();
        AppScreen.waitFor(fix::isFinishing);
        assertEquals("申请提交成功", ShadowToast.getTextOfLatestToast());
        answer(day2, fix);
        AppScreen.waitFor(() -> AppScreen.read(day2).contains("补卡待审批>"));
        clickText(day2, "补卡待审批>");
        Activity apply = AppScreen.next(day2);
        AppScreen.waitFor(() -> AppScreen.read(apply).contains("忘记打下班卡"));
        String a = AppScreen.read(apply);
        assertTrue(a, a.contains("补卡") && a.contains("待审批") && a.contains("李娜") && a.contains("下班18:00"));
    }

    @Test
    public void punchOutsideTheRangeNeedsARemarkAndSendsNothingWithoutOne() throws Exception {
        System.setProperty("wqzs.location", "39.9500,116.3975,北京市西城区德胜门外"); // ~4.6 km north of the point
        Activity main = AppScreen.signedIn("13800000001", "Field#2024a");
        Activity check = AppScreen.next(punch(main, day(4) + " 08:50:00", R.id.newAttendanceMain_rl_onDuty));
        assertTrue(AppScreen.read(check), AppScreen.read(check).contains("脱岗"));
        check.findViewById(R.id.dialog_attendance_check_confirm).performClick();
        assertEquals("请填写考勤备注", ShadowToast.getTextOfLatestToast());
        AppScreen.idle();
        assertTrue(StubServer.records("attendanceDetail").stream().noneMatch(p -> day(4).equals(p.get("date"))));
    }

    @Test
    public void cardFixNeedsAReasonAndAnApprover() throws Exception {
        AppScreen.signedIn("13800000001", "Field#2024a");
        Intent intent = new Intent().putExtra("detailId", "mu1001_" + day(5) + "_1_2").putExtra("type", "2").putExtra("sheet", "1")
                .putExtra("clickDate", day(5)).putExtra("clickWeek", "").putExtra("clickTime", "18:00");
        Activity fix = Robolectric.buildActivity(com.zendetro.a.activitys.apply.AttendanceApplyAddActivity.class, intent).setup().get();
        fix.findViewById(R.id.addAttendanceApply_btn_submit).performClick();
        assertEquals("缺卡原因不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) fix.findViewById(R.id.customTextfieldView_et_content)).setText("忘记打卡");
        fix.findViewById(R.id.addAttendanceApply_btn_submit).performClick();
        assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
        AppScreen.idle();
        assertTrue(!fix.isFinishing() && StubServer.records("retroApply").stream().noneMatch(r -> day(5).equals(r.get("clickDate"))));
    }

    private static void clickText(Activity activity, String text) throws InterruptedException {
        View v = find(activity.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text + " in\n" + AppScreen.read(activity));
        v.performClick();
        AppScreen.waitFor(() -> true);
    }

}
