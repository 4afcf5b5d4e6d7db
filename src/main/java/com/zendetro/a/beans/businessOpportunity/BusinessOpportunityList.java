package com.zendetro.a.beans.businessOpportunity;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商机列表
 */
public class BusinessOpportunityList extends BaseResponseBean {

    private static final long serialVersionUID = -6131184449002431384L;

    @SerializedName(value = "list", alternate = {"item"})
    private List<BusinessOpportunity> list;

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<BusinessOpportunity> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(List<BusinessOpportunity> list) {
        this.list = list;
    }
}
