package com.zendetro.wqzs.bean.travel;

import java.io.Serializable;

/**
 * One row of the travel list: "origin - destination", "start ~ end" and the record id.
 */
public class ListTravelViewBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String time;
    private String id;

    public ListTravelViewBean(String title, String time, String id) {
        this.title = title;
        this.time = time;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
