package com.zendetro.a.beans.notice;

import com.zendetro.a.beans.common.Attachment;

import java.io.Serializable;
import java.util.List;

/**
 * 公告
 */
public class Notice implements Serializable {

    private static final long serialVersionUID = -5049072095129105295L;

    private String id;// 公告id
    private String title;// 标题
    private String publishDate;// 发布时间
    private String htmlContent;// 内容（html）
    private String commentCount;// 评论数
    private List<Attachment> attaches;// 附件

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public List<Attachment> getAttaches() {
        return attaches;
    }

    public void setAttaches(List<Attachment> attaches) {
        this.attaches = attaches;
    }
}
