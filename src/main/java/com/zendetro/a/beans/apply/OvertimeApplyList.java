/*
 * Wraps the overtime applications that Gson reads from the item key of a response.
 */
package com.zendetro.a.beans.apply;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

public class OvertimeApplyList extends BaseResponseBean {

	private static final long serialVersionUID = 8327659640797087890L;

	@SerializedName("item")
	private List<OvertimeApply> applyList;

	public List<OvertimeApply> getApplyList() {
		// A null list, from an absent key or setApplyList(null), is replaced by a stored empty
		// ArrayList. The getter therefore never returns null, and additions to the result stay in
		// the bean.
		if(applyList == null) {
			applyList = new ArrayList<>();
		}
		return applyList;
	}

	public void setApplyList(List<OvertimeApply> applyList) {
		this.applyList = applyList;
	}

}
