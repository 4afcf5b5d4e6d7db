/*
 * Wraps the shop levels that Gson reads from a response's "item" array, together with
 * BaseResponseBean's common fields.
 */
package com.zendetro.a.beans.shopPatrol;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店等级列表
 */
public class ShopLevelList extends BaseResponseBean {

	/**
	 * ShopTypeList uses the same number, but Java serialization also matches the class name, so
	 * the two classes are not mixed.
	 */
	private static final long serialVersionUID = 5011378025684522109L;
	
	@SerializedName("item")
	private List<ShopLevel> shopLevelList;

	/**
	 * Creates and stores an empty list when "item" was missing, so this never returns null.
	 */
	public List<ShopLevel> getShopLevelList() {
		if(shopLevelList==null){
			shopLevelList = new ArrayList<ShopLevel>();
		}
		return shopLevelList;
	}

	public void setShopLevelList(List<ShopLevel> shopLevelList) {
		this.shopLevelList = shopLevelList;
	}

}
