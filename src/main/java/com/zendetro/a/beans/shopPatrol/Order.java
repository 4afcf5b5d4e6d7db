package com.zendetro.a.beans.shopPatrol;

import java.io.Serializable;
import java.util.List;

/**
 * 订单/退货单
 */
public class Order implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String code;
    private String creatTime;
    private String amount;
    private List<Good> goods;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public List<Good> getGoods() {
        return goods;
    }

    public void setGoods(List<Good> goods) {
        this.goods = goods;
    }
}
