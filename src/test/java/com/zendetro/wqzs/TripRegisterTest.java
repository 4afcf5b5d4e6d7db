package com.zendetro.wqzs;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendetro.a.activitys.apply.TripApplyChooseActivity;
import com.zendetro.a.activitys.tripRegister.TripRegisterAddActivity;
import com.zendetro.wqzs.activity.travel.TravelListViewActivity;
import com.zendetro.wqzs.activity.travel.TravelNowStartingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.zendetro.wqzs.BusinessOpportunityTest.next;
import static com.zendetro.wqzs.BusinessOpportunityTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The travel register from the 差旅出行 tile: with no running trip, register one (places from the
 * city wheels, linked to a trip application), see it running, report arrival and end, register a second
 * one, see both in the history; a trip without destination gets the register screen's prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class TripRegisterTest {

    @Before
    public void locate() {
        System.setProperty("wqzs.location", "39.9087,116.3975,北京市东城区东长安街");
    }

    @After
    public void clearLocation() {
        System.clearProperty("wqzs.location");
    }

    @Test
    public void registerEndRegisterAgainAndHistory() throws Exception {
        Activity main = AppScreen.signedIn("13800000001", "Field#2024a");
        Activity add = tile(main, "差旅出行", TripRegisterAddActivity.class); // no running trip: the register screen
        pickCity(add, R.id.addTripRegister_tv_originPlace, 0, 0);      // 北京市 东城区
        pickCity(add, R.id.addTripRegister_tv_destination, 1, 2);      // 上海市 浦东新区
        assertEquals("北京市 东城区", text(add, R.id.addTripRegister_tv_originPlace));
        assertEquals("上海市 浦东新区", text(add, R.id.addTripRegister_tv_destination));
        AppScreen.waitFor(() -> AppScreen.read(add).contains("小雨")); // the destination's weather
        assertTrue(AppScreen.read(add).contains("上海市今天天气"));

        // linked to the approved trip application 北京市 → 上海市 (its places replace the picked ones)
        add.findViewById(R.id.addTripRegister_btn_chooseTripApply).performClick();
        Activity applies = next(TripApplyChooseActivity.class);
        AppScreen.waitFor(() -> AppScreen.read(applies).contains("客户年度洽谈"));
        ListView rows = applies.findViewById(R.id.tripApplyChoose_lv_applyList);
        rows.performItemClick(null, 1, 1);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                shadowOf(applies).getResultCode(), shadowOf(applies).getResultIntent());
        assertEquals("上海市", text(add, R.id.addTripRegister_tv_destination));

        Activity running = submit(add);
        AppScreen.waitFor(() -> AppScreen.read(running).contains("到达目的地"));
        String shown = AppScreen.read(running);
        assertTrue(shown, shown.contains("北京市") && shown.contains("上海市") && shown.contains("出发时间"));
        List<Map<String, Object>> trips = StubServer.records("travel");
        assertEquals("ta1", trips.get(trips.size() - 1).get("applyId"));

        // arrived, then ended with a report; 是 starts a new one
        running.findViewById(R.id.end_travel).performClick();
        AppScreen.waitFor(() -> AppScreen.read(running).contains("结束差旅"));
        ((TextView) running.findViewById(R.id.report)).setText("洽谈完成，签订年度合同");
        running.findViewById(R.id.end_travel).performClick();
        AppScreen.waitFor(() -> dialogWith("是否开始新出差") != null);
        trips = StubServer.records("travel");
        assertEquals("0", trips.get(trips.size() - 1).get("recordStatus"));
        assertEquals("洽谈完成，签订年度合同", trips.get(trips.size() - 1).get("travelReport"));
        dialogWith("是否开始新出差").findViewById(R.id.dialogChoose_btn_confirm).performClick();

        Activity again = next(TripRegisterAddActivity.class);
        pickCity(again, R.id.addTripRegister_tv_originPlace, 1, 0);    // 上海市 黄浦区
        pickCity(again, R.id.addTripRegister_tv_destination, 3, 0);    // 江苏省 南京市 玄武区
        assertEquals("南京市 玄武区", text(again, R.id.addTripRegister_tv_destination));
        Activity second = submit(again);
        AppScreen.waitFor(() -> AppScreen.read(second).contains("到达目的地"));
        assertTrue(AppScreen.read(second).contains("南京市 玄武区"));

        // the history lists both, with their dates (MM-dd HH:mm:ss; the running one has no end yet)
        second.findViewById(R.id.tv_info).performClick();
        Activity history = next(TravelListViewActivity.class);
        AppScreen.waitFor(() -> AppScreen.read(history).contains("南京市"));
        shown = AppScreen.read(history);
        String today = new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date());
        assertTrue(shown, shown.contains("北京市 - 上海市") && shown.contains("上海市 黄浦区 - 南京市 玄武区"));
        assertTrue(shown, shown.matches("(?s).*" + today + " \\d\\d:\\d\\d:\\d\\d ~ " + today + " \\d\\d:\\d\\d:\\d\\d.*"));
        assertTrue(shown, shown.matches("(?s).*" + today + " \\d\\d:\\d\\d:\\d\\d ~ \n.*"));
        assertTrue(shown, shown.indexOf("南京市") < shown.indexOf("北京市 - 上海市")); // newest first
        assertEquals(2, StubServer.records("travel").size());

        // the ended one's detail keeps its report
        ListView trips2 = history.findViewById(R.id.xListView);
        for (int i = 0; i < trips2.getChildCount(); i++)
            if (CustomerTest.readRow(trips2.getChildAt(i)).contains("北京市 - 上海市")) trips2.getChildAt(i).performClick();
        Activity detail = next(com.zendetro.wqzs.activity.travel.TravelDetailActivity.class);
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("洽谈完成"));
        shown = AppScreen.read(detail);
        assertTrue(shown, shown.contains("北京市") && shown.contains("上海市") && shown.contains("[洽谈完成，签订年度合同]"));
    }

    @Test
    public void tripWithoutDestinationGetsThePrompt() throws Exception {
        Activity add = tile(AppScreen.signedIn("13800000001", "Field#2024a"), "差旅出行", TripRegisterAddActivity.class);
        int before = StubServer.records("travel").size();
        add.findViewById(R.id.addTripRegister_btn_submit).performClick();
        assertEquals("出发地不能为空", ShadowToast.getTextOfLatestToast());
        pickCity(add, R.id.addTripRegister_tv_originPlace, 0, 0);
        add.findViewById(R.id.addTripRegister_btn_submit).performClick();
        assertEquals("目的地不能为空", ShadowToast.getTextOfLatestToast());
        AppScreen.idle();
        assertEquals(before, StubServer.records("travel").size());
        assertFalse(add.isFinishing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the location, presses submit and returns the running-trip screen it opens. */
    private static Activity submit(Activity add) throws Exception {
        AppScreen.waitFor(() -> ShadowToast.showedToast("已定位到当前位置"));
        add.findViewById(R.id.addTripRegister_btn_submit).performClick();
        return next(TravelNowStartingActivity.class);
    }

    /** Opens the city wheels from the place field, swipes province and district, and closes them. */
    private static void pickCity(Activity add, int field, int province, int district) throws Exception {
        add.findViewById(field).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        swipe(pop.getContentView().findViewById(R.id.chooseCitysPop_provice), province);
        swipe(pop.getContentView().findViewById(R.id.chooseCitysPop_district), district);
        add.findViewById(field).performClick(); // a second tap closes the wheels
        AppScreen.waitFor(() -> !pop.isShowing());
    }

    /** Drags a wheel up by that many rows. */
    private static void swipe(View wheel, int items) {
        if (items == 0) return;
        float h = 40 * wheel.getResources().getDisplayMetrics().density, y = 1000;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - (items + 0.5f) * h, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - (items + 0.5f) * h, 0));
    }

    private static Dialog dialogWith(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && CustomerTest.readRow(d.getWindow().getDecorView()).contains(text) ? d : null;
    }
}
