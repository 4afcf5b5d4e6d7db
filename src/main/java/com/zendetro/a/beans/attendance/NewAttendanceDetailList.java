/*
 * Gives the same kind of clock record in two forms: grouped per shift in itemSheet1 to itemSheet3,
 * each an on/off pair, and as a flat item list. Gson fills all four fields by field name. Nothing
 * here keeps the grouped and flat forms consistent, and any field whose key is absent stays null.
 */
package com.zendetro.a.beans.attendance;

import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.List;

/**
 * 新考勤对应班次详情List
 */
public class NewAttendanceDetailList extends BaseResponseBean {

    private NewAttendanceSheetInfo itemSheet1;//第一班次
    private NewAttendanceSheetInfo itemSheet2;//第二班次
    private NewAttendanceSheetInfo itemSheet3;//第三班次
    private List<NewAttendanceDetail> item;

    public List<NewAttendanceDetail> getItem() {
        return item;
    }

    public void setItem(List<NewAttendanceDetail> item) {
        this.item = item;
    }

    public NewAttendanceSheetInfo getItemSheet1() {
        return itemSheet1;
    }

    public void setItemSheet1(NewAttendanceSheetInfo itemSheet1) {
        this.itemSheet1 = itemSheet1;
    }

    public NewAttendanceSheetInfo getItemSheet2() {
        return itemSheet2;
    }

    public void setItemSheet2(NewAttendanceSheetInfo itemSheet2) {
        this.itemSheet2 = itemSheet2;
    }

    public NewAttendanceSheetInfo getItemSheet3() {
        return itemSheet3;
    }

    public void setItemSheet3(NewAttendanceSheetInfo itemSheet3) {
        this.itemSheet3 = itemSheet3;
    }
}
