/*
 * Gson wrapper whose "item" array becomes ExpansesApply records. getApplyList replaces a missing
 * list with an empty ArrayList kept in the field, so additions made through the returned list
 * persist.
 */
package com.zendetro.a.beans.apply;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

public class ExpansesApplyList extends BaseResponseBean{
	private static final long serialVersionUID = -8195149203981075743L;
	
	@SerializedName(value = "item")
	private List<ExpansesApply> applyList;
	
	public List<ExpansesApply> getApplyList() {
		if (applyList == null) {
			applyList = new ArrayList<ExpansesApply>();
		}
		return applyList;
	}
	public void setApplyList(List<ExpansesApply> applyList) {
		this.applyList = applyList;
	}
}
