package com.zendetro.wqzs;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.zendetro.a.activitys.patrol_point.AddNewPatrolPointActivity;
import com.zendetro.a.activitys.patrol_point.AuditPatrolPointActivity;
import com.zendetro.a.activitys.patrol_point.NewPatrolPointDetailActivity;
import com.zendetro.a.activitys.patrol_point.NewPatrolPointRecordActivity;
import com.zendetro.a.activitys.patrol_point.PatrolPointDistributeActivity;
import com.zendetro.a.activitys.patrol_point.PatrolPointRecordDetailActivity;
import com.zendetro.a.widget.GetPicturesView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.zendetro.wqzs.AppScreen.firstEditText;
import static com.zendetro.wqzs.AppScreen.fixes;
import static com.zendetro.wqzs.AppScreen.find;
import static com.zendetro.wqzs.AppScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Patrol point management from the 巡检记录 tile (user A): a new point waits for audit, the back office passes it
 * (or rejects it and the user edits it), and the point's detail, its record tab, the record list with its date filter,
 * the record detail and the distribution map show it and the check-ins made at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class PatrolPointTest {

    @Before
    public void devices() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        System.setProperty("wqzs.location", "31.2301,121.4701,上海市黄浦区东门");
    }

    @After
    public void clear() {
        System.clearProperty("wqzs.location");
    }

    @Test
    public void aNewPointWaitsForAuditIsPassedCheckedInAtAndShownWithItsRecords() throws Exception {
        Activity main = AppScreen.signedIn("13800000001", "Field#2024a");
        Activity points = AppScreen.openTile(main, "巡检记录");
        AppScreen.waitFor(() -> AppScreen.read(points).contains("西区配电房"));
        String list = AppScreen.read(points);
        assertTrue(list, list.matches("(?s).*东门岗亭\n\\d+米\nXG-01\n上海市黄浦区东门.*"));
        assertTrue(list, list.contains("查询到巡更点3个，设备6个。"));

        // the type filter: 设备房 keeps the power room only
        tapText(points, "类型");
        tapText(points, "设备房");
        AppScreen.waitFor(() -> !AppScreen.read(points).contains("东门岗亭"));
        assertTrue(AppScreen.read(points), AppScreen.read(points).contains("西区配电房") && AppScreen.read(points).contains("查询到巡更点1个，设备3个。"));
        tapText(points, "类型");
        tapText(points, "全部");
        AppScreen.waitFor(() -> AppScreen.read(points).contains("东门岗亭"));

        // a new point where the user stands
        System.setProperty("wqzs.location", "31.2290,121.4720,上海市黄浦区南门");
        addPoint(points, "XG-10", "南门岗亭", "门岗");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> added = place("XG-10");
        assertEquals("0", added.get("status"));
        search(points, "南门");
        AppScreen.waitFor(() -> AppScreen.read(points).contains("查询到0条记录"));
        assertFalse(AppScreen.read(points), AppScreen.read(points).contains("南门岗亭")); // not listed before it passes

        // it waits for audit
        tapText(points, "待审核巡更点");
        Activity audit = AppScreen.next(points);
        assertEquals(AuditPatrolPointActivity.class, audit.getClass());
        AppScreen.waitFor(() -> AppScreen.read(audit).contains("南门岗亭"));
        assertTrue(AppScreen.read(audit), AppScreen.read(audit).contains("南门岗亭\n待审核\nXG-10\n上海市黄浦区南门"));

        // the back office passes it and adds it to the user's 办公区日巡 plan
        StubServer.setField("patrolPlace", (String) added.get("id"), "status", "1");
        StubServer.setField("patrolPlan", "up2", "points", new ArrayList<>(Arrays.asList(added.get("id"))));
        refresh(audit);
        AppScreen.waitFor(() -> AppScreen.read(audit).contains("已通过"));
        assertTrue(AppScreen.read(audit), AppScreen.read(audit).contains("南门岗亭\n已通过"));
        audit.finish();
        search(points, "南门");
        AppScreen.waitFor(() -> AppScreen.read(points).contains("南门岗亭"));
        assertTrue(AppScreen.read(points), AppScreen.read(points).contains("查询到巡更点1个"));
        // the line filter: 办公区日巡 holds the new point only
        search(points, "");
        AppScreen.waitFor(() -> AppScreen.read(points).contains("查询到巡更点4个"));
        tapText(points, "线路");
        tapText(points, "办公区日巡");
        AppScreen.waitFor(() -> !AppScreen.read(points).contains("东门岗亭"));
        assertTrue(AppScreen.read(points), AppScreen.read(points).contains("查询到巡更点1个，设备0个。\n南门岗亭"));
        tapText(points, "线路");
        tapText(points, "全部");
        AppScreen.waitFor(() -> AppScreen.read(points).contains("东门岗亭"));

        // the user checks in at it: the plan asks for a photo
        Activity plans = AppScreen.openTile(main, "人员巡更");
        AppScreen.waitFor(() -> AppScreen.read(plans).contains("办公区日巡"));
        tapText(plans, "办公区日巡");
        Activity round = AppScreen.next(plans);
        fixes(2);
        tapText(round, "南门岗亭");
        Activity sign = AppScreen.next(round);
        fixes(2);
        sign.findViewById(R.id.patrolPointSign_btn_signIn).performClick();
        assertEquals("请添加现场照片", ShadowToast.getTextOfLatestToast());
        takePhoto(sign, sign.findViewById(R.id.patrolPointSign_view_getPictures));
        sign.findViewById(R.id.patrolPointSign_btn_signIn).performClick();
        AppScreen.waitFor(() -> "签到成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("签到成功！", ShadowToast.getTextOfLatestToast());
        Map<String, Object> checkIn = StubServer.records("patrolRecord").get(0);
        assertEquals(added.get("id"), checkIn.get("pointId"));
        assertEquals(1, count(StubServer.records("file"), "fileRandomNo", checkIn.get("photoNo")));
        sign.finish();
        round.finish();
        plans.finish();

        // its detail and its records
        tapText(points, "南门岗亭");
        Activity detail = AppScreen.next(points);
        assertEquals(NewPatrolPointDetailActivity.class, detail.getClass());
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("门岗 | 厂区"));
        String shown = AppScreen.read(detail);
        assertTrue(shown, shown.contains("巡更点编号\nXG-10"));
        assertTrue(shown, shown.contains("上海市黄浦区南门"));
        assertTrue(shown, shown.contains("签到方式\n位置签到"));
        assertFalse(shown, shown.contains("编辑")); // passed: no longer editable
        ((TabLayout) detail.findViewById(R.id.tab_layout)).getTabAt(1).select();
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("张伟"));
        tapText(detail, "张伟");
        Activity record = AppScreen.next(detail);
        assertEquals(PatrolPointRecordDetailActivity.class, record.getClass());
        AppScreen.waitFor(() -> AppScreen.read(record).contains("XG20261214"));
        String rec = AppScreen.read(record);
        for (String s : new String[]{"计划编号\n[XG20261214]", "巡线名称\n[办公区日巡]", "巡更点名称\n[南门岗亭]", "巡更点类型\n[门岗]", "巡更人员\n[张伟]", "巡更签到方式\n[位置签到]", "现场照片",
                "巡更签到时间\n[" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())})
            assertTrue(s + " in\n" + rec, rec.contains(s));
        assertEquals(View.VISIBLE, record.findViewById(R.id.patrolPointRecordDetailActivity_ll_pictures).getVisibility());
        record.finish();
        detail.finish();

        // the record list, filtered by date: today (the filter's default) has the check-in, yesterday none
        points.findViewById(R.id.tv_info).performClick();
        Activity records = AppScreen.next(points);
        assertEquals(NewPatrolPointRecordActivity.class, records.getClass());
        AppScreen.waitFor(() -> AppScreen.read(records).contains("南门岗亭"));
        assertTrue(AppScreen.read(records), AppScreen.read(records).contains("查询到1条记录"));
        filter(records, null);
        AppScreen.waitFor(() -> AppScreen.read(records).contains("查询到1条记录\n南门岗亭"));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        filter(records, yesterday);
        AppScreen.waitFor(() -> AppScreen.read(records).contains("查询到0条记录"));
        assertFalse(AppScreen.read(records), AppScreen.read(records).contains("南门岗亭"));
        records.finish();

        // the distribution map places the listed points
        search(points, "");
        AppScreen.waitFor(() -> AppScreen.read(points).contains("查询到巡更点4个"));
        points.findViewById(R.id.iv_search).performClick();
        Activity map = AppScreen.next(points);
        assertEquals(PatrolPointDistributeActivity.class, map.getClass());
        AppScreen.waitFor(() -> AppScreen.read(map).contains("南门岗亭"));
        List<Overlay> markers = ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.map_view2)).getMap().getOverlays();
        assertEquals(4, markers.size());
        assertEquals(31.2290, ((Marker) markers.get(3)).getPosition().latitude, 1e-6);
        assertEquals(121.4720, ((Marker) markers.get(3)).getPosition().longitude, 1e-6);
        assertEquals(31.2300, ((Marker) markers.get(0)).getPosition().latitude, 1e-6);
        assertTrue(AppScreen.read(map), AppScreen.read(map).contains("东门岗亭\n上海市黄浦区东门"));
        map.finish();

        // more points than a page: after scrolling to the second page, the map gets both pages
        for (int i = 1; i <= 17; i++) {
            Map<String, Object> point = new java.util.HashMap<>(Map.of("name", "临时岗" + i, "code", "XG-T" + i, "latitude", String.valueOf(31.24 + i / 1000.0),
                    "longitude", "121.4700", "address", "上海市黄浦区临时岗" + i, "status", "1", "patrolArea", "pa1", "patrolType", "ptp1"));
            point.putAll(Map.of("deviceCount", "1", "checkinMode", 0, "disRange", 100, "ownerUser", "u1001"));
            StubServer.addRecord("patrolPlace", point);
        }
        search(points, "");
        AppScreen.waitFor(() -> AppScreen.read(points).contains("查询到巡更点21个"));
        android.support.v7.widget.RecyclerView rows = points.findViewById(R.id.patrolPointMainActivity_rv_list);
        rows.smoothScrollToPosition(19);
        for (int i = 0; i < 500 && rows.getAdapter().getItemCount() < 21; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(21, rows.getAdapter().getItemCount());
        points.findViewById(R.id.iv_search).performClick();
        Activity all = AppScreen.next(points);
        AppScreen.waitFor(() -> AppScreen.read(all).contains("东门岗亭"));
        assertEquals(21, ((com.baidu.mapapi.map.MapView) all.findViewById(R.id.map_view2)).getMap().getOverlays().size());
    }

    @Test
    public void aRejectedPointIsEditedAndGoesBackToAudit() throws Exception {
        Activity main = AppScreen.signedIn("13800000001", "Field#2024a");
        Activity points = AppScreen.openTile(main, "巡检记录");
        AppScreen.waitFor(() -> AppScreen.read(points).contains("东门岗亭"));
        addPoint(points, "XG-11", "配电间", "设备房");
        Map<String, Object> added = place("XG-11");
        StubServer.setField("patrolPlace", (String) added.get("id"), "status", "2");

        tapText(points, "待审核巡更点");
        Activity audit = AppScreen.next(points);
        AppScreen.waitFor(() -> AppScreen.read(audit).contains("配电间"));
        assertTrue(AppScreen.read(audit), AppScreen.read(audit).contains("配电间\n未通过"));
        // the filter: 已通过 hides it, 未通过 shows it again
        auditFilter(audit, "已通过");
        AppScreen.waitFor(() -> !AppScreen.read(audit).contains("配电间"));
        assertFalse(AppScreen.read(audit), AppScreen.read(audit).contains("配电间"));
        auditFilter(audit, "未通过");
        AppScreen.waitFor(() -> AppScreen.read(audit).contains("配电间"));

        // opening it from the list (未通过) and editing it
        tapText(audit, "配电间");
        Activity detail = AppScreen.next(audit);
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("设备房 | 厂区"));
        tapText(detail, "编辑");
        Intent editRequest = shadowOf(detail).peekNextStartedActivityForResult().intent;
        Activity edit = AppScreen.next(detail);
        assertEquals(AddNewPatrolPointActivity.class, edit.getClass());
        AppScreen.waitFor(() -> AppScreen.read(edit).contains("编辑巡更点"));
        String form = AppScreen.read(edit);
        assertTrue(form, form.contains("[XG-11]") && form.contains("[配电间]") && form.contains("设备房") && form.contains("位置签到") && form.contains("[50]"));
        type(edit, R.id.addNewPatrolPointActivity_et_name, "一号配电间");
        AppScreen.waitFor(() -> AppScreen.read(edit).contains("上海市黄浦区东门"));
        tapText(edit, "提交");
        AppScreen.waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        shadowOf(detail).receiveResult(editRequest, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("一号配电间"));
        assertTrue(AppScreen.read(detail), AppScreen.read(detail).contains("巡更点名称\n一号配电间"));
        Map<String, Object> edited = place("XG-11");
        assertEquals("0", edited.get("status")); // back to audit
        assertEquals(added.get("id"), edited.get("id"));
        detail.finish();
        refresh(audit);
        AppScreen.waitFor(() -> AppScreen.read(audit).contains("一号配电间\n待审核"));
    }

    // ---- steps ----

    /** Fills the add screen: number, name, type, area 厂区, location sign-in within 50 m; submits. */
    private static void addPoint(Activity points, String code, String name, String kind) throws Exception {
        tapText(points, "添加巡更点");
        Activity add = AppScreen.next(points);
        assertEquals(AddNewPatrolPointActivity.class, add.getClass());
        AppScreen.waitFor(() -> AppScreen.read(add).contains("巡更点类型"));
        type(add, R.id.addNewPatrolPointActivity_et_number, code);
        type(add, R.id.addNewPatrolPointActivity_et_name, name);
        choose(add, R.id.addNewPatrolPointActivity_et_type, kind);
        // the area picker is a screen of its own
        tapContent(add, R.id.addNewPatrolPointActivity_et_area);
        Intent areaRequest = shadowOf(add).peekNextStartedActivityForResult().intent;
        Activity areas = AppScreen.next(add);
        AppScreen.waitFor(() -> AppScreen.read(areas).contains("厂区"));
        tapText(areas, "厂区");
        shadowOf(add).receiveResult(areaRequest, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        choose(add, R.id.addNewPatrolPointActivity_et_sign_type, "位置签到");
        type(add, R.id.addNewPatrolPointActivity_et_range, "50");
        String address = System.getProperty("wqzs.location").split(",")[2];
        AppScreen.waitFor(() -> AppScreen.read(add).contains(address));
        tapText(add, "提交");
        AppScreen.waitFor(add::isFinishing);
        assertTrue(AppScreen.read(add) + ShadowToast.getTextOfLatestToast(), add.isFinishing());
    }

    /** Picks dates on the record filter (from and to the same day; null keeps the default, today) and confirms. */
    private static void filter(Activity records, Calendar day) throws Exception {
        records.findViewById(R.id.tv_info).performClick();
        Intent request = shadowOf(records).peekNextStartedActivityForResult().intent;
        Activity filter = AppScreen.next(records);
        AppScreen.waitFor(() -> AppScreen.read(filter).contains("门岗"));
        if (day != null) {
            for (int field : new int[]{R.id.start_time, R.id.end_time}) {
                filter.findViewById(field).performClick();
                DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        tapText(filter, "确定");
        shadowOf(records).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    /** Picks one audit state on the audit list's filter and confirms. */
    private static void auditFilter(Activity audit, String state) throws Exception {
        audit.findViewById(R.id.tv_info).performClick();
        Intent request = shadowOf(audit).peekNextStartedActivityForResult().intent;
        Activity filter = AppScreen.next(audit);
        tapText(filter, state);
        tapText(filter, "确定");
        shadowOf(audit).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    /** Types into the search box and presses the keyboard's search key. */
    private static void search(Activity points, String words) {
        EditText box = points.findViewById(R.id.patrolPointMainActivity_et_search);
        box.setText(words);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Pulls the audit list down. */
    private static void refresh(Activity audit) throws Exception {
        SwipeRefreshLayout swipe = audit.findViewById(R.id.auditPatrolPointActivity_swipe);
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    /** Taps "+" of the pictures view and lets the camera app write a small picture where the view asked for it. */
    private static void takePhoto(Activity screen, GetPicturesView pictures) throws Exception {
        ViewGroup rows = (ViewGroup) pictures.getChildAt(1);
        ViewGroup last = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
        last.getChildAt(last.getChildCount() - 1).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366AA);
        try (FileOutputStream out = new FileOutputStream(pictures.getCameraImgFile())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        AppScreen.waitFor(() -> !pictures.getLocalPicList().isEmpty() && pictures.isAllCompressed(false));
    }

    // ---- helpers ----

    private static Map<String, Object> place(String code) {
        for (Map<String, Object> p : StubServer.records("patrolPlace")) if (code.equals(p.get("code"))) return p;
        throw new AssertionError("no point " + code + " in " + StubServer.records("patrolPlace"));
    }

    private static int count(List<Map<String, Object>> records, String key, Object value) {
        int n = 0;
        for (Map<String, Object> r : records) n += value != null && value.equals(r.get(key)) ? 1 : 0;
        return n;
    }

    private static void type(Activity a, int field, String text) {
        EditText box = firstEditText(a.findViewById(field));
        box.setText(text);
    }

    /** Taps a choice field and picks the entry from the list it opens. */
    private static void choose(Activity a, int field, String entry) throws InterruptedException {
        tapContent(a, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        AppScreen.waitFor(() -> find(dialog.getWindow().getDecorView(), entry) != null);
        tap(dialog.getWindow().getDecorView(), entry, "dialog");
    }

    private static void tapContent(Activity a, int field) {
        a.findViewById(field).findViewById(R.id.customSingleChoiceView_tv_text).performClick();
    }

    /** Taps the clickable view that shows this text (or holds a view that shows it). */
    private static void tapText(Activity a, String text) throws InterruptedException {
        AppScreen.waitFor(() -> find(a.getWindow().getDecorView(), text) != null); // a list just shown is laid out on the next frame
        tap(a.getWindow().getDecorView(), text, AppScreen.read(a));
    }
}
