package com.selvolio.needu.lib.phonetic.playback;

import com.selvolio.needu.lib.phonetic.download.Stoppable;
import com.selvolio.needu.lib.phonetic.model.MUrl;

/**
 * A type of event called whenever activity happens in the downloading.
 *  
 */
public interface DownloadCallback {

    /**
     * caller may be null: FileDownloader always passes null, and DownloadQueue passes itself.
     */
    void onStart(MUrl url, Stoppable caller);
    /**
     * localPath may be null.
     */
    void onFinish(MUrl url, String localPath, Stoppable caller);
    void onFail(MUrl url, Stoppable caller);
}
