package com.zendetro.a.beans.common;

import java.io.Serializable;

/**
 * 一条定位记录（本地数据库TABLE_LOCATIONS，待上报）
 */
public class LocBean implements Serializable {

    private static final long serialVersionUID = 7128812281010539862L;

    private String latitude;// 纬度
    private String longitude;// 经度
    private String address;// 地址
    private String batteryLevel;// 电量
    private String time;// 定位时间
    private String type;// 定位类型
    private String coorType;// 坐标类型
    private String locCode;// 定位结果码

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getLocCode() {
        return locCode;
    }

    public void setLocCode(String locCode) {
        this.locCode = locCode;
    }
}
