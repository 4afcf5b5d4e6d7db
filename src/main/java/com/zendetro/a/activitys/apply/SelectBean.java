package com.zendetro.a.activitys.apply;

import java.io.Serializable;

/**
 * A fixed choice (vehicle, accommodation): the id is sent, the name is shown through toString.
 */
public class SelectBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public SelectBean(String id, String name) {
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
