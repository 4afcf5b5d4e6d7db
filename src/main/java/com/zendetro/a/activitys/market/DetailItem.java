package com.zendetro.a.activitys.market;

import java.io.Serializable;

/**
 * Detail of one market activity (the "item" entries of the detail reply).
 */
public class DetailItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String address;
    private String activitiesType;
    private String activitiesTypeName;
    /** 1 已计划, 2 进行中, 3 已完成, 4 中止 */
    private String activitiesStatus;
    private String activitiesStatusStr;
    private String startTimeStr;
    private String endTimeStr;
    private String chargeUserId;
    private String chargeUserName;
    /** "1" when the current user is in charge */
    private String isChargeUser;
    private String participationUserId;
    private String participationUserName;
    private String invitePersonNumber;
    private String expectedCost;
    private String expectedIncome;
    private String remark;
    private String insertUser;
    private String insertDateString;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getActivitiesType() {
        return activitiesType;
    }

    public void setActivitiesType(String activitiesType) {
        this.activitiesType = activitiesType;
    }

    public String getActivitiesTypeName() {
        return activitiesTypeName;
    }

    public void setActivitiesTypeName(String activitiesTypeName) {
        this.activitiesTypeName = activitiesTypeName;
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

    public String getChargeUserId() {
        return chargeUserId;
    }

    public void setChargeUserId(String chargeUserId) {
        this.chargeUserId = chargeUserId;
    }

    public String getChargeUserName() {
        return chargeUserName;
    }

    public void setChargeUserName(String chargeUserName) {
        this.chargeUserName = chargeUserName;
    }

    public String getIsChargeUser() {
        return isChargeUser;
    }

    public void setIsChargeUser(String isChargeUser) {
        this.isChargeUser = isChargeUser;
    }

    public String getParticipationUserId() {
        return participationUserId;
    }

    public void setParticipationUserId(String participationUserId) {
        this.participationUserId = participationUserId;
    }

    public String getParticipationUserName() {
        return participationUserName;
    }

    public void setParticipationUserName(String participationUserName) {
        this.participationUserName = participationUserName;
    }

    public String getInvitePersonNumber() {
        return invitePersonNumber;
    }

    public void setInvitePersonNumber(String invitePersonNumber) {
        this.invitePersonNumber = invitePersonNumber;
    }

    public String getExpectedCost() {
        return expectedCost;
    }

    public void setExpectedCost(String expectedCost) {
        this.expectedCost = expectedCost;
    }

    public String getExpectedIncome() {
        return expectedIncome;
    }

    public void setExpectedIncome(String expectedIncome) {
        this.expectedIncome = expectedIncome;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInsertUser() {
        return insertUser;
    }

    public void setInsertUser(String insertUser) {
        this.insertUser = insertUser;
    }

    public String getInsertDateString() {
        return insertDateString;
    }

    public void setInsertDateString(String insertDateString) {
        this.insertDateString = insertDateString;
    }
}
