package com.zendetro.a.beans.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一组位置，用于在地图页显示普通点
 */
public class WQLocationList implements Serializable {

    private static final long serialVersionUID = -5103131449388014783L;

    private List<WQLocation> locations;

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<WQLocation> getLocations() {
        if (locations == null) {
            locations = new ArrayList<>();
        }
        return locations;
    }

    public void setLocations(List<WQLocation> locations) {
        this.locations = locations;
    }
}
