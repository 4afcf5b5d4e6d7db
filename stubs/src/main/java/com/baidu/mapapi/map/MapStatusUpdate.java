package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate (not served by any registry): a change of the
 * map camera, made by {@link MapStatusUpdateFactory} and applied by BaiduMap.setMapStatus/animateMapStatus.
 */
public final class MapStatusUpdate {
    interface Change {
        MapStatus apply(MapStatus current);
    }

    private final Change change;

    MapStatusUpdate(Change change) {
        this.change = change;
    }

    MapStatus applyTo(MapStatus current) {
        return change.apply(current);
    }
}
