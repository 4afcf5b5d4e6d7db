// Stand-in for OkGo's com.lzy.okgo.model.Response: the converted body or the failure of one call.
package com.lzy.okgo.model;

import okhttp3.Call;

public final class Response<T> {
    private final T body;
    private final Throwable exception;
    private final Call rawCall;
    private final okhttp3.Response rawResponse;

    private Response(T body, Throwable exception, Call rawCall, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.rawCall = rawCall;
        this.rawResponse = rawResponse;
    }

    public static <T> Response<T> success(T body, Call call, okhttp3.Response raw) { return new Response<>(body, null, call, raw); }

    public static <T> Response<T> error(Throwable e, Call call, okhttp3.Response raw) { return new Response<>(null, e, call, raw); }

    public T body() { return body; }
    public Throwable getException() { return exception; }
    public boolean isSuccessful() { return exception == null; }
    public int code() { return rawResponse == null ? -1 : rawResponse.code(); }
    public String message() { return rawResponse == null ? null : rawResponse.message(); }
    public Call getRawCall() { return rawCall; }
    public okhttp3.Response getRawResponse() { return rawResponse; }
}
