package com.zendetro.a.beans.customer;

import java.io.Serializable;

/**
 * 客户类型
 */
public class CustomerType implements Serializable {

    private static final long serialVersionUID = 4667327552069386133L;

    private String cusTypeId;// 类型id
    private String cusTypeName;// 类型名称

    public CustomerType() {
    }

    public CustomerType(String cusTypeId, String cusTypeName) {
        this.cusTypeId = cusTypeId;
        this.cusTypeName = cusTypeName;
    }

    public String getCusTypeId() {
        return cusTypeId;
    }

    public void setCusTypeId(String cusTypeId) {
        this.cusTypeId = cusTypeId;
    }

    public String getCusTypeName() {
        return cusTypeName;
    }

    public void setCusTypeName(String cusTypeName) {
        this.cusTypeName = cusTypeName;
    }
}
