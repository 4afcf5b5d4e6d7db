package com.zendetro.a.beans.apply;

import java.io.Serializable;

/**
 * 申请的子类型（请假类型、费用类型、通用申请类型），getCostType.do返回
 */
public class ApplySubType implements Serializable {

    private static final long serialVersionUID = 6663286444823698794L;

    private String typeCode;// 类型编码
    private String typeName;// 类型名称

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * 单选控件显示的文字。
     */
    @Override
    public String toString() {
        return typeName;
    }
}
