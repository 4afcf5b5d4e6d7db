/*
 * Holds one travel application record as plain properties, each with a matching getter and setter,
 * plus a list of ApplyStreamItem entries in historysItem. No accessor validates, converts or
 * copies: each setter stores the given reference and each getter returns it, so null passes
 * straight through. Several values come in pairs, such as a raw date with a matching
 * String-suffixed field, or a status with Str and Show variants, and no code here derives one from
 * the other, so every field of a pair must be set on its own.
 */
package com.zendetro.a.activitys.apply2;

import java.util.List;

public class TravelApplyInfo {

    /**
     * Held on the record next to the application fields; nothing here links code or message to any
     * other field.
     */
    private String code;
    private String message;
    /**
     * Stored independently of startDateString; setting one leaves the other unchanged.
     */
    private String startDate;
    private String startDateString;
    /**
     * approvalStatus, approvalStatusStr and approvalStatusShow are three separate strings with no
     * conversion between them.
     */
    private String approvalStatusStr;
    private String dbTableName;
    /**
     * insertDate, updateDate and their String-suffixed partners are each set separately.
     */
    private String insertDate;
    private String endDate;
    /**
     * Held as a String, so comparisons on it are textual.
     */
    private String id;
    private String insertDateString;
    private String multiApplyId;
    private String userId;
    private String approvalStatus;
    private String useFlag;
    private String dept;
    private String employee;
    private String updateDateString;
    private String updateId;
    private String updateDate;
    private String replyDate;
    private String curApprovalName;
    private String destination;
    private String approvalRemark;
    private String approvalStatusShow;
    private String approvalDate;
    private String approvalUserId;
    private String approvalUser;
    private String deptId;
    private String endDateString;
    private String insertId;
    /**
     * Kept as text; nothing here parses it into a number.
     */
    private String daysStr;
    private String travelToolStr;
    private String budgetStr;
    private String accommodationTypeStr;
    private String originCity;
    private String travelReason;
    /**
     * Stays null until setHistorysItem is called, and the getter returns null in that case rather
     * than an empty list.
     */
    private List<ApplyStreamItem> historysItem;

    /**
     * Returns the stored list itself, so changes made through it are seen by every holder of this
     * record.
     */
    public List<ApplyStreamItem> getHistorysItem() {
        return historysItem;
    }

    /**
     * Stores the caller's reference rather than a copy, so later changes the caller makes to that
     * list show through the getter.
     */
    public void setHistorysItem(List<ApplyStreamItem> historysItem) {
        this.historysItem = historysItem;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the raw value exactly as set, without formatting.
     */
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getTravelReason() {
        return travelReason;
    }

    public void setTravelReason(String travelReason) {
        this.travelReason = travelReason;
    }

    /**
     * Kept separate from startDate, so it can be null while startDate is set, or the reverse.
     */
    public String getStartDateString() {
        return startDateString;
    }

    public void setStartDateString(String startDateString) {
        this.startDateString = startDateString;
    }

    public String getApprovalStatusStr() {
        return approvalStatusStr;
    }

    public void setApprovalStatusStr(String approvalStatusStr) {
        this.approvalStatusStr = approvalStatusStr;
    }

    public String getDbTableName() {
        return dbTableName;
    }

    public void setDbTableName(String dbTableName) {
        this.dbTableName = dbTableName;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInsertDateString() {
        return insertDateString;
    }

    public void setInsertDateString(String insertDateString) {
        this.insertDateString = insertDateString;
    }

    public String getMultiApplyId() {
        return multiApplyId;
    }

    public void setMultiApplyId(String multiApplyId) {
        this.multiApplyId = multiApplyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns only the raw status; the Str and Show variants have their own getters.
     */
    public String getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public String getUseFlag() {
        return useFlag;
    }

    public void setUseFlag(String useFlag) {
        this.useFlag = useFlag;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getEmployee() {
        return employee;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }

    public String getUpdateDateString() {
        return updateDateString;
    }

    public void setUpdateDateString(String updateDateString) {
        this.updateDateString = updateDateString;
    }

    public String getUpdateId() {
        return updateId;
    }

    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getCurApprovalName() {
        return curApprovalName;
    }

    public void setCurApprovalName(String curApprovalName) {
        this.curApprovalName = curApprovalName;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getApprovalRemark() {
        return approvalRemark;
    }

    public void setApprovalRemark(String approvalRemark) {
        this.approvalRemark = approvalRemark;
    }

    public String getApprovalStatusShow() {
        return approvalStatusShow;
    }

    public void setApprovalStatusShow(String approvalStatusShow) {
        this.approvalStatusShow = approvalStatusShow;
    }

    public String getApprovalDate() {
        return approvalDate;
    }

    public void setApprovalDate(String approvalDate) {
        this.approvalDate = approvalDate;
    }

    public String getApprovalUserId() {
        return approvalUserId;
    }

    public void setApprovalUserId(String approvalUserId) {
        this.approvalUserId = approvalUserId;
    }

    public String getOriginCity() {
        return originCity;
    }

    public void setOriginCity(String originCity) {
        this.originCity = originCity;
    }

    public String getApprovalUser() {
        return approvalUser;
    }

    public void setApprovalUser(String approvalUser) {
        this.approvalUser = approvalUser;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    /**
     * Independent of endDate; setEndDate does not update it.
     */
    public String getEndDateString() {
        return endDateString;
    }

    public void setEndDateString(String endDateString) {
        this.endDateString = endDateString;
    }

    public String getInsertId() {
        return insertId;
    }

    public void setInsertId(String insertId) {
        this.insertId = insertId;
    }

    public String getAccommodationTypeStr() {
        return accommodationTypeStr;
    }

    public void setAccommodationTypeStr(String accommodationTypeStr) {
        this.accommodationTypeStr = accommodationTypeStr;
    }

    public String getBudgetStr() {
        return budgetStr;
    }

    public void setBudgetStr(String budgetStr) {
        this.budgetStr = budgetStr;
    }

    public String getTravelToolStr() {
        return travelToolStr;
    }

    public void setTravelToolStr(String travelToolStr) {
        this.travelToolStr = travelToolStr;
    }

    /**
     * Returns the text as stored; callers that need a number must parse it themselves.
     */
    public String getDaysStr() {
        return daysStr;
    }

    public void setDaysStr(String daysStr) {
        this.daysStr = daysStr;
    }
}
