/*
 * Disk cache that keeps a bounded, insertion-ordered index from URL to absolute file path and
 * deletes files when their entries are evicted or found missing. loadExisting seeds the index once
 * from files already in the directory; put adds entries and drops the oldest past capacity;
 * findFile drops entries whose file is gone.
 */
package com.selvolio.needu.lib.phonetic.cache.disk.impl;

import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruFileCache extends BaseDiskCache {
    private boolean loaded = false;
    private int capacity = DEFAULT_CAPACITY;
    /**
     * The default LinkedHashMap keeps insertion order, and re-putting a key keeps its place, so
     * eviction removes the oldest inserted entry, not the least recently read one.
     */
    private LinkedHashMap<String,String> files = new LinkedHashMap<String,String>();
    public LruFileCache(File cacheDir) {
        super(cacheDir);
    }
    @Override
    public void loadExisting() {
        if(loaded) return;
        try{
            // Set before the scan, so a scan that throws is not retried on the next call.
            loaded = true;
            File parent = this.getCacheDir();
            if(!parent.exists())parent.mkdirs();
            if(parent!=null&&parent.listFiles()!=null)
                for(File f: parent.listFiles())
                    this.put(f.getName(), f.getAbsoluteFile());
        }catch(Exception e){
            e.printStackTrace();
        }
}

    public LruFileCache(File cacheDir, int capacity) {
        this(cacheDir);
        // Zero or negative capacity falls back to 200.
        this.capacity = (capacity>0)?capacity:DEFAULT_CAPACITY;
    }
    @Override
    public boolean put(String url, File srcFile) {
        // A null srcFile throws here before any check.
        String name = srcFile.getAbsolutePath();
        if(!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(name)){
            files.put(url, name);
            // Evicts once the size exceeds capacity, so at most capacity entries remain, e.g. 200
            // for 200.
            if(files.size()>capacity){
                // evict the oldest entry
                Iterator<Map.Entry<String,String>> iterator = files.entrySet().iterator();
                Map.Entry<String,String> first = iterator.next();
                // One removal per put is enough because each put grows the map by at most one; the
                // evicted entry's file is deleted too.
                removeEntry(first.getKey());
            }
            return true;
        }
        return false;
    }
    @Override
    public File findFile(String url) {
        if(TextUtils.isEmpty(url)) return null;
        String name = files.get(url);
        if(TextUtils.isEmpty(name)) return null;
        File file = new File(name);
        if(file.exists()) return file;
        // A stale entry whose file no longer exists is dropped so later lookups skip it.
        removeEntry(url);
        return null;
    }
    
    private void removeEntry(String url){
        // Only called for keys known to be present; a missing key would give a null path and new
        // File would throw.
        String name = files.remove(url);
        File file = new File(name);
        if(file.exists()) file.delete();
    }
}
