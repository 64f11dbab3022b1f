/*
 * Abstract base for disk caches that requires a cache directory. Subclasses supply index loading,
 * insertion and lookup; getFile delegates to findFile, and clear deletes the directory's direct
 * entries.
 */
package com.selvolio.needu.lib.phonetic.cache.disk.impl;

import com.selvolio.needu.lib.phonetic.cache.disk.DiskCache;

import java.io.File;

public abstract class BaseDiskCache implements DiskCache {
    public static final int DEFAULT_CAPACITY = 200;
    protected File cacheDir;

    public BaseDiskCache(File cacheDir) {
	// A null directory is rejected at construction, so later calls can rely on cacheDir.
	if(cacheDir==null) throw new IllegalArgumentException("cache dir must be not null");
	this.cacheDir = cacheDir;
    }
    @Override
    public File getCacheDir() {
	return this.cacheDir;
    }

    @Override
    public File getFile(String url) {
	return findFile(url);
    }
    @Override
    abstract public void loadExisting();
    @Override
    abstract public boolean put(String url,File srcFile);
    
    abstract public File findFile(String url);
    
    @Override
    public void clear(){
		// listFiles returns null when the directory is missing; only direct children are deleted,
		// and non-empty subdirectories stay.
		File[] files = cacheDir.listFiles();
		if(files != null)
		for(File f: files)
			f.delete();
    }

    @Override
    public void release() {
}
}
