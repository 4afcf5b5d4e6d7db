package com.zendetro.a.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zendetro.a.activitys.baituandazhan.BTDZMainActivity;
import com.zendetro.a.activitys.notice.NoticeDetailActivity;
import com.zendetro.wqzs.AppScreen;
import com.zendetro.wqzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home grid, its function settings, the banner and the self-defined tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class HomeGridTest {

    @Test
    public void gridFollowsSettingsCountsUseAndOpensBannerAndSelfTiles() throws Exception {
        Activity main = AppScreen.signedIn("13800000001", "Field#2024a");
        List<String> tiles = titles(main);
        assertEquals("考勤打卡", tiles.get(0));
        assertTrue(tiles.contains("值班安排") && tiles.contains("协同办公") && tiles.contains("越界告警"));

        // a tap on a tile posts its use count
        int used = StubServer.records("funcUse").size();
        assertEquals("NewAttendanceMainActivity", startedBy(main, "考勤打卡").getComponent().getShortClassName().replaceAll(".*\\.", ""));
        AppScreen.waitFor(() -> StubServer.records("funcUse").size() > used);
        assertEquals("101", StubServer.records("funcUse").get(used).get("functionId"));

        // the banner shows the stand-in's two scroll items; a tap on the notice one opens that notice
        View dots = main.findViewById(R.id.workstationMainFragment_ll_indicator);
        AppScreen.waitFor(() -> ((android.view.ViewGroup) dots).getChildCount() == 2);
        android.support.v4.view.ViewPager banner = main.findViewById(R.id.roll_viewpager);
        clickCurrentPage(banner);
        Intent notice = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("n1", notice.getStringExtra("noticeId"));

        // the H5 tile opens its page; the app tile that is not installed offers its download
        Intent h5 = startedBy(main, "值班安排");
        assertEquals(BTDZMainActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals(StubServer.start() + "/h5/duty.html", h5.getStringExtra("url"));
        assertEquals(null, startedBy(main, "协同办公"));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("您尚未安装: 协同办公\n\n是否立即下载?",
                ((TextView) offer.findViewById(R.id.dialogVersionUpdate_tv_msg)).getText().toString());
        offer.findViewById(R.id.dialogVersionUpdate_btn_left).performClick();

        // settings: hide 越界告警 and the app tile, save; the grid comes back without them
        main.findViewById(R.id.workstationMainFragment_rl_setting).performClick();
        Activity settings = AppScreen.next(main);
        tap(settings, R.id.functionSettingsActivity_recyclerView, "越界告警");
        tap(settings, R.id.functionSettingsActivity_recyclerView, "协同办公");
        settings.findViewById(R.id.functionSettingsActivity_tv_save).performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        tiles = titles(main);
        assertTrue(!tiles.contains("越界告警") && !tiles.contains("协同办公") && tiles.contains("值班安排"));
    }

    @Test
    public void savingWithNothingSelectedIsRefused() throws Exception {
        Activity main = AppScreen.signedIn("13900000002", "Route@5566b");
        main.findViewById(R.id.workstationMainFragment_rl_setting).performClick();
        Activity settings = AppScreen.next(main);
        for (String t : new String[]{"拍照上传", "待办任务", "日常申请", "视频通话"}) tap(settings, R.id.functionSettingsActivity_recyclerView, t);
        settings.findViewById(R.id.functionSettingsActivity_tv_save).performClick();
        assertEquals("请至少选择一项功能菜单", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
    }

    private static void clickCurrentPage(android.support.v4.view.ViewPager pager) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() - pager.getScrollX() == 0) {
                page.performClick();
                return;
            }
        }
        throw new AssertionError("no current banner page");
    }

    /** Taps the home tile of that title and returns the intent it started (null if none). */
    private static Intent startedBy(Activity main, String title) throws InterruptedException {
        tap(main, R.id.workstationMainFragment_recyclerView, title);
        AppScreen.idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private static void tap(Activity activity, int grid, String title) throws InterruptedException {
        RecyclerView rv = activity.findViewById(grid);
        AppScreen.waitFor(() -> rv.getChildCount() > 0);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View tile = rv.getChildAt(i);
            if (title.contentEquals(((TextView) tile.findViewById(R.id.itemFunction_tv_title)).getText())) {
                View main = tile.findViewById(R.id.itemFunction_main);
                (main != null && main.hasOnClickListeners() ? main : tile).performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    private static List<String> titles(Activity main) throws InterruptedException {
        RecyclerView rv = main.findViewById(R.id.workstationMainFragment_recyclerView);
        AppScreen.waitFor(() -> rv.getChildCount() > 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.itemFunction_tv_title)).getText().toString());
        return out;
    }
}
