/*
 * App-wide Glide setup, found through the GlideModule annotation. applyOptions caps the memory
 * cache and the bitmap pool at 16 MB each and places a 250 MB disk cache in a directory built by
 * ImageUtil. registerComponents makes Glide fetch GlideUrl models through an OkHttp client.
 */
package com.selvolio.needu.common.image;

import android.app.ActivityManager;
import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.selvolio.needu.common.http.body.OkHttpClientManager;

import java.io.InputStream;

import okhttp3.OkHttpClient;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

    /**
     * Single path segment passed to ImageUtil.buildDirPath to build the disk cache directory.
     */
    String cacheDirName = "cpimage";

    /**
     * 磁盘缓存
     * 设置250MB
     */
    long diskCacheSize = 1024 * 1024 * 250L;
    /**
     * 内存缓存
     * 设置16MB
     */
    long memoryCacheSize = 1024 * 1024 * 16L;

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(info);
        }
        //内存缓存
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        //图片池子
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));

        //磁盘空间
        String simpleImageDir = ImageUtil.buildDirPath(new String[]{cacheDirName});
        // The limit is in bytes: 250 × 1024 × 1024 = 262,144,000.
        builder.setDiskCache(new DiskLruCacheFactory(simpleImageDir, diskCacheSize));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

        long TIME_OUT = 15000L;
        // The same 15000 value is passed for the first three timeout arguments.
        OkHttpClient client = OkHttpClientManager.createClient(TIME_OUT, TIME_OUT, TIME_OUT, 5, 270000L);
        // replace removes Glide's default GlideUrl to InputStream loaders, so every network image
        // fetch uses this client.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
