package com.zendetro.a.activitys.market;

import java.io.Serializable;

/**
 * One market activity row of the list reply; all values are kept as the server's strings.
 */
public class MarketBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String startTimeStr;
    private String endTimeStr;
    private String chargeUserName;
    /** 1 已计划, 2 进行中, 3 已完成, 4 中止 */
    private String activitiesStatus;
    private String activitiesStatusStr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public String getChargeUserName() {
        return chargeUserName;
    }

    public void setChargeUserName(String chargeUserName) {
        this.chargeUserName = chargeUserName;
    }

    public String getActivitiesStatus() {
        return activitiesStatus;
    }

    public void setActivitiesStatus(String activitiesStatus) {
        this.activitiesStatus = activitiesStatus;
    }

    public String getActivitiesStatusStr() {
        return activitiesStatusStr;
    }

    public void setActivitiesStatusStr(String activitiesStatusStr) {
        this.activitiesStatusStr = activitiesStatusStr;
    }
}
