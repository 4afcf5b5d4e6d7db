package com.zendetro.wqzs;

import android.Manifest;
import android.app.Activity;

import android.content.Intent;
import android.widget.Button;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import static com.zendetro.wqzs.AppScreen.fixes;
import static com.zendetro.wqzs.AppScreen.settle;
import static com.zendetro.wqzs.AppScreen.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class PatrolRoundTest {

    @After
    public void clear() {
        System.clearProperty("wqzs.location");
    }

    @Test
    public void checkInAtThePlanPointsFromTheTile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("wqzs.location", "31.2301,121.4701,上海市黄浦区东门");
        Activity plans = AppScreen.openTile(AppScreen.signedIn("13800000001", "Field#2024a"), "人员巡更");
        settle();
        assertTrue(AppScreen.read(plans), AppScreen.read(plans).contains("厂区夜巡\n执行单编码：XG20261213\n08:00 ~ 22:00\n已巡 0 / 3"));
        tapText(plans, "厂区夜巡");
        Activity points = AppScreen.next(plans);
        fixes(2);
        tapText(points, "北区仓库"); // the plan goes in order: the first point comes first
        assertEquals("请按巡更点顺序进行巡更签到", ShadowToast.getTextOfLatestToast());
        assertEquals("签到成功！", checkIn(points, "东门岗亭", true)); // with a photo of the place
        assertEquals("东门岗亭", filtered(points, "已巡"));
        assertEquals("北区仓库 西区配电房", filtered(points, "未巡"));
        assertEquals("东门岗亭 北区仓库 西区配电房", filtered(points, "全部"));
        System.setProperty("wqzs.location", "31.2321,121.4701,上海市黄浦区北区仓库");
        assertEquals("签到成功！", checkIn(points, "北区仓库", false));
        tapText(points, "西区配电房"); // 200 m away, outside the plan's 100 m
        Activity sign = AppScreen.next(points);
        fixes(2);
        Button signIn = sign.findViewById(R.id.patrolPointSign_btn_signIn);
        assertEquals("距离签到范围还有100米，请再近一些", signIn.getText().toString());
        assertFalse(signIn.isEnabled());
        java.util.List<java.util.Map<String, Object>> records = stubserver.StubServer.records("patrolRecord");
        assertEquals(2, records.size());
        // the first check-in carries its photo: one picture uploaded under the check-in's photoNo
        Object photoNo = records.get(0).get("photoNo");
        int uploaded = 0;
        for (java.util.Map<String, Object> f : stubserver.StubServer.records("file")) uploaded += photoNo != null && photoNo.equals(f.get("fileRandomNo")) ? 1 : 0;
        assertEquals(1, uploaded);
        assertNull(records.get(1).get("photoNo"));
        settle();
        assertTrue(AppScreen.read(points), AppScreen.read(points).contains("东门岗亭\n已巡"));
        assertTrue(AppScreen.read(points), AppScreen.read(points).contains("北区仓库\n已巡"));
        assertTrue(AppScreen.read(points), AppScreen.read(points).contains("西区配电房\n未巡"));
    }

    /** Opens the filter from the top bar, picks the option, submits; returns the points listed. */
    private static String filtered(Activity points, String option) throws Exception {
        points.findViewById(R.id.tv_info).performClick();
        settle();
        android.widget.RadioGroup group = points.findViewById(R.id.patrolPointList_rg_filterGroup);
        android.widget.RadioButton choice = null;
        for (int i = 0; i < group.getChildCount(); i++)
            if (option.contentEquals(((android.widget.RadioButton) group.getChildAt(i)).getText())) choice = (android.widget.RadioButton) group.getChildAt(i);
        assertNotNull("no " + option + " in the filter's group", choice);
        choice.performClick();
        points.findViewById(R.id.patrolPointList_btn_filterSubmit).performClick();
        settle();
        StringBuilder names = new StringBuilder();
        for (String name : new String[]{"东门岗亭", "北区仓库", "西区配电房"})
            if (AppScreen.read(points).contains(name + "\n")) names.append(names.length() > 0 ? " " : "").append(name);
        return names.toString();
    }

    /** Opens the point, waits for the location, takes a photo if asked and presses 签到; returns the toast. */
    private static String checkIn(Activity points, String point, boolean photo) throws Exception {
        tapText(points, point);
        Activity sign = AppScreen.next(points);
        fixes(2);
        if (photo) takePhoto(sign, sign.findViewById(R.id.patrolPointSign_view_getPictures));
        sign.findViewById(R.id.patrolPointSign_btn_signIn).performClick();
        AppScreen.waitFor(() -> "签到成功！".equals(ShadowToast.getTextOfLatestToast()) || !sign.findViewById(R.id.patrolPointSign_btn_signIn).isShown());
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps "+" of the pictures view and lets a camera app write a small picture where the view asked for it. */
    private static void takePhoto(Activity screen, com.zendetro.a.widget.GetPicturesView pictures) throws Exception {
        android.content.ComponentName camera = new android.content.ComponentName("camera.app", "camera.app.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        android.content.IntentFilter capture = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewGroup rows = (ViewGroup) pictures.getChildAt(1);
        ViewGroup last = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
        last.getChildAt(last.getChildCount() - 1).performClick();
        Intent shot = shadowOf(screen).getNextStartedActivityForResult().intent;
        while (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(shot.getAction())) shot = shadowOf(screen).getNextStartedActivityForResult().intent;
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2D7FE0);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(pictures.getCameraImgFile())) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(shot, Activity.RESULT_OK, null);
        AppScreen.waitFor(() -> !pictures.getLocalPicList().isEmpty() && pictures.isAllCompressed(false));
    }
}
