package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK's MapStatus (not served by any registry): the camera of a
 * {@link BaiduMap}: centre, zoom and, after a bounds update, the bounds.
 */
public final class MapStatus {
    /** Centre of the map; null until something sets one (the stand-in assumes no default place). */
    public final LatLng target;
    public final float zoom;
    /** The bounds last given by MapStatusUpdateFactory.newLatLngBounds, or null. */
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.bound = bound;
    }

    @Override
    public String toString() {
        return "target: " + target + ", zoom: " + zoom;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom = BaiduMap.DEFAULT_ZOOM;
        private LatLngBounds bound;

        public Builder() {
        }

        public Builder(MapStatus previous) {
            target = previous.target;
            zoom = previous.zoom;
            bound = previous.bound;
        }

        public Builder target(LatLng target) { this.target = target; return this; }
        public Builder zoom(float zoom) { this.zoom = zoom; return this; }

        Builder bound(LatLngBounds bound) { this.bound = bound; return this; }

        public MapStatus build() {
            return new MapStatus(target, BaiduMap.clampZoom(zoom), bound);
        }
    }
}
