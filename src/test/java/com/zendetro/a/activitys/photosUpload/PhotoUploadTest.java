package com.zendetro.a.activitys.photosUpload;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.PicFileList;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.wqzs.AppScreen;
import com.zendetro.wqzs.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer;

import static com.zendetro.wqzs.AppScreen.firstEditText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class PhotoUploadTest {

    @After
    public void clearLocation() {
        System.clearProperty("wqzs.location");
    }

    /** Opens the photo tile located at a known place, with a camera app present. */
    private static PhotosAddActivity openAdd() throws Exception {
        System.setProperty("wqzs.location", "39.9087,116.3975,北京市东城区东长安街");
        Activity main = AppScreen.signedIn("13800000001", "Field#2024a");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("camera.app", "camera.app.Capture"));
        android.content.IntentFilter capture = new android.content.IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(new ComponentName("camera.app", "camera.app.Capture"), capture);
        PhotosAddActivity add = (PhotosAddActivity) AppScreen.openTile(main, "拍照上传");
        AppScreen.waitFor(() -> AppScreen.read(add).contains("东长安街"));
        return add;
    }

    /** Taps "+" and lets the camera write a small picture where the view asked for it. */
    private static void takePhoto(Activity add, int color) throws Exception {
        GetPicturesView pictures = add.findViewById(R.id.addPhoto_view_getPictures);
        ViewGroup rows = (ViewGroup) pictures.getChildAt(1);
        ViewGroup last = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
        last.getChildAt(last.getChildCount() - 1).performClick();
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) { // e.g. the location permission asked at start
            camera = shadowOf(add).getNextStartedActivityForResult().intent;
        }
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(pictures.getCameraImgFile())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        AppScreen.waitFor(() -> pictures.isAllCompressed(false));
    }

    private static void describe(Activity add, String text) {
        EditText field = firstEditText(add.findViewById(R.id.addPhoto_view_description));
        field.setText(text);
    }

    @Test
    public void twoUploadsAppearInTheListWithTheirPictures() throws Exception {
        PhotosAddActivity add = openAdd();
        int before = StubServer.records("photoUpload").size();
        takePhoto(add, 0xFF3366CC);
        takePhoto(add, 0xFFCC6633);
        describe(add, "门头照片");
        add.findViewById(R.id.addPhoto_btn_submit).performClick();
        AppScreen.waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        takePhoto(add, 0xFF33CC66);
        describe(add, "货架陈列");
        add.findViewById(R.id.addPhoto_btn_submit).performClick();
        AppScreen.waitFor(() -> StubServer.records("photoUpload").size() == before + 2);

        add.findViewById(R.id.tv_info).performClick();
        Activity list = AppScreen.next(add);
        ListView rows = list.findViewById(R.id.xlist_view);
        AppScreen.waitFor(() -> AppScreen.read(list).contains("货架陈列") && AppScreen.read(list).contains("门头照片"));
        String screen = AppScreen.read(list);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(screen, screen.indexOf("货架陈列") < screen.indexOf("门头照片"));
        assertTrue(screen, screen.contains("张伟") && screen.contains("北京市东城区东长安街") && screen.contains(today));

        // the first upload's two pictures come from the stand-in
        View older = rows.getChildAt(rows.getChildCount() - 1 - rows.getFooterViewsCount());
        ImageView firstPic = (ImageView) ((ViewGroup) ((ViewGroup) older.findViewById(R.id.pictureGridView_layout_pictures)).getChildAt(0)).getChildAt(0);
        firstPic.performClick();
        PicFileList shown = (PicFileList) shadowOf(list).getNextStartedActivity().getSerializableExtra("picFiles");
        assertEquals(2, shown.getPicFiles().size());
        for (PicFile pic : shown.getPicFiles()) {
            try (InputStream in = new URL(pic.getPicUrl()).openStream()) {
                assertTrue(pic.getPicUrl(), in.read(new byte[16]) > 0);
            }
        }

        // the filter: last month holds none of today's uploads, this month both
        filter(list, 4, 0);
        filter(list, 3, StubServer.records("photoUpload").size());
    }

    /** Picks a preset period (grid position) on the filter screen and confirms it. */
    private static void filter(Activity list, int preset, int expected) throws Exception {
        list.findViewById(R.id.tv_info).performClick();
        Intent request = shadowOf(list).peekNextStartedActivityForResult().intent;
        Activity filter = AppScreen.next(list);
        android.widget.GridView grid = filter.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(preset), preset, 0);
        filter.findViewById(R.id.button_confirm).performClick();
        shadowOf(list).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        ListView rows = list.findViewById(R.id.xlist_view);
        AppScreen.waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == expected);
        assertEquals(expected, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    @Test
    public void submittingWithoutAPictureGetsThePromptAndSendsNothing() throws Exception {
        PhotosAddActivity add = openAdd();
        int before = StubServer.records("photoUpload").size();
        describe(add, "没有照片");
        add.findViewById(R.id.addPhoto_btn_submit).performClick();
        assertEquals("请添加上传照片", ShadowToast.getTextOfLatestToast());
        assertEquals(before, StubServer.records("photoUpload").size());
    }
}
