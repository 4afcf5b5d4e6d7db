/*
 * Holds the comment and praise totals as strings, not ints, so callers must parse them and handle
 * null or non-numeric text. The class carries no Gson annotations and no response base class.
 */
package com.zendetro.a.beans.blog;

public class BlogUnread {

    private String totalNumComment;//博客评论的总数量
    private String totalNumAgree;//博客赞的总数量

    public BlogUnread() {
    }

    public String getTotalNumComment() {
        return totalNumComment;
    }

    public void setTotalNumComment(String totalNumComment) {
        this.totalNumComment = totalNumComment;
    }

    public String getTotalNumAgree() {
        return totalNumAgree;
    }

    public void setTotalNumAgree(String totalNumAgree) {
        this.totalNumAgree = totalNumAgree;
    }
}
