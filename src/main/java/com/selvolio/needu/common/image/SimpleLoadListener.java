/*
 * Empty implementation of every ImageTarget.LoadCallback method, so subclasses override only the
 * load events they need.
 */
package com.selvolio.needu.common.image;

import android.graphics.drawable.Drawable;

/**
 * <pre>
 * 说明: 加载状态适配
 */
public class SimpleLoadListener<T> implements ImageTarget.LoadCallback<T> {
    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }

    @Override
    public void onLoadComplete(T resource) {
    }

    @Override
    public void onLoadCancel(Drawable placeholder) {
    }
}
