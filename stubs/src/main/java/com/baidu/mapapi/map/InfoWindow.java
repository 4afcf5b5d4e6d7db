package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's InfoWindow (not served by any registry): a view pinned to a point. */
public class InfoWindow {
    private final View view;
    private final LatLng position;
    private final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        if (view == null || position == null) throw new IllegalArgumentException("view and position can not be null");
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }

    public View getView() { return view; }
    public LatLng getPosition() { return position; }
    public int getYOffset() { return yOffset; }
}
