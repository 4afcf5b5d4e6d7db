/*
 * Data holder for one record, with String fields, getters and setters and a list of
 * ApplyStreamItem entries. Through @SerializedName, five fields read JSON keys that differ from
 * their names: approveStatus, remark, startTime, endTime and hours.
 */
package com.zendetro.a.activitys.apply2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OutApplyInfo {
    /**
     * Gson fills this field from "approveStatus"; the annotation value, not the field name,
     * decides the key.
     */
    @SerializedName("approveStatus")
    private String approvalStatus;

    /**
     * Has no annotation, so the key must be exactly "historysItem"; the getter returns the stored
     * list itself.
     */
    private List<ApplyStreamItem> historysItem;
    @SerializedName("remark")
    private String gooutReason;
    @SerializedName("startTime")
    private String startDate;
    @SerializedName("endTime")
    private String endDate;
    /**
     * The "hours" value is kept as a String, so callers must parse it before any arithmetic.
     */
    @SerializedName("hours")
    private String gooutTimer;
    private String multiApplyId;
    private String insertDate;

    public List<ApplyStreamItem> getHistorysItem() {
        return historysItem;
    }

    public void setHistorysItem(List<ApplyStreamItem> historysItem) {
        this.historysItem = historysItem;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getGooutReason() {
        return gooutReason;
    }

    public void setGooutReason(String gooutReason) {
        this.gooutReason = gooutReason;
    }

    public String getMultiApplyId() {
        return multiApplyId;
    }

    public void setMultiApplyId(String multiApplyId) {
        this.multiApplyId = multiApplyId;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public String getGooutTimer() {
        return gooutTimer;
    }

    public void setGooutTimer(String gooutTimer) {
        this.gooutTimer = gooutTimer;
    }
}
