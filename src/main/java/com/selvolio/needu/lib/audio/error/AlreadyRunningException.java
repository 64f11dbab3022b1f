/*
 * A checked exception that CaptureThread.start passes to the listener's error callback when a
 * capture is already running.
 */
package com.selvolio.needu.lib.audio.error;

import android.os.Build;
import android.support.annotation.RequiresApi;

public class AlreadyRunningException extends Exception {
	public AlreadyRunningException() {
	}

	public AlreadyRunningException(String s) {
		super(s);
	}

	public AlreadyRunningException(String s, Throwable throwable) {
		super(s, throwable);
	}

	public AlreadyRunningException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * The two flags are Throwable's enableSuppression and writableStackTrace, and this constructor
	 * needs API level 24.
	 */
	@RequiresApi(api = Build.VERSION_CODES.N)
	public AlreadyRunningException(String s, Throwable throwable, boolean b, boolean b1) {
		super(s, throwable, b, b1);
	}
}
