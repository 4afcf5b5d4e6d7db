package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** Stand-in for the Baidu map SDK's Polyline (not served by any registry): the data of its PolylineOptions. */
public final class Polyline extends Overlay {
    List<LatLng> points;
    int color;
    int width;

    Polyline() {
    }

    public List<LatLng> getPoints() { return points; }
    public int getColor() { return color; }
    public int getWidth() { return width; }
}
