package com.zendetro.a.beans.apply;

import java.io.Serializable;

/**
 * 加班类型（公司加班、外出加班）
 */
public class OvertimeType implements Serializable {

    private static final long serialVersionUID = -3603369306959992802L;

    private String name;// 名称
    private String id;// 编码

    public OvertimeType() {
    }

    public OvertimeType(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 单选控件显示的文字。
     */
    @Override
    public String toString() {
        return name;
    }
}
