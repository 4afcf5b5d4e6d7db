package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (not served by any registry): a plain holder of
 * the fix that {@link LocationClient} builds from the {@code wqzs.location} setting.
 */
public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeOffLineLocationNetworkFail = 68;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeNone;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private float direction = -1f;
    private String addrStr;
    private String city;
    private String time;

    public BDLocation() {
    }

    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }

    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }

    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }

    public float getDirection() { return direction; }
    public void setDirection(float direction) { this.direction = direction; }

    public String getAddrStr() { return addrStr; }
    public void setAddrStr(String addrStr) { this.addrStr = addrStr; }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    /** Time of the fix, "yyyy-MM-dd HH:mm:ss" as the SDK formats it. */
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
