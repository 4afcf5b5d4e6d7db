package com.zendetro.a.beans.attendance;

import java.io.Serializable;

/**
 * 一条考勤记录（考勤表格的一行，或一条考勤申请）
 */
public class AttendanceRecordBean implements Serializable {

    private static final long serialVersionUID = 4559042079620818981L;

    private String userId;// 用户id
    private String name;// 姓名
    private String calendar;// 日期
    private String week;// 星期
    private String requiredTime;// 应打卡时间
    private String realTime;// 实际打卡时间
    private String attendanceStatus;// 考勤状态编码
    private String applyId;// 申请id
    private String applyType;// 申请类型
    private String startTime;// 开始时间
    private String endTime;// 结束时间

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCalendar() {
        return calendar;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getRequiredTime() {
        return requiredTime;
    }

    public void setRequiredTime(String requiredTime) {
        this.requiredTime = requiredTime;
    }

    public String getRealTime() {
        return realTime;
    }

    public void setRealTime(String realTime) {
        this.realTime = realTime;
    }

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
