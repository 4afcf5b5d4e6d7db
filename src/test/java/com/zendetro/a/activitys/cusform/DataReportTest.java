package com.zendetro.a.activitys.cusform;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.PicFileList;
import com.zendetro.a.utils.FileUtil;
import com.zendetro.a.widget.ChooseFileView;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.a.widget.PictureGridView;
import com.zendetro.wqzs.AppScreen;
import com.zendetro.wqzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class DataReportTest {

    /** From the 数据提报 tile to the edit screen of the form 门店巡查表. */
    private static Activity openForm() throws Exception {
        Activity main = AppScreen.signedIn("13800000001", "Field#2024a");
        Activity forms = AppScreen.openTile(main, "数据提报");
        ListView list = forms.findViewById(R.id.dataReportList_lv_customerListView);
        AppScreen.waitFor(() -> AppScreen.read(forms).contains("门店巡查表"));
        list.performItemClick(null, 1, 0);
        Activity edit = AppScreen.next(forms);
        AppScreen.waitFor(() -> edit.findViewById(R.id.customFormEditMain_layout_viewContainer).findViewWithTag("f1a") != null);
        return edit;
    }

    private static void type(Activity edit, String field, String text) {
        AppScreen.firstEditText(edit.findViewById(R.id.customFormEditMain_layout_viewContainer).findViewWithTag(field)).setText(text);
    }

    /** Opens a choice field's list and taps the options at these positions. */
    private static void choose(Activity edit, String field, int... positions) throws Exception {
        View view = edit.findViewById(R.id.customFormEditMain_layout_viewContainer).findViewWithTag(field);
        view.findViewById(R.id.customSingleChoiceView_tv_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = dialog.findViewById(R.id.listDialog_lv_list);
        AppScreen.waitFor(() -> options.getChildCount() > 0);
        for (int p : positions) options.performItemClick(options.getChildAt(p), p, p);
        if (dialog.isShowing()) dialog.dismiss();
    }

    /** Opens the group field 竞品记录, adds one row and goes back to the form. */
    private static void addGroupRow(Activity edit, String name, String price) throws Exception {
        View group = edit.findViewById(R.id.customFormEditMain_layout_viewContainer).findViewWithTag("f1h");
        group.findViewById(R.id.customFormGroupView_tv_text).performClick();
        android.content.Intent request = shadowOf(edit).peekNextStartedActivityForResult().intent;
        Activity rows = AppScreen.next(edit);
        View container = rows.findViewById(R.id.customFormEditGroup_layout_viewContainer);
        AppScreen.waitFor(() -> container.findViewWithTag("f2a") != null);
        AppScreen.firstEditText(container.findViewWithTag("f2a")).setText(name);
        AppScreen.firstEditText(container.findViewWithTag("f2b")).setText(price);
        rows.findViewById(R.id.customFormEditGroup_btn_submit).performClick();
        rows.onBackPressed();
        // a result crosses to the caller as a parcel (Robolectric would hand over the same objects)
        android.os.Parcel parcel = android.os.Parcel.obtain();
        shadowOf(rows).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        shadowOf(edit).receiveResult(request, shadowOf(rows).getResultCode(), android.content.Intent.CREATOR.createFromParcel(parcel));
        assertEquals("1条记录", ((android.widget.TextView) group.findViewById(R.id.customFormGroupView_tv_text)).getText().toString());
    }

    /** Taps the photo field's "+" and lets the camera write a small picture where the field asked for it; returns the picture's file. */
    private static File takePhoto(Activity edit) throws Exception {
        GetPicturesView pictures = edit.findViewById(R.id.customFormEditMain_layout_viewContainer).findViewWithTag("f1f");
        ViewGroup rows = (ViewGroup) pictures.getChildAt(1);
        ViewGroup last = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
        last.getChildAt(last.getChildCount() - 1).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(pictures.getCameraImgFile())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        AppScreen.waitFor(() -> pictures.isAllCompressed(false));
        assertEquals(1, pictures.getLocalPicList().size());
        return new File(pictures.getLocalPicList().get(0).getPicCompressedPath());
    }

    /** Opens the file field's picker, ticks the file of that name and confirms. */
    private static void chooseFile(Activity edit, String name) throws Exception {
        View field = null;
        ViewGroup container = edit.findViewById(R.id.customFormEditMain_layout_viewContainer);
        for (int i = 0; i < container.getChildCount(); i++) if (container.getChildAt(i) instanceof ChooseFileView) field = container.getChildAt(i);
        field.findViewById(R.id.chooseFileView_tv_add_attach).performClick();
        Intent request = shadowOf(edit).peekNextStartedActivityForResult().intent;
        Activity picker = AppScreen.next(edit);
        AppScreen.waitFor(() -> AppScreen.read(picker).contains(name));
        View row = AppScreen.find(picker.getWindow().getDecorView(), name);
        assertTrue(AppScreen.read(picker), row != null);
        while (row.getId() != R.id.ll_item) row = (View) row.getParent();
        row.performClick();
        assertTrue(AppScreen.read(picker), AppScreen.read(picker).contains("1/9"));
        picker.findViewById(R.id.chooseFileActivity_tv_confirm).performClick();
        shadowOf(edit).receiveResult(request, shadowOf(picker).getResultCode(), parcelled(shadowOf(picker).getResultIntent()));
        String shown = name.substring(0, name.lastIndexOf('.')); // the field lists a file by its name without the extension
        AppScreen.waitFor(() -> AppScreen.read(edit).contains("附件\n(1/9)\n添加附件\n" + shown + "\n"));
        assertTrue(AppScreen.read(edit), AppScreen.read(edit).contains("附件\n(1/9)\n添加附件\n" + shown + "\n"));
    }

    /** Taps the date field and sets that day in the date picker. */
    private static void pickDate(Activity edit, int year, int month, int day) {
        View field = edit.findViewById(R.id.customFormEditMain_layout_viewContainer).findViewWithTag("f1e");
        field.findViewById(R.id.customTimePickView_tv_text).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A result crosses to the caller as a parcel (Robolectric would hand over the same objects). */
    private static Intent parcelled(Intent result) {
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    private static byte[] fetch(String url) throws Exception {
        try (java.io.InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static void fillAndSubmit(Activity edit, String shop, String visitors, int hygiene, String remark, int... kinds) throws Exception {
        type(edit, "f1a", shop);
        type(edit, "f1b", visitors);
        choose(edit, "f1c", hygiene);
        choose(edit, "f1d", kinds);
        type(edit, "f1i", remark);
        edit.findViewById(R.id.customFormEditMain_btn_submit).performClick();
        AppScreen.waitFor(() -> "数据提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("数据提交成功", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void twoSubmissionsAreInTheHistoryWithWhatWasEntered() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName cameraApp = new ComponentName("camera.app", "camera.app.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cameraApp);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
        File doc = new File(Environment.getExternalStorageDirectory(), "Download/inspection.pdf"); // a file on the phone
        doc.getParentFile().mkdirs();
        Files.write(doc.toPath(), "%PDF-1.4 巡查报告".getBytes(StandardCharsets.UTF_8));
        // the form gets a second file field after 附件; 附件 is left empty, and the file chosen in the second is still uploaded
        StubServer.start();
        java.util.Map<String, Object> second = new java.util.LinkedHashMap<>(java.util.Map.of("id", "f1j", "type", "11", "subType", "", "title", "合同附件"));
        second.putAll(java.util.Map.of("required", "0", "editable", "1", "content", ""));
        ((java.util.List<Object>) StubServer.records("selfform").get(0).get("item")).add(7, second);

        Activity edit = openForm();
        addGroupRow(edit, "竞品A", "12.5");
        byte[] photo = Files.readAllBytes(takePhoto(edit).toPath());
        chooseFile(edit, "inspection.pdf");
        assertTrue(AppScreen.read(edit), AppScreen.read(edit).contains("附件\n(0/9)\n添加附件\n合同附件\n(1/9)\n添加附件\ninspection\n"));
        pickDate(edit, 2026, 2, 15);
        fillAndSubmit(edit, "东门店", "120", 0, "门口堆货", 0, 2);
        fillAndSubmit(edit, "西门店", "85", 2, "冷柜故障", 1);

        edit.findViewById(R.id.tv_info).performClick();
        Activity history = AppScreen.next(edit);
        ListView rows = history.findViewById(R.id.customFormMainHistoryList_lv_historyList);
        AppScreen.waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() >= 2);
        assertTrue(AppScreen.read(history), AppScreen.read(history).contains("张伟"));

        rows.performItemClick(null, 1, 0); // the newest
        Activity detail = AppScreen.next(history);
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("西门店"));
        String screen = AppScreen.read(detail);
        assertTrue(screen, screen.contains("85") && screen.contains("较差") && screen.contains("零食") && screen.contains("冷柜故障")
                && !screen.contains("inspection.pdf") && !screen.contains("2026-03-15")); // the form was cleared after the first

        rows.performItemClick(null, 2, 0);
        Activity older = AppScreen.next(history);
        AppScreen.waitFor(() -> AppScreen.read(older).contains("东门店"));
        screen = AppScreen.read(older);
        assertTrue(screen, screen.contains("120") && screen.contains("良好") && screen.contains("饮料,日用品") && screen.contains("门口堆货")
                && screen.contains("1条记录") && screen.contains("巡查日期\n[2026-03-15]") && screen.contains("inspection.pdf"));
        ViewGroup fields = older.findViewById(R.id.customFormDetailMain_layout_viewContainer);
        // the photo: tapping it previews the picture the stand-in serves
        PictureGridView grid = null;
        for (int i = 0; i < fields.getChildCount(); i++) if (fields.getChildAt(i) instanceof PictureGridView) grid = (PictureGridView) fields.getChildAt(i);
        assertTrue(screen, grid != null && grid.getVisibility() == View.VISIBLE && screen.contains("现场照片"));
        ((ViewGroup) ((ViewGroup) grid.findViewById(R.id.pictureGridView_layout_pictures)).getChildAt(0)).getChildAt(0).performClick();
        Intent preview = shadowOf(older).getNextStartedActivity();
        PicFile shown = ((PicFileList) preview.getSerializableExtra("picFiles")).getPicFiles().get(0);
        assertArrayEquals(photo, fetch(shown.getPicUrl()));
        // the file: tapping it downloads what was uploaded
        File attach = new File(FileUtil.getExtraAttachFileDir(older), "inspection.pdf");
        View fileRow = AppScreen.find(older.getWindow().getDecorView(), "inspection.pdf");
        while (!(fileRow.getParent() instanceof android.support.v7.widget.RecyclerView)) fileRow = (View) fileRow.getParent();
        fileRow.performClick();
        AppScreen.waitFor(() -> attach.length() == doc.length());
        assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(attach.toPath()));
        View group = null;
        for (int i = 0; i < fields.getChildCount(); i++) if (fields.getChildAt(i) instanceof com.zendetro.a.widget.CustomFormGroupView) group = fields.getChildAt(i);
        group.findViewById(R.id.customFormGroupView_tv_text).performClick();
        Activity groupRows = AppScreen.next(older);
        AppScreen.waitFor(() -> AppScreen.read(groupRows).contains("竞品A"));
        assertTrue(AppScreen.read(groupRows), AppScreen.read(groupRows).contains("竞品记录第1条") && AppScreen.read(groupRows).contains("12.5"));
    }

    @Test
    public void anEmptyRequiredFieldGetsThePromptAndNothingIsSent() throws Exception {
        Activity edit = openForm();
        int before = StubServer.records("selfformData").size();
        choose(edit, "f1c", 1);
        edit.findViewById(R.id.customFormEditMain_btn_submit).performClick();
        assertEquals("门店名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, StubServer.records("selfformData").size());
    }
}
