package com.zendetro.a.beans.shopPatrol;

import java.io.Serializable;

/**
 * 门店类型; the choice view shows it through toString.
 */
public class ShopType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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
