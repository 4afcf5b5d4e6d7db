package com.zendetro.a.activitys.patrol_point;

import java.io.Serializable;
import java.util.List;

/**
 * A patrol area of the area tree; chosen is the screen's selection state.
 */
public class PatrolArea implements Serializable {

    private static final long serialVersionUID = 1L;

    private String areaId;
    private String areaName;
    private int level;
    private List<PatrolArea> children;
    private boolean chosen;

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

    public List<PatrolArea> getChildren() {
        return children;
    }

    public void setChildren(List<PatrolArea> children) {
        this.children = children;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
