package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption (not served by any registry): keeps the
 * settings it is given; only the scan span changes what {@link LocationClient} does.
 */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";
    private String prodName;
    private String addrType;
    private int scanSpan;
    private boolean openGps;
    private boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) { this.locationMode = mode; }
    public LocationMode getLocationMode() { return locationMode; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public String getCoorType() { return coorType; }
    public void setProdName(String prodName) { this.prodName = prodName; }
    public String getProdName() { return prodName; }
    public void setAddrType(String addrType) { this.addrType = addrType; }
    public String getAddrType() { return addrType; }
    /** Interval of repeated fixes in ms; below 1000 the client reports once per start/request, as the SDK does. */
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public int getScanSpan() { return scanSpan; }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public boolean isOpenGps() { return openGps; }
    public void setIsNeedAddress(boolean isNeedAddress) { this.isNeedAddress = isNeedAddress; }
    public boolean isNeedAddress() { return isNeedAddress; }

    // Accepted and ignored: they tune the real positioning engine, which this stand-in does not have.
    public void setLocationNotify(boolean notify) { }
    public void setIsNeedLocationDescribe(boolean need) { }
    public void setIsNeedLocationPoiList(boolean need) { }
    public void setIgnoreKillProcess(boolean ignore) { }
    public void SetIgnoreCacheException(boolean ignore) { }
    public void setEnableSimulateGps(boolean enable) { }
    public void setNeedDeviceDirect(boolean need) { }
}
