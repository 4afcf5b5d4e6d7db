package com.zendetro.a.beans.workblog;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作日志评论列表
 */
public class WorkblogCommentList extends BaseResponseBean {

    private static final long serialVersionUID = 1L;

    @SerializedName("item")
    private List<WorkblogComment> commentList;

    /** Never null: a reply without the list gets an empty one, kept in the field. */
    public List<WorkblogComment> getCommentList() {
        if (commentList == null) {
            commentList = new ArrayList<WorkblogComment>();
        }
        return commentList;
    }

    public void setCommentList(List<WorkblogComment> commentList) {
        this.commentList = commentList;
    }
}
