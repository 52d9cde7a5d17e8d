// Stand-in for OkGo 3's CacheMode (accepted, no cache is kept).
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT, NO_CACHE
}
