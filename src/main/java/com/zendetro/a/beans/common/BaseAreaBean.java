package com.zendetro.a.beans.common;

import java.io.Serializable;

/**
 * 省、市、区县的公共部分（来自本地城市数据库）
 */
public class BaseAreaBean implements Serializable {

    private static final long serialVersionUID = 7925908899418092646L;

    private int id;// 数据库中的id
    private String name;// 名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
