package com.zendetro.a.beans.workblog;

import java.io.Serializable;

/**
 * 工作日志提醒: who mentioned or answered the user, on which log. type 2 shows the comment text,
 * otherwise the log text.
 */
public class WorkblogPrompt implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String fromUserName;
    private String headImage;
    private String promptText;
    private String time;
    private int type;
    private String blogText;
    private String commentText;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getPromptText() {
        return promptText;
    }

    public void setPromptText(String promptText) {
        this.promptText = promptText;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBlogText() {
        return blogText;
    }

    public void setBlogText(String blogText) {
        this.blogText = blogText;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }
}
