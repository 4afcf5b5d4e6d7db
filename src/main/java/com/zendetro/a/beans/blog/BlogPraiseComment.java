/*
 * Holds a response that brings a blog's comments and praises together: Gson fills commentList from
 * "item" and agreeList from "agreeItem". Both getters replace a null list with a stored empty
 * ArrayList, so items added to the returned list stay in this object.
 */
package com.zendetro.a.beans.blog;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 博客评论外层bean
 *
 */

public class BlogPraiseComment extends BaseResponseBean {

    @SerializedName("item")
    private List<BlogComment> commentList;
    @SerializedName("agreeItem")
    private List<BlogPraise> agreeList;

    public List<BlogComment> getCommentList() {
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        return commentList;
    }

    public void setCommentList(List<BlogComment> commentList) {
        this.commentList = commentList;
    }

    public List<BlogPraise> getAgreeList() {
        if (agreeList == null) {
            agreeList = new ArrayList<>();
        }
        return agreeList;
    }

    public void setAgreeList(List<BlogPraise> agreeList) {
        this.agreeList = agreeList;
    }
}
