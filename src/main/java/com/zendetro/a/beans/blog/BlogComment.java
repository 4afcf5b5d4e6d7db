package com.zendetro.a.beans.blog;

import com.zendetro.a.beans.common.PicFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 博客的一条评论或回复
 */
public class BlogComment implements Serializable {

    private static final long serialVersionUID = 8716888008979268753L;

    private String id;// 评论id
    private String blogId;// 博客id
    private String userId;// 评论人id
    private String userName;// 间接回复人
    private String commentor;// 评论人
    private String commentorPhoto;// 评论人头像
    private String headImage;// 头像
    private String bcommentor;// 直接回复人
    private String bBcommentor;// 间接发博人员
    private String content;// 评论内容
    private String bcontent;// 间接回复人的回复内容
    private String logContent;// 日志关键信息
    private String relateUserName;// 被回复人
    private String replyDate;// 评论、回复时间
    private String insertDate;// 评论时间
    private List<PicFile> photoItem;// 日志图片

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCommentor() {
        return commentor;
    }

    public void setCommentor(String commentor) {
        this.commentor = commentor;
    }

    public String getCommentorPhoto() {
        return commentorPhoto;
    }

    public void setCommentorPhoto(String commentorPhoto) {
        this.commentorPhoto = commentorPhoto;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getBcommentor() {
        return bcommentor;
    }

    public void setBcommentor(String bcommentor) {
        this.bcommentor = bcommentor;
    }

    public String getBBcommentor() {
        return bBcommentor;
    }

    public void setBBcommentor(String bBcommentor) {
        this.bBcommentor = bBcommentor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBcontent() {
        return bcontent;
    }

    public void setBcontent(String bcontent) {
        this.bcontent = bcontent;
    }

    public String getLogContent() {
        return logContent;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }

    public String getRelateUserName() {
        return relateUserName;
    }

    public void setRelateUserName(String relateUserName) {
        this.relateUserName = relateUserName;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<PicFile> getPhotoItem() {
        if (photoItem == null) {
            photoItem = new ArrayList<>();
        }
        return photoItem;
    }

    public void setPhotoItem(List<PicFile> photoItem) {
        this.photoItem = photoItem;
    }
}
