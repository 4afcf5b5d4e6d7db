package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

/** Stand-in for the Baidu map SDK's DrivingRouteLine (not served by any registry): a driving route. */
public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
    DrivingRouteLine(RouteNode starting, RouteNode terminal, List<DrivingStep> steps, int distance) {
        super(starting, terminal, steps, distance);
    }

    /** One leg of a driving route along its way points. */
    public static class DrivingStep extends RouteStep {
        DrivingStep(List<LatLng> wayPoints, int distance) {
            super(wayPoints, distance);
        }
    }
}
