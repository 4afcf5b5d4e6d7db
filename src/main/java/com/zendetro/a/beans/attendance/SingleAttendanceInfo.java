package com.zendetro.a.beans.attendance;

import java.io.Serializable;

/**
 * 一次打卡（上班或下班）的记录
 */
public class SingleAttendanceInfo implements Serializable {

    private static final long serialVersionUID = 745885611016186644L;

    private String realTime;// 打卡时间
    private String latitude;// 纬度
    private String longitude;// 经度
    private String address;// 地址
    private String remark;// 备注
    private int status;// 考勤状态
    private String picUrl;// 照片地址

    public String getRealTime() {
        return realTime;
    }

    public void setRealTime(String realTime) {
        this.realTime = realTime;
    }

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
