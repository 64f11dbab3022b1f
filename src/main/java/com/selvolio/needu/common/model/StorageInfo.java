package com.selvolio.needu.common.model;

import android.os.Environment;

/**
 * A storage volume: its path, its state (Environment.MEDIA_*) and whether it can be removed.
 */
public class StorageInfo {
    private final String path;
    private String state;
    private boolean removable;

    public StorageInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    /** Mounted for reading and writing; a volume whose state is unknown counts as mounted. */
    public boolean isMounted() {
        return state == null || Environment.MEDIA_MOUNTED.equals(state);
    }
}
