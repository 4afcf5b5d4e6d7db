package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's MyLocationData (not served by any registry): the "my location" dot's data. */
public class MyLocationData {
    public final double latitude;
    public final double longitude;
    public final float speed;
    public final float direction;
    public final float accuracy;

    MyLocationData(Builder b) {
        latitude = b.latitude;
        longitude = b.longitude;
        speed = b.speed;
        direction = b.direction;
        accuracy = b.accuracy;
    }

    public static class Builder {
        private double latitude;
        private double longitude;
        private float speed;
        private float direction;
        private float accuracy;

        public Builder latitude(double latitude) { this.latitude = latitude; return this; }
        public Builder longitude(double longitude) { this.longitude = longitude; return this; }
        public Builder speed(float speed) { this.speed = speed; return this; }
        public Builder direction(float direction) { this.direction = direction; return this; }
        public Builder accuracy(float accuracy) { this.accuracy = accuracy; return this; }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
