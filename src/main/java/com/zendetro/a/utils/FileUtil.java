package com.zendetro.a.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zendetro.a.activitys.market.FileItem;

import java.io.File;
import java.util.Locale;

/**
 * 应用文件目录与文件操作
 */
public class FileUtil {

    /** 与 VersionUpdateManager 安装 apk 时用的 FileProvider 相同 */
    private static final String FILE_PROVIDER_AUTHORITY = "com.zendetro.wqzs.provider";

    /** 外部存储是否可用 */
    public static boolean isExternalStorageExit() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 应用的外部文件根目录（无外部存储时用内部目录） */
    public static File getBaseExternalDir(Context context) {
        File dir = isExternalStorageExit() ? context.getExternalFilesDir(null) : null;
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return mkdirs(dir);
    }

    /** 临时文件（拍照、压缩图片）目录 */
    public static File getExtraTempFileDir(Context context) {
        return mkdirs(new File(getBaseExternalDir(context), "temp"));
    }

    /** 附件下载目录 */
    public static File getExtraAttachFileDir(Context context) {
        return mkdirs(new File(getBaseExternalDir(context), "attach"));
    }

    /** 录音文件目录 */
    public static File getExtraRecordFileDir(Context context) {
        return mkdirs(new File(getBaseExternalDir(context), "record"));
    }

    /** 缓存目录（视频下载等） */
    public static File getCacheDir(Context context) {
        File dir = isExternalStorageExit() ? context.getExternalCacheDir() : null;
        return mkdirs(dir != null ? dir : context.getCacheDir());
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    /** 文件存在则删除 */
    public static void deleteIfExit(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    /** 扩展名（不含点，原样大小写），没有时返回 "" */
    private static String getExt(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1);
    }

    /** 用系统中能打开该类型的应用打开文件 */
    public static void openFile(Context context, File file) {
        if (file == null || !file.exists()) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExt(file.getName()).toLowerCase(Locale.ROOT));
        if (TextUtils.isEmpty(mime)) {
            mime = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mime);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /** 由文件生成选择列表的条目：名称（不含扩展名，列表和上传时再接上 "." 与扩展名）、路径、扩展名 */
    public static FileItem getFileInfoFromFile(File file) {
        return new FileItem(file);
    }
}
