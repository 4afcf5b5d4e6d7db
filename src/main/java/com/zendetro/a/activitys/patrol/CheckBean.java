package com.zendetro.a.activitys.patrol;

import java.io.Serializable;

/**
 * A sign-in mode choice: the id is what the request sends as checkinMode, the name is what the
 * choice view shows (through toString).
 */
public class CheckBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public CheckBean() {
    }

    public CheckBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
