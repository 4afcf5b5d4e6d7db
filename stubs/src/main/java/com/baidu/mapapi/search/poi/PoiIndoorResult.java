package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu map SDK's PoiIndoorResult (not served by any registry): only named by the listener; never produced. */
public class PoiIndoorResult extends SearchResult {
}
