/*
 * Delivers upload callbacks to subclasses on the Android main thread. Each of the three listener
 * methods posts a Runnable to a main-looper Handler. That Runnable later calls the matching
 * uiThread method with the same arguments, in the order the callbacks were posted.
 */
package com.selvolio.needu.lib.qiniu;

import android.os.Handler;
import android.os.Looper;

import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;

public abstract class MainThreadUploadListener implements QiNiuManager.UploadListener {

    /**
     * Bound to the main looper rather than the constructing thread's looper, so the listener can
     * be created on any thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void failure(final int err, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                uiThreadFailure(err, message);
            }
        });
    }

    @Override
    public void progress(final String file, final double percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                uiThreadProgress(file, percent);
            }
        });
    }

    @Override
    public void success(final QiNiuResponse ret) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                uiThreadSuccess(ret);
            }
        });
    }

    public abstract void uiThreadFailure(int err, String message);

    public abstract void uiThreadProgress(String key, double percent);

    public abstract void uiThreadSuccess(QiNiuResponse ret);
}
