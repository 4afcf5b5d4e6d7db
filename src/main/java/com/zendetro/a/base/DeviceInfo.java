/*
 * Keeps one shared record of device and SIM details. getDeviceInfo fills it from Build fields and
 * the TelephonyManager, and the getters read it back. getInstance creates the single instance
 * lazily, so every caller sees the same values. getDeviceInfo has to run with READ_PHONE_STATE
 * granted before the getters return anything but empty strings. Every getter turns null or empty
 * into "", so callers never receive null.
 */
package com.zendetro.a.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * @Description: 设备信息
 */
public class DeviceInfo {

    /**
     * Each field stays null until its setter runs; the getters hide that null behind "".
     */
    private String imei;
    private String brand;
    private String model;
    private String os;
    private String osVersion;
    private String simImsi;
    private String simNumber;
    private String simCarrier;

    /**
     * The private constructor means the class can only be obtained through getInstance.
     */
    private DeviceInfo() {
    }

    private static DeviceInfo instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public String getImei() {
        // Each getter follows this pattern: a null or empty field comes back as "".
        return TextUtils.isEmpty(imei) ? "" : imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getBrand() {
        return TextUtils.isEmpty(brand) ? "" : brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return TextUtils.isEmpty(model) ? "" : model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOs() {
        return TextUtils.isEmpty(os) ? "" : os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return TextUtils.isEmpty(osVersion) ? "" : osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getSimImsi() {
        return TextUtils.isEmpty(simImsi) ? "" : simImsi;
    }

    public void setSimImsi(String simImsi) {
        this.simImsi = simImsi;
    }

    public String getSimNumber() {
        return TextUtils.isEmpty(simNumber) ? "" : simNumber;
    }

    public void setSimNumber(String simNumber) {
        this.simNumber = simNumber;
    }

    public String getSimCarrier() {
        return TextUtils.isEmpty(simCarrier) ? "" : simCarrier;
    }

    public void setSimCarrier(String simCarrier) {
        this.simCarrier = simCarrier;
    }

    /**
     * Despite its name, this returns nothing: it writes the collected values into this shared
     * instance.
     */
    @SuppressLint("HardwareIds")
    public void getDeviceInfo(Context context) {
        // Without the permission it returns before touching any field, so earlier values, or empty
        // strings, remain.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // IMEI, IMSI and SIM number are always set to "" here rather than read from the device.
        setImei("");
        // Brand, model and OS version are overwritten only when Build supplies a non-empty value,
        // so an empty value leaves the earlier one in place.
        if (!TextUtils.isEmpty(Build.BRAND)) {
            setBrand(Build.BRAND);
        }
        if (!TextUtils.isEmpty(Build.MODEL)) {
            setModel(Build.MODEL);
        }
        setOs("android");
        if (!TextUtils.isEmpty(Build.VERSION.RELEASE)) {
            setOsVersion(Build.VERSION.RELEASE);
        }
        setSimImsi("");
        setSimNumber("");
        // When the SIM operator code is empty, simCarrier keeps whatever it held before.
        String carrier = telephonyManager.getSimOperator();
        if (!TextUtils.isEmpty(carrier)) {
            String OPERATOR_MOBILE = "46000"; //中国移动
            String OPERATOR_CHINA_MOBILE = "46002"; //中国移动
            String OPERATOR_CHINA_UNICOM = "46001"; //中国联通
            String OPERATOR_CHINA_TELECOM = "46003"; //中国电信
            // Compares the trimmed code. For example, "46001" becomes "中国联通". Any code not listed
            // is stored exactly as returned, without trimming.
            if (OPERATOR_MOBILE.equals(carrier.trim()) || OPERATOR_CHINA_MOBILE.equals(carrier.trim())) {
                carrier = "中国移动";
            } else if (OPERATOR_CHINA_UNICOM.equals(carrier.trim())) {
                carrier = "中国联通";
            } else if (OPERATOR_CHINA_TELECOM.equals(carrier.trim())) {
                carrier = "中国电信";
            }
            setSimCarrier(carrier);
        }
    }
}
