/*
 * Callbacks for one URL's download; a non-null Waker resumes the sender's dispatch loop.
 */
package com.melvevan.libs.phonetic.player;

import com.melvevan.libs.phonetic.download.Waker;
import com.selvolio.needu.lib.phonetic.model.MUrl;

public interface DownloadListener2 {
    void onStart(MUrl url, Waker waker);
    void onComplete(MUrl url, String path, Waker waker);
    void onError(MUrl url, Waker waker);
}
