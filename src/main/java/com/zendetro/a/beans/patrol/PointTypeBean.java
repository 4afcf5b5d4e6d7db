package com.zendetro.a.beans.patrol;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 巡更点类型 (same reply as the patrol point screens read: typeId / typeName); the choice view
 * shows it through toString.
 */
public class PointTypeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("typeId")
    private String id;
    @SerializedName("typeName")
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
