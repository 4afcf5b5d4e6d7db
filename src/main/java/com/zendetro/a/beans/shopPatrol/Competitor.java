/*
 * Holds one competitor report as Gson reads it from JSON. Each field is filled from the key in its
 * annotation, and that key often differs from the Java name: "competingId" fills id, "storeName"
 * fills shopName and "remark" fills decription. It implements Serializable directly rather than
 * extending BaseResponseBean.
 */
package com.zendetro.a.beans.shopPatrol;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.PicFile;

import java.io.Serializable;
import java.util.List;

public class Competitor implements Serializable{

    private static final long serialVersionUID = 1L;
    @SerializedName("competingId")
    private String id;
    @SerializedName("reportName")
    private String reporterName;
    @SerializedName("reportDate")
    private String createTime;
    @SerializedName("storeName")
    private String shopName;
    @SerializedName("remark")
    private String decription;
    @SerializedName("photos")
    private List<PicFile> picFiles;

    public String getDecription() {
        return decription;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    /**
     * Unlike the list wrappers, this returns null rather than an empty list when the "photos" key
     * was missing.
     */
    public List<PicFile> getPicFiles() {
        return picFiles;
    }

    public void setPicFiles(List<PicFile> picFiles) {
        this.picFiles = picFiles;
    }

    /**
     * Kept as the raw "reportDate" string; no date parsing happens here.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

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

    public String getReporterName() {
        return reporterName;
    }

    public void setReporterName(String reporterName) {
        this.reporterName = reporterName;
    }
}
