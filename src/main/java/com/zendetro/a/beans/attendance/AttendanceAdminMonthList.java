/*
 * Holds monthly attendance records. With no annotation, Gson by default fills item from an item
 * key, and getItem can return null.
 */
package com.zendetro.a.beans.attendance;

import java.util.List;

/**
 *	考勤月记录列表
 */
public class AttendanceAdminMonthList {

    private List<AttendanceAdminMonth> item;

    public List<AttendanceAdminMonth> getItem() {
        return item;
    }

    public void setItem(List<AttendanceAdminMonth> item) {
        this.item = item;
    }
}
