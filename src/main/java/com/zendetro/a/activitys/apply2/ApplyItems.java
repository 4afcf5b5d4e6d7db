/*
 * Holds one approval request as a plain data object: every field is a String with a matching
 * getter and setter, and no method converts, validates or cross-checks another. ApprovedFragment
 * fills a list of these from the parsed ApplyInfo response. It reads the applicant name, type
 * code, primary state, approved time and applyId to draw each row and to open the detail screen.
 * Dates, times and state codes therefore stay exactly as the server sent them, and any field may
 * be null when the response omits it.
 */
package com.zendetro.a.activitys.apply2;

/**
 * ApprovedFragment builds Gson with default settings, so Gson fills these fields by their exact
 * names from the JSON keys; renaming a field leaves it null after parsing without any error.
 */
public class ApplyItems {

    /**
     * Passed as the applyId extra to ApplyDetailActivity; when it is null or empty, tapping the
     * row only shows a toast instead of opening the detail screen.
     */
    private String applyId;

    private String nextApproval;
    /**
     * 单据表名
     */
    private String dbTableName;
    /**
     * 审批名称
     */
    private String applyTypeName;
    private String applyTime;
    private String insertDate;
    /**
     * 申请状态
     */
    private String applyState;
    private String id;

    private String insertDateString;
    /**
     * 申请状态  1:通过,2：不通过,3：审批中,4：同意
     */
    private String primaryApplyState;
    private String useFlag;
    /**
     * 审批流程类型
     */
    private String applyType;
    /**
     * 申请的审批时间
     */
    private String approvedTime;
    /**
     * 下一节点实例ID
     */
    private String nextMultiId;
    private String updateDateString;
    /**
     * 审批人
     */
    private String approval;
    /**
     * 回复日期
     */
    private String replyDate;
    private String updateId;
    private String updateDate;
    /**
     * 审批内容
     */
    private String approvedContent;
    /**
     * 申请人ID
     */
    private String applicant;
    /**
     * 申请人名字
     */
    private String applicantName;

    private String approvalName;

    private String insertId;

    private String applyReason;
    /**
     * The accessors below only read or assign the field, storing whatever value is given, null
     * included.
     */
    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getNextApproval() {
        return nextApproval;
    }

    public void setNextApproval(String nextApproval) {
        this.nextApproval = nextApproval;
    }

    public String getDbTableName() {
        return dbTableName;
    }

    public void setDbTableName(String dbTableName) {
        this.dbTableName = dbTableName;
    }

    public String getApplyTypeName() {
        return applyTypeName;
    }

    public void setApplyTypeName(String applyTypeName) {
        this.applyTypeName = applyTypeName;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public String getApplyState() {
        return applyState;
    }

    public void setApplyState(String applyState) {
        this.applyState = applyState;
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

    public String getPrimaryApplyState() {
        return primaryApplyState;
    }

    public void setPrimaryApplyState(String primaryApplyState) {
        this.primaryApplyState = primaryApplyState;
    }

    public String getUseFlag() {
        return useFlag;
    }

    public void setUseFlag(String useFlag) {
        this.useFlag = useFlag;
    }

    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public String getApprovedTime() {
        return approvedTime;
    }

    public void setApprovedTime(String approvedTime) {
        this.approvedTime = approvedTime;
    }

    public String getNextMultiId() {
        return nextMultiId;
    }

    public void setNextMultiId(String nextMultiId) {
        this.nextMultiId = nextMultiId;
    }

    public String getUpdateDateString() {
        return updateDateString;
    }

    public void setUpdateDateString(String updateDateString) {
        this.updateDateString = updateDateString;
    }

    public String getApproval() {
        return approval;
    }

    public void setApproval(String approval) {
        this.approval = approval;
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

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getApprovedContent() {
        return approvedContent;
    }

    public void setApprovedContent(String approvedContent) {
        this.approvedContent = approvedContent;
    }

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public String getApprovalName() {
        return approvalName;
    }

    public void setApprovalName(String approvalName) {
        this.approvalName = approvalName;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getInsertId() {
        return insertId;
    }

    public void setInsertId(String insertId) {
        this.insertId = insertId;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }
}
