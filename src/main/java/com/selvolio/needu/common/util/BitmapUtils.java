/*
 * Decodes, rotates, crops and scales Android bitmaps read from image files. rotateByExif and
 * decodeRegionScaled recycle the bitmap they replace, so callers must use only the returned object
 * afterwards. scaleBitmap leaves its source untouched. decodeSampled and decodeRegionScaled cut
 * memory use by decoding with an inSampleSize before any pixel scaling.
 */
package com.selvolio.needu.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.selvolio.needu.common.model.Size;

import java.io.File;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 根据图片的exif旋转图片方向
     *
     * @param source  源图片
     * @param picFile 照片的绝对路径
     * @return 源图片经过旋转之后的图片
     */
    public static Bitmap rotateByExif(Bitmap source, String picFile) {
        ExifInterface exif = null;
        try {
            // If the EXIF data cannot be read, exif stays null and the source is returned
            // unrotated.
            exif = new ExifInterface(picFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int degree = 0;
        if (exif != null) {
            // Read the orientation.
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            // Only the three plain rotation tags map to an angle; any other orientation value,
            // mirrored ones included, leaves degree at 0 and returns the source as is.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } else {
            return source;
        }
        // 无需旋转则直接跳过后面的步骤
        if (degree == 0) {
            return source;
        }
        // 根据角度生成矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // 原图经过旋转之后返回的对象有可能就是原图本身
        Bitmap newImg = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
        // createBitmap can return the source itself, so the source is recycled only when a
        // distinct bitmap came back; recycling it in the other case would invalidate the result.
        if (newImg != source) {
            // 返回了新的图片对象，需要回收老的图片对象
            source.recycle();
        }
        return newImg;
    }


    /**
     * 根据路径返回图片的大小
     *
     * @param path
     * @return
     */
    public static Size getImageSize(String path) {
        if (!new File(path).exists()) {
            return null;
        }
        // 获得图片的宽高。
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the header and fills outWidth and
        // outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Size(options.outWidth, options.outHeight);
    }

    /**
     * 获取指定大小的缩略图。
     *
     * @param path      图片路径
     * @param reqWidth  需要的宽度
     * @param reqHeight 需要的高度
     * @return
     */
    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        // 获得图片的宽高。
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        float scale = 1.0f;
        // Subsampling happens only when both sides exceed the request, and the side that
        // overshoots more relative to its target decides the factor. For 4000x3000 with 1000x1000
        // requested, the width ratio 1.333 beats 1.0, so scale is 4. For 4000x3000 with 800x600
        // the ratios tie, so the height gives 3000/600 = 5.
        if (height > reqHeight && width > reqWidth) {
            if ((width * 1.0f) / (height * 1.0f) > (reqWidth * 1.0f) / (reqHeight * 1.0f)) {
                // 以宽度为主
                scale = (width * 1.0f) / (reqWidth * 1.0f);
            } else {
                scale = (height * 1.0f) / (reqHeight * 1.0f);
            }
        }
        if (scale > 1.0f) {
            // 计算出实际宽高和目标宽高的比率
            options.inSampleSize = (int) Math.ceil(scale);
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 裁剪图片
     *
     * @param path         图片路径
     * @param x            起始点X坐标
     * @param y            起始点Y坐标
     * @param windowSize   区域宽度，也是结果图片的宽度
     * @param regionHeight 区域高度
     * @param sampleSacle  采样率
     * @return
     */
    public static Bitmap decodeRegionScaled(String path, int x, int y, int windowSize, int regionHeight, float sampleSacle) {
        BitmapRegionDecoder regionDecoder = null;
        try {
            regionDecoder = BitmapRegionDecoder.newInstance(path, false);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        BitmapFactory.Options options = null;
        options = new BitmapFactory.Options();
        // Adding 0.99 before truncating rounds the factor up for all but tiny fractions: 2.3 gives
        // 3 while 2.0 stays 2.
        options.inSampleSize = (int)((sampleSacle + 0.99f));
        // The region spans windowSize pixels across and regionHeight pixels down from (x, y), in
        // source coordinates.
        Rect decodeRegion = new Rect(x, y, x + windowSize, regionHeight + y);
        Bitmap sample = regionDecoder.decodeRegion(decodeRegion, options);
        regionDecoder.recycle();
        Matrix scaleMatrix = new Matrix();
        // Both axes use the width ratio, so the result is exactly windowSize wide and keeps the
        // region's aspect ratio. For example, a 300-pixel-wide sample with windowSize 600 is
        // scaled by 2 in each direction.
        scaleMatrix.setScale(windowSize * 1.0f / (sample.getWidth() * 1.0f), windowSize * 1.0f / (sample.getWidth() * 1.0f));
        // 根据矩阵伸缩Bitmap(有可能返回原Bitmap)
        Bitmap scaled = Bitmap.createBitmap(sample, 0, 0, sample.getWidth(), sample.getHeight(), scaleMatrix, false);
        if (scaled != sample) {
            sample.recycle();
        }
        return scaled;
    }

    /**
     * 根据期望宽高对bitmap进行缩放
     *
     * @param source    需要进行缩放操作的Bitmap对象
     * @param newWidth  想要获取的宽
     * @param newHeight 想要获取的高
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap source, int newWidth,
                                     int newHeight) {
        int w = source.getWidth();
        int h = source.getHeight();
        Matrix matrix = new Matrix();
        // The x and y factors are computed separately, so the aspect ratio changes whenever
        // newWidth/newHeight differs from the source's ratio.
        matrix.postScale(newWidth * 1.0f / w, newHeight * 1.0f / h);
        Bitmap scaled = Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
        w = scaled.getWidth();
        h = scaled.getHeight();
        return scaled;
    }

}
