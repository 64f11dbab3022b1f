/*
 * Shared plumbing for platforms: login and share store the activity and callback as weak
 * references and then call the subclass's doLogin or doShare. Subclasses report outcomes through
 * the AuthResultListener methods and the onShare methods; each posts the callback to the
 * activity's UI thread and then releases every reference, so one call serves one result. If the
 * activity or listener has been collected by the time a result arrives, the result is dropped.
 * Login and share both use activityRef, so starting one while the other is pending points it at
 * the newer activity.
 */
package com.melvevan.third;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvevan.third.model.ShareParams;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class PlatformBase implements Platform, AuthResultListener {

    /**
     * Only weak references are kept, so the caller must hold the listener itself until a result
     * arrives.
     */
    protected WeakReference<Activity> activityRef;
    protected WeakReference<ThirdAuthCallback> listenerRef;
    protected WeakReference<ShareListener> shareListenerRef;
    /**
     * Held strongly until the next share; release does not clear it.
     */
    protected ShareParams shareContent;
    @Override
    public abstract int getPlatformType();

    @Override
    public void handleResponse(Intent intent){}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void login(Activity activity, ThirdAuthCallback listener) {
        listenerRef = new WeakReference<>(listener);
        // A live earlier activity of the same class is kept instead of the one passed in; only a
        // cleared reference or a different class name replaces it.
        if(activityRef == null || activityRef.get() == null ||
                !TextUtils.equals(activityRef.get().getClass().getName(),activity.getClass().getName())){
            activityRef = new WeakReference<>(activity);
        }
        doLogin();

    }

    @Override
    public void share(Activity activity, ShareParams shareParams, ShareListener listener) {
        shareListenerRef = new WeakReference<>(listener);
        if(activityRef == null || activityRef.get() == null ||
                !TextUtils.equals(activityRef.get().getClass().getName(),activity.getClass().getName())){
            activityRef = new WeakReference<>(activity);
        }
        shareContent = shareParams;
        doShare();
    }

    public abstract void doLogin();

    public abstract void doShare();

    public void notifyStart(){
        // Does nothing if either the listener or the activity is already gone.
        if (listenerRef == null || listenerRef.get() == null || activityRef == null || activityRef.get() == null)
            return;
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable, since the reference may be cleared between
                // posting and running.
                if (listenerRef == null || listenerRef.get() == null)
                        return;
                listenerRef.get().onStart(getPlatformType());
            }
        });
    }

    @Override
    public void onAuthComplete(final Map<String, String> authInfo) {
        AppLog.logger.logInfo(LogTags.tag,getPlatformType() + " onComplete");
        if (listenerRef == null || listenerRef.get() == null || activityRef == null || activityRef.get() == null)
            return;
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listenerRef != null && listenerRef.get() != null)
                    listenerRef.get().onComplete(getPlatformType(),authInfo);
                // Runs after the callback, so the platform drops the activity and both listeners
                // once a result is delivered; a later result for the same call finds null
                // references and is dropped.
                release();
            }
        });
    }

    @Override
    public void onAuthCancel() {
        AppLog.logger.logInfo(LogTags.tag,getPlatformType() + " cancel");
        if (listenerRef == null || listenerRef.get() == null || activityRef == null || activityRef.get() == null)
            return;
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listenerRef != null && listenerRef.get() != null)
                    listenerRef.get().onCancel(getPlatformType());
                release();
            }
        });
    }

    @Override
    public void onAuthError(final Throwable throwable) {
        AppLog.logger.logInfo(LogTags.tag,getPlatformType() + " err:" + (throwable == null ? "" : throwable.getMessage()));
        if (listenerRef == null || listenerRef.get() == null || activityRef == null || activityRef.get() == null)
            return;
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listenerRef != null && listenerRef.get() != null)
                    listenerRef.get().onError(getPlatformType(),throwable);
                release();
            }
        });
    }

    /**
     * Share results check shareListenerRef but also release the login listener.
     */
    public void onShareError(final Throwable throwable) {
        AppLog.logger.logInfo(LogTags.tag,getPlatformType() + " share err:" + (throwable == null ? "" : throwable.getMessage()));
        if (shareListenerRef == null || shareListenerRef.get() == null || activityRef == null || activityRef.get() == null)
            return;
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shareListenerRef != null && shareListenerRef.get() != null)
                    shareListenerRef.get().onError(getPlatformType(),throwable);
                release();
            }
        });
    }

    public void onShareComplete(final Object response) {
        AppLog.logger.logInfo(LogTags.tag,getPlatformType() + " share onComplete");
        if (shareListenerRef == null || shareListenerRef.get() == null || activityRef == null || activityRef.get() == null)
            return;
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shareListenerRef != null && shareListenerRef.get() != null)
                    shareListenerRef.get().onComplete(getPlatformType(),response);
                release();
            }
        });
    }

    public void onShareCancel() {
        AppLog.logger.logInfo(LogTags.tag,getPlatformType() + " share cancel");
        if (shareListenerRef == null || shareListenerRef.get() == null || activityRef == null || activityRef.get() == null)
            return;
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shareListenerRef != null && shareListenerRef.get() != null)
                    shareListenerRef.get().onStart(getPlatformType());
                release();
            }
        });
    }

    @Override
    public void release() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }

        if (listenerRef != null) {
            listenerRef.clear();
            listenerRef = null;
        }
        if (shareListenerRef != null) {
            shareListenerRef.clear();
            shareListenerRef = null;
        }
    }

}
