package com.zendetro.a.beans.common;

/**
 * 城市
 */
public class City extends BaseAreaBean {

    private static final long serialVersionUID = 5465629054715277463L;

    private int provinceId;// 所属省份id

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }
}
