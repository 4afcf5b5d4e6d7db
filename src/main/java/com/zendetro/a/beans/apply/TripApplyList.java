/*
 * Wraps the trip applications read from the item key of a response.
 */
package com.zendetro.a.beans.apply;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

public class TripApplyList extends BaseResponseBean {

	private static final long serialVersionUID = 735811460731118944L;

	@SerializedName("item")
	private List<TripApply> applyList;

	public List<TripApply> getApplyList() {
		// A null list, from an absent key or setApplyList(null), is swapped for a stored empty
		// ArrayList, so callers never see null and their additions persist.
		if(applyList == null) {
			applyList = new ArrayList<>();
		}
		return applyList;
	}

	public void setApplyList(List<TripApply> applyList) {
		this.applyList = applyList;
	}

}
