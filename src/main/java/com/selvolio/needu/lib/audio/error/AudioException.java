/*
 * A checked audio-error type that carries a message, a cause or both, built only from Exception's
 * constructors.
 */
package com.selvolio.needu.lib.audio.error;

import android.os.Build;
import android.support.annotation.RequiresApi;

public class AudioException extends Exception {

    public AudioException() {
    }

    public AudioException(String s) {
        super(s);
    }

    public AudioException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public AudioException(Throwable throwable) {
        super(throwable);
    }

    /**
     * The two flags are Throwable's enableSuppression and writableStackTrace, and this constructor
     * needs API level 24.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public AudioException(String s, Throwable throwable, boolean b, boolean b1) {
        super(s, throwable, b, b1);
    }
}
