/*
 * Int constants for paging, timeout, retries, cache sizes and expiry, and screen and thumbnail
 * dimensions; interface fields are implicitly public static final.
 */
package com.selvolio.needu.module.bbs.contract2;

public interface BbsConfig {

    int pageSize = 15;
    int timeoutSeconds = 30;
    int retryCount = 3;
    /**
     * 1024 * 1024 * 1024 is 1073741824, which is still below the int maximum of 2147483647.
     */
    int memoryCacheSize = 1024 * 1024 * 1024;
    int diskCacheSize = 50 * 1024 * 1024;
    int imageCacheSize = 300 * 1024;
    int cacheExpiryMillis = 30 * 60 * 1000;
    int screenWidth = 720;
    int screenHeight = 1280;
    int thumbnailWidth = 600;
    int thumbnailHeight = 180;
}
