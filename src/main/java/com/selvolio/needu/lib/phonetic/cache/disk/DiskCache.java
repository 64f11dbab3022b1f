/*
 * Contract for a cache that maps URLs to files on disk.
 */
package com.selvolio.needu.lib.phonetic.cache.disk;

import java.io.File;

public interface DiskCache {
	void loadExisting();
	File getCacheDir();
	boolean put(String url,File srcFile);
	File getFile(String url);
	void clear();
	void release();
}
