package com.zendetro.a.activitys.notice;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.zendetro.wqzs.AppScreen;
import com.zendetro.wqzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Company notices (read marks, unread count, comments, attachment) and system messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class NoticeTest {

    @Test
    public void noticesAreReadCommentedAndOpenedAndSystemMessagesList() throws Exception {
        Activity main = AppScreen.signedIn("13900000002", "Route@5566b");
        RadioGroup tabs = main.findViewById(R.id.mainActivity_rg_tabs);
        tabs.getChildAt(3).performClick();
        AppScreen.waitFor(() -> AppScreen.read(main).contains("新版本上线"));
        assertTrue(AppScreen.read(main), AppScreen.read(main).contains("公告\n2\n系统消息\n新版本上线"));

        main.findViewById(R.id.messageFragment_ll_notice).performClick();
        Activity list = AppScreen.next(main);
        AppScreen.waitFor(() -> AppScreen.read(list).contains("调整外勤考勤"));
        assertTrue(AppScreen.read(list).contains("2027年度销售工作安排\n2026-12-10 10:30\n关于调整外勤考勤时间的通知"));
        ((ListView) list.findViewById(R.id.noticeList_lv_noticeListView)).performItemClick(null, 1, 0);
        Activity detail = AppScreen.next(list);
        WebView content = detail.findViewById(R.id.noticeDetail_wv_content);
        AppScreen.waitFor(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("提交年度销售计划"));

        // an empty comment gets the prompt; a comment is sent and listed
        detail.findViewById(R.id.noticeDetail_btn_commentSubmit).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.noticeDetail_et_commentContent)).setText("收到，按时提交");
        detail.findViewById(R.id.noticeDetail_btn_commentSubmit).performClick();
        Activity comments = AppScreen.next(detail);
        AppScreen.waitFor(() -> AppScreen.read(comments).contains("收到，按时提交"));
        assertTrue(AppScreen.read(comments).contains("李娜"));

        // the attachment downloads and opens
        detail.findViewById(R.id.noticeDetail_tv_attach).performClick();
        Activity attachments = AppScreen.next(detail);
        RecyclerView files = attachments.findViewById(R.id.noticeAttachmentActivity_list);
        AppScreen.waitFor(() -> files.getChildCount() == 1);
        files.getChildAt(0).performClick();
        Intent[] open = new Intent[1];
        AppScreen.waitFor(() -> (open[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, open[0].getAction());
        assertTrue(open[0].getData().getPath().endsWith("销售计划模板.txt"));

        // back on the list the notice is marked read, and the unread count drops
        ((NoticeListActivity) list).onResume(); // as on return from the detail
        AppScreen.waitFor(() -> AppScreen.read(list).contains("已读"));
        assertTrue(AppScreen.read(list), AppScreen.read(list).contains("2027年度销售工作安排\n2026-12-10 10:30\n已读\n关于调整"));
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(3).performClick();
        AppScreen.waitFor(() -> AppScreen.read(main).contains("公告\n1\n"));
        assertTrue(AppScreen.read(main).contains("公告\n1\n"));

        // a word of one title in the search box lists that notice only
        EditText search = list.findViewById(R.id.noticeList_et_search).findViewById(R.id.customerSearchView_et_input);
        search.setText("考勤");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppScreen.waitFor(() -> !AppScreen.read(list).contains("2027年度销售工作安排"));
        assertTrue(AppScreen.read(list), AppScreen.read(list).contains("关于调整外勤考勤时间的通知") && !AppScreen.read(list).contains("2027年度销售工作安排"));

        // system messages list and open
        main.findViewById(R.id.messageFragment_ll_sysNotice).performClick();
        Activity sys = AppScreen.next(main);
        AppScreen.waitFor(() -> AppScreen.read(sys).contains("系统升级通知"));
        ((ListView) sys.findViewById(R.id.systemNoticeList_lv_noticeListView)).performItemClick(null, 2, 0);
        Activity sysDetail = AppScreen.next(sys);
        WebView sysContent = sysDetail.findViewById(R.id.systemNoticeDetail_wv_content);
        AppScreen.waitFor(() -> shadowOf(sysContent).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(sysContent).getLastLoadDataWithBaseURL().data.contains("系统升级"));
        assertEquals(1, StubServer.records("noticeComment").size());
    }
}
