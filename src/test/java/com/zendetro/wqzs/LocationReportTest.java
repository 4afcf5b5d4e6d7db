package com.zendetro.wqzs;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import com.zendetro.a.receiver.LocTimingLocReceiver;
import com.zendetro.a.receiver.LocTimingReportReceiver;
import com.zendetro.a.service.LocTimingService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class LocationReportTest {

    @After
    public void clear() {
        System.clearProperty("wqzs.location");
    }

    /** Lets the location client's repeated fixes come (they repeat each second) and the replies arrive. */
    private static void fixes(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
    }

    /** Runs the main looper for a moment (replies come from server threads). */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /** Taps the clickable view that shows this text (or holds a view that shows it). */
    private static void tapText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text + " in\n" + AppScreen.read(a));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                list.performItemClick(v, list.getPositionForView(v), 0);
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        return null;
    }

    /** Fires the alarm the service set for this receiver, as the alarm manager does when it comes due. */
    private static void fire(Class<?> receiver) throws Exception {
        Thread.sleep(1100); // fixes are kept by their time (to the second); alarms are minutes apart
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms())
            if (a.operation != null && receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) a.operation.send();
        settle();
    }

    @Test
    public void reportsOnScheduleAfterSignInAndRaisesAnAlarmOutsideTheArea() throws Exception {
        System.setProperty("wqzs.location", "31.2250,121.5350,上海市浦东新区世纪大道");
        AppScreen.signedIn("13900000002", "Route@5566b");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(LocTimingService.class, started).create().startCommand(0, 1);
        settle(); // the schedule comes, the period is on: it locates at once
        System.setProperty("wqzs.location", "31.2280,121.5300,上海市浦东新区陆家嘴");
        fire(LocTimingLocReceiver.class);
        System.setProperty("wqzs.location", "31.2400,121.4700,上海市黄浦区人民广场");
        fire(LocTimingLocReceiver.class);
        fire(LocTimingReportReceiver.class);
        AppScreen.waitFor(() -> stubserver.StubServer.records("location").size() == 3);
        java.util.List<java.util.Map<String, Object>> points = stubserver.StubServer.records("location");
        assertEquals(3, points.size());
        assertEquals("上海市浦东新区陆家嘴", points.get(1).get("address"));
        java.util.List<java.util.Map<String, Object>> alarms = stubserver.StubServer.records("alarm");
        assertEquals(1, alarms.size()); // only the point outside B's area
        assertEquals("李娜 浦东片区 上海市黄浦区人民广场", alarms.get(0).get("holder") + " " + alarms.get(0).get("railName") + " " + alarms.get(0).get("address"));
    }
}
