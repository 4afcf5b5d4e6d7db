/*
 * A plain Serializable record for one patrol point. Gson fills it by matching JSON keys to these
 * field names, both for list rows and for the detail reply. Nearly every value, coordinates and
 * counts included, is kept as a String. Being Serializable lets the detail screen pass the whole
 * object to the edit screen as an Intent extra.
 */
package com.zendetro.a.activitys.patrol_point;

import com.zendetro.a.beans.common.PicFile;

import java.io.Serializable;
import java.util.List;

/*
 * 新巡更点
 */
public class NewPatrolPoint implements Serializable {

    /**
     * Sent as the "id" extra when a list row is tapped, and then used as patrolPointId in the
     * detail request.
     */
    private String patrolPointId;
    private String patrolPointCode;// code
    private String name;// name
    private String address;// 位置
    /**
     * Audit code: the list colors "0", "1" and "2" differently, and the detail screen allows
     * editing for every value except "1".
     */
    private String status;// 状态
    /**
     * Display text for the status, shown as-is in the list row.
     */
    private String statusStr;
    private String distance;// 距离我的位置
    private String patrolType;// 分类ID
    private String patrolTypeName;// 分类名称
    private String areaName;// 区域名称/辖区名称
    /**
     * Kept as text exactly as the server sends it; no parsing happens in this class.
     */
    private String longitude;// 经度
    private String latitude;// 纬度
    /**
     * Gson matches this field to the JSON key adressSelf, spelled as the field is.
     */
    private String adressSelf;// 自定义位置
    private String rfcardId;// RFID ID号
    private String checkinMode;// 签到模式
    private String deviceInfo;// 设备编号
    private String ownerUser;// 负责人ID
    private String ownerUserName;// 负责人名称
    private String ownerUserTel;// 负责人联系电话
    private String photoNo;// 照片号
    private String disRange;// 有效距离
    private String range;// 巡更范围
    /**
     * The detail screen reads only each entry's picture URL and builds its own PicFile objects
     * from it.
     */
    private List<PicFile> photoList;// 图片列表
    private String remark; // 备注
    private String areaId; //所属区域Id
    private String checkinModeStr; //签到模式的名称
    /**
     * A count kept as a String, like the other numeric values here.
     */
    private String deviceCount; // 设备数量
    /**
     * A public flag with no accessors. It is not transient, so it is serialized along with the
     * rest, and Gson fills it only if the JSON carries an expand key.
     */
    public boolean expand; //记录是否展开

    public String getPatrolPointId() {
        return patrolPointId;
    }

    public void setPatrolPointId(String patrolPointId) {
        this.patrolPointId = patrolPointId;
    }

    public String getPatrolPointCode() {
        return patrolPointCode;
    }

    public void setPatrolPointCode(String patrolPointCode) {
        this.patrolPointCode = patrolPointCode;
    }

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPatrolType() {
        return patrolType;
    }

    public void setPatrolType(String patrolType) {
        this.patrolType = patrolType;
    }

    public String getPatrolTypeName() {
        return patrolTypeName;
    }

    public void setPatrolTypeName(String patrolTypeName) {
        this.patrolTypeName = patrolTypeName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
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

    public String getAdressSelf() {
        return adressSelf;
    }

    /**
     * This setter is named setAddressSelf but writes the adressSelf field read by getAdressSelf.
     */
    public void setAddressSelf(String adressSelf) {
        this.adressSelf = adressSelf;
    }

    public String getRfcardId() {
        return rfcardId;
    }

    public void setRfcardId(String rfcardId) {
        this.rfcardId = rfcardId;
    }

    public String getCheckinMode() {
        return checkinMode;
    }

    public void setCheckinMode(String checkinMode) {
        this.checkinMode = checkinMode;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getOwnerUser() {
        return ownerUser;
    }

    public void setOwnerUser(String ownerUser) {
        this.ownerUser = ownerUser;
    }

    public String getOwnerUserName() {
        return ownerUserName;
    }

    public void setOwnerUserName(String ownerUserName) {
        this.ownerUserName = ownerUserName;
    }

    public String getOwnerUserTel() {
        return ownerUserTel;
    }

    public void setOwnerUserTel(String ownerUserTel) {
        this.ownerUserTel = ownerUserTel;
    }

    public String getPhotoNo() {
        return photoNo;
    }

    public void setPhotoNo(String photoNo) {
        this.photoNo = photoNo;
    }

    public String getDisRange() {
        return disRange;
    }

    public void setDisRange(String disRange) {
        this.disRange = disRange;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public List<PicFile> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PicFile> photoList) {
        this.photoList = photoList;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getCheckinModeStr() {
        return checkinModeStr;
    }

    public void setCheckinModeStr(String checkinModeStr) {
        this.checkinModeStr = checkinModeStr;
    }

    public String getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(String deviceCount) {
        this.deviceCount = deviceCount;
    }
}
