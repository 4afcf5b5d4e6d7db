package com.zendetro.a.network;

/**
 * 描述：请求网络的回调
 *
 */

public abstract class NetworkCallBack {

    /**
     * 开始
     */
    public abstract void onStart();

    /**
     * 成功
     *
     * @param responseStr 返回的整体的响应数据，也就是解密后的总的数据
     */
    public abstract void onSuccess(String responseStr);

    /**
     * The default does nothing. Only downloadFile calls it, passing its index and the
     * "downloaded&total&percent" string.
     */
    public void onProgress(String what, String s) {
    }

    /**
     * 失败
     *
     * @param error       错误码
     * @param msg         错误信息
     * @param responseStr 响应数据
     */
    public abstract void onFail(String error, String msg, String responseStr);

    /**
     * 加载图片成功后
     */
    public void onLoadPictureSuccess(byte[] byteArray) {
    }
}
