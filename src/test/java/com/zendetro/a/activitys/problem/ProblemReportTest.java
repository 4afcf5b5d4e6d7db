package com.zendetro.a.activitys.problem;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.wqzs.AppScreen;
import com.zendetro.wqzs.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class ProblemReportTest {

    @After
    public void clearLocation() {
        System.clearProperty("wqzs.location");
    }

    /** The 问题上报 tile, located, with a camera app present. */
    private static Activity openAdd() throws Exception {
        System.setProperty("wqzs.location", "31.2304,121.4737,上海市黄浦区南京东路");
        Activity main = AppScreen.signedIn("13800000001", "Field#2024a");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("camera.app", "camera.app.Capture"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(new ComponentName("camera.app", "camera.app.Capture"), capture);
        Activity add = AppScreen.openTile(main, "问题上报");
        AppScreen.waitFor(() -> AppScreen.read(add).contains("南京东路"));
        return add;
    }

    private static void choose(Activity add, int viewId, int position) throws Exception {
        add.findViewById(viewId).findViewById(R.id.customSingleChoiceView_tv_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = dialog.findViewById(R.id.listDialog_lv_list);
        AppScreen.waitFor(() -> options.getChildCount() > position);
        options.performItemClick(options.getChildAt(position), position, position);
    }

    private static void takePhoto(Activity add) throws Exception {
        GetPicturesView pictures = add.findViewById(R.id.addProblem_view_getPictures);
        ViewGroup rows = (ViewGroup) pictures.getChildAt(1);
        ViewGroup last = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
        last.getChildAt(last.getChildCount() - 1).performClick();
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) { // e.g. the location permission asked at start
            camera = shadowOf(add).getNextStartedActivityForResult().intent;
        }
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF996633);
        try (FileOutputStream out = new FileOutputStream(pictures.getCameraImgFile())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        AppScreen.waitFor(() -> pictures.isAllCompressed(false));
    }

    private static void report(Activity add, String title, int type, int level, String description) throws Exception {
        AppScreen.firstEditText(add.findViewById(R.id.addProblem_cet_title)).setText(title);
        choose(add, R.id.addProblem_view_type, type);
        choose(add, R.id.addProblem_view_level, level);
        AppScreen.firstEditText(add.findViewById(R.id.addProblem_view_description)).setText(description);
        takePhoto(add);
        add.findViewById(R.id.addProblem_btn_submit).performClick();
        AppScreen.waitFor(() -> "问题上报成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("问题上报成功！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void twoReportsAreListedFilteredByTypeAndShownInDetail() throws Exception {
        Activity add = openAdd();
        report(add, "空调漏水", 0, 1, "二楼会议室空调滴水");
        report(add, "垃圾未清", 1, 0, "后门垃圾堆放两天");

        add.findViewById(R.id.tv_info).performClick();
        Activity list = AppScreen.next(add);
        AppScreen.waitFor(() -> AppScreen.read(list).contains("空调漏水") && AppScreen.read(list).contains("垃圾未清"));

        // filter drawer (swiped in from the right): type 设备故障 (the first type), then 环境卫生
        RadioGroup types = list.findViewById(R.id.problemList_rg_filterTypeGroup);
        AppScreen.waitFor(() -> types.getChildCount() > 0);
        String screen = null;
        for (String[] typeShownGone : new String[][]{{"设备故障", "空调漏水", "垃圾未清"}, {"环境卫生", "垃圾未清", "空调漏水"}}) {
            ((DrawerLayout) list.findViewById(R.id.problemList_drawerLayout)).openDrawer(Gravity.RIGHT);
            for (int i = 0; i < types.getChildCount(); i++)
                if (typeShownGone[0].contentEquals(((RadioButton) types.getChildAt(i)).getText())) ((RadioButton) types.getChildAt(i)).setChecked(true);
            list.findViewById(R.id.problemList_btn_filterSubmit).performClick();
            AppScreen.waitFor(() -> !AppScreen.read(list).contains(typeShownGone[2]));
            screen = AppScreen.read(list);
            assertTrue(screen, screen.contains(typeShownGone[1]) && !screen.contains(typeShownGone[2]));
        }

        ListView rows = list.findViewById(R.id.problemList_lv_info);
        rows.performItemClick(null, 1, 0);
        Activity detail = AppScreen.next(list);
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("上报问题"));
        screen = AppScreen.read(detail);
        assertTrue(screen, screen.contains("垃圾未清") && screen.contains("环境卫生") && screen.contains("一般")
                && screen.contains("后门垃圾堆放两天") && screen.contains("南京东路") && screen.contains("张伟"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.problemDetail_ll_pictures).getVisibility());
    }

    @Test
    public void aReportWithoutItsNameGetsThePromptAndSendsNothing() throws Exception {
        Activity add = openAdd();
        int before = StubServer.records("question").size();
        choose(add, R.id.addProblem_view_type, 0);
        choose(add, R.id.addProblem_view_level, 0);
        AppScreen.firstEditText(add.findViewById(R.id.addProblem_view_description)).setText("没写名称");
        add.findViewById(R.id.addProblem_btn_submit).performClick();
        assertEquals("问题名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, StubServer.records("question").size());
    }
}
