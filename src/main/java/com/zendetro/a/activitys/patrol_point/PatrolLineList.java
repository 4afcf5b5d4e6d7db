package com.zendetro.a.activitys.patrol_point;

import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Patrol line list reply.
 */
public class PatrolLineList extends BaseResponseBean {

    private static final long serialVersionUID = 1L;

    private List<PatrolLine> item;

    /** Never null: a reply without the list gets an empty one, kept in the field. */
    public List<PatrolLine> getItem() {
        if (item == null) {
            item = new ArrayList<PatrolLine>();
        }
        return item;
    }

    public void setItem(List<PatrolLine> item) {
        this.item = item;
    }
}
