// Stand-in for the Toffee video editor plugin's ToffeeResourceCacheManager: the editor's resource cache. The
// editor is not rebuilt, so it has no resources to cache; init only marks it started.
package com.toffee.manager;

public class ToffeeResourceCacheManager {
    private static final ToffeeResourceCacheManager INSTANCE = new ToffeeResourceCacheManager();
    private volatile boolean initialized;

    public static ToffeeResourceCacheManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }
}
