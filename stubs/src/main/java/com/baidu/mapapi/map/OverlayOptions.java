package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions (not served by any registry): the description of
 * an overlay; {@link BaiduMap#addOverlay(OverlayOptions)} turns it into an {@link Overlay}.
 */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
