/*
 * Response bean for a set of patrol points: total pages and device count kept as strings, plus the
 * item list that the distribution activity copies into its adapter and plots as map markers.
 */
package com.zendetro.a.activitys.patrol_point;

import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.List;

public class PatrolPointInfo extends BaseResponseBean {
    private String totalPage;   //总页数
    private List<NewPatrolPoint> item; //巡更点信息
    private String totalDevice;   //设备总数

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by callers show up here.
     */
    public List<NewPatrolPoint> getItem() {
        return item;
    }

    public void setItem(List<NewPatrolPoint> item) {
        this.item = item;
    }

    public String getTotalDevice() {
        return totalDevice;
    }

    public void setTotalDevice(String totalDevice) {
        this.totalDevice = totalDevice;
    }
}
