/*
 * Holds attendance statistics that Gson fills from an item key by default field naming. getItem
 * returns null if that key is absent.
 */
package com.zendetro.a.beans.attendance;

import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.List;

/**
 *	考勤统计列表
 */
public class AttendanceStatisticsList extends BaseResponseBean {

    private List<AttendanceStatistics> item;

    public List<AttendanceStatistics> getItem() {
        return item;
    }

    public void setItem(List<AttendanceStatistics> item) {
        this.item = item;
    }
}
