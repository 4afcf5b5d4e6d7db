/*
 * Wraps the departments that Gson reads from a response's "item" array, together with
 * BaseResponseBean's common fields.
 */
package com.zendetro.a.beans.workblog;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

public class OpenRangeDeptList extends BaseResponseBean{

	private static final long serialVersionUID = 4953521797850281756L;
	
	@SerializedName("item")
	private List<OpenRangeDept> depts;

	/**
	 * Creates and stores an empty list when "item" was missing, so callers never receive null.
	 */
	public List<OpenRangeDept> getDepts() {
		if(depts==null){
			depts = new ArrayList<>();
		}
		return depts;
	}

	public void setDepts(List<OpenRangeDept> depts) {
		this.depts = depts;
	}
	

}
