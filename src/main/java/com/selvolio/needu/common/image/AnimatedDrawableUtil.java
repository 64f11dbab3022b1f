/*
 * Reads the total playback length of Glide animated drawables and adapts Glide load events to
 * LoadCallback. Both duration methods reach the frame decoder through private Glide fields by
 * reflection and add up every frame's delay. When a class or field cannot be found or read, they
 * print the stack trace and fall back to 1000. The two listener classes hold the callback through
 * a SoftReference, report the outcome tagged TYPE_GIF or TYPE_WEBP, and return false so that Glide
 * still handles the request itself.
 */
package com.selvolio.needu.common.image;

import android.support.annotation.Nullable;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;

/**
 * <pre>
 * 动画图片工具
 */
public class AnimatedDrawableUtil {

    /**
     * 通过反射获取Gif的时间长度
     *
     * @param gifDrawable 需要播放的gif
     * @return Gif的时间长度
     */
    public static long getGifDuration(GifDrawable gifDrawable) {
        try {

            // Looks up the nested GifState class by name; if Glide renames or removes it, the
            // method returns the 1000 fallback.
            Class<?> gifStateClass = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
            Field frameLoaderField = gifStateClass.getDeclaredField("frameLoader");
            frameLoaderField.setAccessible(true);
            // The drawable's constant state is the GifState object whose frameLoader field holds
            // the frame loader.
            Object gifFrameLoader = frameLoaderField.get(gifDrawable.getConstantState());
            Class<?> gifFrameLoaderClass = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
            Field gifDecoderField = gifFrameLoaderClass.getDeclaredField("gifDecoder");
            gifDecoderField.setAccessible(true);
            GifDecoder gifDecoder = (GifDecoder) gifDecoderField.get(gifFrameLoader);
            long duration = 0;
            // Example: three frames with delays of 100, 100 and 200 give 400.
            for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                duration += gifDecoder.getDelay(i);
            }
            return duration;

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            // Only these three reflection exceptions are caught; anything else thrown above
            // propagates to the caller.
            e.printStackTrace();
        }
        //默认一秒
        return 1000;
    }

    /**
     * 通过反射获取Webp的时间长度
     *
     * @param webpDrawable 需要播放的webp
     * @return Webp的时间长度
     */
    public static long getWebpDuration(WebpDrawable webpDrawable) {
        try {

            // Same chain as for GIF, going through WebpState and WebpFrameLoader.
            Class<?> gifStateClass = Class.forName("com.bumptech.glide.integration.webp.decoder.WebpDrawable$WebpState");
            Field frameLoaderField = gifStateClass.getDeclaredField("frameLoader");
            frameLoaderField.setAccessible(true);
            Object gifFrameLoader = frameLoaderField.get(webpDrawable.getConstantState());
            Class<?> gifFrameLoaderClass = Class.forName("com.bumptech.glide.integration.webp.decoder.WebpFrameLoader");
            // The WebP frame loader's field read here is named gifDecoder, and its value is cast
            // to GifDecoder.
            Field gifDecoderField = gifFrameLoaderClass.getDeclaredField("gifDecoder");
            gifDecoderField.setAccessible(true);
            GifDecoder gifDecoder = (GifDecoder) gifDecoderField.get(gifFrameLoader);
            long duration = 0;
            for (int i = 0; i < webpDrawable.getFrameCount(); i++) {
                duration += gifDecoder.getDelay(i);
            }
            return duration;

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        //默认一秒
        return 1000;
    }

    public static class GifLoadListener implements RequestListener {

        /**
         * A SoftReference lets the callback be reclaimed under memory pressure; once it is gone,
         * events are dropped silently.
         */
        private SoftReference<LoadCallback> callbackRef;

        public GifLoadListener(LoadCallback callback) {
            callbackRef = new SoftReference<>(callback);
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            LoadCallback callback = (callbackRef == null) ? null : callbackRef.get();
            if (callback == null) {
                return false;
            }
            callback.onFailed(LoadCallback.TYPE_GIF);
            // Returning false leaves Glide to apply its own error handling to the target.
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            // The cast requires this listener to be attached to a request that yields a
            // GifDrawable.
            return handleGifReady((GifDrawable) resource, model, target, dataSource, isFirstResource);
        }

        /**
         * Passes the drawable to the callback; the false result lets Glide still set it on the
         * target.
         */
        public boolean handleGifReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            LoadCallback callback = (callbackRef == null) ? null : callbackRef.get();
            if (callback == null) {
                return false;
            }
            callback.onReady(LoadCallback.TYPE_GIF, resource);
            return false;
        }
    }

    public static class WebpLoadListener implements RequestListener {

        private SoftReference<LoadCallback> callbackRef;

        public WebpLoadListener(LoadCallback callback) {
            callbackRef = new SoftReference<>(callback);
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            LoadCallback callback = (callbackRef == null) ? null : callbackRef.get();
            if (callback == null) {
                return false;
            }
            callback.onFailed(LoadCallback.TYPE_WEBP);
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            // Requires a request that yields a WebpDrawable, otherwise the cast fails.
            return handleWebpReady((WebpDrawable) resource, model, target, dataSource, isFirstResource);
        }

        public boolean handleWebpReady(WebpDrawable resource, Object model, Target<WebpDrawable> target, DataSource dataSource, boolean isFirstResource) {
            LoadCallback callback = (callbackRef == null) ? null : callbackRef.get();
            if (callback == null) {
                return false;
            }
            callback.onReady(LoadCallback.TYPE_WEBP, resource);
            return false;
        }
    }
}
