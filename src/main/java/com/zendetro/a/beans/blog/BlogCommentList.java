/*
 * Wraps the comment list of a server response, which Gson reads from the "item" key.
 * getBlogCommentList swaps a missing list for an empty ArrayList and keeps it, so callers can
 * iterate without a null check.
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

public class BlogCommentList extends BaseResponseBean {

    @SerializedName("item")
    private List<BlogComment> blogCommentList;

    public List<BlogComment> getBlogCommentList() {
        if (blogCommentList == null) {
            blogCommentList = new ArrayList<>();
        }
        return blogCommentList;
    }

    public void setBlogCommentList(List<BlogComment> blogCommentList) {
        this.blogCommentList = blogCommentList;
    }
}
