package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Baidu map SDK's PoiSearch (not served by any registry; the app names it through
 * its BaiduMapUtil helper). No POI data: a city search answers only when a "lat,lng" pair can be
 * read out of the keyword (one PoiInfo there, named by the keyword, in the given city); any other
 * keyword gets RESULT_NOT_FOUND. Delivered to the listener on the main thread.
 */
public class PoiSearch {
    private static final Pattern LAT_LNG = Pattern.compile(
            "(?<![\\d.])(-?\\d{1,2}(?:\\.\\d+)?)\\s*[,，]\\s*(-?\\d{1,3}(?:\\.\\d+)?)(?![\\d.])");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** @return false when the request was not sent (no keyword, search destroyed) */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null || option.keyword == null || option.keyword.trim().isEmpty()) return false;
        LatLng point = null;
        Matcher m = LAT_LNG.matcher(option.keyword);
        while (point == null && m.find()) {
            double lat = Double.parseDouble(m.group(1));
            double lng = Double.parseDouble(m.group(2));
            if (lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180) point = new LatLng(lat, lng);
        }
        final PoiResult result;
        if (point == null || option.pageNum > 0) {
            result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        } else {
            PoiInfo poi = new PoiInfo();
            poi.name = option.keyword.trim();
            poi.address = point.latitude + "," + point.longitude;
            poi.city = option.city;
            poi.location = point;
            result = new PoiResult(SearchResult.ERRORNO.NO_ERROR, new ArrayList<>(Collections.singletonList(poi)));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener l = listener;
                if (!destroyed && l != null) l.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
