/*
 * Gson bean for one attendance application record, filled from JSON keys given by annotation or,
 * where there is none, by the field's own name under Gson's default naming. Apart from plain
 * accessors, getApprovalStatusText derives a display label from the status code when the server
 * sent no label, and keeps that label in the field. Photos and approval history are nested lists
 * that stay null when their keys are missing.
 */
package com.zendetro.a.beans.apply;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;
import com.zendetro.a.beans.common.PicFile;

import java.util.List;

public class AttendanceApply extends BaseResponseBean {
	
	private String id;
	private String reportUserName;
	private String cardbc;
	private String applyMatter;
	/**
	 * Status code held as a string; getApprovalStatusText recognises only "0" through "4".
	 */
	@SerializedName(value = "approveStatus")
	private String approvalStatusCode;
	/**
	 * Label read from "approveStatusStr", the same key OutApply uses; CommonApply, ExpansesApply
	 * and LeaveApply read "approveStatusName" instead.
	 */
	@SerializedName(value = "approveStatusStr")
	private String approvalStatusText;
	private String approveRemark;
	private String photoNo;
	/**
	 * Photo files come from this record's own "item" key, which is separate from the "item" array
	 * in AttendanceApplyList that holds the records themselves.
	 */
	@SerializedName(value = "item")
	private List<PicFile> photos;
	@SerializedName(value = "historysItem")
	private List<ApprovalInfo> approvalHistory;
	private String curApprovalName;
	private String multiApplyId;
	private String insertDateString;
	private String showAttSchStr;
	private String remark;
	
	
	@SuppressWarnings("unused")
	public String getId() {
		return id;
	}
	@SuppressWarnings("unused")
	public void setId(String id) {
		this.id = id;
	}
	@SuppressWarnings("unused")
	public String getReportUserName() {
		return reportUserName;
	}
	@SuppressWarnings("unused")
	public void setReportUserName(String reportUserName) {
		this.reportUserName = reportUserName;
	}
	@SuppressWarnings("unused")
	public String getCardbc() {
		return cardbc;
	}
	@SuppressWarnings("unused")
	public void setCardbc(String cardbc) {
		this.cardbc = cardbc;
	}
	public String getApplyMatter() {
		return applyMatter;
	}
	public void setApplyMatter(String applyMatter) {
		this.applyMatter = applyMatter;
	}
	
	public String getApprovalStatusCode() {
		return approvalStatusCode;
	}

	public void setApprovalStatusCode(String approvalStatusCode) {
		this.approvalStatusCode = approvalStatusCode;
	}
	
	/**
	 * Returns the server label if it is non-empty; otherwise it maps the code. For example, code
	 * "1" with no label yields "已通过", which is then written into the field. Codes outside "0"–"4"
	 * leave the field as it was, so the result may be null or empty. Because the label is cached,
	 * a later setApprovalStatusCode does not change it unless the text is first reset to empty.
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

	public String getApproveRemark() {
		return approveRemark;
	}

	public void setApproveRemark(String approveRemark) {
		this.approveRemark = approveRemark;
	}

	public String getPhotoNo() {
		return photoNo;
	}

	public void setPhotoNo(String photoNo) {
		this.photoNo = photoNo;
	}

	public List<ApprovalInfo> getApprovalHistory() {
		return approvalHistory;
	}

	public void setApprovalHistory(List<ApprovalInfo> approvalHistory) {
		this.approvalHistory = approvalHistory;
	}

	public List<PicFile> getPhotos() {
		return photos;
	}

	public void setPhotos(List<PicFile> photos) {
		this.photos = photos;
	}
	@SuppressWarnings("unused")
	public String getCurApprovalName() {
		return curApprovalName;
	}
	@SuppressWarnings("unused")
	public void setCurApprovalName(String curApprovalName) {
		this.curApprovalName = curApprovalName;
	}
	@SuppressWarnings("unused")
	public String getMultiApplyId() {
		return multiApplyId;
	}
	public void setMultiApplyId(String multiApplyId) {
		this.multiApplyId = multiApplyId;
	}
	@SuppressWarnings("unused")
	public String getInsertDateString() {
		return insertDateString;
	}
	@SuppressWarnings("unused")
	public void setInsertDateString(String insertDateString) {
		this.insertDateString = insertDateString;
	}
	@SuppressWarnings("unused")
	public String getShowAttSchStr() {
		return showAttSchStr;
	}
	@SuppressWarnings("unused")
	public void setShowAttSchStr(String showAttSchStr) {
		this.showAttSchStr = showAttSchStr;
	}
	@SuppressWarnings("unused")
	public String getRemark() {
		return remark;
	}
	@SuppressWarnings("unused")
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
