/*
 * Serializable record of one fence alarm: who it concerns, their department, the fence, when the
 * alarm was raised and cleared, and whether it was an entry or an exit. All values are kept as
 * strings. BorderList carries a list of these, and BorderDetailActivity receives one as an intent
 * extra.
 */
package com.zendetro.a.activitys.border;

import java.io.Serializable;

public class Border implements Serializable{
    private String holder;
    private String deptName;
    private String railName;
    private String locDate;
    private String removeDate;
    private String railingsId;

    //报警状态 0-进入的 1-退出的
    private String alarmStatus;

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getHolder() {
        return holder;
    }

    public void setHolder(String holder) {
        this.holder = holder;
    }

    public String getLocDate() {
        return locDate;
    }

    public void setLocDate(String locDate) {
        this.locDate = locDate;
    }

    public String getRemoveDate() {
        return removeDate;
    }

    public void setRemoveDate(String removeDate) {
        this.removeDate = removeDate;
    }

    public String getRailName() {
        return railName;
    }

    public void setRailName(String railName) {
        this.railName = railName;
    }

    public String getRailingsId() {
        return railingsId;
    }

    public void setRailingsId(String railingsId) {
        this.railingsId = railingsId;
    }

    /**
     * BorderDetailActivity shows the exit text only for "1" and the entry text for anything else,
     * null included.
     */
    public String getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(String alarmStatus) {
        this.alarmStatus = alarmStatus;
    }
}
