/*
 * Gson target for one page of patrol records, held in item; the other response fields such as the
 * total count come from BaseResponseBean.
 */
package com.zendetro.a.activitys.patrol_point;

import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.List;

public class PatrolPointRecordList extends BaseResponseBean {
    private List<PatrolPointRecord> item;

    public List<PatrolPointRecord> getItem() {
        return item;
    }

    public void setItem(List<PatrolPointRecord> item) {
        this.item = item;
    }
}
