/*
 * Runnable that trims the general file caches on each run and, only when the given config enables
 * video caching, also trims the video cache to its configured maximum size and age.
 */
package com.tencent.ads.service;

import com.tencent.ads.utility.AdVideoCache;
import com.tencent.ads.utility.FileCache;

class AdCacheTask implements Runnable {
    
    final  AdConfig   config;
    
    AdCacheTask(AdConfig config){
        this.config  =  config;
    }

    @Override
    public void run() {

        FileCache.trimCaches();

        if (config.isVideoCacheEnabled()) {
            AdVideoCache.trimCache(config.getVideoCacheMaxSize(), config.getVideoCacheMaxAge());
        }
    }
}
