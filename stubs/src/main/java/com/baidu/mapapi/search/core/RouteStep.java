package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** Stand-in for the Baidu map SDK's RouteStep (not served by any registry): one leg of a route, its points and length. */
public class RouteStep {
    private final List<LatLng> wayPoints;
    private final int distance;

    protected RouteStep(List<LatLng> wayPoints, int distance) {
        this.wayPoints = wayPoints;
        this.distance = distance;
    }

    public List<LatLng> getWayPoints() { return wayPoints; }
    /** Length in metres. */
    public int getDistance() { return distance; }
}
