package com.zendetro.a.activitys.patrol_point;

import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Patrol area tree reply; the first item is the root area.
 */
public class PatrolAreaList extends BaseResponseBean {

    private static final long serialVersionUID = 1L;

    private List<PatrolArea> item;

    /** Never null: a reply without the list gets an empty one, kept in the field. */
    public List<PatrolArea> getItem() {
        if (item == null) {
            item = new ArrayList<PatrolArea>();
        }
        return item;
    }

    public void setItem(List<PatrolArea> item) {
        this.item = item;
    }
}
