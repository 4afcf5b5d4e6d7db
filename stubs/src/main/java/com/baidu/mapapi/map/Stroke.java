package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's Stroke (not served by any registry): a border width and colour. */
public final class Stroke {
    public final int strokeWidth;
    public final int color;

    public Stroke(int strokeWidth, int color) {
        this.strokeWidth = strokeWidth <= 0 ? 5 : strokeWidth;
        this.color = color;
    }
}
