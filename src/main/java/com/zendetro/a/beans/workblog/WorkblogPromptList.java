package com.zendetro.a.beans.workblog;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作日志提醒列表
 */
public class WorkblogPromptList extends BaseResponseBean {

    private static final long serialVersionUID = 1L;

    @SerializedName("item")
    private List<WorkblogPrompt> list;

    /** Never null: a reply without the list gets an empty one, kept in the field. */
    public List<WorkblogPrompt> getList() {
        if (list == null) {
            list = new ArrayList<WorkblogPrompt>();
        }
        return list;
    }

    public void setList(List<WorkblogPrompt> list) {
        this.list = list;
    }
}
