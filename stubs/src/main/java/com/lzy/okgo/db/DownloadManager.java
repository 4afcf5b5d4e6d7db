// Stand-in for OkGo's com.lzy.okgo.db.DownloadManager. Unlike OkGo (SQLite table), saved download Progress records
// are kept in memory, for this process only.
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Map<String, Progress> byTag = new LinkedHashMap<>();

    public static DownloadManager getInstance() { return INSTANCE; }

    public synchronized void replace(Progress progress) { byTag.put(progress.tag, progress); }

    public synchronized Progress get(String tag) { return byTag.get(tag); }

    public synchronized void delete(String tag) { byTag.remove(tag); }

    public synchronized List<Progress> getAll() { return new ArrayList<>(byTag.values()); }
}
