package com.zendetro.a.beans.shopPatrol;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 陈列上报列表
 */
public class ShopDisplayList extends BaseResponseBean {

    private static final long serialVersionUID = 1L;

    @SerializedName("item")
    private List<ShopDisplay> list;

    /** Never null: a reply without the list gets an empty one, kept in the field. */
    public List<ShopDisplay> getList() {
        if (list == null) {
            list = new ArrayList<ShopDisplay>();
        }
        return list;
    }

    public void setList(List<ShopDisplay> list) {
        this.list = list;
    }
}
