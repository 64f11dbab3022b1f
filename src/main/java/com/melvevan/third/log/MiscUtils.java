/*
 * Static helpers that render a throwable's stack trace to a string, test for an http/https prefix,
 * decode an image file at reduced size, and report a bitmap's memory size across API levels. The
 * decoder first reads only the image bounds, then picks a whole-number sample factor from the
 * width alone.
 */
package com.melvevan.third.log;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class MiscUtils {

    public static String getStackTraceString(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        return writer.getBuffer().toString();
    }

    public static boolean isHttpUrl(String url) {

        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static Bitmap decodeSampledBitmap(String filePath, int maxWidth, int maxHeight, Bitmap.Config config) {
        if (TextUtils.isEmpty(filePath))
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight; a width of 0 means the file could not be decoded.
        BitmapFactory.decodeFile(filePath, options);
        int w = options.outWidth;
        if (w == 0)
            return null;
        // The width limit becomes the smaller of the two maxima, or maxHeight alone when maxWidth
        // is not positive; the image height is never compared.
        if (maxWidth <= 0 || maxWidth > maxHeight)
            maxWidth = maxHeight;
        int sampleSize = 1;
        if (w > maxWidth)
            sampleSize = (int) Math.ceil((double) w / maxWidth);
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = config;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            fis = new FileInputStream(filePath);
            try {
                bitmap = BitmapFactory.decodeStream(fis, null, options);
            } catch (OutOfMemoryError e) {
                // retry once with a coarser sample size
                System.gc();
                // A second OutOfMemoryError from this decode propagates, since the outer catch
                // handles only Exception.
                options.inSampleSize++;
                bitmap = BitmapFactory.decodeFile(filePath, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
            }
        }
        // Null when the bounds could not be read or the decode threw an Exception.
        return bitmap;
    }

    @SuppressLint("NewApi")
    public static int getBitmapByteCount(Bitmap bitmap) {
        // On API 19+ the allocation size can exceed getByteCount for a reused bitmap; before API
        // 12 the size is row bytes times height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
