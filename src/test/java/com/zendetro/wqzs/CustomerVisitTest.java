package com.zendetro.wqzs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.network.NetworkConfig;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.a.widget.VisitRecordView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Customer visits, from a customer's visit button on the 客户信息 list. The camera is an app the test
 * plays; the microphone is the stand-in of stubs/src/test/java (its recording is the file wqzs.recorder.file names).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class CustomerVisitTest {
    private static final String SHOP = "31.2304,121.4737,上海市黄浦区人民大道200号";
    private static final String TRADER = "30.2741,120.1551,浙江省杭州市上城区延安路1号";

    private Activity main;

    @After
    public void clearLocation() {
        System.clearProperty("wqzs.location");
        System.clearProperty("wqzs.recorder.file");
    }

    @Test
    public void twoVisitsAreRecorded() throws Exception {
        Activity list = customers();
        visit(list, "东方百货", SHOP, "产品推介", "介绍了新品", null);
        byte[] voice = "#!AMR\n约定月底回款的录音".getBytes("UTF-8"); // what the microphone stand-in records
        visit(list, "西湖商贸", TRADER, "回款催收", "约定月底回款", voice);
        assertEquals("1", StubServer.records("visit").get(0).get("visitType"));

        list.findViewById(R.id.tv_info).performClick();
        Activity records = AppScreen.next(list);
        AppScreen.waitFor(() -> AppScreen.read(records).contains("约定月底回款"));
        String shown = AppScreen.read(records);
        for (String s : new String[]{"拜访主题：产品推介", "介绍了新品", "拜访主题：回款催收", "约定月底回款", "已完成", " ~ "})
            assertTrue(s + " in\n" + shown, shown.contains(s));

        // the filter: this month's visits on the theme 回款催收 leave the 西湖商贸 visit alone
        records.findViewById(R.id.tv_info).performClick();
        Intent filterRequest = shadowOf(records).peekNextStartedActivityForResult().intent;
        Activity filter = AppScreen.next(records);
        AppScreen.waitFor(() -> AppScreen.read(filter).contains("回款催收"));
        pick(filter.findViewById(R.id.gridview_time), "本月");
        pick(filter.findViewById(R.id.gridview_theme), "回款催收");
        filter.findViewById(R.id.button_confirm).performClick();
        assertTrue(filter.isFinishing());
        shadowOf(records).receiveResult(filterRequest, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        AppScreen.waitFor(() -> !AppScreen.read(records).contains("介绍了新品"));
        shown = AppScreen.read(records);
        assertTrue(shown, shown.contains("约定月底回款") && !shown.contains("介绍了新品"));

        ListView rows = records.findViewById(R.id.visitSubList_lv_listView);
        rows.performItemClick(rows.getChildAt(1), 1, 1); // the one row below the list's header
        Activity detail = AppScreen.next(records);
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("约定月底回款"));
        shown = AppScreen.read(detail);
        for (String s : new String[]{"西湖商贸", "回款催收", "约定月底回款", "延安路1号", "照片", "1/9", "语音", "2''"})
            assertTrue(s + " in\n" + shown, shown.contains(s));
        List<PicFile> pics = ((GetPicturesView) detail.findViewById(R.id.visitCustomerActivity_getPicturesView)).getPicList();
        assertEquals(1, pics.size());
        assertTrue(pics.get(0).getPicUrl(), pics.get(0).getPicUrl().startsWith(NetworkConfig.BASE_FILE_URL + "/upload/"));
        // the voice note plays from the server's copy of the recording
        VisitRecordView note = detail.findViewById(R.id.visitCustomerActivity_recorderView);
        note.findViewById(R.id.recordView_iv_fileImg).performClick();
        File played = new File(note.getVoiceFile().getVoiceLocalPath());
        AppScreen.waitFor(() -> played.length() == voice.length);
        assertArrayEquals(voice, Files.readAllBytes(played.toPath()));

        // no visit open: the 拜访记录 tile opens the customers to visit, and from there the visits per customer
        while (shadowOf(main).getNextStartedActivity() != null) ; // screens already started above
        Activity choose = AppScreen.openTile(main, "拜访记录");
        choose.findViewById(R.id.tv_info).performClick();
        Activity summary = AppScreen.next(choose);
        AppScreen.waitFor(() -> AppScreen.read(summary).contains("西湖商贸"));
        shown = AppScreen.read(summary);
        assertTrue(shown, shown.contains("东方百货") && shown.contains("西湖商贸") && shown.contains("拜访次数：1"));
        AppScreen.tapText(summary, "东方百货"); // that customer's visits only
        Activity ofOne = AppScreen.next(summary);
        AppScreen.waitFor(() -> AppScreen.read(ofOne).contains("介绍了新品"));
        shown = AppScreen.read(ofOne);
        assertTrue(shown, shown.contains("介绍了新品") && !shown.contains("约定月底回款"));
    }

    @Test
    public void visitNeedsThemeAndPlaceAndAnOpenVisitResumesFromTheTile() throws Exception {
        Activity list = customers();
        CustomerTest.search(list, "东方百货", "东方百货");
        ListView rows = list.findViewById(R.id.listView);
        AppScreen.waitFor(() -> rows.getChildCount() > rows.getHeaderViewsCount()
                && CustomerTest.readRow(rows.getChildAt(rows.getHeaderViewsCount())).contains("东方百货")); // the search's rows are in
        rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.ll_click).performClick();
        AppScreen.waitFor(() -> dialogWith("日常拜访") != null);
        int before = StubServer.records("visit").size();
        dialogWith("日常拜访").findViewById(R.id.confirm).performClick();
        assertEquals("请选择拜访主题", ShadowToast.getTextOfLatestToast());
        assertEquals(before, StubServer.records("visit").size());
        Dialog themes = dialogWith("日常拜访");
        ListView lv = themes.findViewById(R.id.list_view);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        themes.findViewById(R.id.confirm).performClick();
        System.clearProperty("wqzs.location"); // no place at the customer's
        Activity visit = AppScreen.next(list);
        AppScreen.waitFor(() -> AppScreen.read(visit).contains("到达客户现场"));
        confirm(visit, R.id.visitCustomerActivity_btn_visit, "已到达客户现场");
        assertEquals("正在获取当前位置,请稍等...", ShadowToast.getTextOfLatestToast());
        assertEquals("0", StubServer.records("visit").get(before).get("visitType"));

        visit.onBackPressed();
        while (shadowOf(main).getNextStartedActivity() != null) ; // screens already started above
        System.setProperty("wqzs.location", SHOP);
        Activity resumed = AppScreen.openTile(main, "拜访记录");
        AppScreen.waitFor(() -> AppScreen.read(resumed).contains("人民大道200号"));
        String shown = AppScreen.read(resumed);
        assertTrue(shown, shown.contains("东方百货") && shown.contains("到达客户现场"));
        confirm(resumed, R.id.customerVisitActivity_btn_finishVisit, "已到达客户现场");
        AppScreen.waitFor(() -> AppScreen.read(resumed).contains("结束拜访"));
        confirm(resumed, R.id.customerVisitActivity_btn_finishVisit, "确定结束当前拜访");
        AppScreen.waitFor(resumed::isFinishing);
        assertEquals("1", StubServer.records("visit").get(before).get("visitType"));
    }

    /** Signs in, opens the customer list and adds the two customers at their places. */
    private Activity customers() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // an SD card is in
        System.setProperty("wqzs.location", SHOP);
        main = AppScreen.signedIn("13800000001", "Field#2024a");
        Activity list = AppScreen.openTile(main, "客户信息");
        CustomerTest.addCustomer(list, "东方百货", "13511112222", "零售门店", "上海");
        System.setProperty("wqzs.location", TRADER);
        CustomerTest.addCustomer(list, "西湖商贸", "13533334444", "经销商", "杭州");
        return list;
    }

    /** At the customer's place: the row's visit button, a theme, arrive, a remark (and a photo and a voice note), end. */
    private static void visit(Activity list, String customer, String place, String theme, String remark, byte[] voice) throws Exception {
        System.setProperty("wqzs.location", place);
        CustomerTest.search(list, customer, customer);
        ListView rows = list.findViewById(R.id.listView);
        AppScreen.waitFor(() -> rows.getChildCount() > rows.getHeaderViewsCount()
                && CustomerTest.readRow(rows.getChildAt(rows.getHeaderViewsCount())).contains(customer)); // the search's rows are in
        rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.ll_click).performClick();
        AppScreen.waitFor(() -> dialogWith(theme) != null);
        Dialog themes = dialogWith(theme);
        ListView lv = themes.findViewById(R.id.list_view);
        for (int i = 0; i < lv.getChildCount(); i++)
            if (CustomerTest.readRow(lv.getChildAt(i)).contains(theme)) lv.performItemClick(lv.getChildAt(i), i, i);
        themes.findViewById(R.id.confirm).performClick();
        Activity visit = AppScreen.next(list);
        AppScreen.waitFor(() -> AppScreen.read(visit).contains("到达客户现场"));
        assertTrue(AppScreen.read(visit).contains(theme));
        confirm(visit, R.id.visitCustomerActivity_btn_visit, "已到达客户现场");
        AppScreen.waitFor(() -> AppScreen.read(visit).contains("结束拜访"));
        ((CustomTextFieldView) visit.findViewById(R.id.visitCustomerActivity_tf_content)).setValue(remark);
        if (voice != null) {
            takePhoto(visit);
            record(visit, voice);
        }
        confirm(visit, R.id.visitCustomerActivity_btn_visit, "确定结束当前拜访"); // uploads the photo and the recording, then ends
        AppScreen.waitFor(visit::isFinishing);
        assertTrue(visit.isFinishing());
    }

    /** Taps the pictures' "+", and the camera (a camera app the test plays) writes a small picture where the view asked for it. */
    private static void takePhoto(Activity visit) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        GetPicturesView pictures = visit.findViewById(R.id.visitCustomerActivity_getPicturesView);
        ViewGroup cells = (ViewGroup) pictures.getChildAt(1);
        ViewGroup last = (ViewGroup) cells.getChildAt(cells.getChildCount() - 1);
        last.getChildAt(last.getChildCount() - 1).performClick();
        Intent shot = shadowOf(visit).getNextStartedActivityForResult().intent;
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(shot.getAction())) shot = shadowOf(visit).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(pictures.getCameraImgFile())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(visit).receiveResult(shot, Activity.RESULT_OK, null);
        AppScreen.waitFor(() -> pictures.isAllCompressed(false) && pictures.getLocalPicList().size() == 1);
    }

    /** Holds "按住 说话" for two seconds; the microphone stand-in's recording is the file wqzs.recorder.file names. */
    private static void record(Activity visit, byte[] voice) throws Exception {
        File said = File.createTempFile("voice", ".amr");
        Files.write(said.toPath(), voice);
        System.setProperty("wqzs.recorder.file", said.getAbsolutePath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View talk = visit.findViewById(R.id.recordView_tv_record);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int i = 0; i < 2; i++) { // the recorder counts real seconds; its label ticks on the looper
            Thread.sleep(1050);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 2100, MotionEvent.ACTION_UP, 0, 0, 0));
        String shown = AppScreen.read(visit);
        assertTrue(shown, shown.contains("2''") && !shown.contains("按住 说话"));
    }

    /** Taps the grid's cell with that text. */
    private static void pick(GridView grid, String text) {
        for (int i = 0; i < grid.getChildCount(); i++)
            if (CustomerTest.readRow(grid.getChildAt(i)).contains(text)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        throw new AssertionError("no " + text + " in the filter");
    }

    /** Presses the visit button and confirms the question it asks. */
    private static void confirm(Activity visit, int button, String question) {
        visit.findViewById(button).performClick();
        Dialog d = dialogWith(question);
        d.findViewById(R.id.dialogConfirm_btn_confirm).performClick();
    }

    private static Dialog dialogWith(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && CustomerTest.readRow(d.getWindow().getDecorView()).contains(text) ? d : null;
    }
}
