package com.zendetro.a.beans.shopPatrol;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞品上报列表
 */
public class CompetitorList extends BaseResponseBean {

    private static final long serialVersionUID = 1L;

    @SerializedName("item")
    private List<Competitor> list;

    /** Never null: a reply without the list gets an empty one, kept in the field. */
    public List<Competitor> getList() {
        if (list == null) {
            list = new ArrayList<Competitor>();
        }
        return list;
    }

    public void setList(List<Competitor> list) {
        this.list = list;
    }
}
