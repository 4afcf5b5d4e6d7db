/*
 * Wraps the goods types that Gson reads from a response's "item" array, together with
 * BaseResponseBean's common fields.
 */
package com.zendetro.a.beans.shopPatrol;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

public class GoodTypeList extends BaseResponseBean {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("item")
	private List<GoodType> goodTypes;

	/**
	 * Lazily stores an empty list, so a missing "item" key gives no elements rather than null.
	 */
	public List<GoodType> getGoodTypes() {
		if(goodTypes==null){
			goodTypes=new ArrayList<GoodType>();
		}
		return goodTypes;
	}

	public void setGoodTypes(List<GoodType> goodTypes) {
		this.goodTypes = goodTypes;
	}
}
