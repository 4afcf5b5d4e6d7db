/*
 * Wraps the shop areas that Gson reads from a response's "item" array, together with
 * BaseResponseBean's common fields.
 */
package com.zendetro.a.beans.shopPatrol;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域列表实体类
 */
public class ShopAreaList extends BaseResponseBean {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("item")
	private List<ShopArea> shopAreas;

	/**
	 * Creates and keeps an empty list when "item" was missing, so repeated calls share one list.
	 */
	public List<ShopArea> getShopAreas() {
		if(shopAreas==null){
			shopAreas = new ArrayList<ShopArea>();
		}
		return shopAreas;
	}

	public void setShopAreas(List<ShopArea> shopAreas) {
		this.shopAreas = shopAreas;
	}
}
