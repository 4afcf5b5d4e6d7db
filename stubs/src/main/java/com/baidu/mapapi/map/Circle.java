package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's Circle (not served by any registry): the data of its CircleOptions. */
public final class Circle extends Overlay {
    LatLng center;
    int radius;
    int fillColor;
    Stroke stroke;

    Circle() {
    }

    public LatLng getCenter() { return center; }
    public int getRadius() { return radius; }
    public int getFillColor() { return fillColor; }
    public Stroke getStroke() { return stroke; }
}
