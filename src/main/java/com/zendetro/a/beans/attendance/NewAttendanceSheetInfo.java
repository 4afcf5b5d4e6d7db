/*
 * Pairs the on and off NewAttendanceDetail of one shift. Its fields are named on and off, so Gson
 * maps the keys by default naming, unlike AttendanceSheetInfo, which renames them to start and
 * end.
 */
package com.zendetro.a.beans.attendance;

public class NewAttendanceSheetInfo {

    private NewAttendanceDetail on;//上班打卡记录
    private NewAttendanceDetail off;//下班打卡记录

    public NewAttendanceDetail getOn() {
        return on;
    }

    public void setOn(NewAttendanceDetail on) {
        this.on = on;
    }

    public NewAttendanceDetail getOff() {
        return off;
    }

    public void setOff(NewAttendanceDetail off) {
        this.off = off;
    }
}
