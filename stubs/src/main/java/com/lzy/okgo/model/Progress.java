// Stand-in for OkGo's com.lzy.okgo.model.Progress: the state of one transfer (public fields, as in OkGo).
package com.lzy.okgo.model;

import android.os.SystemClock;

import com.lzy.okgo.request.base.Request;

import java.io.Serializable;

public class Progress implements Serializable {
    public static final int NONE = 0, WAITING = 1, LOADING = 2, PAUSE = 3, ERROR = 4, FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    public transient long speed;
    public int status = NONE;
    public long date = System.currentTimeMillis();
    public Request<?, ? extends Request> request;
    public Serializable extra1;
    public Throwable exception;

    private transient long lastTime;
    private transient long bytesSinceLast;

    /** Adds written bytes; recomputes fraction and speed. True at most every 300 ms: time to tell listeners. */
    public boolean add(long written) {
        currentSize += written;
        bytesSinceLast += written;
        fraction = totalSize > 0 ? Math.min(1f, currentSize * 1f / totalSize) : 0f;
        long now = SystemClock.elapsedRealtime();
        if (lastTime == 0) lastTime = now;
        long elapsed = now - lastTime;
        if (elapsed >= 300) {
            speed = bytesSinceLast * 1000 / elapsed;
            bytesSinceLast = 0;
            lastTime = now;
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", fraction=" + fraction + ", " + currentSize + "/" + totalSize
                + ", filePath=" + filePath + "}";
    }
}
