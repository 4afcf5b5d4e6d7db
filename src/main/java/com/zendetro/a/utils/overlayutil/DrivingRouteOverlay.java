package com.zendetro.a.utils.overlayutil;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线覆盖物：起终点 Marker 加一条沿途折线。起终点图标可由子类替换。
 */
public class DrivingRouteOverlay extends OverlayManager {

    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /** 设置要显示的路线，之后调用 addToMap() */
    public void setData(DrivingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        if (mRouteLine == null) {
            return options;
        }
        List<LatLng> points = new ArrayList<>();
        RouteNode starting = mRouteLine.getStarting();
        RouteNode terminal = mRouteLine.getTerminal();
        if (starting != null && starting.getLocation() != null) {
            points.add(starting.getLocation());
        }
        if (mRouteLine.getAllStep() != null) {
            for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        if (terminal != null && terminal.getLocation() != null) {
            points.add(terminal.getLocation());
        }
        if (points.size() >= 2) {
            options.add(new PolylineOptions().points(points).width(10).color(getLineColor()));
        }
        if (starting != null && starting.getLocation() != null) {
            options.add(new MarkerOptions().position(starting.getLocation()).icon(getStartMarker()).zIndex(10));
        }
        if (terminal != null && terminal.getLocation() != null) {
            options.add(new MarkerOptions().position(terminal.getLocation()).icon(getTerminalMarker()).zIndex(10));
        }
        return options;
    }

    /** 起点图标 */
    public BitmapDescriptor getStartMarker() {
        return BitmapDescriptorFactory.fromResource(com.zendetro.wqzs.R.drawable.icon_st);
    }

    /** 终点图标 */
    public BitmapDescriptor getTerminalMarker() {
        return BitmapDescriptorFactory.fromResource(com.zendetro.wqzs.R.drawable.icon_en);
    }

    /** 路线颜色 */
    public int getLineColor() {
        return Color.argb(178, 0, 78, 255);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
