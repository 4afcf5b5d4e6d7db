// Stand-in for EaseMob (Huanxin) SDK's com.easemob.EMCallBack.
package com.easemob;

public interface EMCallBack {
    void onSuccess();
    void onError(int code, String message);
    void onProgress(int progress, String status);
}
