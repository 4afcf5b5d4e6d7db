package com.zendetro.wqzs;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.zendetro.a.receiver.LocTimingControlReceiver;
import com.zendetro.a.receiver.LocTimingLocReceiver;
import com.zendetro.a.receiver.LocTimingReportReceiver;
import com.zendetro.a.service.LocTimingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.zendetro.wqzs.AppScreen.settle;
import static com.zendetro.wqzs.AppScreen.find;
import static com.zendetro.wqzs.AppScreen.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServer.records;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class LocationReportTest {

    private static final String OUTSIDE = "上海市黄浦区人民广场"; // outside B's area (浦东片区, 3 km around 31.22,121.54)

    private final TimeZone zone = TimeZone.getDefault();

    /** The phone's clock reads noon while a test runs, inside B's period (00:00-23:59 each day) whatever the time here. */
    @Before
    public void noon() {
        clockAt(12 * 3600);
    }

    @After
    public void clear() {
        System.clearProperty("wqzs.location");
        TimeZone.setDefault(zone);
    }

    /** Sets the default zone so that the phone's clock reads this second of the day now; returns now. */
    private static long clockAt(int second) {
        long then = System.currentTimeMillis(), offset = (second * 1000L - then % 86400000L + 86400000L) % 86400000L;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000L ? offset - 86400000L : offset), "clock at " + second));
        return then;
    }

    /** The alarms the service has set for this receiver. */
    private static List<ShadowAlarmManager.ScheduledAlarm> alarms(Class<?> receiver) {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> out = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(manager).getScheduledAlarms())
            if (a.operation != null && receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) out.add(a);
        return out;
    }

    /** Fires the alarm the service set for this receiver, as the alarm manager does when it comes due. */
    private static void fire(Class<?> receiver) throws Exception {
        Thread.sleep(1100); // fixes are kept by their time (to the second); alarms are minutes apart
        for (ShadowAlarmManager.ScheduledAlarm a : alarms(receiver)) a.operation.send();
        settle();
    }

    /** The next start of LocTimingService that the app asked for. */
    private static Intent startedService() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (LocTimingService.class.getName().equals(i.getComponent().getClassName())) return i;
        throw new AssertionError("LocTimingService was not started");
    }

    /**
     * B signs in; the service gets B's schedule and locates at once, twice more as its locate alarm comes due (the
     * phone has moved, the last time outside B's area), and reports the three fixes when its report alarm comes due.
     */
    private static ServiceController<LocTimingService> reportAsB() throws Exception {
        int before = records("location").size();
        System.setProperty("wqzs.location", "31.2250,121.5350,上海市浦东新区世纪大道");
        AppScreen.signedIn("13900000002", "Route@5566b");
        ServiceController<LocTimingService> service = Robolectric.buildService(LocTimingService.class, startedService()).create().startCommand(0, 1);
        settle(); // the schedule comes, the period is on: it locates at once
        System.setProperty("wqzs.location", "31.2280,121.5300,上海市浦东新区陆家嘴");
        fire(LocTimingLocReceiver.class);
        System.setProperty("wqzs.location", "31.2400,121.4700," + OUTSIDE);
        fire(LocTimingLocReceiver.class);
        fire(LocTimingReportReceiver.class);
        AppScreen.waitFor(() -> records("location").size() == before + 3);
        return service;
    }

    @Test
    public void reportsOnScheduleAfterSignInAndRaisesAnAlarmOutsideTheArea() throws Exception {
        int before = records("location").size(), alarmsBefore = records("alarm").size();
        reportAsB();
        List<Map<String, Object>> points = records("location");
        assertEquals(before + 3, points.size());
        assertEquals("上海市浦东新区陆家嘴", points.get(before + 1).get("address"));
        List<Map<String, Object>> alarms = records("alarm");
        assertEquals(alarmsBefore + 1, alarms.size()); // only the point outside B's area
        Map<String, Object> alarm = alarms.get(alarmsBefore);
        assertEquals("李娜 浦东片区 " + OUTSIDE, alarm.get("holder") + " " + alarm.get("railName") + " " + alarm.get("address"));
    }

    @Test
    public void aSupervisorSeesTheLatestPositionTheTraceAndTheAlarmAfterTheStopEndedTheReports() throws Exception {
        ServiceController<LocTimingService> service = reportAsB();
        System.setProperty("wqzs.location", "31.2300,121.5250,上海市浦东新区浦东南路"); // back inside the area
        fire(LocTimingLocReceiver.class);
        int reported = records("location").size();

        // the stop alarm comes due at the end of B's period (00:00-23:59 each day): the phone's clock reads 23:59:30
        TimeZone noon = TimeZone.getDefault();
        try {
            long then = clockAt(23 * 3600 + 59 * 60 + 30);
            fire(LocTimingControlReceiver.class);
            Intent stop = startedService();
            assertEquals("stop", stop.getStringExtra("controlFlag"));
            service.withIntent(stop).startCommand(0, 2);
            AppScreen.waitFor(() -> records("location").size() == reported + 1); // what was left is reported
            assertEquals(reported + 1, records("location").size());
            assertTrue("no more fixes nor reports", alarms(LocTimingLocReceiver.class).isEmpty() && alarms(LocTimingReportReceiver.class).isEmpty());
            List<ShadowAlarmManager.ScheduledAlarm> next = alarms(LocTimingControlReceiver.class);
            assertTrue("the next period starts at 00:00", next.stream().anyMatch(a -> "start".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("controlFlag"))
                    && a.triggerAtTime - then > 0 && a.triggerAtTime - then <= 30000));
        } finally {
            TimeZone.setDefault(noon);
        }

        Activity main = AppScreen.signedIn("13800000001", "Field#2024a"); // 张伟, the supervisor
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // 实时位置: B's latest position as a marker
        Activity live = AppScreen.openTile(main, "实时位置");
        Activity locating = answer(live, pickB(live, R.id.realtimeLocate_btn_choose));
        answer(live, locating);
        AppScreen.waitFor(() -> AppScreen.read(live).contains("浦东南路"));
        assertTrue(AppScreen.read(live), AppScreen.read(live).contains("李娜") && AppScreen.read(live).contains("上海市浦东新区浦东南路"));
        assertEquals("31.23,121.525 上海市浦东新区浦东南路", marks(live));

        // 历史轨迹: today's trace, then another day's through the filter, then a day without points
        Activity trace = AppScreen.openTile(main, "历史轨迹");
        answer(trace, pickB(trace, R.id.trackMap_btn_choose));
        AppScreen.waitFor(() -> marks(trace).contains("浦东南路"));
        for (String place : new String[]{"世纪大道", "陆家嘴", "人民广场", "浦东南路"})
            assertTrue(marks(trace), marks(trace).contains(place));
        assertTrue(line(trace));
        filterDay(trace, 2026, 11, 1);
        AppScreen.waitFor(() -> marks(trace).contains("张杨路"));
        assertEquals("31.221,121.542 上海市浦东新区张杨路\n31.215,121.55 上海市浦东新区浦电路", marks(trace));
        assertTrue(AppScreen.read(trace).contains("2026-12-01"));
        filterDay(trace, 2026, 11, 2);
        AppScreen.waitFor(() -> marks(trace).isEmpty());
        assertEquals("", marks(trace));
        assertTrue(ShadowToast.showedToast("该时间段内暂无轨迹")); // a stray main screen answer() built may toast its address book after it

        // 越界告警: B's point outside the area, the filter by type and day, the detail
        String at = records("alarm").get(records("alarm").size() - 1).get("locDate").toString();
        Activity warnings = AppScreen.openTile(main, "越界告警");
        AppScreen.waitFor(() -> AppScreen.read(warnings).contains("李娜"));
        assertTrue(AppScreen.read(warnings), AppScreen.read(warnings).startsWith("越界报警\n[搜索姓名或围栏名称]\n李娜\n退出围栏\n" + at));
        Activity filter = filter(warnings);
        tapText(filter, "进入围栏");
        tapText(filter, "确定");
        answer(warnings, filter);
        AppScreen.waitFor(() -> !AppScreen.read(warnings).contains("李娜"));
        assertTrue(AppScreen.read(warnings), !AppScreen.read(warnings).contains("李娜"));
        Activity filter2 = filter(warnings);
        tapText(filter2, "退出围栏");
        for (int id : new int[]{R.id.start_time, R.id.end_time}) { // today, where the picker opens
            filter2.findViewById(id).performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
        }
        tapText(filter2, "确定");
        answer(warnings, filter2);
        AppScreen.waitFor(() -> AppScreen.read(warnings).contains("李娜"));
        tapText(warnings, "李娜");
        Activity detail = AppScreen.next(warnings);
        String shown = AppScreen.read(detail);
        for (String s : new String[]{"越界报警详情", "李娜", "外勤服务部", "浦东片区", "退出围栏", at})
            assertTrue(s + " in\n" + shown, shown.contains(s));
    }

    /** Taps the screen's 选择员工 once its employees have come, and picks 李娜 (B) in the chooser. */
    private static Activity pickB(Activity screen, int button) throws InterruptedException {
        AppScreen.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Activity chooser = Robolectric.buildActivity(classOf(request.intent), request.intent).setup().get();
        AppScreen.waitFor(() -> find(chooser.getWindow().getDecorView(), "李娜") != null);
        tapText(chooser, "李娜");
        return chooser;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hands the finished screen's result back to the screen that asked for it, as Android does, and returns the
     * screen this one starts for a result next (null if none).
     */
    private static Activity answer(Activity from, Activity started) throws InterruptedException {
        AppScreen.waitFor(started::isFinishing);
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        settle();
        ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
        if (next == null) return null;
        shadowOf(from).getNextStartedActivityForResult();
        return Robolectric.buildActivity(classOf(next.intent), next.intent).setup().get();
    }

    /** Opens the screen's filter (the title bar's right icon). */
    private static Activity filter(Activity screen) {
        screen.findViewById(R.id.tv_info).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(classOf(request), request).setup().get();
    }

    /** Asks the trace screen's filter for one day (month from 0), picked as its start. */
    private static void filterDay(Activity trace, int year, int month, int day) throws InterruptedException {
        Activity filter = filter(trace);
        filter.findViewById(R.id.start_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        tapText(filter, "确定");
        answer(trace, filter);
    }

    /** The markers on the screen's map: "lat,lng title" a line each. */
    private static String marks(Activity screen) {
        StringBuilder sb = new StringBuilder();
        for (Overlay o : ((MapView) screen.findViewById(R.id.myLocationMapView_mapView)).getMap().getOverlays())
            if (o instanceof Marker) {
                Marker m = (Marker) o;
                sb.append(sb.length() == 0 ? "" : "\n").append(m.getPosition().latitude).append(',').append(m.getPosition().longitude).append(' ').append(m.getTitle());
            }
        return sb.toString();
    }

    /** Whether the screen's map joins its markers with a line. */
    private static boolean line(Activity screen) {
        for (Overlay o : ((MapView) screen.findViewById(R.id.myLocationMapView_mapView)).getMap().getOverlays())
            if (o instanceof com.baidu.mapapi.map.Polyline) return true;
        return false;
    }
}
