package com.zendetro.a.beans.customer;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 拜访记录列表
 */
public class VisitListBean extends BaseResponseBean {

    private static final long serialVersionUID = -5353069007027642595L;

    @SerializedName(value = "list", alternate = {"item"})
    private List<VisitListItem> list;

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<VisitListItem> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(List<VisitListItem> list) {
        this.list = list;
    }
}
