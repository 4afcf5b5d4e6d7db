// Stand-in for OkGo's com.lzy.okgo.request.base.Request: builds the okhttp3 call and runs it on a worker thread,
// retrying failed connections OkGo.getRetryCount() times; callbacks on the main thread.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.io.Serializable;

import okhttp3.Call;

public abstract class Request<T, R extends Request> implements Serializable {
    protected final String url;
    protected transient Object tag;
    protected int retryCount;

    public Request(String url) {
        this.url = url;
        this.retryCount = OkGo.getInstance().getRetryCount();
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) { this.tag = tag; return (R) this; }

    public String getUrl() { return url; }
    public Object getTag() { return tag; }

    protected abstract okhttp3.Request generateRequest();

    protected okhttp3.Request.Builder builder() {
        return new okhttp3.Request.Builder().url(url).tag(tag);
    }

    public Call getRawCall() { return OkGo.getInstance().getOkHttpClient().newCall(generateRequest()); }

    public void execute(final Callback<T> callback) {
        HttpUtils.runOnUiThread(() -> callback.onStart(this));
        OkGo.getInstance().getExecutor().execute(() -> {
            Response<T> result = run(callback);
            HttpUtils.runOnUiThread(() -> {
                if (result.isSuccessful()) callback.onSuccess(result);
                else callback.onError(result);
                callback.onFinish();
            });
        });
    }

    private Response<T> run(Callback<T> callback) {
        Call call = null;
        okhttp3.Response raw = null;
        IOException failure = null;
        for (int attempt = 0; raw == null; attempt++) {
            call = getRawCall();
            try {
                raw = call.execute();
            } catch (IOException e) {
                failure = e;
                if (attempt >= retryCount) return Response.error(failure, call, null);
            }
        }
        try {
            if (!raw.isSuccessful()) return Response.error(new IOException("HTTP " + raw.code() + " " + raw.message()), call, raw);
            return Response.success(callback.convertResponse(raw), call, raw);
        } catch (Throwable t) {
            return Response.error(t, call, raw);
        } finally {
            raw.close();
        }
    }
}
