package com.zendetro.a.beans.workblog;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作日志列表
 */
public class WorkblogList extends BaseResponseBean {

    private static final long serialVersionUID = 1L;

    @SerializedName("item")
    private List<Workblog> blogList;

    /** Never null: a reply without the list gets an empty one, kept in the field. */
    public List<Workblog> getBlogList() {
        if (blogList == null) {
            blogList = new ArrayList<Workblog>();
        }
        return blogList;
    }

    public void setBlogList(List<Workblog> blogList) {
        this.blogList = blogList;
    }
}
