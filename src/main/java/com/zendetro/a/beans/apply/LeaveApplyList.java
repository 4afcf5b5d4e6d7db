/*
 * Gson wrapper turning the "item" array into LeaveApply records. getApplyList never returns null:
 * it creates and keeps an empty list when the array was missing from the response.
 */
package com.zendetro.a.beans.apply;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

public class LeaveApplyList extends BaseResponseBean{

    private static final long serialVersionUID = 8242167338157231038L;

    @SerializedName("item")
    private List<LeaveApply> applyList;

	public List<LeaveApply> getApplyList() {
		if (applyList == null) {
			applyList = new ArrayList<LeaveApply>();
		}
		return applyList;
	}

	public void setApplyList(List<LeaveApply> applyList) {
		this.applyList = applyList;
	}
}
