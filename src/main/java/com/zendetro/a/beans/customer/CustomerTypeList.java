package com.zendetro.a.beans.customer;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户类型列表
 */
public class CustomerTypeList extends BaseResponseBean {

    private static final long serialVersionUID = -965097463871468847L;

    @SerializedName("item")
    private List<CustomerType> item;

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<CustomerType> getItem() {
        if (item == null) {
            item = new ArrayList<>();
        }
        return item;
    }

    public void setItem(List<CustomerType> item) {
        this.item = item;
    }
}
