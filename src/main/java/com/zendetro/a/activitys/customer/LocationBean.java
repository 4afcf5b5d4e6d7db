package com.zendetro.a.activitys.customer;

import java.io.Serializable;

/**
 * 定位或检索到的一个位置：名称、详细地址、城市和经纬度（bd09ll）
 */
public class LocationBean implements Serializable {

    /** 位置名称（POI 名称） */
    public String locName;
    /** 详细地址（POI 地址） */
    public String addStr;
    /** 定位得到的地址 */
    public String address;
    public String city;
    public double latitude;
    public double longitude;

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    public String getAddStr() {
        return addStr;
    }

    public void setAddStr(String addStr) {
        this.addStr = addStr;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
}
