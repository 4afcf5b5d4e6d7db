package com.zendetro.a.activitys.blog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CorpContactList;
import com.zendetro.a.utils.FileUtil;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Work circle tab: A publishes, B (mentioned, in the chosen department) comments and praises, A sees it about them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class WorkCircleTest {

    @After
    public void clearLocation() {
        System.clearProperty("wqzs.location");
    }

    @Test
    public void postsCommentsPraiseAndAboutMe() throws Exception {
        System.setProperty("wqzs.location", "31.2304,121.4737,上海市黄浦区人民广场");
        Activity main = circle("13800000001", "Field#2024a");
        int saved = StubServer.records("workLog").size();

        Activity publish = publish(main);
        publish.findViewById(R.id.publishBlogActivity_tv_publish).performClick();
        assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
        type(publish, R.id.publishBlogActivity_tv_text, "今天走访了三家门店");
        takePhoto(publish);
        send(main, publish);

        publish = publish(main);
        type(publish, R.id.publishBlogActivity_tv_text, "外勤服务部请查收排班");
        CorpContact b = new CorpContact();
        b.setId("u1002");
        b.setName("李娜");
        CorpContactList picked = new CorpContactList();
        picked.getContacts().add(b);
        publish.findViewById(R.id.publishBlogActivity_tv_remind).performClick();
        answer(publish, new Intent().putExtra("data", picked));
        publish.findViewById(R.id.publishBlogActivity_tv_visible).performClick();
        answer(publish, new Intent().putExtra("id", "d20").putExtra("deptId", "d20").putExtra("personId", "")
                .putExtra("name", "外勤服务部").putExtra("historyType", ChooseVisibleActivity.TYPE_DEPARTMENT));
        send(main, publish);
        List<Map<String, Object>> logs = StubServer.records("workLog");
        assertEquals(saved + 2, logs.size());
        assertEquals("上海市黄浦区人民广场", String.valueOf(logs.get(saved).get("address")).split("\\|\\|")[2]);
        assertEquals(1, StubServer.records("file").stream().filter(f -> logs.get(saved).get("photoNo").equals(f.get("fileRandomNo"))).count());
        assertEquals("3", logs.get(saved + 1).get("openType"));

        // B sees both, comments on the first and praises the second
        Activity mainB = circle("13900000002", "Route@5566b");
        RecyclerView list = mainB.findViewById(R.id.blogMainFragment_recyclerView);
        AppScreen.waitFor(() -> AppScreen.read(mainB).contains("外勤服务部请查收排班"));
        assertTrue(AppScreen.read(mainB).contains("今天走访了三家门店"));
        row(list, "外勤服务部请查收排班").findViewById(R.id.itemBlogList_iv_praise).performClick();
        AppScreen.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        row(list, "今天走访了三家门店").performClick();
        Activity detail = AppScreen.next(mainB);
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("今天走访了三家门店"));
        ((EditText) detail.findViewById(R.id.blogDetailActivity_et_input)).setText("辛苦了");
        detail.findViewById(R.id.blogDetailActivity_tv_send).performClick();
        AppScreen.waitFor(() -> comment(detail, "辛苦了") != null);
        send(mainB, typed(publish(mainB), "收到，明天到"));

        // A: three unread (comment, praise, mention), read on the about-me pages
        Activity mainA = circle("13800000001", "Field#2024a");
        AppScreen.waitFor(() -> "3".contentEquals(((android.widget.TextView) mainA.findViewById(R.id.blogMainFragment_tv_unRead)).getText()));
        mainA.findViewById(R.id.blogMainFragment_aboutMe).performClick();
        Activity aboutMe = AppScreen.next(mainA);
        AppScreen.waitFor(() -> AppScreen.read(aboutMe).contains("辛苦了"));
        android.support.v4.view.ViewPager pager = aboutMe.findViewById(R.id.blogAboutMeActivity_viewPager);
        pager.setCurrentItem(1);
        AppScreen.waitFor(() -> AppScreen.read(aboutMe).contains("李娜"));
        pager.setCurrentItem(2);
        AppScreen.waitFor(() -> AppScreen.read(aboutMe).contains("@李娜"));
        AppScreen.waitFor(() -> StubServer.records("workLogMessage").stream().allMatch(m -> Boolean.TRUE.equals(m.get("read"))));

        // A replies to B's comment and deletes the reply, then shows only their own posts
        RecyclerView listA = mainA.findViewById(R.id.blogMainFragment_recyclerView);
        AppScreen.waitFor(() -> AppScreen.read(mainA).contains("收到，明天到"));
        row(listA, "今天走访了三家门店").performClick();
        Activity detailA = AppScreen.next(mainA);
        AppScreen.waitFor(() -> comment(detailA, "辛苦了") != null);
        comment(detailA, "辛苦了").performClick();
        ((EditText) detailA.findViewById(R.id.blogDetailActivity_et_input)).setText("谢谢");
        detailA.findViewById(R.id.blogDetailActivity_tv_send).performClick();
        AppScreen.waitFor(() -> comment(detailA, "谢谢") != null);
        assertEquals("李娜", StubServer.records("workLogComment").get(1).get("relateUserName"));
        comment(detailA, "谢谢").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_one).performClick();
        AppScreen.waitFor(() -> comment(detailA, "谢谢") == null);
        assertEquals(1, StubServer.records("workLogComment").size());
        mainA.findViewById(R.id.blogMainFragment_title).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogBlogRange_tv_my).performClick();
        AppScreen.waitFor(() -> !AppScreen.read(mainA).contains("收到，明天到"));
        assertTrue(AppScreen.read(mainA).contains("今天走访了三家门店"));
    }

    /** Taps the photo view's "+", and the camera writes a small picture where the view asked for it. */
    private static void takePhoto(Activity publish) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        addCell(publish.findViewById(R.id.publishBlogActivity_gp_photo)).performClick();
        Intent capture = shadowOf(publish).getNextStartedActivity();
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(new File(FileUtil.getExtraTempFileDir(publish), out.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        shadowOf(publish).receiveResult(capture, Activity.RESULT_OK, null);
        AppScreen.waitFor(() -> ((GetPicturesView) publish.findViewById(R.id.publishBlogActivity_gp_photo)).isAllCompressed(false));
    }

    private static View addCell(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == R.drawable.add) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = addCell(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static Activity typed(Activity publish, String text) {
        type(publish, R.id.publishBlogActivity_tv_text, text);
        return publish;
    }

    /** The comment row (blogComment_main) whose text is this, or null. */
    private static View comment(Activity detail, String text) {
        List<View> found = new java.util.ArrayList<>();
        detail.getWindow().getDecorView().findViewsWithText((java.util.ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v.getId() == R.id.blogComment_content) return (View) v.getParent();
        return null;
    }

    /** Signs in and opens the work circle tab (the third). */
    private static Activity circle(String login, String password) throws Exception {
        Activity main = AppScreen.signedIn(login, password);
        RadioGroup tabs = main.findViewById(R.id.mainActivity_rg_tabs);
        tabs.getChildAt(2).performClick();
        AppScreen.waitFor(() -> main.findViewById(R.id.blogMainFragment_recyclerView) != null);
        return main;
    }

    private static Activity publish(Activity main) throws InterruptedException {
        main.findViewById(R.id.blogMainFragment_floatingActionButton).performClick();
        return AppScreen.next(main);
    }

    private static void type(Activity activity, int field, String text) {
        View view = activity.findViewById(field);
        while (!(view instanceof EditText)) {
            ViewGroup group = (ViewGroup) view;
            View edit = null;
            for (int i = 0; i < group.getChildCount() && edit == null; i++)
                if (group.getChildAt(i) instanceof EditText || group.getChildAt(i) instanceof ViewGroup) edit = group.getChildAt(i);
            view = edit;
        }
        ((EditText) view).setText(text);
    }

    /** Answers the picker the screen started, as the picker would. */
    private static void answer(Activity activity, Intent data) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
    }

    /** Waits for the location, publishes, and hands the result back to the circle. */
    private static void send(Activity main, Activity publish) throws InterruptedException {
        AppScreen.waitFor(() -> AppScreen.read(publish).contains("人民广场"));
        publish.findViewById(R.id.publishBlogActivity_tv_publish).performClick();
        AppScreen.waitFor(publish::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast(), publish.isFinishing());
        Intent started = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((android.widget.TextView) row.findViewById(R.id.itemBlogList_tv_textContent)).getText().toString().contains(text)) return row;
        }
        throw new AssertionError("no post " + text);
    }
}
