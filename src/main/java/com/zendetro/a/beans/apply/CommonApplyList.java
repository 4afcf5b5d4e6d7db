/*
 * Gson wrapper mapping the "item" array to CommonApply records. getApplyList creates, stores and
 * returns an empty list if none was parsed, and returns that same list object on later calls.
 */
package com.zendetro.a.beans.apply;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

public class CommonApplyList extends BaseResponseBean{
	private static final long serialVersionUID = -5675050191621143906L;
	
	@SerializedName(value = "item")
	private List<CommonApply> applyList;
	
	public List<CommonApply> getApplyList() {
		if (applyList == null) {
			applyList = new ArrayList<CommonApply>();
		}
		return applyList;
	}
	public void setApplyList(List<CommonApply> applyList) {
		this.applyList = applyList;
	}
}
