package com.zendetro.a.beans.shopPatrol;

import com.zendetro.a.beans.common.PicFile;

import java.io.Serializable;
import java.util.List;

/**
 * 陈列上报
 */
public class ShopDisplay implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String shopName;
    private String createTime;
    private String decription;
    private String address;
    private List<PicFile> picFiles;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDecription() {
        return decription;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<PicFile> getPicFiles() {
        return picFiles;
    }

    public void setPicFiles(List<PicFile> picFiles) {
        this.picFiles = picFiles;
    }
}
