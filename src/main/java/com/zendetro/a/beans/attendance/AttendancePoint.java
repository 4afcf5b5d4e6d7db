package com.zendetro.a.beans.attendance;

import java.io.Serializable;

/**
 * 考勤点：位置与允许的打卡范围
 */
public class AttendancePoint implements Serializable {

    private static final long serialVersionUID = 8573183068512916923L;

    private String name;// 名称
    private String address;// 地址
    private double latitude;// 纬度
    private double longitude;// 经度
    private int range;// 打卡范围，单位米

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }
}
