/*
 * Remembers string keys for one minute so repeats can be detected: add stores a key once, in a
 * hash set for lookup and in an insertion-ordered list with its timestamp, and evictExpired trims
 * expired keys from the front of that list.
 */
package com.selvolio.needu.lib.im.dedup;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class DedupCache {
    private static final long EXPIRE_MS = 60 * 1000;
    private Set<String> keys = new HashSet<>();
    private List<TimedKey> entries = new LinkedList<>();

    // 是否重复
    public boolean contains(String key) {
        return keys.contains(key);
    }

    public void add(TimedKey timed) {
        if (timed == null)
            return;
        // 是否已存在
        if (contains(timed.getKey()))
            return;
        keys.add(timed.getKey());
        entries.add(timed);
    }

    // 清理过期的缓存 1分钟
    public void evictExpired() {
        if (entries.isEmpty())
            return;
        Iterator<TimedKey> iterator = entries.iterator();
        while (iterator.hasNext()) {
            TimedKey timedKey = iterator.next();
            // 遇到未过期的即停止
            if (System.currentTimeMillis() - timedKey.getTimestamp() > EXPIRE_MS) {
                keys.remove(timedKey.getKey());
                iterator.remove();
            } else {
                break;
            }
        }
    }
}
