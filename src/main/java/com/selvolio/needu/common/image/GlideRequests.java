/*
 * Narrows Glide's RequestManager so that every request builder it hands out is typed as
 * GlideRequest and every chained setter returns GlideRequests. The as(Class) override is the
 * pivot. The base class builds the results of asBitmap, asGif, asDrawable, asFile, downloadOnly
 * and the load overloads through as(), so each cast below holds because the object really is a
 * GlideRequest. Default options given to the manager pass through setRequestOptions, which keeps
 * them in GlideOptions form. ImageLoader gets an instance through GlideHelper.with(...) and chains
 * on its results.
 */
package com.selvolio.needu.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Typed request manager. Each method calls the base implementation and narrows the result to
 * GlideRequest or GlideRequests, so callers get typed chains without casting.
 */
public class GlideRequests extends RequestManager {

    /**
     * Arguments go to RequestManager unchanged. The base uses the lifecycle to pause, resume and
     * clear this manager's requests along with the owning screen.
     */
    public GlideRequests(@NonNull Glide glide,
                         @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode,
                         @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Every request built from a class comes back as GlideRequest.
     */
    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // The shared glide instance and this manager go into each new builder, so the builder
        // starts from the default options currently stored here.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    @NonNull
    public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions options) {
        // The base merges the given options into the current defaults instead of replacing them,
        // and returns this. That is why the cast to GlideRequests holds.
        return (GlideRequests) super.applyDefaultRequestOptions(options);
    }

    @Override
    @NonNull
    public synchronized GlideRequests setDefaultRequestOptions(@NonNull RequestOptions options) {
        // This replaces the defaults outright. In the base it goes through setRequestOptions, so
        // the override at the end of this class converts the options to GlideOptions first.
        return (GlideRequests) super.setDefaultRequestOptions(options);
    }

    @Override
    @NonNull
    public GlideRequests addDefaultRequestListener(RequestListener<Object> listener) {
        // The listener joins those notified for every request this manager starts. The base
        // returns this, so the cast holds.
        return (GlideRequests) super.addDefaultRequestListener(listener);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Bitmap> asBitmap() {
        // The base calls as(Bitmap.class) and adds bitmap decode options on top, so the object
        // returned is the GlideRequest created in as().
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<GifDrawable> asGif() {
        // Same pattern as asBitmap, for animated GIF decoding.
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable String string) {
        // A String model is decoded to a Drawable. ImageLoader passes converted URLs here.
        return (GlideRequest<Drawable>) super.load(string);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        // The boxed id may name either a raw or a drawable resource, which is why both annotations
        // are present.
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @Override
    @Deprecated
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Object model) {
        // This is the catch-all overload. ImageLoader.buildRequest reaches it, because its model
        // is typed Object.
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<File> downloadOnly() {
        // ImageLoader uses this for TYPE_FILE and for downloadImageFile, where the target receives
        // the fetched File instead of a decoded image.
        return (GlideRequest<File>) super.downloadOnly();
    }

    /**
     * Returns a File request. The model is passed to the base unchanged.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<File> download(@Nullable Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    /**
     * Options reaching the base are always GlideOptions. Any other options object is first
     * wrapped with new GlideOptions().apply(options).
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            // For example, a plain RequestOptions that only sets a placeholder becomes a
            // GlideOptions carrying that same placeholder before the base stores it.
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }
}
