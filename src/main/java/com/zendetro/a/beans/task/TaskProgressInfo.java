package com.zendetro.a.beans.task;

import java.io.Serializable;

/**
 * 任务进度反馈
 */
public class TaskProgressInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userName;
    private String time;
    private String content;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
