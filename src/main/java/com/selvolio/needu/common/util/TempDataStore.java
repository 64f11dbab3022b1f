/*
 * Keeps short-lived values in a process-wide in-memory map, so screens can hand objects to each
 * other without persisting them.
 */
package com.selvolio.needu.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 暂存数据, 存储一次性, 或有时效性的数据, 避免存储进入SharedPreference等其他存储持久化机制. 类似于Activity传值.
 */
public class TempDataStore {

    // 图片上传
    public static final String KEY_PHOTOS_PUBLISHING = "photos_publishing";
    // 图片选择完成回传
    public static final String KEY_PHOTOS_RETURN = "photos_return";

    public static final String KEY_ALBUM = "album";

    private static final String TAG = "n";

    private static final TempDataStore INSTANCE = new TempDataStore();

    private Map<String, Object> store;

    private TempDataStore() {

    }

    /**
     * 初始化store, 使用前必须调用
     */
    public static void init() {
        // put, get and remove all dereference store, so init() must run before them, and they fail
        // once destroy() has nulled it.
        INSTANCE.store = new HashMap<>();
    }

    /**
     * 向store中暂存数据
     *
     * @param key
     * @param data
     */
    public static void put(String key, Object data) {
        INSTANCE.store.put(key, data);
    }

    /**
     * 从该store中获取
     *
     * @param key
     */
    public static <T> T get(String key) {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // assigns the result. A missing key returns null.
        return (T) INSTANCE.store.get(key);
    }

    /**
     * 移除掉某个缓存值
     *
     * @param key
     */
    public static void remove(String key) {
        INSTANCE.store.remove(key);
    }

    /**
     * 销毁store, 调用必须保证该类没有需要缓存的数据
     */
    public static void destroy() {
        if (INSTANCE.store != null) {
            INSTANCE.store.clear();
            INSTANCE.store = null;
        }
    }

}
