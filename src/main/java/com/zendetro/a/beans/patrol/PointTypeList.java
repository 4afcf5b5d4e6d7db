package com.zendetro.a.beans.patrol;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡更点类型列表
 */
public class PointTypeList extends BaseResponseBean {

    private static final long serialVersionUID = 1L;

    @SerializedName("item")
    private List<PointTypeBean> list;

    /** Never null: a reply without the list gets an empty one, kept in the field. */
    public List<PointTypeBean> getList() {
        if (list == null) {
            list = new ArrayList<PointTypeBean>();
        }
        return list;
    }

    public void setList(List<PointTypeBean> list) {
        this.list = list;
    }
}
