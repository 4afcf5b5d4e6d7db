/*
 * Gson wrapper whose "item" array becomes a list of AttendanceApply. getApplyList substitutes and
 * stores an empty list when the key is absent, so callers can iterate without a null check.
 */
package com.zendetro.a.beans.apply;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

public class AttendanceApplyList extends BaseResponseBean{

    @SerializedName("item")
    private List<AttendanceApply> applyList;
    
    public List<AttendanceApply> getApplyList() {
        if (applyList == null) {
            applyList = new ArrayList<AttendanceApply>();
        }
        return applyList;
    }
    
    public void setApplyList(List<AttendanceApply> alist) {
        this.applyList = alist;
    }
}
