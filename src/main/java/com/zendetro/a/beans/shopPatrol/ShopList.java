package com.zendetro.a.beans.shopPatrol;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店列表
 */
public class ShopList extends BaseResponseBean {

    private static final long serialVersionUID = 1L;

    @SerializedName("item")
    private List<Shop> shopList;

    /** Never null: a reply without the list gets an empty one, kept in the field. */
    public List<Shop> getShopList() {
        if (shopList == null) {
            shopList = new ArrayList<Shop>();
        }
        return shopList;
    }

    public void setShopList(List<Shop> shopList) {
        this.shopList = shopList;
    }
}
