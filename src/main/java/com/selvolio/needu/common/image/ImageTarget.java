/*
 * Relays Glide's target events one-to-one to a LoadCallback (start, success, failure and clear),
 * so ImageLoader's callers get results without handling Glide targets directly.
 */
package com.selvolio.needu.common.image;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 图片载入的回调
 *
 */
public class ImageTarget<T> extends SimpleTarget<T> {

    private LoadCallback<T> listener;

    /**
     * Width and height fix the size Glide decodes for. The one-argument constructor leaves
     * SimpleTarget's default, the original size.
     */
    public ImageTarget(int width, int height, @NonNull LoadCallback<T> listener) {
        super(width, height);
        this.listener = listener;
    }

    public ImageTarget(@NonNull LoadCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        listener.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed( @Nullable Drawable errorDrawable) {
        listener.onLoadFailed(errorDrawable);
    }

    @Override
    public void onResourceReady(@NonNull T resource, Transition<? super T> glideAnimation) {
        // The transition is ignored, and only the resource reaches the callback.
        listener.onLoadComplete(resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // Glide calls this when the request is cleared, and it reaches the caller as onLoadCancel.
        listener.onLoadCancel(placeholder);
    }

    public interface LoadCallback<T> {
        void onLoadStarted(Drawable placeholder);

        void onLoadComplete(T resource);

        void onLoadFailed(Drawable errorDrawable);

        void onLoadCancel(Drawable placeholder);
    }
}
