/*
 * Glide bitmap transformation that blurs each decoded image through ImageUtil.blurBitmap with a
 * fixed radius. The radius and a constant id feed the disk cache key, so results for different
 * radii are cached separately.
 */
package com.selvolio.needu.common.image;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.selvolio.needu.common.util.CcpLogHelper;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * <pre>
 * 描述: glide适配高斯模糊
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "BlurTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private final float radius;

    public BlurTransformation(float radius) {
        // Out-of-range radii are clamped and logged: 0 or below becomes 1, and 30 becomes 25.
        if (radius <= 0) {
            this.radius = 1.0f;
            CcpLogHelper.error(getClass().getCanonicalName(), "radius 必须大于0");
        } else if (radius > 25) {
            this.radius = 25.0f;
            CcpLogHelper.error(getClass().getCanonicalName(), "radius 不能大于25");
        } else {
            this.radius = radius;
        }
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The pool and the requested output size are not used; the bitmap returned by blurBitmap
        // is the result.
        return ImageUtil.blurBitmap(toTransform, radius, false);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Four bytes of the float radius, in ByteBuffer's default big-endian order.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }
}
