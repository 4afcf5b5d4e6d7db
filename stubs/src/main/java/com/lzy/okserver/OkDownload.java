// Stand-in for OkServer's com.lzy.okserver.OkDownload: the download folder, the thread pool and the tasks by tag.
package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.download.DownloadThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();
    private final ConcurrentHashMap<String, DownloadTask> taskMap = new ConcurrentHashMap<>();
    private final DownloadThreadPool threadPool = new DownloadThreadPool();
    private volatile String folder;

    public static OkDownload getInstance() { return INSTANCE; }

    /** The task of this tag if there is one, else a new one for request. */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        return INSTANCE.taskMap.computeIfAbsent(tag, t -> new DownloadTask(t, request));
    }

    /** Tasks for saved records (DownloadManager); tags that already have a task keep it. */
    public static List<DownloadTask> restore(List<Progress> progressList) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (Progress p : progressList) tasks.add(INSTANCE.taskMap.computeIfAbsent(p.tag, t -> new DownloadTask(p)));
        return tasks;
    }

    public OkDownload setFolder(String folder) { this.folder = folder; return this; }

    public String getFolder() {
        if (folder == null) folder = new File(Environment.getExternalStorageDirectory(), "download").getAbsolutePath();
        return folder;
    }

    public DownloadThreadPool getThreadPool() { return threadPool; }

    public boolean hasTask(String tag) { return tag != null && taskMap.containsKey(tag); }

    public DownloadTask getTask(String tag) { return tag == null ? null : taskMap.get(tag); }
}
