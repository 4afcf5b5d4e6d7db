// Stand-in for OkGo's com.lzy.okgo.cache.CacheMode. Only NO_CACHE exists: the stand-in caches nothing.
package com.lzy.okgo.cache;

public enum CacheMode { NO_CACHE }
