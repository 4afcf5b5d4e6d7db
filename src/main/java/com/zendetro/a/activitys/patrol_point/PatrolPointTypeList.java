package com.zendetro.a.activitys.patrol_point;

import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Patrol point type list reply.
 */
public class PatrolPointTypeList extends BaseResponseBean {

    private static final long serialVersionUID = 1L;

    private List<PatrolPointType> item;

    /** Never null: a reply without the list gets an empty one, kept in the field. */
    public List<PatrolPointType> getItem() {
        if (item == null) {
            item = new ArrayList<PatrolPointType>();
        }
        return item;
    }

    public void setItem(List<PatrolPointType> item) {
        this.item = item;
    }
}
