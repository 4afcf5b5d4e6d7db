package com.zendetro.a.activitys.apply2;

/**
 * One step of an application's approval history; all values are kept as text.
 */
public class ApplyStreamItem {

    private String applicantName;
    private String applyTime;
    private String approvalName;
    private String approvedContent;
    private String approvedTime;
    /** 1 通过, 2 不通过, 3 审批中, 4 同意 */
    private String applyState;

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getApprovalName() {
        return approvalName;
    }

    public void setApprovalName(String approvalName) {
        this.approvalName = approvalName;
    }

    public String getApprovedContent() {
        return approvedContent;
    }

    public void setApprovedContent(String approvedContent) {
        this.approvedContent = approvedContent;
    }

    public String getApprovedTime() {
        return approvedTime;
    }

    public void setApprovedTime(String approvedTime) {
        this.approvedTime = approvedTime;
    }

    public String getApplyState() {
        return applyState;
    }

    public void setApplyState(String applyState) {
        this.applyState = applyState;
    }
}
