/*
 * Base type for data-update beans; subclasses inherit useFlag and updateTime. Left unset, useFlag
 * is 0 and updateTime is null, and neither setter checks its input.
 */
package com.zendetro.a.beans.common;

import java.io.Serializable;

/**
 * 基础数据更新父类
 *
 */

public class BaseUpdataBean implements Serializable {
    private static final long serialVersionUID = 6774457513799351184L;
    private int useFlag;//1：数据已经更新，需要同步拉取最新数据
    private String updateTime;//更新的时间

    public BaseUpdataBean() {
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getUseFlag() {
        return useFlag;
    }

    public void setUseFlag(int useFlag) {
        this.useFlag = useFlag;
    }
}
