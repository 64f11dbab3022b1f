/*
 * Holds a dedup key and the millisecond time it was recorded; DedupCache uses the key for lookup
 * and the timestamp to decide when to evict it.
 */
package com.selvolio.needu.lib.im.dedup;

import java.io.Serializable;

public class TimedKey implements Serializable {
    private String key;
    private long timestamp;

    public TimedKey(String key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
