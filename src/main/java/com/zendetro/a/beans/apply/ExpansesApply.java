/*
 * Gson bean for one expense application, holding the record id, applicant, type, amount, status,
 * photos, location and approval history. All of these are filled from annotated JSON keys except
 * multiApplyId. Accessors only read and write fields, except getApprovalStatusText, which turns a
 * status code into a fixed Chinese label when the server omitted one and keeps the result. Lists
 * are returned as stored and may be null.
 */
package com.zendetro.a.beans.apply;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;
import com.zendetro.a.beans.common.PicFile;

import java.util.List;

public class ExpansesApply extends BaseResponseBean{

	private static final long serialVersionUID = -1092216440432689049L;

	/**
	 * Filled from "costApplyId".
	 */
	@SerializedName(value = "costApplyId")
	private String id;
	@SerializedName(value = "applyTime")
	private String applyTime;
	@SerializedName(value = "reportUserName")
	private String proposer;
	@SerializedName(value = "applyType")
	private String applyTypeCode;
	@SerializedName(value = "applyTypeName")
	private String applyTypeName;
	@SerializedName(value = "approveStatus")
	private String approvalStatusCode;
	@SerializedName(value = "approveStatusName")
	private String approvalStatusText;
	@SerializedName(value = "approveRemark")
	private String approvalRemark;
	@SerializedName(value = "applyMatter")
	private String applyMatter;
	/**
	 * The amount stays the raw string from "cost"; nothing here formats it or does arithmetic with
	 * it, and an absent key leaves it null.
	 */
	@SerializedName(value = "cost")
	private String applyAmount;
	/**
	 * Photos come from this record's own "item" key, the same key name ExpansesApplyList uses one
	 * level up for the records.
	 */
	@SerializedName(value = "item")
	private List<PicFile> photos;
	@SerializedName(value = "historysItem")
	private List<ApprovalInfo> approvalHistory;
	/**
	 * Kept as strings as received, not parsed.
	 */
	@SerializedName(value = "latitude")
	private String latitude;
	@SerializedName(value = "longitude")
	private String longitude;
	@SerializedName(value = "positionAddr")
	private String address;
	/**
	 * Unannotated, so Gson reads it from a key spelled exactly "multiApplyId".
	 */
	private String multiApplyId;
	
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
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
	public String getProposer() {
		return proposer;
	}
	public void setProposer(String proposer) {
		this.proposer = proposer;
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
	public String getApprovalStatusCode() {
		return approvalStatusCode;
	}
	public void setApprovalStatusCode(String approvalStatusCode) {
		this.approvalStatusCode = approvalStatusCode;
	}
	/**
	 * A non-empty server label always wins. Otherwise codes "0" to "4" map to fixed labels (for
	 * example, "0" gives "待审批"), and the label is written back into the field. Because the field
	 * is then non-empty, changing only the code afterwards leaves the old label in place.
	 * Unrecognised codes return whatever the field held.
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
	public String getApplyMatter() {
		return applyMatter;
	}
	public void setApplyMatter(String applyMatter) {
		this.applyMatter = applyMatter;
	}
	public String getApplyAmount() {
		return applyAmount;
	}
	public void setApplyAmount(String applyAmount) {
		this.applyAmount = applyAmount;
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
	public String getMultiApplyId() {
		return multiApplyId;
	}
	public void setMultiApplyId(String multiApplyId) {
		this.multiApplyId = multiApplyId;
	}
}
