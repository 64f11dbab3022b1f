/*
 * Decodes and transforms image files with Android's bitmap APIs: it reads sizes without loading
 * pixels, down-samples large files to a target size, crops and rescales a region, and undoes EXIF
 * rotation. Several methods recycle their input or intermediate bitmaps, so callers must use only
 * the bitmap that is returned.
 */
package com.melvevan.libs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class ImageUtils {
    /**
     * Holds a width and height in pixels and can be serialized.
     */
    public static class ImageSize implements Serializable{
        private int width;
        private int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    // 旋转
    public static Bitmap rotateByExif(Bitmap src, String photoPath) {
        // Ends up as either the original bitmap or a rotated copy.
        Bitmap bmp = src;
        ExifInterface exif = null;
        try {
            // If the EXIF data cannot be read, exif stays null and the bitmap is returned without
            // rotation.
            exif = new ExifInterface(photoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int degree = 0;
        if (exif != null) {
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // Only the three rotation tags change degree; normal, flipped and unknown orientations
            // leave it at 0, so mirror flips are not applied.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    break;

                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    break;
            }
        }

        if (degree != 0) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            // Turns the pixels clockwise with filtering; for example, ORIENTATION_ROTATE_90 on a
            // 400x300 bitmap gives a 300x400 one.
            bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
            // The source is recycled when a new bitmap was made, so after this call the caller may
            // use only the returned bitmap and not src.
            if (bmp != src) {
                src.recycle();
            }
        }
        return bmp;
    }

    /**
     * Returns null for a missing file; otherwise it decodes only the header, so the pixels are
     * never allocated.
     */
    public static ImageSize getImageSize(String imagePath) {
        if (!new File(imagePath).exists())
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;

        return new ImageSize(actualWidth, actualHeight);
    }
    /**
     * 按目标尺寸采样解码图片
     *
     * @param imagePath 源图片路径
     * @param reqWidth  目标尺寸
     * @param reqHeight 目标尺寸
     */
    public static Bitmap decodeSampled(String imagePath, int reqWidth,
                                       int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        float scale = 1;

        // Scales only when the image is larger than the target in both dimensions; an image larger
        // in just one dimension is decoded at full size.
        if (outHeight > reqHeight && outWidth > reqWidth) {
            float sx = outWidth * 1f / (reqWidth * 1f);
            float sy = outHeight * 1f / (reqHeight * 1.0f);
            float f = (float) outWidth / outHeight;
            float r = (float) reqWidth / reqHeight;
            // A relatively wider image (f > r) also means sx > sy, so the larger ratio is always
            // picked. For example, 4000x3000 with a 1000x1000 target gives sx=4, sy=3 and scale=4,
            // which decodes to 1000x750.
            if (f > r) {
                scale = sx;
            } else
                scale = sy;
        }
        // The ceiling keeps the result within the target; the decoder rounds non-power-of-two
        // sample sizes down, so a scale of 3 decodes at 1/2.
        if (scale > 1)
            options.inSampleSize = (int) Math.ceil(scale);
        // The flag must be reset, or the second decode would again return only the bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     *  分段加载&剪切
     *
     * @param src 图片地址
     * @param left 裁剪区左边
     * @param upper 裁剪区上边
     * @param width 宽度
     * @param height 高度
     * @param scale 缩放比例
     * */
    public static Bitmap decodeRegion(String src, int left, int upper,
                                      int width, int height, float scale) {

        // A decoder that cannot be created leaves this null, and the method then returns null.
        BitmapRegionDecoder decoder = null;
        try {
            decoder = BitmapRegionDecoder.newInstance(src, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (decoder == null)
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Adding 0.99 rounds up any fraction, so 2.3 becomes 3, while an exact 2.0 stays 2.
        options.inSampleSize = (int) (scale + 0.99f);
        // The rectangle is given in the source image's pixels, from (left, upper) to (left+width,
        // upper+height).
        Bitmap bm = decoder.decodeRegion(new Rect(left, upper,
                left + width, upper + height), options);
        // Recycling the decoder frees its native resources once the single region has been
        // decoded.
        decoder.recycle();
        Matrix matrix = new Matrix();
        // Both axes use the same factor, width over the decoded width, so the result is about
        // width pixels wide and keeps its aspect ratio; for example, width 800 decoded at 400
        // gives a factor of 2.
        matrix.setScale(width / (bm.getWidth() * 1.0f), width / (bm.getWidth() * 1.0f));
        // Filtering is off, so the upscale uses nearest-neighbour sampling.
        Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                bm.getHeight(), matrix, false);
        // Only the rescaled copy is returned; the intermediate region bitmap is recycled when a
        // separate copy was made.
        if (bitmap != bm) {
            bm.recycle();
        }
        return bitmap;
    }
}
