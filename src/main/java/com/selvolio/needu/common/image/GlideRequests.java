package com.selvolio.needu.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.af;
import android.support.annotation.ag;
import android.support.annotation.aj;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.o;
import com.bumptech.glide.p;

import java.io.File;
import java.net.URL;

/**
 * Typed request manager. Every overload inherited from the base class forwards to a named method
 * here. That method calls the base implementation and narrows the result to GlideRequest or
 * GlideRequests, so callers get typed chains without casting.
 */
public class GlideRequests extends p {

    public GlideRequests(@af com.bumptech.glide.f_2 glide,
                         @af com.bumptech.glide.manager.h lifecycle,
                         @af com.bumptech.glide.manager.l treeNode,
                         @af Context context) {
        // All four arguments go to the base unchanged. This subclass declares no fields of its
        // own.
        super(glide, lifecycle, treeNode, context);
    }

    // Overrides of the base class that delegate to the typed variants below

    @Override
    @af
    @android.support.annotation.j
    public o a(@af Class resourceClass) {
        // Routes through as(), so requests built from a class always come back as GlideRequest.
        return as(resourceClass);
    }

    @Override
    @af
    public p a(com.bumptech.glide.e.g_2 listener) {
        return addDefaultRequestListener(listener);
    }

    /**
     * Each a(...) load overload ends in load(...), which calls super.b and not super.a. The base
     * a(...) load overloads are never invoked from this class.
     */
    @Override
    @af
    @android.support.annotation.j
    public Object a(@ag Bitmap bitmap) {
        return load(bitmap);
    }

    @Override
    @af
    @android.support.annotation.j
    public Object a(@ag Drawable drawable) {
        return load(drawable);
    }

    @Override
    @af
    @android.support.annotation.j
    public Object a(@ag Uri uri) {
        return load(uri);
    }

    @Override
    @af
    @android.support.annotation.j
    public Object a(@ag File file) {
        return load(file);
    }

    @Override
    @af
    @android.support.annotation.j
    public Object a(@ag @aj @android.support.annotation.p Integer resourceId) {
        return load(resourceId);
    }

    @Override
    @af
    @android.support.annotation.j
    public Object a(@ag Object model) {
        return load(model);
    }

    @Override
    @af
    @android.support.annotation.j
    public Object a(@ag String string) {
        return load(string);
    }

    /**
     * Kept deprecated, like the base overload it overrides.
     */
    @Override
    @Deprecated
    @android.support.annotation.j
    public Object a(@ag URL url) {
        return load(url);
    }

    @Override
    @af
    @android.support.annotation.j
    public Object a(@ag byte[] model) {
        return load(model);
    }

    @Override
    @af
    @android.support.annotation.j
    public o b(@ag Bitmap bitmap) {
        return load(bitmap);
    }

    @Override
    @af
    @android.support.annotation.j
    public o b(@ag Drawable drawable) {
        return load(drawable);
    }

    @Override
    @af
    @android.support.annotation.j
    public o b(@ag Uri uri) {
        return load(uri);
    }

    @Override
    @af
    @android.support.annotation.j
    public o b(@ag File file) {
        return load(file);
    }

    @Override
    @af
    @android.support.annotation.j
    public o b(@ag @aj @android.support.annotation.p Integer resourceId) {
        return load(resourceId);
    }

    @Override
    @af
    @android.support.annotation.j
    public o b(@ag Object model) {
        return load(model);
    }

    @Override
    @af
    @android.support.annotation.j
    public o b(@ag String string) {
        return load(string);
    }

    @Override
    @Deprecated
    @android.support.annotation.j
    public o b(@ag URL url) {
        return load(url);
    }

    @Override
    @af
    @android.support.annotation.j
    public o b(@ag byte[] model) {
        return load(model);
    }

    @Override
    @af
    public p b(@af com.bumptech.glide.e.h options) {
        return applyDefaultRequestOptions(options);
    }

    /**
     * c(Object) maps to download rather than load, so it yields a File request.
     */
    @Override
    @af
    @android.support.annotation.j
    public o c(@ag Object model) {
        return download(model);
    }

    @Override
    @af
    public p c(@af com.bumptech.glide.e.h options) {
        return setDefaultRequestOptions(options);
    }

    /**
     * g through k each call a typed method, and that method calls super directly, so these
     * overrides never recurse into themselves.
     */
    @Override
    @af
    @android.support.annotation.j
    public o g() {
        return asBitmap();
    }

    @Override
    @af
    @android.support.annotation.j
    public o h() {
        return asGif();
    }

    @Override
    @af
    @android.support.annotation.j
    public o i() {
        return asDrawable();
    }

    @Override
    @af
    @android.support.annotation.j
    public o j() {
        return asFile();
    }

    @Override
    @af
    @android.support.annotation.j
    public o k() {
        return downloadOnly();
    }

    @af
    @android.support.annotation.j
    public <ResourceType> GlideRequest<ResourceType> as(@af Class<ResourceType> resourceClass) {
        // Builds the request here instead of asking the base. It passes the inherited fields a and
        // b together with this manager.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @af
    @android.support.annotation.j
    public GlideRequest<Bitmap> asBitmap() {
        // Narrowing cast. It throws ClassCastException if the base result is not a GlideRequest.
        return (GlideRequest<Bitmap>) super.g();
    }

    @af
    @android.support.annotation.j
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.h();
    }

    @af
    @android.support.annotation.j
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.i();
    }

    @af
    @android.support.annotation.j
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.j();
    }

    @af
    @android.support.annotation.j
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.k();
    }

    /**
     * Synchronized on this manager, so concurrent calls to this method and
     * setDefaultRequestOptions are serialized.
     */
    @af
    public synchronized GlideRequests applyDefaultRequestOptions(@af com.bumptech.glide.e.h options) {
        return (GlideRequests) super.b(options);
    }

    @af
    public synchronized GlideRequests setDefaultRequestOptions(@af com.bumptech.glide.e.h options) {
        return (GlideRequests) super.c(options);
    }

    @af
    public GlideRequests addDefaultRequestListener( com.bumptech.glide.e.g_2<Object> listener) {
        return (GlideRequests) super.a(listener);
    }

    /**
     * Options reaching super.a are always GlideOptions. Any other options object is first wrapped
     * with new GlideOptions().a(options).
     */
    @Override
    protected void a(@af com.bumptech.glide.e.h options) {
        if (options instanceof GlideOptions) {
            super.a(options);
        } else {
            super.a(new GlideOptions().a(options));
        }
    }

    /**
     * Every load overload yields GlideRequest<Drawable>, whatever the model type.
     */
    @af
    @android.support.annotation.j
    public GlideRequest<Drawable> load( @ag Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.b(bitmap);
    }

    @af
    @android.support.annotation.j
    public GlideRequest<Drawable> load( @ag Drawable drawable) {
        return (GlideRequest<Drawable>) super.b(drawable);
    }

    @af
    @android.support.annotation.j
    public GlideRequest<Drawable> load( @ag String string) {
        return (GlideRequest<Drawable>) super.b(string);
    }

    @af
    @android.support.annotation.j
    public GlideRequest<Drawable> load( @ag Uri uri) {
        return (GlideRequest<Drawable>) super.b(uri);
    }

    @af
    @android.support.annotation.j
    public GlideRequest<Drawable> load( @ag File file) {
        return (GlideRequest<Drawable>) super.b(file);
    }

    @af
    @android.support.annotation.j
    public GlideRequest<Drawable> load( @ag @aj @android.support.annotation.p Integer resourceId) {
        return (GlideRequest<Drawable>) super.b(resourceId);
    }

    @Deprecated
    @android.support.annotation.j
    public GlideRequest<Drawable> load( @ag URL url) {
        return (GlideRequest<Drawable>) super.b(url);
    }

    @af
    @android.support.annotation.j
    public GlideRequest<Drawable> load( @ag byte[] model) {
        return (GlideRequest<Drawable>) super.b(model);
    }


    @af
    @android.support.annotation.j
    public GlideRequest<Drawable> load( @ag Object model) {
        return (GlideRequest<Drawable>) super.b(model);
    }

    /**
     * Returns a File request. The model is passed to super.c unchanged.
     */
    @af
    @android.support.annotation.j
    public GlideRequest<File> download( @ag Object model) {
        return (GlideRequest<File>) super.c(model);
    }


}
