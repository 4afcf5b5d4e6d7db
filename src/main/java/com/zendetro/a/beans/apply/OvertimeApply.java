/*
 * Holds one overtime application as Gson builds it from a JSON response, renaming server keys such
 * as insertDate, overtimeTimer and worker onto the Java field names through @SerializedName. Every
 * value is kept as a String, so times and durations arrive unparsed and callers must parse them.
 * getApprovalStatusText is the only method that does more than store: when the server sends no
 * status text, it derives one from the status code and keeps it in the field.
 */
package com.zendetro.a.beans.apply;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.List;

public class OvertimeApply extends BaseResponseBean {

	private static final long serialVersionUID = -3413143603229834603L;

	@SerializedName("id")
	private String id;
	@SerializedName("insertDate")
	private String applyTime;//申请时间
	@SerializedName("startDate")
	private String startTime;//加班开始时间
	@SerializedName("endDate")
	private String endTime;//加班结束时间
	/**
	 * The JSON key overtimeTimer fills the duration. It is a String, so no unit or number format
	 * is checked here.
	 */
	@SerializedName("overtimeTimer")
	private String overtimeDuration;//加班时长
	@SerializedName("worker")
	private String proposer;//申请人
	@SerializedName("approvalStatus")
	private String approvalStatusCode;//审批状态编码
	@SerializedName("approveStatusStr")
	private String approvalStatusText;//审批状态文本
	@SerializedName("approveRemark")
	private String approvalRemark;//审批意见
	@SerializedName("overtimeReason")
	private String applyMatter;//申请事由
	/**
	 * Gson fills this list from historysItem. It stays null when that key is absent, and
	 * getApprovalHistory returns it unchanged, so callers must handle null.
	 */
	@SerializedName("historysItem")
	private List<ApprovalInfo> approvalHistory;//审批记录列表
	private String multiApplyId;
	private String overtimeType;//加班类型
	
	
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
	public String getOvertimeDuration() {
		return overtimeDuration;
	}
	public void setOvertimeDuration(String overtimeDuration) {
		this.overtimeDuration = overtimeDuration;
	}
	public String getProposer() {
		return proposer;
	}
	public void setProposer(String proposer) {
		this.proposer = proposer;
	}
	
	public String getApprovalStatusCode() {
		return approvalStatusCode;
	}
	public void setApprovalStatusCode(String approvalStatusCode) {
		this.approvalStatusCode = approvalStatusCode;
	}
	public String getApprovalStatusText() {
		// A label is derived only when the server text is null or empty and a code is present, so
		// a non-empty server text always wins. Example: with text null and code "2" the result is
		// 未通过; with code "5" no branch matches and null is returned unchanged.
		if(TextUtils.isEmpty(approvalStatusText) && !TextUtils.isEmpty(approvalStatusCode)) {
			// The derived label is written into the field. After the first call, a later
			// setApprovalStatusCode no longer changes the result unless setApprovalStatusText
			// clears the text.
			if("0".equals(approvalStatusCode)) {
				approvalStatusText = "待审批";
			} else if("1".equals(approvalStatusCode)) {
				approvalStatusText = "已通过";
			} else if("2".equals(approvalStatusCode)) {
				approvalStatusText = "未通过";
			} else if("3".equals(approvalStatusCode)) {
				approvalStatusText = "审批中";
			} else if("4".equals(approvalStatusCode)) {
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
	public String getOvertimeType() {
		return overtimeType;
	}
	public void setOvertimeType(String overtimeType) {
		this.overtimeType = overtimeType;
	}
}
