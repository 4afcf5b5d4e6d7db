/*
 * Checks the server for a newer app build, shows a dialog offering it, downloads the APK with
 * progress and hands it to the system installer. checkNewVersion posts to mobileAutoUpdate.do and
 * sets hasNewVersion and forceUpdate from the reply, then opens showVersionUpdateDialog; the
 * dialog's buttons either start downLoadApk or report back. The two flags and the dialog views are
 * instance state shared by all three steps, so the dialog and the download act on whatever the
 * last check set. Outcomes reach the caller only as Handler messages with the HANDLER_WHAT_*
 * codes, and a failure carries its text in obj.
 */
package com.zendetro.a.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.a.utils.FileUtil;
import com.zendetro.wqzs.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateManager {

    /**
     * Values for Message.what. FAIL carries a String in obj (an error code or a message); the
     * other three are sent as empty messages.
     */
    public static final int HANDLER_WHAT_FAIL = 1;
    public static final int HANDLER_WHAT_NO_UPDATE = 2;
    public static final int HANDLER_WHAT_CANCEL = 3;//稍后更新
    public static final int HANDLER_WHAT_EXIT_APP = 4;//强制更新退出APP

    /**
     * Rebound on every showVersionUpdateDialog call. Download progress writes to whichever views
     * were bound last.
     */
    private Dialog updateDialog;
    private Handler handler;
    /**
     * Set by checkNewVersion and read later by the dialog buttons and by the download-failure
     * branch.
     */
    private boolean hasNewVersion = false;
    private boolean forceUpdate = false;
    private TextView mTVMsg;
    private ProgressBar mPB_Progress;
    private TextView mTV_Progress;

    /**
     * Every outcome of a check, the dialog or a download is reported through this handler.
     */
    public VersionUpdateManager(Handler handler) {
        this.handler = handler;
    }

    /**
     * When showDialog is true, activity must be a BaseActivity, because the callbacks cast it to
     * one. showDialog also decides the up-to-date case: a dialog is shown, or else only NO_UPDATE
     * is sent.
     */
    public void checkNewVersion(final Activity activity, boolean showDialog) {
        Parameter parameter = new Parameter(activity.getApplicationContext());
        HashMap<String, String> data = new HashMap<>();
        data.put("mobileType", "1");
        parameter.setData(data);
        NetworkUtil.getInstance().post("mobileAutoUpdate.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                if (showDialog) {
                    ((BaseActivity) activity).showProgressDialog("检测新版本...", false);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (showDialog) {
                    ((BaseActivity) activity).dismissProgressDialog();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String versionInfo = jsonObject.getString("versionInfo");//服务器最新的版本号
                    String appVersion = AppUtil.getAppVersion(activity.getApplicationContext());//当前应用的版本号
                    // Any string difference counts as a new version; there is no ordering. For
                    // example, server "2.0.1" against app "2.1.0" still offers an update. An empty
                    // versionInfo is treated as up to date.
                    if (!TextUtils.isEmpty(versionInfo) && !versionInfo.equals(appVersion)) {
                        hasNewVersion = true;
                        // getString throws JSONException if a key is missing, which lands in the
                        // catch below and sends FAIL with "数据异常".
                        String updatePath = jsonObject.getString("updatePath");//Apk 下载地址
                        String content = jsonObject.getString("content");
                        // Only updateWay "2" forces the update; any other value makes it optional.
                        if (jsonObject.getString("updateWay").equals("2")) {//强制更新
                            forceUpdate = true;
                            showVersionUpdateDialog(activity, versionInfo, content, updatePath);
                        } else {//非强制更新
                            forceUpdate = false;
                            showVersionUpdateDialog(activity, versionInfo, content, updatePath);
                        }
                    } else {//当前版本已经是最新版本
                        hasNewVersion = false;
                        if (showDialog) {
                            // Empty strings are enough here: with hasNewVersion false, the dialog
                            // shows fixed text and never reads them.
                            showVersionUpdateDialog(activity, "", "", "");
                        } else {
                            handler.sendEmptyMessage(HANDLER_WHAT_NO_UPDATE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(HANDLER_WHAT_FAIL, "数据异常"));
                }
            }

            @Override
            public void onFail(String url, String errorCode, String errorMessage) {
                if (showDialog) {
                    ((BaseActivity) activity).dismissProgressDialog();
                }
                // Only errorCode reaches the handler; errorMessage is dropped.
                handler.sendMessage(handler.obtainMessage(HANDLER_WHAT_FAIL, errorCode));
            }
        });
    }

    /**
     * 显示更新Dialog
     */
    public void showVersionUpdateDialog(final Context context, final String versionInfo, final String content, final String updatePath) {
        // A new Dialog is built on every call, and the field then points at the latest one.
        updateDialog = new Dialog(context);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setContentView(R.layout.n_dialog_version_update);
        mTVMsg = updateDialog.findViewById(R.id.dialogVersionUpdate_tv_msg);
        mTVMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button btn_left = updateDialog.findViewById(R.id.dialogVersionUpdate_btn_left);
        Button btn_right = updateDialog.findViewById(R.id.dialogVersionUpdate_btn_right);
        mPB_Progress = updateDialog.findViewById(R.id.dialogVersionUpdate_pb_progress);
        // The range is 0 to 100 so the percentage from onProgress can be applied directly.
        mPB_Progress.setMax(100);
        mPB_Progress.setVisibility(View.GONE);
        mPB_Progress.setProgress(0);
        mTV_Progress = updateDialog.findViewById(R.id.dialogVersionUpdate_tv_progress);
        mTV_Progress.setText("0%");
        mTV_Progress.setVisibility(View.GONE);
        // When there is no new version, the right button is hidden and the left one only confirms.
        if (hasNewVersion) {
            if (forceUpdate) {
                btn_right.setText("更    新");
                btn_left.setText("退    出");
            } else {
                btn_right.setText("立即更新");
                btn_left.setText("稍后更新");
            }
            mTVMsg.setText("检测到新版本:" + versionInfo + "\n" + content + "\n是否立即更新?");
        } else {
            mTVMsg.setText("当前应用为最新版本,不需要更新.");
            btn_right.setVisibility(View.GONE);
            btn_left.setText("确    定");
        }
        // Switches the dialog into download mode. Hiding the right button stops a second download
        // from being started from this dialog. Without external storage, the dialog closes and
        // FAIL is sent instead.
        btn_right.setOnClickListener(v -> {
            mPB_Progress.setVisibility(View.VISIBLE);
            mTV_Progress.setVisibility(View.VISIBLE);
            btn_right.setVisibility(View.GONE);
            if (forceUpdate) {
                btn_left.setText("退    出");
            } else {
                btn_left.setText("隐藏更新进度");
            }
            mTVMsg.setText("开始下载...");
            if (!FileUtil.isExternalStorageExit()) {
                updateDialog.dismiss();
                handler.sendMessage(handler.obtainMessage(HANDLER_WHAT_FAIL, "未检测到SD卡,下载更新"));
            } else {
                downLoadApk(context, updatePath);
            }
        });
        // There are three outcomes: a forced update sends EXIT_APP, an optional one sends CANCEL,
        // and no update sends NO_UPDATE. During an optional download the relabelled button takes
        // the CANCEL path, and nothing here stops the download.
        btn_left.setOnClickListener(v -> {
            if (hasNewVersion) {//需要更新
                if (forceUpdate) {
                    updateDialog.dismiss();
                    handler.sendEmptyMessage(HANDLER_WHAT_EXIT_APP);
                } else {
                    updateDialog.dismiss();
                    handler.sendEmptyMessage(HANDLER_WHAT_CANCEL);
                }
            } else {
                updateDialog.dismiss();
                handler.sendEmptyMessage(HANDLER_WHAT_NO_UPDATE);
            }
        });
        // Outside touches are ignored, and the key listener consumes BACK, so the dialog closes
        // only through its buttons or the download result.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        updateDialog.show();
    }

    /**
     * The file name is the text after the last '/'. For example, ".../app-release.apk" gives
     * "app-release.apk"; a URL with no '/' gives lastIndexOf -1 + 1 = 0, so the whole string is
     * used.
     */
    public void downLoadApk(final Context context, String downloadUrl) {
        File baseExternalDir = FileUtil.getBaseExternalDir(context);
        if (!baseExternalDir.exists()) {
            baseExternalDir.mkdirs();
        }
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        final File tempFile = new File(baseExternalDir, fileName);
        // An existing file is deleted and recreated empty. If recreation throws, the method
        // returns without any handler message, and the dialog stays as it is.
        if (tempFile.exists()) {
            tempFile.delete();
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        FileLoader.downloadFile(downloadUrl, tempFile, fileName, new NetworkCallBack() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                // The dialog may already be gone, for example hidden through the left button, so
                // it is dismissed only if still showing.
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri fileUri = FileProvider.getUriForFile(context, "com.zendetro.wqzs.provider", tempFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(tempFile), "application/vnd.android.package-archive");
                }
                context.startActivity(intent);
            }


            @Override
            public void onFail(String url, String errorCode, String errorMessage) {
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                // A failed forced update ends in EXIT_APP; an optional one sends FAIL with "下载失败".
                if (forceUpdate) {
                    handler.sendEmptyMessage(HANDLER_WHAT_EXIT_APP);
                } else {
                    handler.sendMessage(handler.obtainMessage(HANDLER_WHAT_FAIL, "下载失败"));
                }
            }

            @Override
            public void onProgress(String url, final String progress) {
                super.onProgress(url, progress);
                // 进度格式: 已下载字节&总字节&百分比
                String[] arr = progress.split("&");
                // The views are null until a dialog has been shown, hence the checks.
                if (mPB_Progress != null) {
                    mPB_Progress.setProgress(Integer.parseInt(arr[2]));
                }
                if (mTV_Progress != null) {
                    mTV_Progress.setText(Integer.parseInt(arr[2]) + "%");
                }
                if (mTVMsg != null) {
                    mTVMsg.setText("正在下载...(" + byteToM(Integer.parseInt(arr[0])) + "/" + byteToM(Integer.parseInt(arr[1])) + ")");
                }
            }
        });
    }

    /**
     * Divides twice by 1024 as a float and formats the result with two decimals. For example,
     * 1572864 gives "1.50MB".
     */
    public String byteToM(int bytes) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format((float) bytes / 1024 / 1024) + "MB";
    }
}
