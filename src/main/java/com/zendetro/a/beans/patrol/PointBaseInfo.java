/*
 * Keeps the fixed data of a patrol point: name, code, coordinates as text, address, card id,
 * remark, photos and check-in settings. getDistance turns the stored coordinates and a caller's
 * position into a short display string using DistanceUtil from the imported map SDK. Coordinates
 * stay strings until that call parses them.
 */
package com.zendetro.a.beans.patrol;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.PicFile;

import java.io.Serializable;
import java.util.List;

/**
 * 巡查点基础信息
 */
public class PointBaseInfo implements Serializable {

    private static final long serialVersionUID = 5451989060667756033L;

    private String id;
    private String name;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("address")
    private String address;
    @SerializedName("rfcardId")
    private String nfcId;
    @SerializedName("remark")
    private String description;
    @SerializedName("photoNo")
    private String photoNo;
    /**
     * No annotation, so Gson reads the key photos; the getter may return null.
     */
    private List<PicFile> photos;
    @SerializedName("code")
    private String serialNum;

    /**
     * Read from key checkinMode, the same key PatrolLine uses for its own checkInMode.
     */
    @SerializedName("checkinMode") //巡更点打卡模式
    private int pointCheckinMode;
    private int disRange; // 打卡距离

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getNfcId() {
        return nfcId;
    }

    public void setNfcId(String nfcId) {
        this.nfcId = nfcId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public String getPhotoNo() {
        return photoNo;
    }

    public void setPhotoNo(String photoNo) {
        this.photoNo = photoNo;
    }

    public List<PicFile> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PicFile> photos) {
        this.photos = photos;
    }


    /**
     * Takes the current latitude then longitude, and returns an empty string when either stored
     * coordinate is null or empty; non-numeric text makes Double.parseDouble throw.
     */
    public String getDistance(double pCurLat, double pCurLng) {
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            return "";
        }
        // LatLng takes latitude first, so the argument order must match the stored fields.
        LatLng llCurently = new LatLng(pCurLat, pCurLng);
        LatLng llPoint = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        double distance = DistanceUtil.getDistance(llCurently, llPoint);
        // Above 2000 metres the value is cut to whole kilometres, e.g. 2750.4 gives "2千米"; exactly
        // 2000 falls to the metre branch.
        if (distance > 2000) {
            return (((int) distance) / 1000) + "千米";
        } else if (distance < 100) {
            // The result starts with a space, unlike the other branches.
            return " <100米";
        } else {//逢10取整
            // Truncates to int, then drops the last digit, e.g. 1234.5 becomes 1234, then 123,
            // then "1230米".
            return (((int) distance) / 10) * 10 + "米";
        }
    }


    public int getPointCheckinMode() {
        return pointCheckinMode;
    }

    public void setPointCheckinMode(int pointCheckinMode) {
        this.pointCheckinMode = pointCheckinMode;
    }

    public int getDisRange() {
        return disRange;
    }

    public void setDisRange(int disRange) {
        this.disRange = disRange;
    }
}
