// Stand-in for OkServer's com.lzy.okserver.download.DownloadThreadPool: how many downloads run at once.
package com.lzy.okserver.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadThreadPool {
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
                Thread t = new Thread(r, "OkDownload");
                t.setDaemon(true);
                return t;
            });

    public synchronized void setCorePoolSize(int size) {
        if (size <= 0) size = 1;
        if (size > 5) size = 5; // OkServer's upper bound
        if (size > executor.getMaximumPoolSize()) { executor.setMaximumPoolSize(size); executor.setCorePoolSize(size); }
        else { executor.setCorePoolSize(size); executor.setMaximumPoolSize(size); }
    }

    public ExecutorService getExecutor() { return executor; }
}
