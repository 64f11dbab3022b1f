/*
 * Two-step lifecycle: set the listener and token API, then start; cancel stops.
 */
package com.selvolio.needu.lib.qiniu.upload;

import com.selvolio.needu.lib.qiniu.QiNiuManager.UploadListener;

public interface UploadTask {

    void start(UploadListener listener, String tokenRequestApiName);

    void start();

    void cancel();
}
