/*
 * Models one comment under a notice, with the commenter's id, name and avatar URL, the text, two
 * time strings, and the id and author of the comment it relates to. Gson fills it directly as a
 * Serializable without the shared response base, and each accessor just reads or writes its field.
 * Field names and JSON keys do not line up one to one, so a rename must keep each @SerializedName
 * value.
 */
package com.zendetro.a.beans.notice;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 每条评论的信息
 */
public class NoticeComment implements Serializable {

    private static final long serialVersionUID = -253628193877348176L;

    /**
     * 评论内容ID
     */
    @SerializedName("id")
    private String commentId;

    /**
     * Key matching in Gson is case-sensitive, so cUserId here and CUserName below must keep their
     * exact casing.
     */
    @SerializedName("cUserId")
    private String relateCommentUserId; // 关联的评论人的ID

    @SerializedName("CUserName")
    private String relateCommentUserName; // 关联的评论人的姓名

    @SerializedName("commentId")
    private String relateCommentId; // 关联的评论ID

    /**
     * 评论人ID
     */
    @SerializedName("userId")
    private String commentUserId;

    /**
     * 评论人名称
     */
    @SerializedName("userName")
    private String commentUserName;

    /**
     * 评论人图像
     */
    @SerializedName("photoUrl")
    private String commentUserHeadUrl;


    /**
     * 通知ID
     */
    @SerializedName("messageId")
    private String noticeId;


    /**
     * 评论内容
     */
    @SerializedName("commentContent")
    private String content;

    /**
     * Both time fields stay as the strings received; this class neither parses nor formats them.
     */
    @SerializedName("replyDate")
    private String commentTimeShow; // 回复时间显示内容

    @SerializedName("insertDateString")
    private String commentTime; // 回复时间

    /**
     * Returns the value from key id; the key commentId goes to relateCommentId instead, so renames
     * must keep both mappings as they are.
     */
    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }


    public String getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(String commentUserId) {
        this.commentUserId = commentUserId;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public void setCommentUserName(String commentUserName) {
        this.commentUserName = commentUserName;
    }

    /**
     * Returns the value read from key commentId.
     */
    public String getRelateCommentId() {
        return relateCommentId;
    }

    public void setRelateCommentId(String relateCommentId) {
        this.relateCommentId = relateCommentId;
    }

    public String getRelateCommentUserId() {
        return relateCommentUserId;
    }

    public void setRelateCommentUserId(String relateCommentUserId) {
        this.relateCommentUserId = relateCommentUserId;
    }

    public String getRelateCommentUserName() {
        return relateCommentUserName;
    }

    public void setRelateCommentUserName(String relateCommentUserName) {
        this.relateCommentUserName = relateCommentUserName;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Pairs with getCommentTime: one gives the replyDate text, the other the insertDateString
     * text.
     */
    public String getCommentTimeShow() {
        return commentTimeShow;
    }

    public void setCommentTimeShow(String commentTimeShow) {
        this.commentTimeShow = commentTimeShow;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getCommentUserHeadUrl() {
        return commentUserHeadUrl;
    }

    public void setCommentUserHeadUrl(String commentUserHeadUrl) {
        this.commentUserHeadUrl = commentUserHeadUrl;
    }
}
