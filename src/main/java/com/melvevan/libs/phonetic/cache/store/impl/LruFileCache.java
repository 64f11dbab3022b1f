/*
 * Keeps an index from key to absolute path in a LinkedHashMap over the cache directory. Once the
 * count passes maxEntries, it deletes the file of the key that was inserted earliest. loadIndex
 * fills the index once from the directory, using each file name as the key, and findFile drops
 * entries whose file has vanished. The map keeps insertion order, so reading or re-putting a key
 * does not move it.
 */
package com.melvevan.libs.phonetic.cache.store.impl;

import android.text.TextUtils;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * 基于LinkedHashMap的文件缓存，超出容量时删除最早加入的缓存文件
 *
 */
public class LruFileCache extends AbstractFileCache {

    /** 是否已加载缓存索引 */
    private boolean loaded = false;
    /** 缓存文件的最大值 */
    private int maxEntries = DEFAULT_CAPACITY;
    private LinkedHashMap<String, String> entries;

    public LruFileCache(File dir) {
        super(dir);
        entries = new LinkedHashMap<String, String>();
    }

    public LruFileCache(File dir, int maxEntries) {
        this(dir);
        // A zero or negative limit falls back to DEFAULT_CAPACITY, which is 100.
        this.maxEntries = maxEntries <= 0 ? DEFAULT_CAPACITY : maxEntries;
    }

    @Override
    public boolean put(String key, File file) {
        String path = file.getAbsolutePath();
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(path)) {
            return false;
        }
        entries.put(key, path);
        // With maxEntries at 100, the 101st distinct key makes the size 101, so the head of the
        // map, the oldest insertion, is evicted along with its file.
        if (entries.size() > maxEntries) {
            evict(entries.entrySet().iterator().next().getKey());
        }
        return true;
    }

    @Override
    public File findFile(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            String path = entries.get(key);
            if(TextUtils.isEmpty(path)) {
            	return null;
            }
            File file = new File(path);
            if (file.exists()) {
                return file;
            }
            // An indexed path whose file no longer exists is removed, so later lookups skip the
            // disk check.
            evict(key);
            return null;
        }
    }

    /**
     * 根据key将指定的缓存文件值删除
     *
     * @param key
     */
    private void evict(String key) {
        String path = entries.remove(key);
        final File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void loadIndex() {
        try {
            if (loaded) {
                return;
            }
            // Set before scanning, so later calls return at once even if the scan throws.
            loaded = true;
            File dir = getDir();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (dir == null || dir.listFiles() == null) {
                return;
            }
            for (File file : dir.listFiles()) {
                put(file.getName(), file.getAbsoluteFile());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
