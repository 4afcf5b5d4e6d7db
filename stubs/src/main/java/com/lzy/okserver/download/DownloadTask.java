// Stand-in for OkServer's com.lzy.okserver.download.DownloadTask: downloads request's URL into the folder (okhttp3),
// from the start each time it is started (no resume), and tells its listeners on the main thread.
package com.lzy.okserver.download;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class DownloadTask implements Runnable {
    public final Progress progress;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.folder = OkDownload.getInstance().getFolder();
        progress.url = request.getUrl();
        progress.request = request;
    }

    public DownloadTask(Progress progress) { this.progress = progress; }

    public DownloadTask extra1(Serializable extra1) { progress.extra1 = extra1; return this; }

    /** Keeps the Progress in DownloadManager so that OkDownload.restore finds it again. */
    public DownloadTask save() { DownloadManager.getInstance().replace(progress); return this; }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) synchronized (listeners) { listeners.put(listener.tag, listener); }
        return this;
    }

    /** Ignored while waiting or loading; a finished task whose file is still whole only reports finishing again. */
    public void start() {
        int s = progress.status;
        if (s == Progress.WAITING || s == Progress.LOADING) return;
        if (s == Progress.FINISH && progress.filePath != null) {
            File f = new File(progress.filePath);
            if (f.exists() && f.length() == progress.totalSize) { postFinish(f); return; }
        }
        progress.status = Progress.WAITING;
        progress.exception = null;
        post(l -> { l.onStart(progress); l.onProgress(progress); });
        OkDownload.getInstance().getThreadPool().getExecutor().execute(this);
    }

    @Override
    public void run() {
        Request<?, ? extends Request> request = progress.request;
        if (request == null) { postError(new IllegalStateException("no request for task " + progress.tag)); return; }
        progress.status = Progress.LOADING;
        progress.currentSize = 0;
        progress.fraction = 0;
        progress.speed = 0;
        Call call = request.getRawCall();
        try (okhttp3.Response response = call.execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
            if (progress.fileName == null) progress.fileName = HttpUtils.getNetFileName(response, progress.url);
            String folder = progress.folder != null ? progress.folder : OkDownload.getInstance().getFolder();
            progress.folder = folder;
            File file = new File(folder, progress.fileName);
            progress.filePath = file.getAbsolutePath();
            HttpUtils.writeToFile(response.body(), file, progress, () -> post(l -> l.onProgress(progress)));
            postFinish(file);
        } catch (Throwable t) {
            postError(t);
        }
    }

    private void postFinish(File file) {
        progress.speed = 0;
        progress.fraction = 1f;
        progress.status = Progress.FINISH;
        post(l -> { l.onProgress(progress); l.onFinish(file, progress); });
    }

    private void postError(Throwable t) {
        progress.speed = 0;
        progress.status = Progress.ERROR;
        progress.exception = t;
        post(l -> { l.onProgress(progress); l.onError(progress); });
    }

    private interface Event { void on(DownloadListener l); }

    private void post(Event e) {
        HttpUtils.runOnUiThread(() -> {
            List<DownloadListener> now;
            synchronized (listeners) { now = new ArrayList<>(listeners.values()); }
            for (DownloadListener l : now) e.on(l);
        });
    }
}
