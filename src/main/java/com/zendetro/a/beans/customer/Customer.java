package com.zendetro.a.beans.customer;

import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.contacts.WorkstationContact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户
 */
public class Customer implements Serializable {

    private static final long serialVersionUID = 2331008639077372733L;

    /**
     * 列表中该项是否展开（界面状态）
     */
    public boolean expand;

    private String cusId;// 客户id
    private String cusName;// 客户名称
    private String cusNo;// 客户编号
    private String cusTypeId;// 客户类型id
    private String cusTypeName;// 客户类型
    private String areaId;// 区域id
    private String areaName;// 区域名称
    private String phone;// 电话
    private String fax;// 传真
    private String webSite;// 网址
    private String zipCode;// 邮编
    private String qqNum;// QQ
    private String address;// 地址
    private String remark;// 备注
    private String cusContactName;// 联系人
    private String latitude;// 纬度
    private String longitude;// 经度
    private String locAddress;// 定位地址
    private String distanceMsg;// 距离文字
    private String cusRelativeId;// 负责人id，多个以逗号分隔
    private String cusRelativeName;// 负责人姓名，多个以逗号分隔
    private String chargeUserImg;// 负责人头像
    private String aprove_type;// 审核状态：0待审核，1通过
    private String visitCount;// 拜访次数
    private String visitTimeShow;// 最近拜访时间
    private String visitType;// 拜访状态：0开始拜访，2已到达现场
    private String randomPicNo;// 图片批次号
    private List<PicFile> pics;// 图片
    private List<PicFile> pictures;// 图片（列表页）
    private List<WorkstationContact> contacts;// 联系人

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    public String getCusNo() {
        return cusNo;
    }

    public void setCusNo(String cusNo) {
        this.cusNo = cusNo;
    }

    public String getCusTypeId() {
        return cusTypeId;
    }

    public void setCusTypeId(String cusTypeId) {
        this.cusTypeId = cusTypeId;
    }

    public String getCusTypeName() {
        return cusTypeName;
    }

    public void setCusTypeName(String cusTypeName) {
        this.cusTypeName = cusTypeName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getQqNum() {
        return qqNum;
    }

    public void setQqNum(String qqNum) {
        this.qqNum = qqNum;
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

    public String getCusContactName() {
        return cusContactName;
    }

    public void setCusContactName(String cusContactName) {
        this.cusContactName = cusContactName;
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

    public String getLocAddress() {
        return locAddress;
    }

    public void setLocAddress(String locAddress) {
        this.locAddress = locAddress;
    }

    public String getDistanceMsg() {
        return distanceMsg;
    }

    public void setDistanceMsg(String distanceMsg) {
        this.distanceMsg = distanceMsg;
    }

    public String getCusRelativeId() {
        return cusRelativeId;
    }

    public void setCusRelativeId(String cusRelativeId) {
        this.cusRelativeId = cusRelativeId;
    }

    public String getCusRelativeName() {
        return cusRelativeName;
    }

    public void setCusRelativeName(String cusRelativeName) {
        this.cusRelativeName = cusRelativeName;
    }

    public String getChargeUserImg() {
        return chargeUserImg;
    }

    public void setChargeUserImg(String chargeUserImg) {
        this.chargeUserImg = chargeUserImg;
    }

    public String getAprove_type() {
        return aprove_type;
    }

    public void setAprove_type(String aprove_type) {
        this.aprove_type = aprove_type;
    }

    public String getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(String visitCount) {
        this.visitCount = visitCount;
    }

    public String getVisitTimeShow() {
        return visitTimeShow;
    }

    public void setVisitTimeShow(String visitTimeShow) {
        this.visitTimeShow = visitTimeShow;
    }

    public String getVisitType() {
        return visitType;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    public String getRandomPicNo() {
        return randomPicNo;
    }

    public void setRandomPicNo(String randomPicNo) {
        this.randomPicNo = randomPicNo;
    }

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<PicFile> getPics() {
        if (pics == null) {
            pics = new ArrayList<>();
        }
        return pics;
    }

    public void setPics(List<PicFile> pics) {
        this.pics = pics;
    }

    public List<PicFile> getPictures() {
        return pictures;
    }

    public void setPictures(List<PicFile> pictures) {
        this.pictures = pictures;
    }

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<WorkstationContact> getContacts() {
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        return contacts;
    }

    public void setContacts(List<WorkstationContact> contacts) {
        this.contacts = contacts;
    }
}
