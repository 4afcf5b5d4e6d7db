package com.zendetro.a.beans.common;

import java.io.Serializable;
import java.util.GregorianCalendar;

/**
 * 服务器时间（java.util.Date的JSON形式，time为毫秒数）
 */
public class DateBean implements Serializable {

    private static final long serialVersionUID = -6865870256662485576L;

    private long time;// 毫秒数

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 按服务器时间生成日历，考勤页以此走时，不依赖手机时间。
     */
    public GregorianCalendar getCalendar() {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(time);
        return calendar;
    }
}
