package com.baidu.mapapi.map;

import android.os.Bundle;

/**
 * Stand-in for the Baidu map SDK's Overlay (not served by any registry): an item kept by a
 * {@link BaiduMap}, carrying the data of the options it was made from.
 */
public abstract class Overlay {
    BaiduMap map;
    int zIndex;
    Bundle extraInfo;

    /** Takes this overlay off the map it was added to. */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }

    public int getZIndex() { return zIndex; }
    public Bundle getExtraInfo() { return extraInfo; }
}
