package com.zendetro.a.beans.common;

import android.text.TextUtils;

import com.baidu.location.BDLocation;

import java.io.Serializable;

/**
 * 定位结果：经纬度、地址、定位时间
 */
public class WQLocation implements Serializable {
    private double latitude;
    private double longitude;
    private String address;
    private String time;
    private float radius;// 定位精度，单位米
    private String city;// 城市

    public WQLocation() {
    }

    /**
     * 由百度定位结果生成：经纬度、地址、时间、精度、城市。
     */
    public WQLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.address = location.getAddrStr();
        this.time = location.getTime();
        this.radius = location.getRadius();
        this.city = location.getCity();
    }

    /**
     * 是否已有真实地址。定位控件在反地理编码返回前把地址暂设为"纬度-经度"，这种占位地址不算。
     */
    public boolean isHasAddress() {
        return !TextUtils.isEmpty(address) && !address.equals(latitude + "-" + longitude);
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
