package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu map SDK's MapView (not served by any registry): keeps what it is given,
 * draws nothing. A plain FrameLayout usable from XML layouts, owning one {@link BaiduMap}.
 */
public final class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    private boolean scaleControlShown = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final BaiduMap getMap() {
        return map;
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    /** Releases the map: its overlays and info window are dropped. */
    public final void onDestroy() {
        map.clear();
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public boolean isScaleControlShown() {
        return scaleControlShown;
    }
}
