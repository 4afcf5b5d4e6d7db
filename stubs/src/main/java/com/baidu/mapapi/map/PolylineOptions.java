package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu map SDK's PolylineOptions (not served by any registry): keeps what it is given. */
public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points;
    private int color = 0xFF000000;
    private int width = 5;

    public PolylineOptions points(List<LatLng> points) {
        if (points == null) throw new IllegalArgumentException("points list can not be null");
        if (points.size() < 2) throw new IllegalArgumentException("points count can not less than 2");
        this.points = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions color(int color) { this.color = color; return this; }
    public PolylineOptions width(int width) { if (width > 0) this.width = width; return this; }

    public List<LatLng> getPoints() { return points; }
    public int getColor() { return color; }
    public int getWidth() { return width; }

    @Override
    Overlay createOverlay() {
        if (points == null) throw new IllegalStateException("when you add polyline, you must at least supply 2 points");
        Polyline p = new Polyline();
        p.points = points;
        p.color = color;
        p.width = width;
        return p;
    }
}
