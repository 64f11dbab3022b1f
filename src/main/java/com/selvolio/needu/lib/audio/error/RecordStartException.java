/*
 * A checked exception that CaptureThread.startRecording wraps around any failure of
 * AudioRecord.startRecording. The capture loop then reports it to the listener's error callback.
 */
package com.selvolio.needu.lib.audio.error;

import android.os.Build;
import android.support.annotation.RequiresApi;

public class RecordStartException extends Exception {
    public RecordStartException() {
    }

    public RecordStartException(String s) {
        super(s);
    }

    public RecordStartException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public RecordStartException(Throwable throwable) {
        super(throwable);
    }

    /**
     * The two flags are Throwable's enableSuppression and writableStackTrace, and this constructor
     * needs API level 24.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public RecordStartException(String s, Throwable throwable, boolean b, boolean b1) {
        super(s, throwable, b, b1);
    }
}
