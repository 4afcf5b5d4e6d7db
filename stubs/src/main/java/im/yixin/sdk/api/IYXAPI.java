// Stand-in for Yixin SDK's im.yixin.sdk.api.IYXAPI (the API object YXAPIFactory hands out).
package im.yixin.sdk.api;

public interface IYXAPI {
    boolean isYXAppInstalled();
}
