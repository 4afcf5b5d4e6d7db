/*
 * Reads device details from the platform's Build constants and the telephony system service and
 * returns them as strings; each lookup sits in a try block, so a thrown exception yields an empty
 * string rather than reaching the caller.
 */
package com.zendetro.base.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 获取设备信息
 * 
 */
public class DeviceUtil {
    /**
     * 获取IMSI
     * @param context
     * @return
     */
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";        
    }
	
	/**
	 * 获取IMEI
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {        
	    try {
	    	TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
        }
        return ""; 
	}
	
	/**
	 * 机型
	 * @param context
	 * @return
	 */
	public static String getMTYPE(Context context) {  
		try {
			// Build.MODEL is a static constant, so this needs no permission or system service.
			return android.os.Build.MODEL;
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * 获取手机号码(Line Number)
	 * @param context
	 * @return
	 */
	public static String getLineNumber(Context context) {
		try {
	    	TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
        }
        return "";
	}
	
	/**
	 * 获取（运营商名称）
	 * @param context
	 * @return
	 */
	public static String getSPN(Context context) {
		try {
	    	TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    	// Returns the operator name the telephony service reports for the current network; a
	    	// missing service or any exception falls through to the empty string.
	    	return tManager.getNetworkOperatorName();
        } catch (Exception e) {
        }
        return "";
	}
	
	/**
	 * 版本号
	 * @return String
	 */
	public static String getDeviceVersion() {  
		// The API level integer becomes a decimal string by concatenation.
		return android.os.Build.VERSION.SDK_INT+"";
	}
	/**
	 * 版本名
	 * @return
	 */
	public static String getRELEASE() {
		 // Unlike getDeviceVersion, this returns the user-visible release name rather than the API
		 // level number.
		 return android.os.Build.VERSION.RELEASE;
	}
}
