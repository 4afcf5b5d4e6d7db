package com.zendetro.a.activitys.video_update;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.zendetro.wqzs.AppScreen;
import com.zendetro.wqzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video tile (user B): the stand-in's videos are listed, one downloads with progress and plays from the file. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class VideoListTest {

    @Test
    public void downloadsOnceThenPlaysTheFile() throws Exception {
        Activity list = videoList();
        String screen = AppScreen.read(list);
        assertTrue(screen, screen.contains("门店陈列检查") && screen.contains("工地安全巡查") && screen.contains("仓库盘点录像"));

        Activity show = open(list, "工地安全巡查");
        View row = row(show);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_download).getVisibility());
        row.findViewById(R.id.iv_download).performClick();
        AppScreen.waitFor(() -> row.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE);
        row.findViewById(R.id.iv_play).performClick();
        String path = AppScreen.read(AppScreen.next(show)).trim();
        assertArrayEquals(Files.readAllBytes(new File("stubs/www/video/clip-site.mp4").toPath()), Files.readAllBytes(new File(path).toPath()));

        // opened again: the row plays the kept file without a new download
        View again = row(open(list, "工地安全巡查"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.iv_download).getVisibility());
    }

    @Test
    public void failedDownloadOffersTheDownloadAgain() throws Exception {
        Activity show = open(videoList(), "仓库盘点录像"); // its file is not on the server
        View row = row(show);
        row.findViewById(R.id.iv_download).performClick();
        AppScreen.waitFor(() -> OkDownload.getInstance().getTask("/clip-stock.mp4").progress.status == Progress.ERROR);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_download).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_play).getVisibility());
        assertNull(shadowOf(show).getNextStartedActivity());
    }

    private static Activity videoList() throws Exception {
        Activity list = AppScreen.openTile(AppScreen.signedIn("13900000002", "Route@5566b"), "视频通话");
        AppScreen.waitFor(() -> AppScreen.read(list).contains("仓库盘点录像"));
        return list;
    }

    private static Activity open(Activity list, String title) throws InterruptedException {
        ListView lv = list.findViewById(R.id.listview);
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView name = lv.getChildAt(i).findViewById(R.id.title);
            if (name != null && title.contentEquals(name.getText())) {
                lv.performItemClick(lv.getChildAt(i), lv.getFirstVisiblePosition() + i, 0);
                return AppScreen.next(list);
            }
        }
        throw new AssertionError("no video " + title);
    }

    private static View row(Activity show) throws InterruptedException {
        RecyclerView recycler = show.findViewById(R.id.recycler);
        AppScreen.waitFor(() -> recycler.getChildCount() > 0);
        return recycler.getChildAt(0);
    }
}
