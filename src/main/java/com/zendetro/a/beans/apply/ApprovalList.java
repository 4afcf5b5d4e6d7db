/*
 * Gson bean for a response whose "item" array holds Approval entries. getApproves never returns
 * null: when the key was absent it creates an empty list and keeps it.
 */
package com.zendetro.a.beans.apply;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

public class ApprovalList extends BaseResponseBean {

    private static final long serialVersionUID = 1L;

    @SerializedName("item")
    private List<Approval> approves;

	public List<Approval> getApproves() {
		if (null == approves) {
			approves = new ArrayList<Approval>();
		}
		return approves;
	}

	public void setApproves(List<Approval> approves) {
		this.approves = approves;
	}

	/**
	 * Static accessor for the serialization version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
