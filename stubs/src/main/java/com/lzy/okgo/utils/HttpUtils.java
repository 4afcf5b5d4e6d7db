// Stand-in for OkGo's com.lzy.okgo.utils.HttpUtils: main-thread delivery, file names of downloads, body-to-file copy.
package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

import okhttp3.ResponseBody;

public class HttpUtils {
    private static volatile Handler main;

    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) { r.run(); return; }
        if (main == null) main = new Handler(Looper.getMainLooper());
        main.post(r);
    }

    /** As OkGo: the Content-Disposition file name, else the last segment of the URL path, else "nofilename". */
    public static String getNetFileName(okhttp3.Response response, String url) {
        String cd = response == null ? null : response.header("Content-Disposition");
        if (cd != null) {
            int i = cd.toLowerCase().indexOf("filename=");
            if (i >= 0) {
                String name = cd.substring(i + 9).replace("\"", "").trim();
                int semi = name.indexOf(';');
                if (semi >= 0) name = name.substring(0, semi).trim();
                if (!name.isEmpty()) return decode(name);
            }
        }
        String path = url == null ? "" : url;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? "nofilename" : decode(name);
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    /** Writes body to file, adding to progress; onTick runs (on this thread) when listeners should hear of it. */
    public static void writeToFile(ResponseBody body, File file, Progress progress, Runnable onTick) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        progress.totalSize = body.contentLength();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                if (progress.add(n) && onTick != null) onTick.run();
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        if (progress.totalSize <= 0) progress.totalSize = progress.currentSize;
        progress.fraction = 1f;
    }
}
