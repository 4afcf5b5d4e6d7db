package com.zendetro.a.activitys.apply2;

/**
 * Reply of mobile_funcList.do: the apply functions as "&"-separated ids and names, paired by
 * position.
 */
public class ApplyAllocationItem {

    private String markId;
    private String markName;

    public String getMarkId() {
        return markId;
    }

    public void setMarkId(String markId) {
        this.markId = markId;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }
}
