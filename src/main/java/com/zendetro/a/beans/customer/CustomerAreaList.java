package com.zendetro.a.beans.customer;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户区域列表
 */
public class CustomerAreaList extends BaseResponseBean {

    private static final long serialVersionUID = 3116664670113664761L;

    @SerializedName("item")
    private List<CustomerArea> item;

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<CustomerArea> getItem() {
        if (item == null) {
            item = new ArrayList<>();
        }
        return item;
    }

    public void setItem(List<CustomerArea> item) {
        this.item = item;
    }
}
