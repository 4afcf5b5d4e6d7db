package com.zendetro.a.beans.attendance;

import java.io.Serializable;

/**
 * 考勤统计（人数或次数，服务器以字符串返回，可能为空）
 */
public class AttendanceStatistics implements Serializable {

    private static final long serialVersionUID = -3681644321529397254L;

    private String userId;// 用户id
    private String name;// 姓名
    private String attendCount;// 应出勤
    private String normalCount;// 正常
    private String absenteeismCount;// 旷工
    private String absentCount;// 脱岗
    private String lateCount;// 迟到
    private String earlyCount;// 早退
    private String askLeaveCount;// 请假
    private String overtimeCount;// 加班
    private String travelCount;// 出差
    private String outCount;// 外出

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

    public String getAttendCount() {
        return attendCount;
    }

    public void setAttendCount(String attendCount) {
        this.attendCount = attendCount;
    }

    public String getNormalCount() {
        return normalCount;
    }

    public void setNormalCount(String normalCount) {
        this.normalCount = normalCount;
    }

    public String getAbsenteeismCount() {
        return absenteeismCount;
    }

    public void setAbsenteeismCount(String absenteeismCount) {
        this.absenteeismCount = absenteeismCount;
    }

    public String getAbsentCount() {
        return absentCount;
    }

    public void setAbsentCount(String absentCount) {
        this.absentCount = absentCount;
    }

    public String getLateCount() {
        return lateCount;
    }

    public void setLateCount(String lateCount) {
        this.lateCount = lateCount;
    }

    public String getEarlyCount() {
        return earlyCount;
    }

    public void setEarlyCount(String earlyCount) {
        this.earlyCount = earlyCount;
    }

    public String getAskLeaveCount() {
        return askLeaveCount;
    }

    public void setAskLeaveCount(String askLeaveCount) {
        this.askLeaveCount = askLeaveCount;
    }

    public String getOvertimeCount() {
        return overtimeCount;
    }

    public void setOvertimeCount(String overtimeCount) {
        this.overtimeCount = overtimeCount;
    }

    public String getTravelCount() {
        return travelCount;
    }

    public void setTravelCount(String travelCount) {
        this.travelCount = travelCount;
    }

    public String getOutCount() {
        return outCount;
    }

    public void setOutCount(String outCount) {
        this.outCount = outCount;
    }
}
