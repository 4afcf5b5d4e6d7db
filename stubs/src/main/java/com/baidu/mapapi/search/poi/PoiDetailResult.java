package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu map SDK's PoiDetailResult (not served by any registry): only named by the listener; never produced. */
public class PoiDetailResult extends SearchResult {
}
