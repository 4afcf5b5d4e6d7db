/*
 * Gson wrapper mapping the "item" array to OutApply records. getApplyList returns an empty, stored
 * list instead of null when the array is absent.
 */
package com.zendetro.a.beans.apply;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

public class OutApplyList extends BaseResponseBean {
	
	@SerializedName(value = "item")
	private List<OutApply> applyList;

	public List<OutApply> getApplyList() {
		if (applyList == null) {
			applyList = new ArrayList<OutApply>();
		}
		return applyList;
	}

	public void setApplyList(List<OutApply> applyList) {
		this.applyList = applyList;
	}
}
