package com.zendetro.wqzs.activity.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendetro.wqzs.AppScreen;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.AllApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class KnowledgeBaseTest {

    private static Activity openKnowledge() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // an SD card is in
        Activity main = AppScreen.signedIn("13800000001", "Field#2024a");
        // AllApplication's paths are statics set once per JVM: point them at this test's storage
        AllApplication.FILE_PATH = android.os.Environment.getExternalStorageDirectory().getPath() + "/wqzs/file/";
        Activity list = AppScreen.openTile(main, "企业知识库");
        AppScreen.waitFor(() -> AppScreen.read(list).contains("产品资料"));
        return list;
    }

    /** Taps the row of that name. */
    private static void tap(Activity list, String name) {
        ListView rows = list.findViewById(R.id.xListView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.itemSystemNotice_tv_title);
            if (title != null && name.contentEquals(title.getText())) {
                rows.getChildAt(i).findViewById(R.id.ll).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name + " in\n" + AppScreen.read(list));
    }

    /** Opens a document of the list and downloads it; returns the file it landed in. */
    private static File download(Activity list, String name) throws Exception {
        tap(list, name);
        Activity doc = AppScreen.next(list);
        assertEquals("下载文件", ((TextView) doc.findViewById(R.id.btn)).getText().toString());
        doc.findViewById(R.id.btn).performClick();
        AppScreen.waitFor(() -> "打开文件".contentEquals(((TextView) doc.findViewById(R.id.btn)).getText()));
        File file = new File(AllApplication.FILE_PATH, name);
        assertTrue(file.getPath(), file.isFile());
        return file;
    }

    /** Searches by name from the search screen. */
    private static void search(Activity list, String name) throws Exception {
        list.findViewById(R.id.tv_info).performClick();
        Intent request = shadowOf(list).peekNextStartedActivityForResult().intent;
        Activity search = AppScreen.next(list);
        search.findViewById(R.id.search_total).performClick(); // any time, not just the last month
        ((EditText) search.findViewById(R.id.name)).setText(name);
        search.findViewById(R.id.search_btn).performClick();
        shadowOf(list).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    @Test
    public void browseAFolderSearchAndDownloadTwoDocuments() throws Exception {
        Activity list = openKnowledge();
        assertTrue(AppScreen.read(list).contains("新员工入职指南.pdf"));

        tap(list, "产品资料");
        AppScreen.waitFor(() -> AppScreen.read(list).contains("报价单模板.xls"));
        String screen = AppScreen.read(list);
        assertTrue(screen, screen.contains("2026产品手册.doc") && screen.contains("旧版") && !screen.contains("新员工入职指南.pdf"));

        File manual = download(list, "2026产品手册.doc");
        assertEquals("产品手册：型号、规格、价格与售后政策。", new String(Files.readAllBytes(manual.toPath()), StandardCharsets.UTF_8));
        File quote = download(list, "报价单模板.xls");
        assertEquals("品名,规格,单价,数量,金额", new String(Files.readAllBytes(quote.toPath()), StandardCharsets.UTF_8));

        search(list, "考勤");
        AppScreen.waitFor(() -> AppScreen.read(list).contains("考勤管理办法.doc"));
        ListView rows = list.findViewById(R.id.xListView);
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    @Test
    public void aSearchThatFindsNothingShowsTheNoDataMessage() throws Exception {
        Activity list = openKnowledge();
        search(list, "不存在的文件");
        AppScreen.waitFor(() -> list.findViewById(R.id.select_shuju).getVisibility() == View.VISIBLE);
        assertTrue(AppScreen.read(list), AppScreen.read(list).contains("暂无数据"));
        assertFalse(AppScreen.read(list).contains("产品资料"));
    }
}
