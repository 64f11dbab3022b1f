/*
 * Base for directory-backed caches. It requires a non-null directory, routes getFile to the
 * subclass's findFile, and implements clear by deleting each entry listed in the directory. put,
 * loadIndex and findFile are left to subclasses, and flush does nothing.
 */
package com.melvevan.libs.phonetic.cache.store.impl;

import com.melvevan.libs.phonetic.cache.store.CacheStore2;

import java.io.File;

/**
 * 抽象类，实现缓存的装载
 *
 */
public abstract class AbstractFileCache implements CacheStore2 {

    /** 默认缓存的文件个数 */
    public static final int DEFAULT_CAPACITY = 100;
    protected File dir;

    public AbstractFileCache(File dir) {
        if (dir == null) {
            throw new IllegalArgumentException("cache dir must be not null");
        }
        this.dir = dir;
    }

    @Override
    public File getDir() {
        return dir;
    }

    @Override
    public abstract boolean put(String key, File file);

    @Override
    public File getFile(String key) {
        return findFile(key);
    }

    @Override
    public void clear() {
        // listFiles returns null when the directory is missing or unreadable, and clear then does
        // nothing; File.delete does not remove a non-empty subdirectory.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    @Override
    public abstract void loadIndex();

    public abstract File findFile(String key);

    @Override
    public void flush() {
        // nothing to do
    }
}
