package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu map SDK's GeoCodeResult (not served by any registry): the point of an address. */
public class GeoCodeResult extends SearchResult {
    private final LatLng location;
    private final String address;

    GeoCodeResult(ERRORNO error, LatLng location, String address) {
        super(error);
        this.location = location;
        this.address = address;
    }

    public LatLng getLocation() { return location; }
    public String getAddress() { return address; }
}
