package com.selvolio.needu.lib.phonetic.download;

/**
 * Task that can be stopped.
 */
public interface Stoppable {

    /**
     * DownloadQueue only wakes its waiting loop here, letting it move on to the next URL.
     */
    void stop();
}
