package com.selvolio.needu.common.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.p;
import android.widget.ImageView;

import com.bumptech.glide.e.a.n;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.s;
import com.bumptech.glide.load.resource.bitmap.y;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.ViewUtils;

import java.io.File;

/**
 * 图片载入类，可以传入显示
 */
public class ImageLoader {
    /**
     * Values accepted by loadImageByType. Any other int falls through to the bitmap branch.
     */
    public static final int TYPE_BITMAP = 0;
    public static final int TYPE_DRAWABLE = 1;
    public static final int TYPE_GIF = 2;
    public static final int TYPE_FILE = 3;
    /**
     * Shared by every c_2 transition built below, so changing it affects all display methods at
     * once.
     */
    public static final int CROSS_FADE_DURATION = 100;
    public static final String LOG_TAG = "img_log";


    /**
     * 将图片URL替换成使用新域名的URL
     */
    public static String convertImageUrl(String url) {
        // Null becomes an empty string, so callers never pass null on.
        if (url == null) {
            return "";
        }
        // Only URLs starting with one of the two legacy prefixes are rewritten, and only the first
        // occurrence of the old domain is replaced. Every other URL is returned as is. A rewritten
        // URL matches neither prefix, so converting twice gives the same result; overloads that
        // convert before delegating rely on this.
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
     * Always decodes to Bitmap with PREFER_RGB_565.
     */
    public static void loadImage(final Context context, String url, final int type, int
            maxSize, ImageTarget.LoadCallback<Bitmap> callback) {
        if (!isContextValid(context)) {
            return;
        }
        url = convertImageUrl(url);
        GlideHelper.with(context).asBitmap().c(url)
                .b(com.bumptech.glide.load.engine.j.d).b(com.bumptech.glide.load.b_2.PREFER_RGB_565).a(new
                ImageTarget<Bitmap>(type, maxSize, callback));
    }


    /**
     * 载入图片的Bitmap
     */
    public static void loadBitmap(Context context, String url, ImageTarget.LoadCallback callback) {
        // The null resolves to the overload taking a format, since an int parameter cannot take
        // null. loadImageByType then substitutes PREFER_RGB_565.
        loadImage(context, convertImageUrl(url), TYPE_BITMAP, null, callback);
    }

    /**
     * 载入图片,需要传入显示的类型
     */
    public static void loadImage(Context context, String url, int type,
                                 com.bumptech.glide.load.b_2 format,
                                 ImageTarget.LoadCallback callback) {
        loadImageByType(context, convertImageUrl(url), type, format, callback);
    }


    /**
     * 载入图片,需要传入显示的类型
     */
    public static void loadImage(Context context, File file, int type,
                                 com.bumptech.glide.load.b_2 format,
                                 ImageTarget.LoadCallback callback) {
        // Files skip URL conversion.
        loadImageByType(context, file, type, format, callback);
    }

    private static void loadImageByType(Context context, Object url, int type,
                                        com.bumptech.glide.load.b_2 format,
                                        ImageTarget.LoadCallback callback) {
        // An invalid context drops the request silently, and the callback receives nothing, not
        // even onLoadFailed.
        if (!isContextValid(context)) {
            return;
        }
        if (format == null) {
            format = com.bumptech.glide.load.b_2.PREFER_RGB_565;
        }
        // Each branch picks the type the callback receives: GifDrawable, Drawable, File or Bitmap.
        // The format is applied in every branch, including the download one.
        if (type == TYPE_GIF) {
            GlideHelper.with(context).asGif().c(url).b
                    (com.bumptech.glide.load.engine.j.d).b(format).a(new ImageTarget<GifDrawable>(callback));
        } else if (type == TYPE_DRAWABLE) {
            GlideHelper.with(context).asDrawable().c(url)
                    .b(com.bumptech.glide.load.engine.j.d).b(format).a(new ImageTarget<Drawable>
                    (callback));
        } else if (type == TYPE_FILE) {
            GlideHelper.with(context).downloadOnly().c(url)
                    .b(com.bumptech.glide.load.engine.j.d).b(format).a(new ImageTarget<File>
                    (callback));
        } else { // 默认bitmap
            GlideHelper.with(context).asBitmap().c(url)
                    .b(com.bumptech.glide.load.engine.j.d).b(format).a(new ImageTarget<Bitmap>
                    (callback));
        }
    }

    /**
     * 10 dp is converted through ViewUtils.dpToPx against the application, so this can be called
     * without an Activity.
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
        // imageView must not be null. Unlike the String overloads, this method dereferences it
        // before any check.
        if (!isContextValid(imageView.getContext())) {
            return;
        }
        GlideHelper.with(imageView.getContext())
                .asBitmap().c(uri).b(com.bumptech.glide.load.b_2.PREFER_RGB_565).a(imageView);
    }

    /**
     * Uri sources are not run through convertImageUrl, and imageView must not be null.
     */
    public static void displayImageResized(ImageView imageView, Uri uri,
                                           int width, int
                                                   height) {
        if (!isContextValid(imageView.getContext())) {
            return;
        }
        GlideHelper.with(imageView.getContext())
                .asBitmap().c(uri).f(width, height).b(com.bumptech.glide.load.b_2.PREFER_RGB_565)
                .a(imageView);
    }

    public static void displayImage(ImageView imageView, String imgUrl) {
        if (imageView == null || !isContextValid(imageView.getContext())) {
            return;
        }
        imgUrl = convertImageUrl(imgUrl);
        GlideHelper.with(imageView.getContext()).c
                (imgUrl).b(com.bumptech.glide.load.b_2.PREFER_RGB_565).b(com.bumptech.glide.load.engine.j.d).b
                (new com.bumptech.glide.load.resource.drawable.c_2().c(CROSS_FADE_DURATION))
                .a(imageView);
    }


    /**
     * 显示图片，transformations属于自定义，如圆图、圆角图等
     */

    public static void displayImageWithTransform(ImageView imageView, String imgUrl, int
            placeHolder, com.bumptech.glide.load.m<Bitmap> transform) {
        if (imageView == null || !isContextValid(imageView.getContext())) {
            return;
        }
        imgUrl = convertImageUrl(imgUrl);
        GlideRequest<Drawable> r = GlideHelper.with(imageView.getContext())
                .c(imgUrl).b(com.bumptech.glide.load.b_2.PREFER_RGB_565).i
                        (placeHolder).b(com.bumptech.glide.load.engine.j
                .d).b(new com.bumptech.glide.load.resource.drawable.c_2().c(CROSS_FADE_DURATION));
        // With a null transform, the request is identical to displayImageWithPlaceholder.
        if (transform != null) {
            r.d(transform);
        }
        r.a(imageView);
    }

    public static void displayImageResized(ImageView imageView, String
            imgUrl, int width, int height) {
        if (imageView == null || !isContextValid(imageView.getContext())) {
            return;
        }
        imgUrl = convertImageUrl(imgUrl);
        GlideHelper.with(imageView.getContext()).c
                (imgUrl).b(com.bumptech.glide.load.b_2.PREFER_RGB_565)
                .f(width, height).b(com.bumptech.glide.load.engine.j.d)
                .b(new com.bumptech.glide.load.resource.drawable.c_2().c(CROSS_FADE_DURATION))
                .a(imageView);

    }


    public static void displayImageWithPlaceholder(ImageView imageview, String imageurl, @p int resId) {
        if (imageview == null || !isContextValid(imageview.getContext())) {
            return;
        }
        imageurl = convertImageUrl(imageurl);
        GlideHelper.with(imageview.getContext()).c(imageurl).b(com.bumptech.glide.load.b_2.PREFER_RGB_565).i(resId)
                .b(com.bumptech.glide.load.engine.j.d)
                .b(new com.bumptech.glide.load.resource.drawable.c_2().c(CROSS_FADE_DURATION)).a(imageview);
    }

    public static void displayImageWithPlaceholder(ImageView imageview, File file,
                                                   @p int resId) {
        if (imageview == null || !isContextValid(imageview.getContext())) {
            return;
        }
        GlideHelper.with(imageview.getContext()).c(file).b(com.bumptech.glide.load.b_2.PREFER_RGB_565).i(resId)
                .b(com.bumptech.glide.load.engine.j.d)
                .b(new com.bumptech.glide.load.resource.drawable.c_2().c(CROSS_FADE_DURATION)).a(imageview);
    }

    public static void displayImageWithListener(ImageView imageView, String
            imgUrl, int placeHolder, com.bumptech.glide.e.g_2<Drawable> listener) {
        if (imageView == null || !isContextValid(imageView.getContext())) {
            return;
        }
        imgUrl = convertImageUrl(imgUrl);
        GlideHelper.with(imageView.getContext()).c
                (imgUrl).b(com.bumptech.glide.load.b_2.PREFER_RGB_565).i(placeHolder)
                .b(com.bumptech.glide.load.engine.j.d)
                .b(new com.bumptech.glide.load.resource.drawable.c_2().c(CROSS_FADE_DURATION)).c(listener)
                .a(imageView);
    }


    public static void displayImageWithScaleType(ImageView imageView,
                                                 String imgUrl, int
                                                         placeHolder) {
        if (imageView == null || !isContextValid(imageView.getContext())) {
            return;
        }
        imgUrl = convertImageUrl(imgUrl);
        // The view's current scale type picks the first transform, and the l instance follows it.
        // For CENTER, MATRIX and other unlisted types, the l instance is used alone.
        GlideHelper.with(imageView
                .getContext()).c(imgUrl).b(com.bumptech.glide.load.b_2.PREFER_RGB_565).i(placeHolder)
                .b(com.bumptech.glide.load.engine.j.d)
                .d(getScaleTypeTransformations(imageView.getScaleType(), new
                        com.bumptech.glide.load.resource.bitmap.l()))
                .b(new com.bumptech.glide.load.resource.drawable.c_2().c(CROSS_FADE_DURATION)).a(imageView);
    }

    public static void displayImageWithScaleTypeSize(ImageView imageView,
                                                     String imgUrl, int
                                                             placeHolder,
                                                     int maxSize) {
        if (imageView == null || !isContextValid(imageView.getContext())) {
            return;
        }
        imgUrl = convertImageUrl(imgUrl);
        // Same as displayImageWithScaleType, but with y(maxSize) as the extra transform and no
        // cross-fade.
        GlideHelper.with(imageView
                .getContext()).c(imgUrl).b(com.bumptech.glide.load.b_2.PREFER_RGB_565).i(placeHolder)
                .b(com.bumptech.glide.load.engine.j.d)
                .d(getScaleTypeTransformations(imageView.getScaleType(),
                        new y(maxSize))).a(imageView);
    }

    /**
     * 加载圆角图片
     */
    public static void displayRoundedImage(ImageView iv,
                                           String imgUrl, int placeHolder, int
                                                   radius, f.a.a.a.k.a_2 listener) {
        if (iv == null || !isContextValid(iv.getContext())) {
            return;
        }
        imgUrl = convertImageUrl(imgUrl);
        // radius, 0 and the listener go into f.a.a.a.k, which follows the scale-type transform.
        GlideHelper.with(iv
                .getContext()).c(imgUrl).b(com.bumptech.glide.load.b_2.PREFER_RGB_565).i(placeHolder)
                .b(com.bumptech.glide.load.engine.j.d)
                .d(getScaleTypeTransformations(iv.getScaleType(), new
                        f.a.a.a.k(radius, 0, listener)))
                .b(new com.bumptech.glide.load.resource.drawable.c_2().c(CROSS_FADE_DURATION)).a(iv);

    }


    // -----------------------------------------------
    //   复杂情况下，加载图片
    // -----------------------------------------------
    private static GlideRequest buildRequest(final GlideRequests glide, final Object target) {
        // target is declared Object, so this always binds to load(Object) and yields a Drawable
        // request whatever the runtime type.
        return glide.load(target);
    }


    /**
     * 按ImageView的ScaleType载入WebP图片
     */
    @SuppressLint("CheckResult")
    private static void loadWebp(ImageView imageView,
                                 Object target,
                                 int placeHolder,
                                 com.bumptech.glide.e.g_2<WebpDrawable> listener,
                                 com.bumptech.glide.load.m<Bitmap> transform,
                                 boolean isCacheSourceOnly) {
        if (imageView == null || !isContextValid(imageView.getContext())) {
            return;
        }
        // Null is passed as the extra transform, so unlisted scale types give [null]. The fallback
        // below then makes j the only transform. For listed types, element 1 stays null and is not
        // used here.
        com.bumptech.glide.load.m<Bitmap>[] scaleTypeTransforms =
                getScaleTypeTransformations(imageView.getScaleType(), null);
        if (scaleTypeTransforms[0] == null) {
            scaleTypeTransforms[0] = new com.bumptech.glide.load.resource.bitmap.j();
        }
        GlideRequests glide = GlideHelper.with(imageView.getContext());
        GlideRequest byteDrawable = buildRequest(glide, target);
        // The same first transform is set for bitmaps and, wrapped, for WebpDrawable, so animated
        // and still results are shaped alike.
        byteDrawable
                .i(placeHolder)
                .b(com.bumptech.glide.load.b_2.PREFER_RGB_565)
                .h(true)
                .d(scaleTypeTransforms[0])
                .c(WebpDrawable.class, new WebpDrawableTransformation(scaleTypeTransforms[0]));

        // File and resource sources pass true and use j.b. Network URLs use j.d.
        if (isCacheSourceOnly) {
            byteDrawable.b(com.bumptech.glide.load.engine.j.b);
        } else {
            byteDrawable.b(com.bumptech.glide.load.engine.j.d);
        }

        // The caller's transform is set only after the scale-type setup, and only when it is
        // non-null.
        if (transform != null) {
            byteDrawable.d(transform);
        }
        if (listener != null) {
            byteDrawable.c(listener);
        }
        byteDrawable.a(imageView).b();

    }

    /**
     * 显示网络图片
     */
    public static void displayWebp(ImageView imageView, String imgUrl, int
            placeHolder) {
        loadWebp(imageView, convertImageUrl(imgUrl), placeHolder, null, null, false);
    }


    public static void displayWebp(ImageView imageView, String imgUrl,
                                   int placeHolder, com.bumptech.glide.e.g_2<WebpDrawable>
                                           listener,
                                   com.bumptech.glide.load.m<Bitmap> transformation) {
        loadWebp(imageView, convertImageUrl(imgUrl), placeHolder, listener, transformation, false);
    }


    public static void displayWebpFile(ImageView imageView, File data,
                                       int placeHolder) {
        loadWebp(imageView, data, placeHolder, null, null, true);
    }

    public static void displayWebpFile(ImageView imageView, File data,
                                       int placeHolder, com.bumptech.glide.e.g_2<WebpDrawable>
                                               listener,
                                       com.bumptech.glide.load.m<Bitmap> transformation) {
        loadWebp(imageView, data, placeHolder, listener, transformation, true);

    }

    public static void displayWebpResource(ImageView imageView, int resId,
                                           int placeHolder) {
        loadWebp(imageView, Integer.valueOf(resId),
                placeHolder, null, null, true);

    }
    // -----------------------------------------------
    //   显示GIF
    // -----------------------------------------------

    @SuppressLint("CheckResult")
    private static void loadGif(ImageView imageView, Object target, int placeHolder, com.bumptech.glide.e.g_2<GifDrawable>
            listener, com.bumptech.glide.load.m<Bitmap> transformation, boolean isCacheSourceOnly) {
        // Unlike loadWebp, any exception while building the request is caught and reported instead
        // of propagating.
        try {
            if (imageView == null || !isContextValid(imageView.getContext())) {
                return;
            }
            com.bumptech.glide.load.m<Bitmap>[] scaleTypeTransforms =
                    getScaleTypeTransformations(imageView.getScaleType(), null);
            if (scaleTypeTransforms[0] == null) {
                scaleTypeTransforms[0] = new com.bumptech.glide.load.resource.bitmap.j();
            }

            GlideRequests requests = GlideHelper.with(imageView.getContext());
            GlideRequest byteGif = buildRequest(requests, target);
            byteGif.i(placeHolder)
                    .h(true)
                    .b(com.bumptech.glide.load.b_2.PREFER_RGB_565)
                    .d(scaleTypeTransforms[0])
                    .c(GifDrawable.class, new GifDrawableTransformation(scaleTypeTransforms[0]));
            if (isCacheSourceOnly) {
                byteGif.b(com.bumptech.glide.load.engine.j.b);
            } else {
                byteGif.b(com.bumptech.glide.load.engine.j.d);
            }

            if (transformation != null) {
                byteGif.d(transformation);
            }
            if (listener != null) {
                byteGif.c(listener);
            }
            byteGif.a(imageView).b();

        } catch (Exception e) {
            // String targets are reported as is; files and other models use toString(). Only the
            // exception's cause is reported.
            if (target instanceof String) {
                CcpLogHelper.reportErrorWithUrl(e.getCause(), (String) target);
            } else {
                CcpLogHelper.reportErrorWithUrl(e.getCause(), target.toString());
            }
        }
    }

    public static void displayGifFile(ImageView imageView, File file, int
            placeHolder, com.bumptech.glide.e.g_2<GifDrawable> gifRequestListener, com.bumptech.glide.load.m<Bitmap>
                                              bitmapTransform) {
        loadGif(imageView, file, placeHolder, gifRequestListener, bitmapTransform, true);

    }


    public static void displayGifFile(ImageView imageView, File file, int placeHolder) {
        displayGifFile(imageView, file, placeHolder, null, null);
    }

    public static void displayGif(ImageView imageView, String imgUrl, int
            placeHolder, com.bumptech.glide.e.g_2<GifDrawable> gifRequestListener,
                                  com.bumptech.glide.load.m<Bitmap> bitmapTransform) {
        loadGif(imageView, convertImageUrl(imgUrl), placeHolder, gifRequestListener, bitmapTransform, false);

    }


    public static void displayGif(ImageView imageView, String imgUrl, int placeHolder) {
        // The five-argument overload converts the URL again; the second pass has no effect.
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
                                         com.bumptech.glide.load.m<Bitmap>
                                                 bitmapTransform) {
        if (imageView == null || !isContextValid(imageView.getContext())) {
            return;
        }
        // The asset name is appended to the asset URI as given, so it must already be valid URI
        // path text.
        GlideRequest<Drawable> request = GlideHelper.with(imageView.getContext())
                .c(Uri.parse("file:///android_asset/" + assetFileName))
                .i(placeHolder).g(placeHolder)
                .b(com.bumptech.glide.load.engine.j.d).i(errorHolder);
        if (bitmapTransform != null) {
            request.d(bitmapTransform);
        }
        request.a(imageView);
    }

    // -----------------------------------------------
    //   下载图片
    // -----------------------------------------------

    public static void downloadImageFile(Context context, String imgUrl, n<File> target) {
        // No context check is done here, so context must be usable. A null URL becomes an empty
        // string.
        imgUrl = convertImageUrl(imgUrl);
        GlideHelper.with(context).downloadOnly().c(imgUrl)
                .b(com.bumptech.glide.load.engine.j.d).a(target);

    }


    // -----------------------------------------------
    //    辅助函数
    // -----------------------------------------------

    public static com.bumptech.glide.load.m<Bitmap>[] getScaleTypeTransformations(ImageView
                                                                  .ScaleType scaleType, com.bumptech.glide.load.m<Bitmap>
                                                                  definedTransformation) {
        com.bumptech.glide.load.m<Bitmap>[] result;
        // scaleType must not be null, because switching on a null enum throws
        // NullPointerException.
        switch (scaleType) {
            case FIT_CENTER:
            case FIT_START:
            case FIT_END:
                // Listed types return two elements, with definedTransformation second even when it
                // is null.
                result = new com.bumptech.glide.load.m[]{new s(), definedTransformation};
                break;
            case CENTER_CROP:
                result = new com.bumptech.glide.load.m[]{new com.bumptech.glide.load.resource.bitmap.j(), definedTransformation};
                break;
            case FIT_XY:
                // FIT_XY and CENTER_INSIDE use the same k transform.
                result = new com.bumptech.glide.load.m[]{new com.bumptech.glide.load.resource.bitmap.k(), definedTransformation};
                break;
            case CENTER_INSIDE:
                result = new com.bumptech.glide.load.m[]{new com.bumptech.glide.load.resource.bitmap.k(), definedTransformation};
                break;
            default:
                // Unlisted types such as CENTER and MATRIX return a single element,
                // definedTransformation itself, which may be null.
                result = new com.bumptech.glide.load.m[]{definedTransformation};
                break;
        }
        return result;
    }

    private static boolean isContextValid(Context context) {

        if (context == null) {
            return false;
        }

        // Non-Activity contexts, such as the application, always pass.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older devices check isFinishing alone.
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
