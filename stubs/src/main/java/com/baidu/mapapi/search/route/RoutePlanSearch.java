package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's RoutePlanSearch (not served by any registry). No road data: a
 * driving route is the straight line between its from/to nodes — one route line with one step of
 * two points and the real (great-circle) distance — delivered to the listener on the main thread.
 * A node without a location gets RESULT_NOT_FOUND.
 */
public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** @return false when the request was not sent (no option or node, search destroyed) */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (destroyed || option == null || option.from == null || option.to == null) return false;
        LatLng from = option.from.getLocation();
        LatLng to = option.to.getLocation();
        final DrivingRouteResult result;
        if (from == null || to == null) {
            result = new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        } else {
            int distance = (int) Math.round(DistanceUtil.getDistance(from, to));
            RouteNode start = new RouteNode(from, null);
            RouteNode end = new RouteNode(to, null);
            DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep(
                    new ArrayList<>(Arrays.asList(from, to)), distance);
            DrivingRouteLine line = new DrivingRouteLine(start, end,
                    new ArrayList<>(Collections.singletonList(step)), distance);
            result = new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR,
                    new ArrayList<>(Collections.singletonList(line)));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetRoutePlanResultListener l = listener;
                if (!destroyed && l != null) l.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
