package com.zendetro.a.beans.cusform;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义表单列表
 */
public class CustomFormList extends BaseResponseBean {

    private static final long serialVersionUID = 6170581761424140144L;

    @SerializedName(value = "formList", alternate = {"item"})
    private List<CustomForm> formList;

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<CustomForm> getFormList() {
        if (formList == null) {
            formList = new ArrayList<>();
        }
        return formList;
    }

    public void setFormList(List<CustomForm> formList) {
        this.formList = formList;
    }
}
