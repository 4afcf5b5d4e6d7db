package com.zendetro.a.beans.common;

import java.io.Serializable;

/**
 * 定时定位的一天设置（本地数据库保存）
 */
public class LocTimingDetailBean implements Serializable {

    private static final long serialVersionUID = 4755507099651412068L;

    private int weekday;// 星期
    private int startHour;// 开始时
    private int startMin;// 开始分
    private int endHour;// 结束时
    private int endMin;// 结束分
    private int locMin;// 定位间隔（分钟）
    private int reportMin;// 上报间隔（分钟）
    private int prohibited;// 是否禁用

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMin() {
        return startMin;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMin() {
        return endMin;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }

    public int getLocMin() {
        return locMin;
    }

    public void setLocMin(int locMin) {
        this.locMin = locMin;
    }

    public int getReportMin() {
        return reportMin;
    }

    public void setReportMin(int reportMin) {
        this.reportMin = reportMin;
    }

    public int getProhibited() {
        return prohibited;
    }

    public void setProhibited(int prohibited) {
        this.prohibited = prohibited;
    }
}
