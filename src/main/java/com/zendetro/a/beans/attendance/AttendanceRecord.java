/*
 * Carries the attendance record beans from a response.
 */
package com.zendetro.a.beans.attendance;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.List;

public class AttendanceRecord extends BaseResponseBean {

    /**
     * Gson accepts either attendDetailList or item as the key for this list and writes
     * attendDetailList when serializing. If neither key appears, the list stays null.
     */
    @SerializedName(alternate = "item",value="attendDetailList")
    private List<AttendanceRecordBean> item;

    public List<AttendanceRecordBean> getItem() {
        return item;
    }

    public void setItem(List<AttendanceRecordBean> item) {
        this.item = item;
    }
}
