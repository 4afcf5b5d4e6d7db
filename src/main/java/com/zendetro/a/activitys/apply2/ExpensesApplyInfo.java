/*
 * Plain data holder for one expense application: amount, remarks, reference IDs, approval status
 * and history, location, and attached pictures. Every field starts null and is set only through
 * its setter, with no parsing or checks, so amounts, times and coordinates stay as strings. The
 * two lists are stored and returned by reference, so a caller that changes a returned list changes
 * this object.
 */
package com.zendetro.a.activitys.apply2;

import com.zendetro.a.beans.common.PicFile;

import java.util.List;

public class ExpensesApplyInfo{
    /**
     * The amount is kept as text; any numeric parsing or formatting is left to callers.
     */
    private String cost;
    private String remark;
    private String photoNo;
    private String reportUserName;
    private String costApplyId;
    private String applyType;

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<ApplyStreamItem> getHistorysItem() {
        return historysItem;
    }

    public void setHistorysItem(List<ApplyStreamItem> historysItem) {
        this.historysItem = historysItem;
    }

    /**
     * Approval history entries; null until setHistorysItem is called.
     */
    private List<ApplyStreamItem> historysItem;
    private String approveRemark;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * code and message are stored as given, with no default and no link to the other fields.
     */
    private String code;
    public List<PicFile> getItem() {
        return item;
    }

    public void setItem(List<PicFile> item) {
        this.item = item;
    }

    /**
     * Attached picture files; setItem keeps the caller's list instance rather than a copy.
     */
    private List<PicFile> item;

    public String getCurApprovalName() {
        return curApprovalName;
    }

    public void setCurApprovalName(String curApprovalName) {
        this.curApprovalName = curApprovalName;
    }

    private String curApprovalName;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private String message;
    private String approveStatusName;
    /**
     * Identifier fields such as this, costApplyId and photoNo are plain strings whose format and
     * presence are never checked here.
     */
    private String multiApplyId;
    private String applyMatter;//报销事由
    private String applyTime;//申请时间
    private String applyTypeName;//申请类型
    private String approveStatus;//审批状态
    /**
     * Coordinates are strings, so a missing value is null rather than 0, and callers must parse
     * them before using them as numbers.
     */
    private String latitude;
    private String longitude;
    /**
     * Stored apart from the coordinates; nothing here keeps the address and the latitude and
     * longitude consistent.
     */
    private String positionAddr;

    public String getMultiApplyId() {
        return multiApplyId;
    }

    public void setMultiApplyId(String multiApplyId) {
        this.multiApplyId = multiApplyId;
    }

    public String getApplyMatter() {
        return applyMatter;
    }

    public void setApplyMatter(String applyMatter) {
        this.applyMatter = applyMatter;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public String getApplyTypeName() {
        return applyTypeName;
    }

    public void setApplyTypeName(String applyTypeName) {
        this.applyTypeName = applyTypeName;
    }

    public String getApproveRemark() {
        return approveRemark;
    }

    public void setApproveRemark(String approveRemark) {
        this.approveRemark = approveRemark;
    }

    public String getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
    }

    public String getApproveStatusName() {
        return approveStatusName;
    }

    public void setApproveStatusName(String approveStatusName) {
        this.approveStatusName = approveStatusName;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCostApplyId() {
        return costApplyId;
    }

    public void setCostApplyId(String costApplyId) {
        this.costApplyId = costApplyId;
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

    public String getPhotoNo() {
        return photoNo;
    }

    public void setPhotoNo(String photoNo) {
        this.photoNo = photoNo;
    }

    public String getPositionAddr() {
        return positionAddr;
    }

    public void setPositionAddr(String positionAddr) {
        this.positionAddr = positionAddr;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReportUserName() {
        return reportUserName;
    }

    public void setReportUserName(String reportUserName) {
        this.reportUserName = reportUserName;
    }
}
