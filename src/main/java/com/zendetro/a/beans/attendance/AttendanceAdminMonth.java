package com.zendetro.a.beans.attendance;

import java.io.Serializable;

/**
 * 考勤月报中一名员工的一行
 */
public class AttendanceAdminMonth implements Serializable {

    private static final long serialVersionUID = -3132846614671974193L;

    private String name;// 姓名
    private String userId;// 用户id
    private String queryMonth;// 月份
    private String qCount;// 次数

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getQueryMonth() {
        return queryMonth;
    }

    public void setQueryMonth(String queryMonth) {
        this.queryMonth = queryMonth;
    }

    public String getqCount() {
        return qCount;
    }

    public void setqCount(String qCount) {
        this.qCount = qCount;
    }
}
