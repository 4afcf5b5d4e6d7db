package com.zendetro.a.beans.customer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户区域（区域树的一个节点）
 */
public class CustomerArea implements Serializable {

    private static final long serialVersionUID = -1781311474863504300L;

    private String areaId;// 区域id
    private String areaName;// 区域名称
    private int level;// 层级，从1开始
    private int expand;// 展开状态，0为展开
    private List<CustomerArea> children;// 下级区域

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getExpand() {
        return expand;
    }

    public void setExpand(int expand) {
        this.expand = expand;
    }

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<CustomerArea> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public void setChildren(List<CustomerArea> children) {
        this.children = children;
    }

    /**
     * 是否有下级区域
     */
    public boolean hasChild() {
        return children != null && children.size() > 0;
    }
}
