package com.selvolio.needu.lib.task;

import android.os.Handler;
import android.os.Looper;

/**
 * A TaskCallback whose reports reach its on... methods on the main thread.
 */
public abstract class MainThreadCallback implements TaskCallback {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract void onStart(String path);

    public abstract void onValue(double value);

    public abstract void onValue(long value);

    public abstract void onComplete(String path);

    public abstract void onError(String path, Exception e);

    @Override
    public void dispatchStart(final String path) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onStart(path);
            }
        });
    }

    @Override
    public void dispatchValue(final double value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onValue(value);
            }
        });
    }

    @Override
    public void dispatchValue(final long value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onValue(value);
            }
        });
    }

    @Override
    public void dispatchComplete(final String path) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onComplete(path);
            }
        });
    }

    @Override
    public void dispatchError(final String path, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onError(path, e);
            }
        });
    }
}
