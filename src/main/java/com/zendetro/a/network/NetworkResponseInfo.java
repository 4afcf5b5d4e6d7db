package com.zendetro.a.network;

/**
 * 失败的请求：错误码、错误信息和响应数据
 */
public class NetworkResponseInfo {
    private final String code;
    private final String message;
    private final String resultStr;

    public NetworkResponseInfo(String code, String message, String resultStr) {
        this.code = code;
        this.message = message;
        this.resultStr = resultStr;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResultStr() {
        return resultStr;
    }
}
