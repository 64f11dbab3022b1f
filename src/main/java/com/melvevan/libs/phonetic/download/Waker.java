/*
 * Resumes a paused loop; DownloadDispatcher implements it by notifying its waiting run().
 */
package com.melvevan.libs.phonetic.download;

public interface Waker {
    void wake();
}
