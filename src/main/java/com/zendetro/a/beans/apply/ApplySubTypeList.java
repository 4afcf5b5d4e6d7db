package com.zendetro.a.beans.apply;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请子类型列表
 */
public class ApplySubTypeList extends BaseResponseBean {

    private static final long serialVersionUID = 1039715032959181370L;

    @SerializedName(value = "types", alternate = {"item"})
    private List<ApplySubType> types;

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<ApplySubType> getTypes() {
        if (types == null) {
            types = new ArrayList<>();
        }
        return types;
    }

    public void setTypes(List<ApplySubType> types) {
        this.types = types;
    }
}
