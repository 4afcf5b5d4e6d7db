/*
 * Describes one clock record of the newer attendance flow: user and group, required versus actual
 * time, the shift, the punch type, required and actual coordinates, remark, photos, and retro
 * status and id. Only id, attendanceStatus, sheetNum and placeName are renamed, from the JSON keys
 * detailId, status, sheet and palceName; every other field matches a key by its own name. Every
 * scalar is a String, including status and shift number, which BaseAttendanceInfo holds as ints.
 */
package com.zendetro.a.beans.attendance;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;
import com.zendetro.a.beans.common.PicFile;

import java.util.List;

/**
 * 新考勤详情数据
 */
public class NewAttendanceDetail extends BaseResponseBean {

    /**
     * Gson reads detailId into id; a JSON key named id would not fill this field.
     */
    @SerializedName("detailId")
    private String id;//考勤明细id
    private String userId;//用户id
    private String groupId;//考勤组id
    private String requiredTime;//要求打卡时间
    private String realTime;//实际打卡时间
    @SerializedName("status")
    private String attendanceStatus;//考勤状态
    /**
     * Shift and status are kept here as text, unlike the int sheetNum and attendanceStatus of
     * BaseAttendanceInfo.
     */
    @SerializedName("sheet")
    private String sheetNum;//班次
    private String type;//打卡类型
    /**
     * The key must be spelled palceName exactly as the server sends it. Changing the annotation
     * value would leave placeName null.
     */
    @SerializedName("palceName")
    private String placeName;//打卡位置
    /**
     * Required and actual coordinates are stored side by side as Strings. This bean performs no
     * distance or range check.
     */
    private String requiredLatitude;//要求纬度
    private String requiredLongitude;//要求经度
    private String latitude;//纬度
    private String longitude;//经度
    private String remark;//备注
    /**
     * picUrl holds a single photo URL, while item holds a list of PicFile for captured images. The
     * two are set independently, and neither getter fills the other.
     */
    private String picUrl;//拍照url
    private List<PicFile> item;//存储打卡图片所用list
    private String retroStatus;//补卡状态
    private String retroId;//补卡id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getRequiredTime() {
        return requiredTime;
    }

    public void setRequiredTime(String requiredTime) {
        this.requiredTime = requiredTime;
    }

    public String getRealTime() {
        return realTime;
    }

    public void setRealTime(String realTime) {
        this.realTime = realTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSheetNum() {
        return sheetNum;
    }

    public void setSheetNum(String sheetNum) {
        this.sheetNum = sheetNum;
    }

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getRequiredLongitude() {
        return requiredLongitude;
    }

    public void setRequiredLongitude(String requiredLongitude) {
        this.requiredLongitude = requiredLongitude;
    }

    public String getRequiredLatitude() {
        return requiredLatitude;
    }

    public void setRequiredLatitude(String requiredLatitude) {
        this.requiredLatitude = requiredLatitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public List<PicFile> getItem() {
        return item;
    }

    public void setItem(List<PicFile> item) {
        this.item = item;
    }

    public String getRetroStatus() {
        return retroStatus;
    }

    public void setRetroStatus(String retroStatus) {
        this.retroStatus = retroStatus;
    }

    public String getRetroId() {
        return retroId;
    }

    public void setRetroId(String retroId) {
        this.retroId = retroId;
    }
}
