/*
 * Wraps the shop types that Gson reads from a response's "item" array, together with
 * BaseResponseBean's common fields.
 */
package com.zendetro.a.beans.shopPatrol;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店类型列表实体类
 */
public class ShopTypeList extends BaseResponseBean {
	private static final long serialVersionUID = 5011378025684522109L;
	
	@SerializedName("item")
	private List<ShopType> shopTypeList;

	/**
	 * A null field, from a missing "item" key or a null passed to the setter, is replaced by a
	 * stored empty list.
	 */
	public List<ShopType> getShopTypeList() {
		if(shopTypeList==null){
			shopTypeList = new ArrayList<ShopType>();
		}
		return shopTypeList;
	}

	public void setShopTypeList(List<ShopType> shopTypeList) {
		this.shopTypeList = shopTypeList;
	}

}
