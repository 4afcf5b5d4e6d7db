package com.zendetro.a.beans.cusform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一组表单字段（分组字段中的一行），用于在Intent中传递
 */
public class CustomFormSingleViewDataList implements Serializable {

    private static final long serialVersionUID = 723673506388048087L;

    private List<CustomFormSingleViewData> list;

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<CustomFormSingleViewData> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(List<CustomFormSingleViewData> list) {
        this.list = list;
    }
}
