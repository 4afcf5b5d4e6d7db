package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Baidu map SDK's GeoCoder (not served by any registry). No map data: answers are
 * built from the input only, and delivered to the registered listener on the main thread.
 * A reverse geocode names the point by its coordinates ("lat,lng"), with one PoiInfo at that point;
 * a geocode answers only when a "lat,lng" pair can be read out of the address, else RESULT_NOT_FOUND.
 */
public class GeoCoder {
    private static final Pattern LAT_LNG = Pattern.compile(
            "(?<![\\d.])(-?\\d{1,2}(?:\\.\\d+)?)\\s*[,，]\\s*(-?\\d{1,3}(?:\\.\\d+)?)(?![\\d.])");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** @return false when the request was not sent (no point given, coder destroyed) */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.getLocation() == null) return false;
        final LatLng point = option.getLocation();
        String name = point.latitude + "," + point.longitude;
        PoiInfo poi = new PoiInfo();
        poi.name = name;
        poi.address = name;
        poi.location = point;
        List<PoiInfo> pois = new ArrayList<>(Collections.singletonList(poi));
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, point, name, pois);
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (!destroyed && l != null) l.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    /** @return false when the request was not sent (no address given, coder destroyed) */
    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null || option.getAddress() == null) return false;
        String address = option.getAddress();
        LatLng point = parseLatLng(address);
        final GeoCodeResult result = point == null
                ? new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, address)
                : new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, point, address);
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (!destroyed && l != null) l.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /** The first "lat,lng" pair (latitude in [-90,90], longitude in [-180,180]) in the text, or null. */
    static LatLng parseLatLng(String text) {
        Matcher m = LAT_LNG.matcher(text);
        while (m.find()) {
            double lat = Double.parseDouble(m.group(1));
            double lng = Double.parseDouble(m.group(2));
            if (lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180) return new LatLng(lat, lng);
        }
        return null;
    }
}
