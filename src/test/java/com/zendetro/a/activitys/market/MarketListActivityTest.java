package com.zendetro.a.activitys.market;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zendetro.wqzs.AppScreen;
import com.zendetro.wqzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.zendetro.wqzs.AppScreen.pickTime;
import static com.zendetro.wqzs.AppScreen.firstEditText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class MarketListActivityTest {

    @Test
    public void twoActivitiesOfDifferentTypesAreListedFilteredAndOneIsMovedOn() throws Exception {
        Activity list = marketScreen();
        create(list, "春季新品推广会", 0, 10);
        create(list, "秋季行业展会", 1, 12);
        ListView rows = list.findViewById(R.id.listview);
        AppScreen.waitFor(() -> AppScreen.read(list).contains("秋季行业展会"));
        String shown = AppScreen.read(list);
        assertTrue(shown, shown.contains("春季新品推广会") && shown.contains("秋季行业展会") && shown.contains("已计划") && shown.contains("张伟"));
        assertTrue(rows.getAdapter().getCount() >= 2);

        // 筛选：只看“展会”类型
        list.findViewById(R.id.tv_info).performClick();
        Intent request = shadowOf(list).peekNextStartedActivityForResult().intent;
        Activity filter = AppScreen.next(list);
        RecyclerView types = filter.findViewById(R.id.gridview_type);
        AppScreen.waitFor(() -> types.getChildCount() > 0);
        for (int i = 0; i < types.getChildCount(); i++)
            if ("展会".contentEquals(((android.widget.TextView) types.getChildAt(i).findViewById(R.id.tv_name)).getText())) types.getChildAt(i).performClick();
        // 状态：点“已计划”“进行中”，再点一次“进行中”取消；高亮的正是选中的状态
        RecyclerView statuses = filter.findViewById(R.id.gridview);
        for (int p : new int[]{0, 1, 1}) {
            statuses.getChildAt(p).performClick();
            AppScreen.settle();
        }
        int main = filter.getResources().getColor(R.color.app_main_color);
        assertEquals(main, ((android.widget.TextView) statuses.getChildAt(0).findViewById(R.id.tv_name)).getCurrentTextColor());
        assertTrue(main != ((android.widget.TextView) statuses.getChildAt(1).findViewById(R.id.tv_name)).getCurrentTextColor());
        filter.findViewById(R.id.button_confirm).performClick();
        assertEquals("1", shadowOf(filter).getResultIntent().getStringExtra("activitiesStatus"));
        shadowOf(list).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        AppScreen.waitFor(() -> !AppScreen.read(list).contains("春季新品推广会"));
        String filtered = AppScreen.read(list);
        assertTrue(filtered, filtered.contains("秋季行业展会") && !filtered.contains("春季新品推广会"));

        // 负责人把活动状态改为“进行中”
        rows.performItemClick(null, 1, 0);
        Activity detail = AppScreen.next(list);
        AppScreen.waitFor(() -> "秋季行业展会".contentEquals(((android.widget.TextView) detail.findViewById(R.id.detail_name)).getText()));
        detail.findViewById(R.id.ll_status_change).performClick();
        ListView states = ShadowDialog.getLatestDialog().findViewById(R.id.listDialog_lv_list);
        AppScreen.waitFor(() -> states.getChildCount() == 4);
        states.getChildAt(1).performClick();
        AppScreen.waitFor(() -> "进行中".contentEquals(((android.widget.TextView) detail.findViewById(R.id.detail_status)).getText()));
        assertEquals("进行中", ((android.widget.TextView) detail.findViewById(R.id.detail_status)).getText().toString());
        assertTrue(StubServer.records("market").toString().contains("activitiesStatusStr=进行中"));
    }

    @Test
    public void anActivityWithoutItsRequiredFieldsGetsThePromptAndIsNotSent() throws Exception {
        Activity list = marketScreen();
        list.findViewById(R.id.iv_search).performClick();
        Activity form = AppScreen.next(list);
        int before = StubServer.records("market").size();
        form.findViewById(R.id.number).performClick();
        assertEquals("活动名称不能为空", ShadowToast.getTextOfLatestToast());
        firstEditText(form.findViewById(R.id.new_name)).setText("无类型活动");
        pickTime(form, R.id.new_starta_time, 2027, 0, 10, 9);
        pickTime(form, R.id.new_end_time, 2027, 0, 10, 17);
        form.findViewById(R.id.number).performClick();
        assertEquals("活动类型不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, StubServer.records("market").size());
    }

    @Test
    public void anActivityIsFollowedUpEditedAndItsSummaryWrittenThenChanged() throws Exception {
        Activity list = marketScreen();
        create(list, "客户答谢会", 2, 20);
        AppScreen.waitFor(() -> AppScreen.read(list).contains("客户答谢会"));
        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, 1, 0);
        Activity detail = AppScreen.next(list);
        AppScreen.waitFor(() -> "客户答谢会".contentEquals(((android.widget.TextView) detail.findViewById(R.id.detail_name)).getText()));

        // 活动跟进：写一条文字跟进
        AppScreen.waitFor(() -> detail.findViewById(R.id.et_sendmessage) != null);
        ((EditText) detail.findViewById(R.id.et_sendmessage)).setText("已联系场地");
        detail.findViewById(R.id.btn_send).performClick();
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("张伟: 已联系场地"));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppScreen.read(detail), AppScreen.read(detail).contains("张伟: 已联系场地"));

        Activity edit = fromMenu(detail, R.id.ll_bj);
        firstEditText(edit.findViewById(R.id.new_name)).setText("客户答谢晚宴");
        edit.findViewById(R.id.number).performClick();
        AppScreen.waitFor(edit::isFinishing);
        back(detail, edit);
        AppScreen.waitFor(() -> "客户答谢晚宴".contentEquals(((android.widget.TextView) detail.findViewById(R.id.detail_name)).getText()));

        ((android.support.design.widget.TabLayout) detail.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertTrue(AppScreen.read(detail), !AppScreen.read(detail).contains("实际人数"));
        Activity summary = fromMenu(detail, R.id.ll_hdzj);
        ((EditText) summary.findViewById(R.id.sum_summarize).findViewById(R.id.customTextfieldView_et_content)).setText("到场60人");
        summary.findViewById(R.id.btn_commit).performClick();
        AppScreen.waitFor(summary::isFinishing);
        assertEquals("新增活动总结成功", ShadowToast.getTextOfLatestToast());
        back(detail, summary);
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("到场60人"));

        Activity change = fromMenu(detail, R.id.ll_hdzj);
        assertEquals(SummarizeModifyActivity.class, change.getClass());
        ((EditText) change.findViewById(R.id.sum_summarize).findViewById(R.id.customTextfieldView_et_content)).setText("到场80人");
        change.findViewById(R.id.number).performClick();
        AppScreen.waitFor(change::isFinishing);
        assertEquals("活动总结修改成功", ShadowToast.getTextOfLatestToast());
        back(detail, change);
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("到场80人"));
        assertTrue(AppScreen.read(detail), AppScreen.read(detail).contains("到场80人"));
    }

    @Test
    public void aPictureAndADocumentAreUploadedListedAndTheDocumentDownloadedAgain() throws Exception {
        Activity list = marketScreen();
        create(list, "资料汇总会", 0, 25);
        AppScreen.waitFor(() -> AppScreen.read(list).contains("资料汇总会"));
        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, 1, 0);
        Activity detail = AppScreen.next(list);
        AppScreen.waitFor(() -> "资料汇总会".contentEquals(((android.widget.TextView) detail.findViewById(R.id.detail_name)).getText()));

        java.io.File pic = java.io.File.createTempFile("stage", ".jpg");
        java.nio.file.Files.write(pic.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        java.io.File doc = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "agenda.doc");
        doc.getParentFile().mkdirs();
        java.nio.file.Files.write(doc.toPath(), "议程".getBytes("UTF-8"));
        System.setProperty("wqzs.picker.files", pic.getAbsolutePath());
        try {
            Activity data = fromMenu(detail, R.id.ll_zlsc);
            data.findViewById(R.id.ll_pic).performClick();
            returnFrom(data);
            AppScreen.waitFor(() -> "上传资料成功".equals(ShadowToast.getTextOfLatestToast()));
            data.findViewById(R.id.ll_doc).performClick();
            Intent pickRequest = shadowOf(data).peekNextStartedActivityForResult().intent;
            Activity files = AppScreen.next(data);
            RecyclerView docs = files.findViewById(R.id.rv_records);
            AppScreen.waitFor(() -> docs.getChildCount() > 0);
            for (int i = 0; i < docs.getChildCount(); i++)
                if ("agenda.doc".contentEquals(((android.widget.TextView) docs.getChildAt(i).findViewById(R.id.tv_title)).getText()))
                    docs.getChildAt(i).findViewById(R.id.ll_item).performClick();
            files.findViewById(R.id.picture_tv_ok).performClick();
            ShadowToast.reset();
            shadowOf(data).receiveResult(pickRequest, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
            AppScreen.waitFor(() -> "上传资料成功".equals(ShadowToast.getTextOfLatestToast()));
            data.finish();
            back(detail, data);
        } finally {
            System.clearProperty("wqzs.picker.files");
        }
        ((android.support.design.widget.TabLayout) detail.findViewById(R.id.tab_layout)).getTabAt(2).select();
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("agenda.doc"));
        String read = AppScreen.read(detail);
        assertTrue(read, read.contains("agenda.doc") && read.contains(pic.getName()));

        // 再次下载文档
        View row = find(detail.getWindow().getDecorView(), "agenda.doc");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        row.performClick();
        Activity down = AppScreen.next(detail);
        down.findViewById(R.id.file_down_btn).performClick();
        AppScreen.waitFor(() -> "下载文件成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载文件成功", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** Starts the screen the activity asked a result from (it finishes at once) and hands its result back. */
    private static void returnFrom(Activity from) throws Exception {
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        Activity picker = AppScreen.next(from);
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Opens the detail's top-right menu and taps one of its entries; returns the screen it starts. */
    private static Activity fromMenu(Activity detail, int entry) throws Exception {
        detail.findViewById(R.id.tv_info).performClick();
        android.widget.PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(entry).performClick();
        return AppScreen.next(detail);
    }

    /** Hands a finished screen's result back to the one that started it. */
    private static void back(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static Activity marketScreen() throws Exception {
        Activity main = AppScreen.signedIn("13800000001", "Field#2024a");
        RecyclerView grid = main.findViewById(R.id.workstationMainFragment_recyclerView);
        for (int i = 0; i < 3 && grid.getChildCount() == 0; i++) AppScreen.waitFor(() -> grid.getChildCount() > 0);
        return AppScreen.openTile(main, "市场活动");
    }

    /** Fills the new-activity form: name, a day of March 2027, the type at that position, an address; submits. */
    private static void create(Activity list, String name, int type, int day) throws Exception {
        list.findViewById(R.id.iv_search).performClick();
        Intent request = shadowOf(list).peekNextStartedActivityForResult().intent;
        Activity form = AppScreen.next(list);
        firstEditText(form.findViewById(R.id.new_name)).setText(name);
        pickTime(form, R.id.new_starta_time, 2027, 2, day, 9);
        pickTime(form, R.id.new_end_time, 2027, 2, day, 17);
        form.findViewById(R.id.new_type).findViewById(R.id.customSingleChoiceView_tv_text).performClick();
        AppScreen.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listDialog_lv_list) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.listDialog_lv_list)).performItemClick(null, type, type);
        firstEditText(form.findViewById(R.id.new_address)).setText("会展中心");
        form.findViewById(R.id.number).performClick();
        AppScreen.waitFor(form::isFinishing);
        assertEquals("新建市场活动成功", ShadowToast.getTextOfLatestToast());
        shadowOf(list).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

}
