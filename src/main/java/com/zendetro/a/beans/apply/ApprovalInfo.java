package com.zendetro.a.beans.apply;

import java.io.Serializable;

/**
 * 审批流程中的一步（申请详情的historysItem）
 */
public class ApprovalInfo implements Serializable {

    private static final long serialVersionUID = 4960769111329302161L;

    private String proposerId;// 申请人id
    private String applyTime;// 申请时间
    private String approvalStatusCode;// 审批状态编码，0待审批
    private String approvalStatusName;// 审批状态名称
    private String approvalTime;// 审批时间
    private String approvalOpinion;// 审批意见
    private String approvalUserName;// 审批人

    public String getProposerId() {
        return proposerId;
    }

    public void setProposerId(String proposerId) {
        this.proposerId = proposerId;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getApprovalStatusCode() {
        return approvalStatusCode;
    }

    public void setApprovalStatusCode(String approvalStatusCode) {
        this.approvalStatusCode = approvalStatusCode;
    }

    public String getApprovalStatusName() {
        return approvalStatusName;
    }

    public void setApprovalStatusName(String approvalStatusName) {
        this.approvalStatusName = approvalStatusName;
    }

    public String getApprovalTime() {
        return approvalTime;
    }

    public void setApprovalTime(String approvalTime) {
        this.approvalTime = approvalTime;
    }

    public String getApprovalOpinion() {
        return approvalOpinion;
    }

    public void setApprovalOpinion(String approvalOpinion) {
        this.approvalOpinion = approvalOpinion;
    }

    public String getApprovalUserName() {
        return approvalUserName;
    }

    public void setApprovalUserName(String approvalUserName) {
        this.approvalUserName = approvalUserName;
    }
}
