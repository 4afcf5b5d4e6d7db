package com.zendetro.a.beans.problem;

import java.io.Serializable;
import java.util.List;

/**
 * 问题上报
 */
public class Problem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String level;
    private String type;
    private String description;
    /** comma-separated picture paths */
    private String photos;
    private String latitude;
    private String longitude;
    private String address;
    /** "0".."3" */
    private String statusCode;
    private String reportTime;
    private List<ProblemOperateInfo> operateInfos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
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

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public List<ProblemOperateInfo> getOperateInfos() {
        return operateInfos;
    }

    public void setOperateInfos(List<ProblemOperateInfo> operateInfos) {
        this.operateInfos = operateInfos;
    }
}
