/*
 * Plain data holder for one leave application: day count, remark, reference IDs, leave type, start
 * and end times, and approval status and history. Every field starts null and each setter assigns
 * without checks, so the day count and times stay as strings and nothing ties endTime to startTime
 * or days to either.
 */
package com.zendetro.a.activitys.apply2;

import java.util.List;

public class LeaveApplyInfo {
    /**
     * The day count is kept as text; it is not worked out from startTime and endTime here.
     */
    private String days;
    private String remark;
    private String reportUserName;
    private String askLeaveApplyId;
    private String askLeaveType;

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object; null
     * before setHistorysItem is called.
     */
    public List<ApplyStreamItem> getHistorysItem() {
        return historysItem;
    }

    public void setHistorysItem(List<ApplyStreamItem> historysItem) {
        this.historysItem = historysItem;
    }

    /**
     * Approval history entries of type ApplyStreamItem.
     */
    private List<ApplyStreamItem> historysItem;
    private String approveRemark;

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
    private String multiApplyId;
    private String approveStatusName;
    /**
     * Stored apart from askLeaveType; nothing here keeps the code and its display name consistent.
     */
    private String askLeaveTypeName;//请假类型名字
    /**
     * Times are plain strings with no format enforced; comparing or ordering them is left to
     * callers.
     */
    private String endTime;//结束时间
    /**
     * Kept next to approveStatusName; the two are set separately and never checked against each
     * other.
     */
    private String approveStatus;//审批状态
    private String startTime;//开始时间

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

    public String getAskLeaveApplyId() {
        return askLeaveApplyId;
    }

    public void setAskLeaveApplyId(String askLeaveApplyId) {
        this.askLeaveApplyId = askLeaveApplyId;
    }

    public String getAskLeaveType() {
        return askLeaveType;
    }

    public void setAskLeaveType(String askLeaveType) {
        this.askLeaveType = askLeaveType;
    }

    public String getAskLeaveTypeName() {
        return askLeaveTypeName;
    }

    public void setAskLeaveTypeName(String askLeaveTypeName) {
        this.askLeaveTypeName = askLeaveTypeName;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMultiApplyId() {
        return multiApplyId;
    }

    public void setMultiApplyId(String multiApplyId) {
        this.multiApplyId = multiApplyId;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
