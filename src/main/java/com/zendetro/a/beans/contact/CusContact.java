package com.zendetro.a.beans.contact;

import com.zendetro.a.beans.common.PicFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户通讯录中的客户（同时保存在本地数据库）
 */
public class CusContact implements Serializable {

    private static final long serialVersionUID = 818386488571071364L;

    private String cusId;// 客户id
    private String cusName;// 客户名称
    private String cusContactorName;// 联系人
    private String phone;// 电话
    private String qqNum;// QQ
    private String address;// 地址
    private String areaId;// 区域id
    private String areaName;// 区域名称
    private String cusTypeId;// 客户类型id
    private String cusTypeName;// 客户类型
    private List<PicFile> pics;// 图片
    private String pinyinFull;// 名称全拼
    private String pinyinShort;// 名称简拼
    private String updateTime;// 更新时间
    private String useFlag;// 启用标志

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

    public String getCusContactorName() {
        return cusContactorName;
    }

    public void setCusContactorName(String cusContactorName) {
        this.cusContactorName = cusContactorName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getPinyinFull() {
        return pinyinFull;
    }

    public void setPinyinFull(String pinyinFull) {
        this.pinyinFull = pinyinFull;
    }

    public String getPinyinShort() {
        return pinyinShort;
    }

    public void setPinyinShort(String pinyinShort) {
        this.pinyinShort = pinyinShort;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUseFlag() {
        return useFlag;
    }

    public void setUseFlag(String useFlag) {
        this.useFlag = useFlag;
    }
}
