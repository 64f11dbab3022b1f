/*
 * Static helpers load images from URLs, files, URIs, assets and resource ids with Glide, either
 * into an ImageView or into an ImageTarget callback. Every loading path except downloadImageFile
 * first calls isContextValid and returns silently when the context is null or belongs to a
 * finishing or destroyed Activity. String URLs are then rewritten by convertImageUrl before a
 * GlideRequest is built through GlideHelper.with. The WebP and GIF paths add transforms chosen by
 * the view's scale type and clear themselves when the view detaches. Many public methods are thin
 * aliases that forward to another helper.
 */
package com.selvolio.needu.common.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.ViewUtils;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 图片载入类，可以传入显示
 */
public class ImageLoader {
    /**
     * loadImageByType reads these codes. TYPE_GIF, TYPE_DRAWABLE and TYPE_FILE each pick their own
     * request kind, while TYPE_BITMAP or any other value falls into the bitmap branch.
     */
    public static final int TYPE_BITMAP = 0;
    public static final int TYPE_DRAWABLE = 1;
    public static final int TYPE_GIF = 2;
    public static final int TYPE_FILE = 3;
    /**
     * Shared by every cross-fade transition built below, so changing it affects all display methods at
     * once.
     */
    public static final int CROSS_FADE_DURATION = 100;
    public static final String LOG_TAG = "img_log";


    /**
     * 将图片URL替换成使用新域名的URL
     */
    public static String convertImageUrl(String url) {
        // Null yields an empty string rather than null, so the helpers below never pass a null
        // String model on from here.
        if (url == null) {
            return "";
        }
        // Only URLs starting with one of the four listed scheme-and-host prefixes are rewritten.
        // replaceFirst swaps the first match of the old domain for the new one and leaves the
        // scheme, the image subdomain and the path as they were. A rewritten URL no longer matches
        // any prefix, so converting twice gives the same result as converting once. Several
        // helpers below rely on this, since they convert a URL that is already converted.
        if (url.startsWith("http://image.legacyone.example") || url.startsWith
                ("https://image.legacyone.example")) {
            url = url.replaceFirst("legacyone.example", "imagehost.example");
        } else if (url.startsWith("http://image.legacytwo.example") || url.startsWith
                ("https://image.legacytwo.example")) {
            url = url.replaceFirst("legacytwo.example", "imagehost.example");
        }
        return url;
    }

    /**
     * When the context is invalid, the callback is never called. Otherwise the URL is converted
     * and loaded as an RGB_565 bitmap, with the decoded and transformed result cached on disk.
     */
    public static void loadImage(final Context context, String url, final int type, int
            maxSize, ImageTarget.LoadCallback<Bitmap> callback) {
        if (!isContextValid(context)) {
            return;
        }
        url = convertImageUrl(url);
        GlideHelper.with(context).asBitmap().load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).format(DecodeFormat.PREFER_RGB_565).into(new
                ImageTarget<Bitmap>(type, maxSize, callback));
    }


    /**
     * 载入图片的Bitmap
     */
    public static void loadBitmap(Context context, String url, ImageTarget.LoadCallback callback) {
        // Passing null here selects the DecodeFormat overload, because null cannot be an int.
        // loadImageByType later turns that null into PREFER_RGB_565. The URL is converted here and
        // again in that overload, which changes nothing the second time.
        loadImage(context, convertImageUrl(url), TYPE_BITMAP, null, callback);
    }

    /**
     * 载入图片,需要传入显示的类型
     */
    public static void loadImage(Context context, String url, int type,
                                 DecodeFormat format,
                                 ImageTarget.LoadCallback callback) {
        // String models are host-converted here. The File overload below passes its file
        // unchanged.
        loadImageByType(context, convertImageUrl(url), type, format, callback);
    }


    /**
     * 载入图片,需要传入显示的类型
     */
    public static void loadImage(Context context, File file, int type,
                                 DecodeFormat format,
                                 ImageTarget.LoadCallback callback) {
        loadImageByType(context, file, type, format, callback);
    }

    private static void loadImageByType(Context context, Object url, int type,
                                        DecodeFormat format,
                                        ImageTarget.LoadCallback callback) {
        // An invalid context ends the call with no callback at all, so a caller waiting on
        // onLoadComplete or onLoadFailed gets neither.
        if (!isContextValid(context)) {
            return;
        }
        // A null format means PREFER_RGB_565, which uses two bytes per pixel instead of four and
        // has no alpha channel.
        if (format == null) {
            format = DecodeFormat.PREFER_RGB_565;
        }
        // For example, type 2 builds an asGif request into an ImageTarget<GifDrawable>, and the
        // callback receives the GifDrawable.
        if (type == TYPE_GIF) {
            GlideHelper.with(context).asGif().load(url).diskCacheStrategy
                    (DiskCacheStrategy.RESOURCE).format(format).into(new ImageTarget<GifDrawable>(callback));
        } else if (type == TYPE_DRAWABLE) {
            GlideHelper.with(context).asDrawable().load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).format(format).into(new ImageTarget<Drawable>
                    (callback));
        } else if (type == TYPE_FILE) {
            // downloadOnly makes the callback receive the File that Glide fetched, not a decoded
            // image.
            GlideHelper.with(context).downloadOnly().load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).format(format).into(new ImageTarget<File>
                    (callback));
        } else { // 默认bitmap
            // Type 0 and any unknown value, such as 7, end up here and deliver a Bitmap.
            GlideHelper.with(context).asBitmap().load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).format(format).into(new ImageTarget<Bitmap>
                    (callback));
        }
    }

    /**
     * The radius is 10 dp converted to pixels with the application context, so the result does not
     * depend on any Activity.
     */
    public static int getDefaultCornerRadius() {
        return ViewUtils.dpToPx(AppInitializer.getInstance()
                .getApplication(), 10.0F);
    }

    // ==============
    // 载入图片显示函数
    // ==============

    /**
     * 显示图片
     */
    public static void displayImage(ImageView imageView, Uri uri) {
        // Uri models skip host conversion, the disk-cache setting and the cross-fade, so Glide's
        // default disk strategy applies.
        if (!isContextValid(imageView.getContext())) {
            return;
        }
        GlideHelper.with(imageView.getContext())
                .asBitmap().load(uri).format(DecodeFormat.PREFER_RGB_565).into(imageView);
    }

    public static void displayImageResized(ImageView imageView, Uri uri,
                                           int width, int
                                                   height) {
        if (!isContextValid(imageView.getContext())) {
            return;
        }
        // override makes Glide decode to width by height instead of to the view's measured size.
        GlideHelper.with(imageView.getContext())
                .asBitmap().load(uri).override(width, height).format(DecodeFormat.PREFER_RGB_565)
                .into(imageView);
    }

    public static void displayImage(ImageView imageView, String imgUrl) {
        if (imageView == null || !isContextValid(imageView.getContext())) {
            return;
        }
        imgUrl = convertImageUrl(imgUrl);
        // Calling load without an asX step gives a Drawable request. RESOURCE stores the
        // transformed result on disk, so a later request with the same URL, size and transforms
        // can skip decoding the source.
        GlideHelper.with(imageView.getContext()).load
                (imgUrl).format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.RESOURCE).transition
                (new DrawableTransitionOptions().crossFade(CROSS_FADE_DURATION))
                .into(imageView);
    }


    /**
     * 显示图片，transformations属于自定义，如圆图、圆角图等
     */

    public static void displayImageWithTransform(ImageView imageView, String imgUrl, int
            placeHolder, Transformation<Bitmap> transform) {
        if (imageView == null || !isContextValid(imageView.getContext())) {
            return;
        }
        imgUrl = convertImageUrl(imgUrl);
        // The placeholder shows while the request runs. The cross-fade blends it into the loaded
        // image over CROSS_FADE_DURATION milliseconds.
        GlideRequest<Drawable> r = GlideHelper.with(imageView.getContext())
                .load(imgUrl).format(DecodeFormat.PREFER_RGB_565).placeholder
                        (placeHolder).diskCacheStrategy(DiskCacheStrategy.RESOURCE).transition(new DrawableTransitionOptions().crossFade(CROSS_FADE_DURATION));
        // With a null transform the request keeps only the default handling the view's scale type
        // implies.
        if (transform != null) {
            r.transform(transform);
        }
        r.into(imageView);
    }

    public static void displayImageResized(ImageView imageView, String
            imgUrl, int width, int height) {
        if (imageView == null || !isContextValid(imageView.getContext())) {
            return;
        }
        imgUrl = convertImageUrl(imgUrl);
        // This is the String counterpart of the Uri overload. It also converts the host and
        // applies the disk cache and cross-fade.
        GlideHelper.with(imageView.getContext()).load
                (imgUrl).format(DecodeFormat.PREFER_RGB_565)
                .override(width, height).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transition(new DrawableTransitionOptions().crossFade(CROSS_FADE_DURATION))
                .into(imageView);

    }


    public static void displayImageWithPlaceholder(ImageView imageview, String imageurl, @DrawableRes int resId) {
        if (imageview == null || !isContextValid(imageview.getContext())) {
            return;
        }
        imageurl = convertImageUrl(imageurl);
        // resId is shown until the load finishes.
        GlideHelper.with(imageview.getContext()).load(imageurl).format(DecodeFormat.PREFER_RGB_565).placeholder(resId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transition(new DrawableTransitionOptions().crossFade(CROSS_FADE_DURATION)).into(imageview);
    }

    public static void displayImageWithPlaceholder(ImageView imageview, File file,
                                                   @DrawableRes int resId) {
        if (imageview == null || !isContextValid(imageview.getContext())) {
            return;
        }
        // File counterpart of the method above. No host conversion applies to files.
        GlideHelper.with(imageview.getContext()).load(file).format(DecodeFormat.PREFER_RGB_565).placeholder(resId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transition(new DrawableTransitionOptions().crossFade(CROSS_FADE_DURATION)).into(imageview);
    }

    public static void displayImageWithListener(ImageView imageView, String
            imgUrl, int placeHolder, RequestListener<Drawable> listener) {
        if (imageView == null || !isContextValid(imageView.getContext())) {
            return;
        }
        imgUrl = convertImageUrl(imgUrl);
        // The listener is told of success or failure. If its callback returns true, Glide leaves
        // the ImageView untouched and the listener handles the result itself.
        GlideHelper.with(imageView.getContext()).load
                (imgUrl).format(DecodeFormat.PREFER_RGB_565).placeholder(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transition(new DrawableTransitionOptions().crossFade(CROSS_FADE_DURATION)).listener(listener)
                .into(imageView);
    }


    public static void displayImageWithScaleType(ImageView imageView,
                                                 String imgUrl, int
                                                         placeHolder) {
        if (imageView == null || !isContextValid(imageView.getContext())) {
            return;
        }
        imgUrl = convertImageUrl(imgUrl);
        // The view's current scale type picks the first transform, and the CircleCrop follows it.
        // For CENTER, MATRIX and other unlisted types, the CircleCrop is used alone.
        GlideHelper.with(imageView
                .getContext()).load(imgUrl).format(DecodeFormat.PREFER_RGB_565).placeholder(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(getScaleTypeTransformations(imageView.getScaleType(), new
                        CircleCrop()))
                .transition(new DrawableTransitionOptions().crossFade(CROSS_FADE_DURATION)).into(imageView);
    }

    public static void displayImageWithScaleTypeSize(ImageView imageView,
                                                     String imgUrl, int
                                                             placeHolder,
                                                     int maxSize) {
        if (imageView == null || !isContextValid(imageView.getContext())) {
            return;
        }
        imgUrl = convertImageUrl(imgUrl);
        // Same as displayImageWithScaleType, but with RoundedCorners(maxSize) as the extra transform and no
        // cross-fade.
        GlideHelper.with(imageView
                .getContext()).load(imgUrl).format(DecodeFormat.PREFER_RGB_565).placeholder(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(getScaleTypeTransformations(imageView.getScaleType(),
                        new RoundedCorners(maxSize))).into(imageView);
    }

    /**
     * 加载圆角图片
     */
    public static void displayRoundedImage(ImageView iv,
                                           String imgUrl, int placeHolder, int
                                                   radius, RoundedCornersTransformation.CornerType listener) {
        if (iv == null || !isContextValid(iv.getContext())) {
            return;
        }
        imgUrl = convertImageUrl(imgUrl);
        // radius, 0 and the listener go into RoundedCornersTransformation, which follows the scale-type transform.
        GlideHelper.with(iv
                .getContext()).load(imgUrl).format(DecodeFormat.PREFER_RGB_565).placeholder(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(getScaleTypeTransformations(iv.getScaleType(), new
                        RoundedCornersTransformation(radius, 0, listener)))
                .transition(new DrawableTransitionOptions().crossFade(CROSS_FADE_DURATION)).into(iv);

    }


    /**
     * 载入图片的Bitmap，按给定的宽高解码
     */
    public static void loadBitmap(Context context, String url, int width, int height,
                                  ImageTarget.LoadCallback<Bitmap> callback) {
        if (!isContextValid(context)) {
            return;
        }
        // ImageTarget reports width and height as its size, so Glide decodes for that box instead
        // of the source's original size.
        GlideHelper.with(context).asBitmap().load(convertImageUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).format(DecodeFormat.PREFER_RGB_565)
                .into(new ImageTarget<Bitmap>(width, height, callback));
    }

    public static void loadBitmap(Context context, String url, int type, DecodeFormat format,
                                  ImageTarget.LoadCallback callback) {
        // This and the following wrappers add no behaviour. Each forwards its arguments unchanged
        // to the named helper.
        loadImage(context, url, type, format, callback);
    }

    public static void loadImage(Context context, String url, ImageTarget.LoadCallback callback) {
        loadBitmap(context, url, callback);
    }

    public static void loadImage(ImageView imageView, String imgUrl, @DrawableRes int placeHolder) {
        displayImageWithPlaceholder(imageView, imgUrl, placeHolder);
    }

    public static void loadImage(ImageView imageView, String imgUrl) {
        displayImage(imageView, imgUrl);
    }

    public static void display(ImageView imageView, String imgUrl) {
        displayImage(imageView, imgUrl);
    }

    public static void load(ImageView imageView, String imgUrl, @DrawableRes int placeHolder) {
        displayImageWithPlaceholder(imageView, imgUrl, placeHolder);
    }

    public static void loadInto(ImageView imageView, String imgUrl, @DrawableRes int placeHolder) {
        displayImageWithPlaceholder(imageView, imgUrl, placeHolder);
    }

    public static void loadWithPlaceholder(ImageView imageView, String imgUrl, @DrawableRes int placeHolder) {
        displayImageWithPlaceholder(imageView, imgUrl, placeHolder);
    }

    public static void displayWithDefault(ImageView imageView, String imgUrl, @DrawableRes int placeHolder) {
        displayImageWithPlaceholder(imageView, imgUrl, placeHolder);
    }

    public static void displayWithScaleType(ImageView imageView, String imgUrl, int placeHolder) {
        displayImageWithScaleType(imageView, imgUrl, placeHolder);
    }

    /**
     * 加载圆角图片，四角同样的圆角
     */
    public static void displayRounded(ImageView iv, String imgUrl, int placeHolder, int radius) {
        // CornerType.ALL rounds all four corners. displayRoundImage below does exactly the same.
        displayRoundedImage(iv, imgUrl, placeHolder, radius, RoundedCornersTransformation.CornerType.ALL);
    }

    public static void displayRoundImage(ImageView iv, String imgUrl, int placeHolder, int radius) {
        displayRoundedImage(iv, imgUrl, placeHolder, radius, RoundedCornersTransformation.CornerType.ALL);
    }

    // -----------------------------------------------
    //   复杂情况下，加载图片
    // -----------------------------------------------
    private static GlideRequest buildRequest(final GlideRequests glide, final Object target) {
        // Because target is typed Object, the load(Object) overload is chosen, and the result is
        // an untyped Drawable request.
        return glide.load(target);
    }


    /**
     * 按ImageView的ScaleType载入WebP图片
     */
    @SuppressLint("CheckResult")
    private static void loadWebp(ImageView imageView,
                                 Object target,
                                 int placeHolder,
                                 RequestListener<WebpDrawable> listener,
                                 Transformation<Bitmap> transform,
                                 boolean isCacheSourceOnly) {
        if (imageView == null || !isContextValid(imageView.getContext())) {
            return;
        }
        // Null is passed as the extra transform, so unlisted scale types give [null]. The fallback
        // below then makes CenterCrop the only transform. For listed types, element 1 stays null and is not
        // used here.
        Transformation<Bitmap>[] scaleTypeTransforms =
                getScaleTypeTransformations(imageView.getScaleType(), null);
        if (scaleTypeTransforms[0] == null) {
            scaleTypeTransforms[0] = new CenterCrop();
        }
        GlideRequests glide = GlideHelper.with(imageView.getContext());
        GlideRequest byteDrawable = buildRequest(glide, target);
        // useAnimationPool decodes animated frames on Glide's animation executor. The optional
        // transform applies the same scale-type transform to each frame of an animated
        // WebpDrawable. Because it is optional, it is skipped without error when the resource is
        // not a WebpDrawable.
        byteDrawable
                .placeholder(placeHolder)
                .format(DecodeFormat.PREFER_RGB_565)
                .useAnimationPool(true)
                .transform(scaleTypeTransforms[0])
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(scaleTypeTransforms[0]));

        // File and resource sources pass true and use NONE. Network URLs use RESOURCE.
        if (isCacheSourceOnly) {
            byteDrawable.diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            byteDrawable.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }

        // The caller's transform is set after the scale-type transform in this chain.
        if (transform != null) {
            byteDrawable.transform(transform);
        }
        if (listener != null) {
            byteDrawable.listener(listener);
        }
        // clearOnDetach clears this request when the view detaches from its window and restarts it
        // when the view reattaches.
        byteDrawable.into(imageView).clearOnDetach();

    }

    /**
     * 显示网络图片
     */
    public static void displayWebp(ImageView imageView, String imgUrl, int
            placeHolder) {
        // false selects RESOURCE disk caching for network URLs.
        loadWebp(imageView, convertImageUrl(imgUrl), placeHolder, null, null, false);
    }


    public static void displayWebp(ImageView imageView, String imgUrl,
                                   int placeHolder, RequestListener<WebpDrawable>
                                           listener,
                                   Transformation<Bitmap> transformation) {
        loadWebp(imageView, convertImageUrl(imgUrl), placeHolder, listener, transformation, false);
    }


    public static void displayWebpFile(ImageView imageView, File data,
                                       int placeHolder) {
        // true selects DiskCacheStrategy.NONE, so nothing from a local file is written to the disk
        // cache.
        loadWebp(imageView, data, placeHolder, null, null, true);
    }

    public static void displayWebpFile(ImageView imageView, File data,
                                       int placeHolder, RequestListener<WebpDrawable>
                                               listener,
                                       Transformation<Bitmap> transformation) {
        loadWebp(imageView, data, placeHolder, listener, transformation, true);

    }

    public static void displayWebpResource(ImageView imageView, int resId,
                                           int placeHolder) {
        // The id is boxed to fit the Object parameter. Resource ids get no host conversion.
        loadWebp(imageView, Integer.valueOf(resId),
                placeHolder, null, null, true);

    }
    // -----------------------------------------------
    //   显示GIF
    // -----------------------------------------------

    @SuppressLint("CheckResult")
    private static void loadGif(ImageView imageView, Object target, int placeHolder, RequestListener<GifDrawable>
            listener, Transformation<Bitmap> transformation, boolean isCacheSourceOnly) {
        // Exceptions thrown while the request is built or started are reported in the catch below
        // instead of propagating. Failures during the later asynchronous load reach the listener
        // instead.
        try {
            if (imageView == null || !isContextValid(imageView.getContext())) {
                return;
            }
            Transformation<Bitmap>[] scaleTypeTransforms =
                    getScaleTypeTransformations(imageView.getScaleType(), null);
            if (scaleTypeTransforms[0] == null) {
                scaleTypeTransforms[0] = new CenterCrop();
            }

            GlideRequests requests = GlideHelper.with(imageView.getContext());
            GlideRequest byteGif = buildRequest(requests, target);
            // This mirrors loadWebp. The optional transform applies the scale-type transform to
            // every frame of a GifDrawable.
            byteGif.placeholder(placeHolder)
                    .useAnimationPool(true)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .transform(scaleTypeTransforms[0])
                    .optionalTransform(GifDrawable.class, new GifDrawableTransformation(scaleTypeTransforms[0]));
            if (isCacheSourceOnly) {
                byteGif.diskCacheStrategy(DiskCacheStrategy.NONE);
            } else {
                byteGif.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            }

            if (transformation != null) {
                byteGif.transform(transformation);
            }
            if (listener != null) {
                byteGif.listener(listener);
            }
            byteGif.into(imageView).clearOnDetach();

        } catch (Exception e) {
            // String targets are reported as is; files and other models use toString(). The
            // exception itself is reported.
            if (target instanceof String) {
                CcpLogHelper.reportErrorWithUrl(e, (String) target);
            } else {
                CcpLogHelper.reportErrorWithUrl(e, target.toString());
            }
        }
    }

    public static void displayGifFile(ImageView imageView, File file, int
            placeHolder, RequestListener<GifDrawable> gifRequestListener, Transformation<Bitmap>
                                              bitmapTransform) {
        // File sources pass true, so no disk caching is used.
        loadGif(imageView, file, placeHolder, gifRequestListener, bitmapTransform, true);

    }


    public static void displayGifFile(ImageView imageView, File file, int placeHolder) {
        // No listener and no extra transform.
        displayGifFile(imageView, file, placeHolder, null, null);
    }

    public static void displayGif(ImageView imageView, String imgUrl, int
            placeHolder, RequestListener<GifDrawable> gifRequestListener,
                                  Transformation<Bitmap> bitmapTransform) {
        // Network URLs are converted and cached with RESOURCE.
        loadGif(imageView, convertImageUrl(imgUrl), placeHolder, gifRequestListener, bitmapTransform, false);

    }


    public static void displayGif(ImageView imageView, String imgUrl, int placeHolder) {
        // The URL is converted here and again in the five-argument overload. The second pass
        // changes nothing.
        displayGif(imageView, convertImageUrl(imgUrl), placeHolder, null, null);
    }


    // -----------------------------------------------
    //   显示asset图片
    // -----------------------------------------------
    @SuppressLint("CheckResult")
    public static void displayAssetImage(ImageView
                                                 imageView, int placeHolder,
                                         String assetFileName, int
                                                 errorHolder,
                                         Transformation<Bitmap>
                                                 bitmapTransform) {
        if (imageView == null || !isContextValid(imageView.getContext())) {
            return;
        }
        // The asset name is appended to the android_asset file URI prefix, so it must be a path
        // relative to the assets folder. errorHolder is shown if the load fails. No decode format
        // is set, so Glide's default applies.
        GlideRequest<Drawable> request = GlideHelper.with(imageView.getContext())
                .load(Uri.parse("file:///android_asset/" + assetFileName))
                .placeholder(placeHolder).error(errorHolder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(placeHolder);
        // Without a transform, the view's scale type decides how the image is fitted.
        if (bitmapTransform != null) {
            request.transform(bitmapTransform);
        }
        request.into(imageView);
    }

    // -----------------------------------------------
    //   下载图片
    // -----------------------------------------------

    public static void downloadImageFile(Context context, String imgUrl, SimpleTarget<File> target) {
        // The fetched source file is handed to target instead of being decoded. No ImageView or
        // transform is involved.
        imgUrl = convertImageUrl(imgUrl);
        GlideHelper.with(context).downloadOnly().load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(target);

    }


    // -----------------------------------------------
    //    辅助函数
    // -----------------------------------------------

    public static Transformation<Bitmap>[] getScaleTypeTransformations(ImageView
                                                                  .ScaleType scaleType, Transformation<Bitmap>
                                                                  definedTransformation) {
        Transformation<Bitmap>[] result;
        // The returned array has two elements for the listed scale types and one for all others.
        // The scale transform always comes first, so it runs before definedTransformation.
        switch (scaleType) {
            case FIT_CENTER:
            case FIT_START:
            case FIT_END:
                // All three FIT_ types share FitCenter, so the bitmap is fitted whole inside the
                // target size.
                result = new Transformation[]{new FitCenter(), definedTransformation};
                break;
            case CENTER_CROP:
                result = new Transformation[]{new CenterCrop(), definedTransformation};
                break;
            case FIT_XY:
                // FIT_XY and CENTER_INSIDE use the same CenterInside transform.
                result = new Transformation[]{new CenterInside(), definedTransformation};
                break;
            case CENTER_INSIDE:
                result = new Transformation[]{new CenterInside(), definedTransformation};
                break;
            // For example, CENTER with a CircleCrop gives just that CircleCrop. CENTER with null
            // gives a single null, which loadWebp and loadGif replace with CenterCrop.
            default:
                result = new Transformation[]{definedTransformation};
                break;
        }
        return result;
    }

    private static boolean isContextValid(Context context) {

        // A null context counts as invalid, so callers return without loading.
        if (context == null) {
            return false;
        }

        // Only direct Activity instances are inspected. Application and other non-Activity
        // contexts always count as valid.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices can check
            // isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed() || activity.isFinishing()) {
                    CcpLogHelper.verboseAlways("image_err", "context is invalid");
                    return false;
                }
            } else {
                if (activity.isFinishing()) {
                    CcpLogHelper.verboseAlways("image_err", "context is invalid");
                    return false;
                }
            }
        }
        return true;
    }
}
