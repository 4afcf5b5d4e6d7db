// Stand-in for OkGo's com.lzy.okgo.callback.FileCallback: saves the body as destFileDir/destFileName
// (name from the response when null), telling downloadProgress on the main thread.
package com.lzy.okgo.callback;

import android.os.Environment;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String url = response.request().url().toString();
        String dir = destFileDir != null ? destFileDir
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        String name = destFileName != null && !destFileName.isEmpty() ? destFileName : HttpUtils.getNetFileName(response, url);
        File file = new File(dir, name);
        final Progress progress = new Progress();
        progress.url = url;
        progress.folder = dir;
        progress.fileName = name;
        progress.filePath = file.getAbsolutePath();
        progress.status = Progress.LOADING;
        HttpUtils.writeToFile(response.body(), file, progress, () -> HttpUtils.runOnUiThread(() -> downloadProgress(progress)));
        progress.status = Progress.FINISH;
        HttpUtils.runOnUiThread(() -> downloadProgress(progress));
        return file;
    }
}
