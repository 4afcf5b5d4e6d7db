package com.zendetro.wqzs.bean.knowledge;

import java.io.Serializable;

/**
 * One row of the knowledge base list: a file or a folder (type "9").
 */
public class ListKnowledgeViewBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** file or folder name */
    private String title;
    /** file size text */
    private String value;
    /** insert date */
    private String time;
    /** "0".."9", see ListViewknowledgeAdapter */
    private String type;
    /** recordId */
    private String id;
    private String path;

    public ListKnowledgeViewBean(String title, String value, String time, String type, String id, String path) {
        this.title = title;
        this.value = value;
        this.time = time;
        this.type = type;
        this.id = id;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
