package com.zendetro.a.beans.customer;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户列表
 */
public class CustomerList extends BaseResponseBean {

    private static final long serialVersionUID = 6462080061201736890L;

    @SerializedName("item")
    private List<Customer> item;

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<Customer> getItem() {
        if (item == null) {
            item = new ArrayList<>();
        }
        return item;
    }

    public void setItem(List<Customer> item) {
        this.item = item;
    }
}
