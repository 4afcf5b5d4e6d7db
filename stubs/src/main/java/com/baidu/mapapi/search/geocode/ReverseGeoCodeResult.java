package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/** Stand-in for the Baidu map SDK's ReverseGeoCodeResult (not served by any registry): the name of a point. */
public class ReverseGeoCodeResult extends SearchResult {
    private final LatLng location;
    private final String address;
    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(ERRORNO error, LatLng location, String address, List<PoiInfo> poiList) {
        super(error);
        this.location = location;
        this.address = address;
        this.poiList = poiList;
    }

    public LatLng getLocation() { return location; }
    public String getAddress() { return address; }
    public List<PoiInfo> getPoiList() { return poiList; }
}
