/*
 * Static, non-instantiable facade over Glide's own static entry points: cache directory lookup,
 * singleton access, test-time init and teardown, and request managers for the usual Android
 * owners. Each method passes its arguments straight to the matching Glide method.
 */
package com.selvolio.needu.common.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideHelper {

    private GlideHelper() {
    }

    @SuppressWarnings("deprecation")
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        // May return null, as marked, so callers must check the result before using the directory.
        return Glide.getPhotoCacheDir(context);
    }

    @SuppressWarnings("deprecation")
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @NonNull
    public static Glide get(@NonNull Context context) {
        return Glide.get(context);
    }

    /**
     * @param glide the singleton to populate
     * @deprecated Prefer {@link #init(Context, GlideBuilder)}.
     */
    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(Glide glide) {
        // Replaces the Glide singleton with a prepared instance; meant for tests, as the
        // annotations mark.
        Glide.init(glide);
    }

    /**
     * @param context the Context to generate the Glide singleton
     * @param builder a builder to populate the singleton
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    /**
     * Kills the existing Glide singleton.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        // Drops the current singleton, so the next Glide.get builds a new one.
        Glide.tearDown();
    }


    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // The cast holds only when Glide's request manager is a GlideRequests, as generated for an
        // app that declares a GlideModule; otherwise it throws ClassCastException.
        return (GlideRequests) Glide.with(context);
    }

    /**
     * See {@link #with(Context)}.
     */
    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * See {@link #with(Context)}.
     */
    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * See {@link #with(Context)}.
     */
    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        // Requests started here follow the support fragment's lifecycle.
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * See {@link #with(Context)}.
     *
     * @deprecated Use the {@link android.support.v4.app.Fragment} variant.
     */
    @NonNull
    @Deprecated
    public static GlideRequests with(@NonNull android.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * See {@link #with(Context)}.
     */
    @NonNull
    public static GlideRequests with(@NonNull View view) {
        // Glide picks the owning fragment or activity from the view's context.
        return (GlideRequests) Glide.with(view);
    }
}
