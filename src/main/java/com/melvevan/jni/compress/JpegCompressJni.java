/*
 * Compresses images to files, using the native bitherjni JPEG encoder when both native libraries
 * loaded and falling back to ImageUtil.saveBitmap otherwise. The file-based compressFile overloads
 * reject empty paths, load a scaled bitmap through ImageUtil.loadScaledBitmap and pass it to
 * compressBitmap. compressBitmap downsizes any bitmap wider than maxWidth, keeping the aspect
 * ratio, then saves it and recycles the bitmaps it is told to. Failures show up as a false result
 * rather than as exceptions.
 */
package com.melvevan.jni.compress;

import android.graphics.Bitmap;

import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CcpLogHelper;

public class JpegCompressJni {
    /**
     * Quality used by the three-argument compressFile.
     */
    private static int DEFAULT_QUALITY = 70;
    /**
     * True only when both libraries loaded without throwing; compressBitmap reads it to choose
     * between the native path and ImageUtil.
     */
    public static boolean imageCompressJni = false;

    static {
        try {
            // If jpegbither throws, bitherjni is never attempted and the flag stays false.
            System.loadLibrary("jpegbither");
            System.loadLibrary("bitherjni");
            imageCompressJni = true;
        } catch (Exception e) {
            e.printStackTrace();
            imageCompressJni = false;
        } catch (Error error) {
            error.printStackTrace();
            imageCompressJni = false;
        }

    }


    /**
     * 压缩图片
     *
     * @param sfile     源文件
     * @param dfile     结果目标文件
     * @param progressive 是否是渐进式，哈勃那种那种
     * @return true 压缩成功  false 压缩失败
     */
    public static boolean compressFile(String sfile, String dfile, boolean progressive) {
        return compressFile(sfile, dfile, progressive, DEFAULT_QUALITY);
    }

    public static boolean compressFile(String sfile, String dfile,
                                       boolean progressive, int quality) {
        // Delegates with maxWidth 0, which is cast to int and handed to ImageUtil.loadScaledBitmap
        // together with 720.
        return compressFile(0, sfile, dfile, progressive, quality);
    }

    /**
     * 压缩图片
     *
     * @param maxWidth    压缩后的最大宽度
     * @param sfile       源文件路径
     * @param dfile       压缩后文件路径
     * @param progressive 是否是渐进式，哈勃那种那种
     * @param quality     压缩质量
     * @return true 压缩成功  false 压缩失败
     */
    public static boolean compressFile(float maxWidth, String sfile, String dfile,
                                       boolean progressive, int quality) {
        // A null or empty source path returns false before any file is read.
        if (sfile == null || "".equals(sfile)) {
            return false;
        }
        // 分辨率压缩
        Bitmap bitmap = ImageUtil.loadScaledBitmap(sfile, (int) maxWidth, 720);
        if (bitmap == null) {
            return false;
        }
        // Passing the loaded bitmap's own width as maxWidth skips the scaling branch, and the
        // default needRecyle true recycles the bitmap after saving.
        return compressBitmap(bitmap, dfile, progressive, quality, bitmap.getWidth());
    }


    /**
     * 压缩bitmap 并保存
     *
     * @param bitmap      待压缩
     * @param file        结果文件 肯定是jpeg
     * @param progressive 是否是渐进式，哈勃那种那种
     * @param quality     压缩质量
     * @param maxWidth    压缩后的最大宽度
     */
    public static boolean compressBitmap(Bitmap bitmap, String file,
                                         boolean progressive, int quality, int maxWidth) {
        return compressBitmap(bitmap, file, progressive, quality, maxWidth, true);
    }

    /**
     * 压缩bitmap 并保存
     *
     * @param bitmap      待压缩
     * @param file        结果文件 肯定是jpeg
     * @param progressive 是否是渐进式，哈勃那种那种
     * @param quality     压缩质量
     * @param maxWidth    压缩后的最大宽度
     * @param needRecyle    压缩后是否回收原图
     */
    public static boolean compressBitmap(Bitmap bitmap, String file,
                                         boolean progressive, int quality, int maxWidth, boolean needRecyle) {
        if (bitmap == null) {
            return false;
        }
        boolean result = false;
        try {
            Bitmap dest = null;
            if (bitmap.getWidth() > maxWidth) {
                // Example: a 2000x1000 bitmap with maxWidth 1000 gives ratio 2 and a 1000x500
                // copy; the original is recycled only when needRecyle is set.
                float ratio = ((float) bitmap.getWidth()) / (float) maxWidth;
                dest = ImageUtil.scaleBitmap(bitmap, maxWidth, (float) bitmap.getHeight() / ratio);
                if (needRecyle && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } else {
                dest = bitmap;
            }
            // Any Error or Exception from the native path falls back to ImageUtil.saveBitmap with
            // the same bitmap and quality.
            if (imageCompressJni) {
                try {
                    CcpLogHelper.error("wx", "imageCompressJni use");
                    result = saveBitmap(dest, quality, file, progressive);
                    CcpLogHelper.error("wx", "imageCompressJni use done");
                } catch (Error | Exception e) {
                    e.printStackTrace();
                    result = ImageUtil.saveBitmap(dest, file, quality);
                }
            } else {
                result = ImageUtil.saveBitmap(dest, file, quality);
            }


            // A scaled copy is always recycled here; an unscaled bitmap is recycled only when
            // needRecyle is set, so with false the caller keeps a usable bitmap.
            if (dest != bitmap || needRecyle) {
                if (!dest.isRecycled()) {
                    dest.recycle();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Reports true whenever the native call returns without throwing; the String it returns is not
     * examined.
     */
    private static boolean saveBitmap(Bitmap dstBitmap, int quality, String file,
                                      boolean progressive) {
        compressBitmap(dstBitmap, dstBitmap.getWidth(), dstBitmap.getHeight(), quality,
                file.getBytes(), progressive);
        return true;
    }

    /**
     * The progressive flag from the callers arrives here as optimize.
     */
    private static native String compressBitmap(Bitmap bit, int w, int h,
                                                int quality, byte[] filename, boolean optimize);

}
