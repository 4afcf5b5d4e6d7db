package com.zendetro.a.beans.common;

/**
 * 省份
 */
public class Province extends BaseAreaBean {

    private static final long serialVersionUID = 8769435737933309277L;

    private String type;// 类型

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
