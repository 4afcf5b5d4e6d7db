package com.zendetro.a.beans.photoUpload;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 拍照上传记录 (same reply as the new photo list reads: uploadTime, remark, photoUrls).
 */
public class Photo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    @SerializedName("uploadTime")
    private String time;
    @SerializedName("remark")
    private String descripion;
    /** comma-separated picture paths */
    @SerializedName("photoUrls")
    private String picUrls;
    private String latitude;
    private String longitude;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDescripion() {
        return descripion;
    }

    public void setDescripion(String descripion) {
        this.descripion = descripion;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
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
}
