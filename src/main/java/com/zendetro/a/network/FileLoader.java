/*
 * Downloads a URL to a local file and uploads a local file as a raw POST body, each on a new
 * worker thread. Results go to a NetworkCallBack through a Handler created on the calling thread.
 * Upload requests carry Des3-encoded head and data strings in the query, and the Des3-decoded
 * response is parsed as JSON. When an upload throws, the exception and device details are written
 * to a log file, and while isUploadError is true that file is then sent through an AsyncTask.
 * CrashHandler.logFile links the writing step to the sending step.
 */
package com.zendetro.a.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zendetro.a.utils.DebugUtil;
import com.zendetro.app.utils.security.Des3;
import com.zendetro.base.util.ShowDialogUtil;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.CrashHandler;
import com.zendetro.wqzs.util.HttpClient;
import com.zendetro.wqzs.util.MapApplication;
import com.zendetro.wqzs.util.PublicUtil;
import com.zendetro.wqzs.util.VersionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传下载封装类
 */
public class FileLoader {

    protected static final String TAG = "FileLoader-->>\n";

    /**
     * Decides whether logExceptionAndSubmit goes on to upload the log file after writing it; it
     * starts as true.
     */
    protected static boolean isUploadError = true;
    /**
     * Application context used to read version info and the stored user name.
     */
    private static Context mContext = MapApplication.getInstance();
    /**
     * Static and never cleared, so each log write adds to or overwrites entries left by earlier
     * calls.
     */
    private static final Map<String, String> infos = new HashMap<>();// 用来存储设备信息

    /**
     * 开始
     */
    public static final int WHAT_START = 0X01;
    /**
     * 成功
     */
    public static final int WHAT_SUCCESS = 0X02;
    /**
     * 失败
     */
    public static final int WHAT_FAIL = 0X03;
    /**
     * 进度
     */
    public static final int WHAT_PROGRESS = 0X04;

    /**
     * 默认错误码
     */
    public static final String DEFAULT_ERR_CODE = "XXX";

    /**
     * 下载文件
     *
     * @param url      请求的url
     * @param fileName 保存的文件
     */

    public static void downloadFile(final String url, final File fileName, final String index, final NetworkCallBack callBack) {
        // A no-argument Handler binds to the calling thread's Looper, so downloadFile must be
        // called from a thread that has one, and all callbacks run on that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String errMsg;
                switch (msg.what) {
                    case WHAT_START:
                        callBack.onStart();
                        break;
                    case WHAT_SUCCESS:
                        String path = (String) msg.obj;
                        callBack.onSuccess(path);
                        break;
                    case WHAT_PROGRESS:
                        String progressValue = (String) msg.obj;
                        callBack.onProgress(index, progressValue);
                        break;
                    case WHAT_FAIL:
                        errMsg = (String) msg.obj;
                        callBack.onFail(DEFAULT_ERR_CODE, errMsg, null);
                        break;
                }
            }
        };
        // The worker thread posts start, then progress messages, then exactly one success or fail
        // message, all handled in order by the handler above.
        new Thread(() -> {
            handler.sendMessage(handler.obtainMessage(WHAT_START, null));
            try {
                URL conurl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) conurl.openConnection();
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(fileName);
                int hasRead = 0;
                int downloaded = 0;
                int lastProgress = 0;
                // The total comes from the Content-Length header and is the divisor for the
                // percentage below.
                int total = conn.getContentLength();
                byte[] buffer = new byte[1024];
                while ((hasRead = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, hasRead);
                    downloaded += hasRead;
                    // The percentage is truncated to an int, for example 5120 of 10240 bytes gives
                    // 50.
                    int progress = (int) (((double) downloaded / (double) total) * 100);
                    // Progress is posted only when the whole percentage rises, so at most one
                    // message goes out per percentage point.
                    if (progress > lastProgress) {
                        //如果进度比已经显示的进度更新，就刷新界面
                        handler.sendMessage(handler.obtainMessage(WHAT_PROGRESS, downloaded + "&" + total + "&" + progress));
                        //刷新后保存刷新值
                        lastProgress = progress;

                    }
                    // On the chunk that reaches 100 this sends a second progress message at 100
                    // after the one posted just above.
                    if (progress == 100) {//下载完成
                        handler.sendMessage(handler.obtainMessage(WHAT_PROGRESS, downloaded + "&" + total + "&" + progress));
                    }
                }


                fos.flush();
                fos.close();
                is.close();


                // Success carries the absolute path of the written file, which onSuccess receives
                // as its string.
                handler.sendMessage(handler.obtainMessage(WHAT_SUCCESS, fileName.getAbsolutePath()));


            } catch (MalformedURLException e) {
                // Both catch blocks report the same text through onFail, with DEFAULT_ERR_CODE and
                // a null response.
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(WHAT_FAIL, "下载异常"));
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(WHAT_FAIL, "下载异常"));
            }
        }).start();
    }

    /**
     * 上传文件 将文件流形式上传到服务器指定路径
     *
     * @param urlPath  请求的网络路径
     * @param headInfo 请求头
     * @param fileName 文件路径
     */
    public static void uploadFile(final String urlPath, final Parameter headInfo, final String fileName, final NetworkCallBack callBack) {

        // Unlike the download handler, fail messages here carry a NetworkResponseInfo, so code,
        // message and raw response all reach onFail.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case WHAT_START:
                        callBack.onStart();
                        break;
                    case WHAT_SUCCESS:
                        String responseStr = (String) msg.obj;
                        callBack.onSuccess(responseStr);
                        break;
                    case WHAT_FAIL:
                        NetworkResponseInfo info = (NetworkResponseInfo) msg.obj;
                        callBack.onFail(info.getCode(), info.getMessage(), info.getResultStr());
                        break;
                }
            }
        };
        new Thread(() -> {
            handler.sendMessage(handler.obtainMessage(WHAT_START, null));

            // A missing file is reported before any network work, and nothing is logged for it.
            File file = new File(fileName);
            if (!file.exists()) {
                handler.sendMessage(handler.obtainMessage(WHAT_FAIL,
                        new NetworkResponseInfo(DEFAULT_ERR_CODE, "文件不存在", null)));
                return;
            }
            // The generic Exception catch must stay after the IOException and JSONException
            // catches, because Java rejects a subclass catch placed after its superclass.
            try {
                // format, keyType and isKey are sent as plain values, while the head and data
                // strings are Des3-encoded and then URL-encoded as UTF-8.
                String url = urlPath + "?format=" + headInfo.getFormat() + "&keyType=" + headInfo.getEncryptType() + "&isKey=" + headInfo.getIsEncrypt()
                        + "&head=" + URLEncoder.encode(Des3.encode(headInfo.getHeadString()), "UTF-8")
                        + "&data=" + URLEncoder.encode(Des3.encode(headInfo.getDataString()), "UTF-8");

                DebugUtil.LOG_I(TAG, "uploadFile>>" + "request data is:" + "\n" + headInfo.getDataString());

                HttpPost httpPost = new HttpPost(url);
                httpPost.setHeader("Content-Type", "text/html;charset=UTF-8");

                // The file's bytes form the whole POST body, and all other parameters travel in
                // the query string.
                FileEntity entity = new FileEntity(file, "binary/octet-stream");
                httpPost.setEntity(entity);
                BasicHttpParams httpParams = new BasicHttpParams();
                DefaultHttpClient client = new DefaultHttpClient(httpParams);

                // execute blocks this worker thread until the server replies or throws.
                HttpResponse httpResponse = client.execute(httpPost);
                // Any status other than 200 gives a generic failure without reading the body.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    // An empty body fails before decoding, so Des3.decode is never given an empty
                    // string.
                    if (TextUtils.isEmpty(result)) {
                        DebugUtil.LOG_I(TAG, "uploadFile>>" + "response:" + "\n" + "返回数据为空");
                        handler.sendMessage(handler.obtainMessage(WHAT_FAIL,
                                new NetworkResponseInfo(DEFAULT_ERR_CODE, "数据为空", null)));
                        return;
                    }

                    // The body is Des3-decoded before JSON parsing, and a decode failure falls
                    // through to the generic Exception catch.
                    String data = Des3.decode(result);
                    DebugUtil.LOG_I(TAG, "uploadFile>>" + "response:" + "\n" + data);

                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    // Success passes the decoded JSON text, while failure passes the still-encoded
                    // body as responseStr; for example a code of 3 gives onFail("3", message,
                    // result).
                    if (code == 0) {
                        handler.sendMessage(handler.obtainMessage(WHAT_SUCCESS, data));
                    } else {
                        String message = jsonObject.optString("message");
                        handler.sendMessage(handler.obtainMessage(WHAT_FAIL,
                                new NetworkResponseInfo(String.valueOf(code), message, result)));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(WHAT_FAIL,
                            new NetworkResponseInfo(DEFAULT_ERR_CODE, "服务器返回异常", null)));
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(WHAT_FAIL,
                        new NetworkResponseInfo(DEFAULT_ERR_CODE, "请求网络异常", null)));
                // Only paths that throw write the log; non-200 and empty responses do not.
                logExceptionAndSubmit(e);
            } catch (JSONException e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(WHAT_FAIL,
                        new NetworkResponseInfo(DEFAULT_ERR_CODE, "数据解析异常！", null)));
                logExceptionAndSubmit(e);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(WHAT_FAIL,
                        new NetworkResponseInfo(DEFAULT_ERR_CODE, "数据加密异常", null)));
                logExceptionAndSubmit(e);
            }
        }).start();
    }

    /**
     * Writes the exception to a new log file and then, if isUploadError is set, sends the current
     * CrashHandler.logFile.
     */
    private static void logExceptionAndSubmit(Exception e) {
        createLogFileAndWriteLog(e);
        if (isUploadError) {
            startUpLoadImageThread();
        }
    }


    /**
     * 根据Action上传文件，url由服务地址拼接Action得到
     *
     * @param urlPath  Action
     * @param headInfo 请求头等信息
     * @param fileName 文件路径
     * @param callBack 回调
     */
    public static void uploadFileByAction(String urlPath, Parameter headInfo, String fileName, final NetworkCallBack callBack) {
        // The action is added straight after the base URL with no separator, so any slash must
        // already be on one side.
        String uploadUrl = NetworkConfig.BASE_ACTION_URL + urlPath;
        uploadFile(uploadUrl, headInfo, fileName, callBack);
    }


    /**
     * 请求数据失败的时候记录日志
     *
     * @param e
     */
    private static void createLogFileAndWriteLog(Throwable e) {

        // Without mounted external storage nothing is written and CrashHandler.logFile keeps its
        // earlier value, which startUpLoadImageThread may then send.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {//没有sd卡不执行
            return;
        }
        //设置文件路径
        String userName = PublicUtil.getInstance().readPreferences(MapApplication.getInstance(), "用户名");
        // The name is the stored user name plus the current time, and if that file already exists
        // nothing new is written to it.
        String fileName = userName + "_" + PublicUtil.getInstance().showNowLongDateTime() + ".log";
        File dir = new File(AllApplication.LOG_PATH);// sd卡中保存位置
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // This static is shared with CrashHandler and read later by startUpLoadImageThread.
        CrashHandler.logFile = new File(dir, fileName);
        if (!CrashHandler.logFile.exists()) {
            try {
                CrashHandler.logFile.createNewFile();
                // Device info is appended first and the stack trace after it.
                saveDeviceInfo(CrashHandler.logFile);
                saveCrashInfo(e, CrashHandler.logFile);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Collects the app version and every declared field of Build through reflection, then appends
     * them as key=value lines.
     */
    private static void saveDeviceInfo(File logFile) {
        // 获取app版本信息
        String versionName = VersionUtil.getVerName(mContext);
        String versionCode = VersionUtil.getVerCode(mContext);
        infos.put("versionName", versionName);
        infos.put("versionCode", versionCode);

        Field[] fields = Build.class.getDeclaredFields();
        // 遍历方式获取设备信息
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // Fields whose get throws are skipped by the empty catch, including ones whose
                // null value fails on toString.
                infos.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }

        // Lines follow HashMap iteration order, which is not insertion order.
        StringBuffer sb = new StringBuffer();
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // 转换时间
            if (key.equals("TIME")) {
                // TIME holds epoch milliseconds and is written as yyyyMMddHHmmss instead of the
                // raw number.
                sb.append(key + "=" + sDateFormat.format(new Date(Long.valueOf("" + value))) + "\r\n");
            } else {
                sb.append(key + "=" + value + "\r\n");
            }
        }
        writeToLogFile(sb.toString(), logFile);
    }

    /**
     * 保存程序的崩溃信息。
     */
    private static void saveCrashInfo(Throwable ex, File logFile) {
        StringBuffer sb = new StringBuffer();
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // printStackTrace already prints the Caused by chain, so the loop below adds each cause's
        // trace a second time.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        writeToLogFile(sb.toString(), logFile);
    }

    /**
     * 将信息追加写入日志文件中。
     */
    private static void writeToLogFile(String str, File logFile) {
        try {
            // Opened in append mode, so device info and the stack trace build up in one file;
            // bytes use the platform default charset and write errors are ignored.
            FileOutputStream fos = new FileOutputStream(logFile, true);
            fos.write(str.getBytes());
            fos.close();
        } catch (Exception e) {
        }
    }

    /**
     * 上传log
     */
    public static void startUpLoadImageThread() {
        // Returns without action when no log file has been set or the path is not an existing
        // regular file.
        if (CrashHandler.logFile == null || !CrashHandler.logFile.exists()
                || !CrashHandler.logFile.isFile()) {
            return;
        }
        //通过AsyncTask上传日志文件
        Map<String, Object> picInfo = new HashMap<String, Object>();
        Map<String, Object> serverInfo = new HashMap<String, Object>();
        String UserName = PublicUtil.getInstance().readPreferences(mContext, "用户名");
        // Math.random() * 900 truncates to 0 through 899, so randomNo falls between 100 and 999.
        int randomNo = (int) (Math.random() * 900) + 100;
        String fileRandomNo = UserName + "_" + PublicUtil.getInstance().showNowLongDateTime() + randomNo;
        picInfo.put("fileName", CrashHandler.logFile.getName());
        picInfo.put("fileRandomNo", fileRandomNo);
        picInfo.put("fileType", "0");
        picInfo.put("type", "2");

        // List order is the contract with doInBackground: index 0 is the file info, 1 is the head
        // map, and 2 holds the local path.
        List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
        params.add(picInfo);
        params.add(HttpClient.getInstance().getHeadMap(UserName, mContext));
        serverInfo.put("path", CrashHandler.logFile.getAbsolutePath());
        params.add(serverInfo);
        new startUpLoadImageTask().execute(params);
    }

    //上传日志文件的AsyncTask
    static class startUpLoadImageTask extends AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {
        /**
         * Filled from the first map at the start of doInBackground.
         */
        String fileRandomNo = "";

        @Override
        protected Map<String, Object> doInBackground(List<Map<String, Object>>... params) {
            fileRandomNo = (String) params[0].get(0).get("fileRandomNo");
            // The upload URL comes from getNowUrl using the picture-upload setting.
            String URL = PublicUtil.getInstance().getNowUrl(mContext, AllApplication.UPLOAD_PICURL);
            return HttpClient.getInstance().httpUpLoadPicture(
                    URL, params[0].get(0), params[0].get(1), params[0].get(2));
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // The dialog is closed whatever the result, and only a code equal to the String "0" is
            // logged as success.
            ShowDialogUtil.closeDialog();
            if (result != null && "0".equals(result.get("code"))) {
                //上传成功
                Log.e("log", "log上传成功");
            }
            super.onPostExecute(result);
        }
    }

}
