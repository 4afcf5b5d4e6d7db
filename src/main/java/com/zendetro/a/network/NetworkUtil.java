package com.zendetro.a.network;

import android.os.Handler;
import android.os.Looper;

import com.zendetro.a.utils.DebugUtil;
import com.zendetro.app.utils.security.Des3;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：向 NetworkConfig.BASE_ACTION_URL + action 提交加密的请求，解密响应，在主线程回调
 */
public class NetworkUtil {

    private static final String TAG = "NetworkUtil-->>";
    private static final String DEFAULT_ERR_CODE = "XXX";
    private static NetworkUtil instance;

    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private NetworkUtil() {
        client = new OkHttpClient.Builder()
                .connectTimeout(NetworkConfig.NETWORK_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(NetworkConfig.NETWORK_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(NetworkConfig.NETWORK_READ_TIMEOUT, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {// 验证码与登录使用同一会话
                    private final List<Cookie> cookies = new ArrayList<>();

                    @Override
                    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
                        for (Cookie cookie : list) {
                            cookies.removeIf(c -> c.name().equals(cookie.name()));
                            cookies.add(cookie);
                        }
                    }

                    @Override
                    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> matched = new ArrayList<>();
                        long now = System.currentTimeMillis();
                        for (Cookie c : cookies) {
                            if (c.expiresAt() > now && c.matches(url)) {
                                matched.add(c);
                            }
                        }
                        return matched;
                    }
                })
                .build();
    }

    public static synchronized NetworkUtil getInstance() {
        if (instance == null) {
            instance = new NetworkUtil();
        }
        return instance;
    }

    /**
     * 提交请求
     *
     * @param action    请求的action，如 login_mobileLogin.do
     * @param parameter 请求参数
     * @param callBack  回调
     */
    public void post(String action, Parameter parameter, final NetworkCallBack callBack) {
        callBack.onStart();
        final FormBody body;
        try {
            body = new FormBody.Builder()
                    .add("format", parameter.getFormat())
                    .add("keyType", parameter.getEncryptType())
                    .add("isKey", parameter.getIsEncrypt())
                    .add("head", Des3.encode(parameter.getHeadString()))
                    .add("data", Des3.encode(parameter.getDataString()))
                    .build();
        } catch (Exception e) {
            callBack.onFail(DEFAULT_ERR_CODE, "数据加密异常", null);
            return;
        }
        DebugUtil.LOG_I(TAG, action + " request data is:\n" + parameter.getDataString());
        Request request = new Request.Builder().url(NetworkConfig.BASE_ACTION_URL + action).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, DEFAULT_ERR_CODE, "请求网络异常", null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    fail(callBack, DEFAULT_ERR_CODE, "服务器返回异常", null);
                    return;
                }
                final String result;
                try {
                    result = Des3.decode(response.body().string());
                } catch (Exception e) {
                    fail(callBack, DEFAULT_ERR_CODE, "数据解密异常", null);
                    return;
                }
                DebugUtil.LOG_I(TAG, action + " response:\n" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    if (NetworkConfig.HTTP_RESPONSE_STATUS_SUCCESS.equals(code)) {
                        handler.post(() -> callBack.onSuccess(result));
                    } else {
                        fail(callBack, code, jsonObject.optString("message"), result);
                    }
                } catch (Exception e) {
                    fail(callBack, DEFAULT_ERR_CODE, "数据解析异常！", result);
                }
            }
        });
    }

    /**
     * 下载图片，结果以字节数组回调 onLoadPictureSuccess
     */
    public void downloadImage(String url, final NetworkCallBack callBack) {
        callBack.onStart();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, DEFAULT_ERR_CODE, "图片下载异常", null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final byte[] bytes;
                try {
                    bytes = response.body().bytes();
                } catch (IOException e) {
                    fail(callBack, DEFAULT_ERR_CODE, "图片下载异常", null);
                    return;
                }
                if (response.isSuccessful()) {
                    handler.post(() -> callBack.onLoadPictureSuccess(bytes));
                } else {
                    fail(callBack, DEFAULT_ERR_CODE, "图片下载异常", null);
                }
            }
        });
    }

    /**
     * 下载文件到指定位置，成功时回调文件路径
     */
    public void downLoadFile(String url, final File file, final NetworkCallBack callBack) {
        callBack.onStart();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, DEFAULT_ERR_CODE, "下载异常", null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    fail(callBack, DEFAULT_ERR_CODE, "下载异常", null);
                    return;
                }
                try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    file.delete();
                    fail(callBack, DEFAULT_ERR_CODE, "下载异常", null);
                    return;
                }
                handler.post(() -> callBack.onSuccess(file.getAbsolutePath()));
            }
        });
    }

    private void fail(final NetworkCallBack callBack, final String code, final String message, final String result) {
        handler.post(() -> callBack.onFail(code, message, result));
    }
}
