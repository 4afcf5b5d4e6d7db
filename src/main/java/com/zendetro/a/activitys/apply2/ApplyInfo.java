package com.zendetro.a.activitys.apply2;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of applications or approvals: the rows and the total count, as text.
 */
public class ApplyInfo {

    private String totalNum;
    private List<ApplyItems> item;

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    /** Never null: a reply without the list gets an empty one, kept in the field. */
    public List<ApplyItems> getItem() {
        if (item == null) {
            item = new ArrayList<ApplyItems>();
        }
        return item;
    }

    public void setItem(List<ApplyItems> item) {
        this.item = item;
    }
}
