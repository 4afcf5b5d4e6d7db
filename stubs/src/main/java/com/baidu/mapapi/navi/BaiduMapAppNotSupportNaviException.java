package com.baidu.mapapi.navi;

/**
 * Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException (not served by any registry):
 * thrown by BaiduMapNavigation when the Baidu Map app is missing and web navigation is off.
 */
public class BaiduMapAppNotSupportNaviException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
