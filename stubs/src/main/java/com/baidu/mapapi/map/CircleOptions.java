package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's CircleOptions (not served by any registry): keeps what it is given. */
public final class CircleOptions extends OverlayOptions {
    private LatLng center;
    private int radius;
    private int fillColor = 0xFF000000;
    private Stroke stroke;

    public CircleOptions center(LatLng center) {
        if (center == null) throw new IllegalArgumentException("circle center can not be null");
        this.center = center;
        return this;
    }

    public CircleOptions radius(int radius) { this.radius = radius; return this; }
    public CircleOptions fillColor(int fillColor) { this.fillColor = fillColor; return this; }
    public CircleOptions stroke(Stroke stroke) { this.stroke = stroke; return this; }

    public LatLng getCenter() { return center; }
    public int getRadius() { return radius; }
    public int getFillColor() { return fillColor; }
    public Stroke getStroke() { return stroke; }

    @Override
    Overlay createOverlay() {
        if (center == null) throw new IllegalStateException("when you add a circle, you must set the center");
        Circle c = new Circle();
        c.center = center;
        c.radius = radius;
        c.fillColor = fillColor;
        c.stroke = stroke;
        return c;
    }
}
