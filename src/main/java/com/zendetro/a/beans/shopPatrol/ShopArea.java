package com.zendetro.a.beans.shopPatrol;

import java.io.Serializable;
import java.util.List;

/**
 * 门店区域 (a tree). expand is screen state: 0 shows the children, anything else hides them.
 */
public class ShopArea implements Serializable {

    private static final long serialVersionUID = 1L;

    private String areaId;
    private String areaName;
    private int level;
    private List<ShopArea> children;
    private int expand;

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

    public List<ShopArea> getChildren() {
        return children;
    }

    public void setChildren(List<ShopArea> children) {
        this.children = children;
    }

    public int getExpand() {
        return expand;
    }

    public void setExpand(int expand) {
        this.expand = expand;
    }

    public boolean hasChild() {
        return children != null && children.size() > 0;
    }
}
