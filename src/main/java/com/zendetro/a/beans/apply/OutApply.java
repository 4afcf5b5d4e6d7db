/*
 * Gson bean for one application record with start and end times, an hour count, remark, applicant,
 * status and approval history. Several fields carry no annotation and are read from JSON keys
 * matching their names, such as historysItem and hours. getApprovalStatusText supplies and caches
 * a label from the status code when none was sent.
 */
package com.zendetro.a.beans.apply;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.List;

public class OutApply extends BaseResponseBean {
	
	@SerializedName(value = "id")
	private String id;
	@SerializedName(value = "approveStatus")
	private String approvalStatusCode;
	@SerializedName(value = "approveStatusStr")
	private String approvalStatusText;
	/**
	 * The apply time is read from "insertDate", not "applyTime" as in CommonApply, ExpansesApply
	 * and LeaveApply.
	 */
	@SerializedName(value = "insertDate")
	private String applyTime;
	/**
	 * Unannotated, so Gson matches the key "historysItem" directly; the getter returns it as
	 * stored, possibly null.
	 */
	private List<ApprovalInfo> historysItem;
	private String multiApplyId;
	private String remark;
	/**
	 * Kept as the raw string from the response.
	 */
	private String hours;
	/**
	 * Start and end are preformatted strings from "startTimeString" and "endTimeString"; no
	 * parsing happens here.
	 */
	@SerializedName(value = "startTimeString")
	private String startTimeStr;
	@SerializedName(value = "endTimeString")
	private String endTimeStr;
	private String reportUserName;
	
	@SuppressWarnings("unused")
	public String getReportUserName() {
		return reportUserName;
	}

	@SuppressWarnings("unused")
	public void setReportUserName(String reportUserName) {
		this.reportUserName = reportUserName;
	}

	public String getStartTimeStr() {
		return startTimeStr;
	}

	public void setStartTimeStr(String startTimeStr) {
		this.startTimeStr = startTimeStr;
	}

	public String getEndTimeStr() {
		return endTimeStr;
	}

	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public List<ApprovalInfo> getHistorysItem() {
		return historysItem;
	}

	public void setHistorysItem(List<ApprovalInfo> historysItem) {
		this.historysItem = historysItem;
	}

	public String getMultiApplyId() {
		return multiApplyId;
	}

	public void setMultiApplyId(String multiApplyId) {
		this.multiApplyId = multiApplyId;
	}

	/**
	 * Returns the server's "approveStatusStr" label if present. Otherwise it maps codes "0"–"4"
	 * (for example, "2" gives "未通过") and writes the label into the field, so later calls skip the
	 * mapping. Other codes return the field as it was.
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

	public String getApprovalStatusCode() {
		return approvalStatusCode;
	}

	public void setApprovalStatusCode(String approvalStatusCode) {
		this.approvalStatusCode = approvalStatusCode;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
