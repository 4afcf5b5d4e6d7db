package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu map SDK's WalkingRouteResult (not served by any registry): only named by the listener; never produced. */
public class WalkingRouteResult extends SearchResult {
}
