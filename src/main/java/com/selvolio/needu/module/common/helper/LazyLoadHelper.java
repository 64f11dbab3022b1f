/*
 * Defers a fragment's onLoad until the fragment is user-visible and has a content view, and calls
 * onUnload when it is hidden again. The loaded flag pairs the two calls. scheduleLoad posts a load
 * on the shared main handler with a 50 ms delay, and does so only once per loaded cycle.
 * cancelLoad removes any pending post and runs the unload synchronously, but only after a load was
 * scheduled. onVisibilityChanged also passes the fragment's visibility on to its sub-fragment, and
 * onResumeCheck schedules a load only when every ancestor fragment is visible too.
 */
package com.selvolio.needu.module.common.helper;

import android.support.v4.app.Fragment;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.module.BaseFragment;

public class LazyLoadHelper {

    private BaseFragment fragment;
    /**
     * Set to true when a load is scheduled, not when onLoad runs. If the fragment is hidden within
     * the 50 ms delay, the pending load is removed and onUnload still runs.
     */
    private boolean loaded = false;

    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            if (fragment == null || fragment.isDetached()) {
                return;
            }
            try {
                fragment.onLoad();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable unloadRunnable = new Runnable() {
        @Override
        public void run() {
            if (fragment == null || fragment.isDetached()) {
                return;
            }
            try {
                fragment.onUnload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public LazyLoadHelper(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void onVisibilityChanged() {
        Fragment child = fragment.getSubFragment();

        if (fragment.getUserVisibleHint() && fragment.getContentView() != null) {
            scheduleLoad();
            if (child != null) {
                child.setUserVisibleHint(true);
            }
        } else if (!fragment.getUserVisibleHint() && fragment.getContentView() != null) {
            cancelLoad();
            if (child != null) {
                child.setUserVisibleHint(false);
            }
        }
    }

    public void scheduleLoad() {
        if (loaded) return;
        loaded = true;
        AppInitializer.getInstance().mainHandler.postDelayed(loadRunnable, 50);
    }

    public void onResumeCheck() {
        if (fragment.getUserVisibleHint() && isParentVisible(fragment)) {
            scheduleLoad();
        }
    }

    /**
     * Walks up the parent chain recursively. A fragment with no parent counts as visible, and any
     * ancestor whose hint is false makes the whole chain hidden.
     */
    private boolean isParentVisible(Fragment frag) {
        Fragment parent = frag.getParentFragment();
        if (parent == null) return true;
        return parent.getUserVisibleHint() && isParentVisible(parent);
    }

    public void cancelLoad() {
        if (!loaded) return;
        loaded = false;
        AppInitializer.getInstance().mainHandler.removeCallbacks(loadRunnable);
        unloadRunnable.run();
    }

    public interface LazyLoadCallback {
        void onLoad();

        void onUnload();
    }
}
