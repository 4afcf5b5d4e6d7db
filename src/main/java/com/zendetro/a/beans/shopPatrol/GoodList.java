package com.zendetro.a.beans.shopPatrol;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class GoodList extends BaseResponseBean {

    private static final long serialVersionUID = 1L;

    @SerializedName("item")
    private List<Good> goods;

    /** Never null: a reply without the list gets an empty one, kept in the field. */
    public List<Good> getGoods() {
        if (goods == null) {
            goods = new ArrayList<Good>();
        }
        return goods;
    }

    public void setGoods(List<Good> goods) {
        this.goods = goods;
    }
}
