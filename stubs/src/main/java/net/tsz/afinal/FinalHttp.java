// Stand-in for afinal's net.tsz.afinal.FinalHttp: downloads over okhttp3 on a worker thread; callbacks on the main thread.
// A failed download leaves no partial file behind.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FinalHttp {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "FinalHttp");
        t.setDaemon(true);
        return t;
    });
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
        onMain(callBack::onStart);
        POOL.execute(() -> {
            File file = new File(target);
            try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
                if (!response.isSuccessful()) {
                    final int code = response.code();
                    final String msg = response.message();
                    onMain(() -> callBack.onFailure(new IOException("HTTP " + code + " " + msg), code, msg));
                    return;
                }
                File dir = file.getAbsoluteFile().getParentFile();
                if (dir != null && !dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
                ResponseBody body = response.body();
                final long total = body.contentLength();
                long current = 0, last = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        long now = SystemClock.elapsedRealtime();
                        if (callBack.isProgress() && now - last >= callBack.getRate()) {
                            last = now;
                            final long c = current;
                            onMain(() -> callBack.onLoading(total, c));
                        }
                    }
                }
                final long size = current;
                onMain(() -> {
                    if (callBack.isProgress()) callBack.onLoading(total < 0 ? size : total, size);
                    callBack.onSuccess(file);
                });
            } catch (final IOException | RuntimeException e) {
                file.delete();
                onMain(() -> callBack.onFailure(e, 0, e.getMessage()));
            }
        });
    }
}
