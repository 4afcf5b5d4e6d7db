package com.zendetro.a.beans.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 服务器列表类应答的公共部分：数据总条数（分页时与已加载条数比较，判断是否还有更多）。
 * 各列表bean继承它，列表本身放在子类中。
 */
public class BaseResponseBean implements Serializable {

    private static final long serialVersionUID = 3270167420125494643L;

    @SerializedName(value = "totalNum", alternate = {"total"})
    private int totalNum;// 数据总条数

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
