package com.zendetro.wqzs.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zendetro.a.base.VersionUpdateManager;
import com.zendetro.a.utils.FileUtil;

import java.util.Map;

/**
 * 版本检测：比较服务器返回的版本号与当前版本，不同则提示下载新版本
 */
public class UpdateApk {

    private final Activity activity;

    public UpdateApk(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param map  mobileAutoUpdate 的返回：versionInfo（最新版本号）、updatePath（apk 地址）、content（更新说明）、
     *             updateWay（"2" 为强制更新）
     * @param type "update"：只在有新版本时提示；其他值在已是最新版本时也提示
     */
    public void getVersion(Map<String, Object> map, String type) {
        if (map == null || activity.isFinishing()) {
            return;
        }
        String versionInfo = map.get("versionInfo") == null ? "" : String.valueOf(map.get("versionInfo"));
        final String updatePath = map.get("updatePath") == null ? "" : String.valueOf(map.get("updatePath"));
        String content = map.get("content") == null ? "" : String.valueOf(map.get("content"));
        if (TextUtils.isEmpty(versionInfo) || versionInfo.equals(VersionUtil.getVerName(activity))) {
            if (!"update".equals(type)) {
                Toast.makeText(activity, "当前应用为最新版本", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (TextUtils.isEmpty(updatePath)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("版本更新")
                .setMessage("检测到新版本:" + versionInfo + (TextUtils.isEmpty(content) ? "" : "\n" + content) + "\n是否立即更新?")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!FileUtil.isExternalStorageExit()) {
                            Toast.makeText(activity, "未检测到SD卡,无法下载更新", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(activity, "开始下载...", Toast.LENGTH_SHORT).show();
                        // 下载完成后 VersionUpdateManager 打开安装界面
                        new VersionUpdateManager(new Handler(Looper.getMainLooper())).downLoadApk(activity, updatePath);
                    }
                })
                .setNegativeButton("稍后更新", null)
                .show();
    }
}
