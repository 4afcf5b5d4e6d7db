/*
 * Gson bean for one leave application, holding dates, applicant, day count, leave type, status,
 * remark and approval history, mapped from annotated keys. getApprovalStatusText fills an absent
 * label from the status code and caches it. Unlike the history getters in the sibling beans,
 * getApprovalHistory never returns null. multiApplyId is declared last but is an ordinary field
 * read by its own name.
 */
package com.zendetro.a.beans.apply;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

public class LeaveApply extends BaseResponseBean{
	
    private static final long serialVersionUID = -7978827385505239760L;

	@SerializedName(value = "askLeaveApplyId")
	private String id;
	@SerializedName(value = "applyTime")
	private String applyTime;
	/**
	 * Start and end times stay strings as received; nothing here checks that the end follows the
	 * start.
	 */
	@SerializedName(value = "startTime")
	private String startTime;
	@SerializedName(value = "endTime")
	private String endTime;
	@SerializedName(value = "reportUserName")
	private String proposer;
	/**
	 * The day count comes from "days" and is kept as a string, not parsed.
	 */
	@SerializedName(value = "days")
	private String leaveDays;
	@SerializedName(value = "approveStatus")
	private String approvalStatusCode;
	@SerializedName(value = "approveStatusName")
	private String approvalStatusText;
	@SerializedName(value = "approveRemark")
	private String approvalRemark;
	/**
	 * Leave type code and name come from "askLeaveType" and "askLeaveTypeName", not the
	 * "applyType" keys used by CommonApply and ExpansesApply.
	 */
	@SerializedName(value = "askLeaveType")
	private String applyTypeCode;
	@SerializedName(value = "askLeaveTypeName")
	private String applyTypeName;
	/**
	 * The free-text reason arrives under "remark" but is exposed as applyMatter, matching the
	 * getter name in CommonApply and ExpansesApply.
	 */
	@SerializedName(value = "remark")
	private String applyMatter;
	@SerializedName(value = "historysItem")
    private List<ApprovalInfo> approvalHistory;
    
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
	public String getLeaveDays() {
		return leaveDays;
	}
	public void setLeaveDays(String leaveDays) {
		this.leaveDays = leaveDays;
	}
	public String getApprovalStatusCode() {
		return approvalStatusCode;
	}
	public void setApprovalStatusCode(String approvalStatusCode) {
		this.approvalStatusCode = approvalStatusCode;
	}
	/**
	 * With no label but a code present, maps "0"–"4" to fixed labels and stores the result; for
	 * example, code "4" yields "同意". A label already set, from JSON or the setter, is returned
	 * untouched, and unknown codes leave it null or empty.
	 */
	public String getApprovalStatusText() {
		if (TextUtils.isEmpty(approvalStatusText) && !TextUtils.isEmpty(approvalStatusCode)) {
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
	public String getApplyTypeCode() {
		return applyTypeCode;
	}
	public void setApplyTypeCode(String applyTypeCode) {
		this.applyTypeCode = applyTypeCode;
	}
	public String getApplyTypeName() {
		return applyTypeName;
	}
	public void setApplyTypeName(String applyTypeName) {
		this.applyTypeName = applyTypeName;
	}
	public String getApplyMatter() {
		return applyMatter;
	}
	public void setApplyMatter(String applyMatter) {
		this.applyMatter = applyMatter;
	}
	/**
	 * Creates and stores an empty list when "historysItem" was absent, so callers can iterate
	 * directly. Changes made to the returned list persist in the bean.
	 */
	public List<ApprovalInfo> getApprovalHistory() {
        if (approvalHistory == null) {
            approvalHistory = new ArrayList<ApprovalInfo>();
        }
        return approvalHistory;
    }
    public void setApprovalHistory(List<ApprovalInfo> approvalHistory) {
        this.approvalHistory = approvalHistory;
    }
    @SuppressWarnings("unused")
	public String getMultiApplyId() {
		return multiApplyId;
	}
	public void setMultiApplyId(String multiApplyId) {
		this.multiApplyId = multiApplyId;
	}


    /**
     * Placed after the accessors, but Gson treats it like any other field, keyed "multiApplyId".
     */
    private String multiApplyId;


}
