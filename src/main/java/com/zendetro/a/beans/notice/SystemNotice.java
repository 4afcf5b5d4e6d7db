package com.zendetro.a.beans.notice;

import java.io.Serializable;

/**
 * 系统公告
 */
public class SystemNotice implements Serializable {

    private static final long serialVersionUID = 4663555480477251964L;

    private String id;// 公告id
    private String title;// 标题
    private String publishDate;// 发布时间
    private String htmlContent;// 内容（html）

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
}
