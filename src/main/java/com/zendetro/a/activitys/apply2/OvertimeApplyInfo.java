/*
 * Data holder made of String fields with getters and setters, plus a list of ApplyStreamItem
 * entries. No field has a serialization annotation, so a reflective JSON binder such as Gson
 * matches each key to the exact field name, and renaming a field changes the key it reads. Several
 * values come in pairs of a raw value and a display string, such as insertDate and
 * insertDateString, updateDate and updateDateString, and approvalStatus and approvalStatusStr.
 */
package com.zendetro.a.activitys.apply2;

import java.util.List;

public class OvertimeApplyInfo {

    /**
     * Every scalar value is a String, including ids, dates, the status code and overtimeTimer, so
     * callers must parse numbers and dates themselves.
     */
    private String deptId;
    private String overTimeStr;
    private String startDate;
    private String updateId;
    /**
     * code and message sit beside the record fields in the same object; nothing in this class
     * interprets them.
     */
    private String code;
    private String curApprovalName;
    private String updateDate;
    private String message;
    private String worker;
    private String overtimeTimer;
    private String endDate;
    private String approvalRemark;
    private String approvalDate;
    /**
     * id and multiApplyId are separate fields with separate getters, and nothing here ties one to
     * the other.
     */
    private String id;
    private String approvalUserId;
    /**
     * The String variants are stored independently of insertDate and updateDate, so setting one
     * does not update the other.
     */
    private String insertDateString;
    private String insertId;
    private String overtimeType;
    private String approvalUser;
    private String overtimeReason;
    private String updateDateString;
    private String useFlag;
    private String dept;
    private String insertDate;
    private String dbTableName;
    private String userId;
    private String multiApplyId;
    /**
     * approvalStatusStr and approvalStatus are likewise independent: setApprovalStatus does not
     * change the text.
     */
    private String approvalStatusStr;
    private String approvalStatus;
    private String replyDate;

    /**
     * Stays null unless it is set or filled from input. getHistorysItem returns the stored list
     * itself, so callers must allow for null and know that changes they make appear here.
     */
    private List<ApplyStreamItem> historysItem;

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

    public String getOvertimeTimer() {
        return overtimeTimer;
    }

    public void setOvertimeTimer(String overtimeTimer) {
        this.overtimeTimer = overtimeTimer;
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

    public String getOvertimeType() {
        return overtimeType;
    }

    public void setOvertimeType(String overtimeType) {
        this.overtimeType = overtimeType;
    }

    public String getOvertimeReason() {
        return overtimeReason;
    }

    public void setOvertimeReason(String overtimeReason) {
        this.overtimeReason = overtimeReason;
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

    public String getWorker() {
        return worker;
    }

    public void setWorker(String worker) {
        this.worker = worker;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getOverTimeStr() {
        return overTimeStr;
    }

    public void setOverTimeStr(String overTimeStr) {
        this.overTimeStr = overTimeStr;
    }

    public String getUpdateDateString() {
        return updateDateString;
    }

    public void setUpdateDateString(String updateDateString) {
        this.updateDateString = updateDateString;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }

    public String getUpdateId() {
        return updateId;
    }

    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCurApprovalName() {
        return curApprovalName;
    }

    public void setCurApprovalName(String curApprovalName) {
        this.curApprovalName = curApprovalName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getApprovalRemark() {
        return approvalRemark;
    }

    public void setApprovalRemark(String approvalRemark) {
        this.approvalRemark = approvalRemark;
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


    public String getApprovalUser() {
        return approvalUser;
    }

    public void setApprovalUser(String approvalUser) {
        this.approvalUser = approvalUser;
    }

    /**
     * deptId and dept, like approvalUserId and approvalUser, are stored and returned
     * independently, with no check that they match.
     */
    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getInsertId() {
        return insertId;
    }

    public void setInsertId(String insertId) {
        this.insertId = insertId;
    }
}
