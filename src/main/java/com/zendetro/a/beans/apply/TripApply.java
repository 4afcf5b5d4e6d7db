/*
 * Holds one business-trip application as Gson reads it, mapping server keys such as
 * startDateString, employee, originCity and travelReason onto Java names that mirror
 * OvertimeApply. The JSON keys differ from the overtime bean even where the getters match; for
 * example, status text comes from approvalStatusShow here and from approveStatusStr there, so each
 * class must keep its own annotations. All values are Strings. getApprovalStatusText alone does
 * more than store: it derives a label from the status code when no text is sent.
 */
package com.zendetro.a.beans.apply;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.List;

/**
 * 出差申请Bean
 */
public class TripApply extends BaseResponseBean {

    private static final long serialVersionUID = 5576024184779028139L;

    @SerializedName("id")
    private String id;
    @SerializedName("insertDate")
    private String applyTime;//申请时间
    /**
     * Start and end come from the *String keys and are kept as received text; this class never
     * parses them.
     */
    @SerializedName("startDateString")
    private String startTime;//出差开始时间
    @SerializedName("endDateString")
    private String endTime;//出差结束时间
    @SerializedName("employee")
    private String proposer;//申请人
    /**
     * The departure place comes from originCity. It and destination are free Strings with no check
     * between them.
     */
    @SerializedName("originCity")
    private String originPlace;//出发地
    @SerializedName("destination")
    private String destination;//目的地
    @SerializedName("approvalStatus")
    private String approvalStatusCode;//审批状态编码
    @SerializedName("approvalStatusShow")
    private String approvalStatusText;//审批状态文本
    @SerializedName("approvalRemark")
    private String approvalRemark;//审批意见
    @SerializedName("travelReason")
    private String applyMatter;//申请事由
    /**
     * Null when the historysItem key is absent; the getter returns it as is.
     */
    @SerializedName("historysItem")
    private List<ApprovalInfo> approvalHistory;//审批记录列表
    /**
     * This field has no annotation, so Gson by default matches a JSON key spelled multiApplyId.
     */
    private String multiApplyId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getProposer() {
        return proposer;
    }

    public void setProposer(String proposer) {
        this.proposer = proposer;
    }

    public String getOriginPlace() {
        return originPlace;
    }

    public void setOriginPlace(String originPlace) {
        this.originPlace = originPlace;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getApprovalStatusCode() {
        return approvalStatusCode;
    }

    public void setApprovalStatusCode(String approvalStatusCode) {
        this.approvalStatusCode = approvalStatusCode;
    }

    public String getApprovalStatusText() {
        // Same rule as in OvertimeApply: a non-empty server text is returned untouched. Otherwise
        // codes "0" to "4" each pick a fixed label, and any other code leaves the text null or
        // empty. Example: text "" with code "3" yields 审批中.
        if (TextUtils.isEmpty(approvalStatusText) && !TextUtils.isEmpty(approvalStatusCode)) {
            // The label is cached in the field, so changing the code afterwards has no effect
            // until setApprovalStatusText clears the text.
            if ("0".equals(approvalStatusCode)) {
                approvalStatusText = "待审批";
            } else if ("1".equals(approvalStatusCode)) {
                approvalStatusText = "已通过";
            } else if ("2".equals(approvalStatusCode)) {
                approvalStatusText = "未通过";
            } else if ("3".equals(approvalStatusCode)) {
                approvalStatusText = "审批中";
            } else if ("4".equals(approvalStatusCode)) {
                approvalStatusText = "同意";
            }
        }
        return approvalStatusText;
    }

    public void setApprovalStatusText(String approvalStatusText) {
        this.approvalStatusText = approvalStatusText;
    }

    public String getApprovalRemark() {
        return approvalRemark;
    }

    public void setApprovalRemark(String approvalRemark) {
        this.approvalRemark = approvalRemark;
    }

    public String getApplyMatter() {
        return applyMatter;
    }

    public void setApplyMatter(String applyMatter) {
        this.applyMatter = applyMatter;
    }

    public List<ApprovalInfo> getApprovalHistory() {
        return approvalHistory;
    }

    public void setApprovalHistory(List<ApprovalInfo> approvalHistory) {
        this.approvalHistory = approvalHistory;
    }

    public String getMultiApplyId() {
        return multiApplyId;
    }

    public void setMultiApplyId(String multiApplyId) {
        this.multiApplyId = multiApplyId;
    }
}
