package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/** Stand-in for the Baidu map SDK's PoiResult (not served by any registry): the points a POI search found. */
public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi;

    PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
        super(error);
        this.allPoi = allPoi;
    }

    /** The points found, or null when none was. */
    public List<PoiInfo> getAllPoi() { return allPoi; }
    public int getTotalPoiNum() { return allPoi == null ? 0 : allPoi.size(); }
    public int getCurrentPageNum() { return 0; }
    public int getTotalPageNum() { return allPoi == null ? 0 : 1; }
}
