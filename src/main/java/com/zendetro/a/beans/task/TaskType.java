package com.zendetro.a.beans.task;

import java.io.Serializable;

/**
 * 任务类型; the choice view shows it through toString.
 */
public class TaskType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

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
