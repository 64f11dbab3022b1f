/*
 * Static helpers that pick a storage root once and build file paths under it. They also decode,
 * scale, blur, compress and save bitmaps, and read image and video dimensions. storageRootDir
 * caches the chosen root, so the first getStorageDirPath call fixes the root for the rest of the
 * process. Path builders such as buildTimestampedFilePath and buildCropFilePath go through
 * buildFilePath, then buildDirPath, then getStorageDirPath, creating folders as they go. The
 * compression methods first get a target path that way, then hand the pixels to JpegCompressJni.
 * String helpers read or rewrite a "/w/N/h/M" size segment in image URLs.
 */
package com.selvolio.needu.common.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.v4.content.ContextCompat;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvevan.jni.compress.JpegCompressJni;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.MediaCache;
import com.selvolio.needu.common.util.WeMediaScanner;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.common.util.FileUtil;
import com.selvolio.needu.module.common.helper.UserSession;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUtil {

    public static final String AD_DIR = "ad";
    public static final String AMR_EXTENSION = ".amr";
    public static final String APP_DIR_NAME = "NeedU";
    public static final String APP_FOLDER_NAME = "NeedU";
    public static final String AWARD_DIR_NAME = "award";
    /**
     * Blur radius used by the blurred branch of compressImageFile; ScriptIntrinsicBlur accepts
     * radii above 0 and up to 25.
     */
    public static final float BLUR_RADIUS = 23.8f;
    public static final String CROP_DIR = "crop";
    public static final String DEFAULT_DIR = "default";
    public static final String EGG_DIR_NAME = "egg";
    public static final String EMOJI_DIR_NAME = "emj";
    public static final String EXT_DIR = "ext";
    public static final String GIF_DIR_NAME = "gif";
    public static final String GIF_EXTENSION = ".gif";
    public static final String GIF_SUFFIX_TAG = "_gif";
    public static final String HEADIMG_DIR = "headimg";
    public static final String IM_DIR_NAME = "im";
    public static final String JPG_DIR_NAME = "jpg";
    public static final String JPG_EXTENSION = ".jpg";
    public static final String JPG_SUFFIX_TAG = "_jpg";
    public static final String LOG_DIR_NAME = "log";
    public static final int MAX_WATERMARK_WIDTH = 600;
    public static final float SCALE_FACTOR = 2.0f;
    public static final String MP4_EXTENSION = ".mp4";
    public static final String MUSIC_DIR_ALIAS = "music";
    public static final String MUSIC_DIR_NAME = "music";
    public static final String NET_DIR = "net";
    public static final String NORMAL_TYPE = "normal";
    public static final String PHONETIC_DIR = "phonetic";
    public static final String PICS_DIR = "pics";
    public static final String PNG_EXTENSION = ".png";
    public static final String PNG_SUFFIX_TAG = "_png";
    public static final String PUB_DIR_NAME = "pub";
    public static final String QINIU_DIR = "qiniu";
    public static final String SCRAWL_IMAGE_NAME = "ccp_scrawl.png";

    public static final String SYSTEM_SIGN_FILE = ".system.sign";
    public static final String TEMP_DIR = "temp";
    public static final String THUMBNAIL_SUFFIX = "-thumbnail_jpg";
    public static final String WEBP_EXTENSION = ".webp";
    public static final String WEBP_SUFFIX_TAG = "_webp";
    /**
     * Month pattern for the extra directory level that buildTimestampedFilePath adds, so files are
     * grouped by month of creation.
     */
    private static final String MONTH_FORMAT_PATTERN = "yyyyMM";

    /**
     * Cached storage root; empty means not yet resolved, and once set it is returned as is without
     * checking that it still exists.
     */
    public static String storageRootDir = "";

    /**
     * Internal app cache directory, or an empty string when the platform reports none; also the
     * last fallback of getStorageDirPath.
     */
    public static String getCacheDirPath() {
        File cacheDirFile = AppInitializer.getApplication().getCacheDir();
        if (cacheDirFile == null) {
            return "";
        }
        return cacheDirFile.getAbsolutePath();
    }

    private static String getExternalCacheDirPath() {
        File cacheDirFile = AppInitializer.getApplication().getExternalCacheDir();
        if (cacheDirFile == null) {
            return "";
        }
        return cacheDirFile.getAbsolutePath();
    }

    /**
     * External storage counts only when a root directory exists and its state is exactly
     * MEDIA_MOUNTED; any other state (read-only, removed, shared) sends callers to the cache
     * directory.
     */
    private static boolean isExternalStorageMounted() {
        return null != Environment.getExternalStorageDirectory()
                && TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED);
    }

    /**
     * Tries candidate roots in a fixed order and keeps the first whose folder can be made. The
     * order is: cache dir if external storage is unmounted, then NeedU under the external root,
     * then NeedU on a non-removable volume, then on a removable volume, then the external cache
     * dir, then the internal cache dir. Each assignment also stores the result in storageRootDir,
     * so later calls skip the probing.
     */
    public static String getStorageDirPath() {
        if (!TextUtils.isEmpty(storageRootDir)) {
            return storageRootDir;
        }
        if (!isExternalStorageMounted()) {
            return storageRootDir = getCacheDirPath();
        }

        String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + APP_FOLDER_NAME;
        if (ensureDirectory(externalPath)) {
            return storageRootDir = externalPath;
        }

        String path = getStorageVolumePath(AppInitializer.getApplication(), false);
        if (ensureDirectory((path = path + File.separator + APP_FOLDER_NAME))) {
            return storageRootDir = path;
        }

        path = getStorageVolumePath(AppInitializer.getApplication(), true);
        if (ensureDirectory((path = path + File.separator + APP_FOLDER_NAME))) {
            return storageRootDir = path;
        }

        if (ensureDirectory((path = getExternalCacheDirPath()))) {
            return storageRootDir = path;
        }

        return storageRootDir = getCacheDirPath();
    }

    /**
     * The filename is appended straight after "voice" with no separator, so "a.amr" gives
     * cacheDir/voicea.amr.
     */
    public static String getVoicePath(String filename) {
        return getCacheDirPath() + File.separator + "voice" + filename;
    }

    /**
     * Creates the directory and parents if needed, then reports whether the path exists
     * afterwards; any exception gives false so the caller moves on to its next candidate.
     */
    private static boolean ensureDirectory(String path) {
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses reflection to call StorageManager.getVolumeList and the StorageVolume methods getPath
     * and isRemovable. It returns the path of the first volume whose removable flag equals
     * isRemovable. It returns null for a null context, when no volume matches, or when any
     * reflective call throws.
     */
    private static String getStorageVolumePath(Context context, boolean isRemovable) {
        if (null == context) {
            return null;
        }
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = manager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovableMethod = storageVolumeClazz.getMethod("isRemovable");
            Object volumeList = getVolumeList.invoke(manager);
            int volumeCount = Array.getLength(volumeList);
            for (int i = 0; i < volumeCount; i++) {
                Object volume = Array.get(volumeList, i);
                String path = (String) getPath.invoke(volume);
                boolean removable = (Boolean) isRemovableMethod.invoke(volume);
                if (isRemovable == removable) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the other paths this ignores storageRootDir: it sits at the external storage root
     * when mounted, otherwise in the internal cache directory.
     */
    public static String getSystemSignPath() {
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + SYSTEM_SIGN_FILE;
        }
        return getCacheDirPath() + File.separator + SYSTEM_SIGN_FILE;
    }

    /**
     * Only the temp directory is created; the returned path is cacheDir/temp/ plus the current
     * millisecond count, and no file is made at it.
     */
    public static String createTempFilePath() {
        String cacheTempDir = getCacheDirPath() + File.separator + TEMP_DIR + File.separator;
        File tempDir = new File(cacheTempDir);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return cacheTempDir + System.currentTimeMillis();
    }

    /**
     * The first decode reads only the dimensions, then a sample size is picked and the real decode
     * runs. Example: a 3000x4000 file with targetWidth 1080 clamps to 720 and a height budget of
     * 1440. Width gives round(3000/720)=4, height gives ceil(4000/1440)=3, and the larger, 4, is
     * used. A zero width, zero height (unreadable file) or zero targetWidth returns null.
     */
    public static Bitmap decodeSampledBitmap(String pathName, int targetWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        float outWidth = options.outWidth;
        float outHeight = options.outHeight;
        if (outWidth == 0 || outHeight == 0 || targetWidth == 0) {
            return null;
        }
        // Width is capped at 720 and the height budget is always twice the width, so tall images
        // are still bounded.
        if (targetWidth > 720) {
            targetWidth = 720;
        }
        int targetHeight = targetWidth * 2;
        float targetWidthFloat = targetWidth;
        int sampleSizeWidth = outWidth > targetWidthFloat ? Math.round(outWidth / targetWidthFloat) : 1;
        float targetHeightFloat = targetHeight * 1.0f;
        int sampleSizeHeight = outHeight > targetHeightFloat ? (int) Math.ceil(outHeight / targetHeightFloat) : 1;
        // 取宽高两个缩放比中较大的一个
        int scale = sampleSizeWidth > sampleSizeHeight ? sampleSizeWidth : sampleSizeHeight;
        // The flag must be turned off again, or the second decode would also return no pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        options.inPurgeable = true;
        options.inInputShareable = true;// 当系统内存不够时候图片自动被回收
        // An OutOfMemoryError during decoding is caught and logged, leaving null as the result.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(pathName, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap decodeBitmap(String pathName) {
        return decodeSampledBitmap(pathName, 720);
    }

    /**
     * Note decodeSampledBitmap caps targetWidth at 720, so larger requests get no more detail.
     */
    public static Bitmap decodeBitmap(File file, int targetWidth) {
        return decodeSampledBitmap(file.getPath(), targetWidth);
    }

    /**
     * Builds root/hash(toNumber)/X/ext/ then the current millis plus ".amr". X is "default" when
     * pub is empty, else hash(pub). Example: toNumber "123" hashes to 48690. Unlike
     * buildTimestampedFilePath there is no month folder.
     */
    public static String getAudioFilePath(String toNumber, String pub) {
        return buildFilePath(System.currentTimeMillis() + AMR_EXTENSION,
                String.valueOf(toNumber.hashCode()),
                TextUtils.isEmpty(pub) ? DEFAULT_DIR : String.valueOf(pub.hashCode()), EXT_DIR);
    }

    /**
     * Layout is root/hash(toNumber)/pub part/yyyyMM/ and then millis plus extension. The pub part
     * is "default" when pub is empty, pub's hash when it is all digits, and pub itself otherwise.
     * Example: toNumber "123" and pub "news" give root/48690/news/ then the month folder, then the
     * millis. A null toNumber throws at hashCode.
     */
    public static String buildTimestampedFilePath(String toNumber, String pub, String extension) {
        if (extension == null) {
            extension = "";
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The same millisecond value feeds both the file name and the month folder, so they always
        // agree.
        SimpleDateFormat sdf = new SimpleDateFormat(MONTH_FORMAT_PATTERN, Locale.getDefault());
        return buildFilePath(currentTimeMillis + extension,
                String.valueOf(toNumber.hashCode()),
                TextUtils.isEmpty(pub) ? DEFAULT_DIR : TextUtils.isDigitsOnly(pub) ? String.valueOf(pub.hashCode()) : pub,
                sdf.format(new Date(currentTimeMillis)));
    }

    public static String buildCropFilePath(String name, String extension) {
        if (extension == null) {
            extension = "";
        }
        // Results land in root/ext/crop/ and reuse a fixed name, so the same name overwrites an
        // earlier crop.
        return buildFilePath(name + extension, EXT_DIR, CROP_DIR);
    }

    /**
     * The directory and its parents are created first. If a plain file sits where the directory
     * should be it is deleted, but the directory is not recreated afterwards. Because buildDirPath
     * ends with a separator, the filename is simply concatenated; buildFilePath("a.png", "temp")
     * gives root/temp/a.png.
     */
    public static String buildFilePath(String filename, String... dirNames) {
        String dirPath = buildDirPath(dirNames);
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        if (dirFile.exists() && !dirFile.isDirectory()) {
            dirFile.delete();
        }
        return dirPath + filename;
    }

    /**
     * A null or empty dirNames yields just the root plus one separator; each name is followed by a
     * separator.
     */
    public static String buildDirPath(String... dirNames) {
        StringBuilder builder = new StringBuilder();
        builder.append(getStorageDirPath());
        builder.append(File.separator);
        int count = dirNames == null ? 0 : dirNames.length;
        for (int i = 0; i < count; i++) {
            builder.append(dirNames[i]);
            builder.append(File.separator);
        }
        return builder.toString();
    }

    /**
     * Empties a directory depth first but keeps the directory itself. Non-directories and missing
     * paths return at once, so the call on a plain file inside the loop does nothing. Failed
     * deletes are ignored.
     */
    public static void deleteRecursively(File dir) {
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // 递归删除文件夹
                    deleteRecursively(file);
                    try {
                        file.delete();
                    } catch (Exception e) {
                    }
                } else if (file.exists()) {
                    // 如果是文件就直接删除
                    deleteRecursively(file);
                    try {
                        file.delete();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 压缩图片
     *
     * @param srcPath   源文件路径
     * @param toNumber  接收人Id,确定文件存放路径用
     * @param pub        名称,确定文件存放路径用
     * @param blurEscape 是否进行高斯模糊
     * @return 返回生成的文件路径
     */
    public static String compressImageFile(String srcPath, String toNumber, String pub, boolean blurEscape) {
        try {
            // The "_jpg" tag is passed as the extension, so the output name is the millisecond
            // count followed by _jpg with no dot.
            String saveTo = buildTimestampedFilePath(toNumber, pub, JPG_SUFFIX_TAG);
            File file = new File(srcPath);
            // Decode width is a third of the screen, so for a 1080-pixel screen it is 360 pixels.
            int w = AppInitializer.screenWidth / 3;
            if (blurEscape) {
                // blurBitmap recycles the decoded source, so only the blurred copy reaches the
                // compressor. If decoding fails, the null bitmap throws and the method returns "".
                Bitmap bitmap = blurBitmap(decodeBitmap(file, w), BLUR_RADIUS);
                JpegCompressJni.compressBitmap(bitmap, saveTo, true, 90, 720);
            } else {
                JpegCompressJni.compressFile(w, srcPath, saveTo, true, 90);
            }
            return saveTo;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String compressImageFile(String srcPath, String toNumber, String pub) {
        return compressImageFile(srcPath, toNumber, pub, false);
    }

    public static boolean saveBitmap(Bitmap bt, String filePath, int quality) {
        return saveBitmap(bt, filePath, quality, Bitmap.CompressFormat.JPEG);
    }

    public static boolean saveBitmap(Bitmap bt, String filePath, int quality, Bitmap.CompressFormat format) {
        return saveBitmapToFile(null, bt, filePath, false, quality, format);
    }

    /**
     * The parent folder comes from the text before the last separator, so a path without one
     * throws inside the try and yields false. An existing file is deleted and recreated before
     * writing. The media scan runs only when isNeedNotify is true and context is non-null; the
     * public saveBitmap overloads pass false and null.
     */
    private static boolean saveBitmapToFile(Context context, Bitmap bitmap, String filePath,
                                            boolean isNeedNotify, int quality, Bitmap.CompressFormat format) {
        BufferedOutputStream os = null;
        try {
            File file = new File(filePath);
            String fileName = filePath;
            String path = fileName.substring(0, fileName.lastIndexOf(File.separator));
            File parentFile = new File(path);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            os = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(format, quality, os);
            if (isNeedNotify && context != null) {
                scanMediaFile(file, context);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing the buffered stream also flushes it; a close failure is ignored and does not
            // change the result.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * The scanner is disconnected 3000 ms later whether or not the scan completed; failures are
     * only logged.
     */
    public static void scanMediaFile(File file, Context context) {
        try {
            // scanFile is asked to scan the single file with a null second argument, then the
            // scanner is disconnected after the delay.
            WeMediaScanner scanner = new WeMediaScanner(context);
            scanner.scanFile(file, null);
            scanner.scheduleDisconnect(3000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing source returns quietly without creating newPath. An existing target file is
     * overwritten. Any I/O error is printed and swallowed, so callers cannot tell a failed copy
     * from a successful one.
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) //文件存在时
            {
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                try {
                    FileOutputStream fs1 = new FileOutputStream(newPath);
                    try {
                        byte[] buffer = new byte[1444];
                        while ((byteread = inStream.read(buffer)) != -1) {
                            fs1.write(buffer, 0, byteread);
                        }
                    } finally {
                        // Nested finally blocks close the output stream first and then the input,
                        // even when a read or write throws.
                        fs1.close();
                    }
                } finally {
                    inStream.close();
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    public static Bitmap blurBitmap(Bitmap bitmap, float radius) {
        return blurBitmap(bitmap, radius, true);
    }

    /**
     * Allocates a same-size ARGB_8888 result, runs the RenderScript intrinsic blur from an input
     * allocation into an output allocation, and copies the pixels out. A new RenderScript context
     * is created and destroyed on every call. When needReleaseSource is true the source is
     * recycled, so callers must not reuse it.
     */
    public static Bitmap blurBitmap(Bitmap src, float radius, boolean needReleaseSource) {
        Bitmap retBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(AppInitializer.getApplication());
        Allocation input = Allocation.createFromBitmap(rs, src, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(retBitmap);
        if (needReleaseSource && !src.isRecycled()) {
            src.recycle();
        }
        rs.destroy();
        return retBitmap;
    }

    /**
     * Returns null for a null bitmap; PNG output is lossless, so the quality of 100 has no effect
     * on it.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        return os.toByteArray();
    }

    /**
     * Scale factors are target over current size per axis, so a 200x100 bitmap sent to 100x100
     * uses 0.5 and 1.0. The bitmap is stretched, not aspect-fitted, and filtering is on.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double newWidth, double newHeight) {
        float scaleWidth, scaleHeight;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        scaleWidth = (float) newWidth / width;
        scaleHeight = (float) newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight); 
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * The drawable is rendered at its intrinsic size and then stretched to width x height. Opaque
     * drawables use RGB_565, which has no alpha channel; all others use ARGB_8888.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap
                .createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return scaleBitmap(bitmap, width, height);
    }

    /**
     * On KitKat and later the allocation size can exceed the visible pixel bytes when a bitmap
     * reuses a larger buffer. Older platforms fall back to getByteCount and then to rowBytes times
     * height.
     */
    @SuppressLint({"NewApi"})
    public static int getBitmapByteCount(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * The resource id itself is the file name under root/temp/, so a file saved once is reused on
     * later calls without decoding again.
     */
    public static String saveResourceToTemp(Context context, int resId) {
        String path = buildFilePath(resId + "", ImageUtil.TEMP_DIR);
        if (new File(path).exists()) {
            return path;
        }
        Bitmap res = BitmapFactory.decodeResource(context.getResources(), resId);
        saveBitmap(res, path, 100, Bitmap.CompressFormat.PNG);
        if (!res.isRecycled()) {
            res.recycle();
        }
        return path;
    }

    /**
     * Bounds are read first; a zero width returns null. width is clamped into 1..maxWidth, and
     * values at or below zero mean maxWidth. Example: a 3000-wide file with width 0 and maxWidth
     * 1080 gets a sample size of round(3000/1080)=3. If the decoded result is still wider than
     * maxWidth it is rescaled to exactly maxWidth, keeping the aspect ratio.
     */
    public static Bitmap loadScaledBitmap(String path, int width, int maxWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        FileInputStream inputStream = null;
        float outWidth = options.outWidth;
        if (outWidth == 0.0f) {
            return null;
        }
        int maxW = maxWidth;
        if (width <= 0) {
            width = maxW;
        } else if (width > maxW) {
            width = maxW;
        }
        int sampleSize = (int) (outWidth > ((float) width) ? Math.round((outWidth * 1.0f) / ((float) width)) : 1.0f);
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options _options = new BitmapFactory.Options();
            _options.inSampleSize = sampleSize;
            _options.inJustDecodeBounds = false;
            _options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            _options.inDither = false;
            _options.inPurgeable = true;
            _options.inInputShareable = true;
            inputStream = new FileInputStream(path);
            try {
                bitmap = BitmapFactory.decodeStream(inputStream, null, _options);
            } catch (OutOfMemoryError oom) {
                System.gc();
                _options.inSampleSize++;
                inputStream.close();
                inputStream = new FileInputStream(path);
                bitmap = BitmapFactory.decodeStream(inputStream, null, _options);
            }
            // A null decode result throws here; the Exception handler below then returns null. For
            // example, 1500x2000 becomes 1080 by 1080/0.75=1440.
            if (bitmap.getWidth() > maxW) {
                bitmap = scaleBitmap(bitmap, (double) maxW, (double) ((int) ((((float) maxW) / ((float) bitmap.getWidth() / bitmap.getHeight())))));
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                }
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                }
            }
            return bitmap;
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                }
            }
            throw th;
        }
    }

    /**
     * JPEG at quality 95 with NO_WRAP gives one Base64 line with no line breaks; a null bitmap, or
     * an IOException, returns null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The whole JPEG is built in memory first; a null bitmap throws at compress.
     */
    public static InputStream bitmapToInputStream(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Flag 0 is Base64.DEFAULT. The decode sits outside the try, so malformed Base64 throws to the
     * caller, while bytes that are not an image give a null bitmap.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, 0);
        Bitmap bittemp = null;
        try {
            bittemp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
        }
        return bittemp;
    }

    /**
     * Only the source width is used; the returned bitmap is the scaled watermark, not the source
     * with the mark drawn on it. The first decode reads bounds only; the width is scaled against a
     * 600-pixel reference and the height follows its ratio. Example: a 120x40 watermark on a
     * 1200-wide source gives 240 by 80.
     */
    public static Bitmap addWatermark(Context context, Bitmap src) {
        if (src == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        options.inInputShareable = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_watermark, options);
        options.inJustDecodeBounds = false;
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;
        int srcWidth = src.getWidth();
        int newWidth = (int) ((float) bitmapWidth / 600.0f * srcWidth);
        return scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_watermark, options),
                newWidth, (int) (bitmapHeight * (newWidth / (float) bitmapWidth)));
    }

    /**
     * setCompoundDrawables needs explicit bounds, so the drawable's minimum size is applied first;
     * it is placed in the left slot and the other three are cleared.
     */
    public static void setCompoundDrawable(Context context, TextView textView, int drawableResId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Returns {width, height, file length in bytes}; a missing file, or an exception, leaves all
     * three at 0. Only the header is decoded, so this stays cheap for large files.
     */
    public static long[] getImageSize(String imagePath) {
        long size = 0;
        long width = 0;
        long height = 0;
        long rim = 0;
        try {
            File file = new File(imagePath);
            if (file.exists()) {
                size = file.length();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                width = options.outWidth;
                height = options.outHeight;
                rim = size;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new long[]{width, height, rim};
    }

    /**
     * The same hue angle in degrees rotates the colour matrix about each of the three axes in
     * turn. The matrix then chains saturation and a uniform RGB scale for luminance; alpha keeps a
     * scale of 1. The result is drawn back onto the same bitmap, so it must be mutable, and the
     * input object itself is changed and returned.
     */
    public static Bitmap applyColorMatrix(Bitmap bitmap, float hueValue, float saturationValue, float lumValue) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ColorMatrix hueMatrix = new ColorMatrix();
        hueMatrix.setRotate(0, hueValue);
        ColorMatrix axisMatrix = new ColorMatrix();
        axisMatrix.setRotate(1, hueValue);
        hueMatrix.postConcat(axisMatrix);
        axisMatrix.setRotate(2, hueValue);
        hueMatrix.postConcat(axisMatrix);
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(saturationValue);
        ColorMatrix lumMatrix = new ColorMatrix();
        lumMatrix.setScale(lumValue, lumValue, lumValue, 1);
        ColorMatrix imageMatrix = new ColorMatrix();
        imageMatrix.postConcat(hueMatrix);
        imageMatrix.postConcat(saturationMatrix);
        imageMatrix.postConcat(lumMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(imageMatrix));
        new Canvas(bitmap).drawBitmap(bitmap, 0f, 0f, paint);
        return bitmap;
    }

    /**
     * Returns {duration in milliseconds, width, height}. For a rotation of 90 or 270 degrees width
     * and height are swapped, so a 1920x1080 clip recorded in portrait reports 1080x1920.
     * setDataSource failures propagate, and the retriever is always released in the finally block.
     */
    public static long[] getVideoInfo(String videoPath) {
        NumberParser parser = NumberParser.getInstance();
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(videoPath);
            int rot = parser.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            long duration = parser.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            long w = parser.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            long h = parser.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            if (rot == 90 || rot == 270) {
                long temp = w;
                w = h;
                h = temp;
            }
            return new long[]{duration, w, h};
        } finally {
            try {
                retr.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The array is updated in place and also returned. Entries ending with the gif suffix are
     * skipped, as are all entries when gif is empty. Other entries are replaced by the compressed
     * copy only when compressFile reports success; otherwise they keep the original path. Output
     * goes through buildTimestampedFilePath with the current user id as the first key and
     * forNumber as the second.
     */
    public static String[] compressImages(String[] srcFiles, String forNumber, String gif) {
        String saveTo;
        String[] files = srcFiles;
        int count = files == null ? 0 : files.length;
        for (int i = 0; i < count; i++) {
            String str = files[i];
            if ((TextUtils.isEmpty(gif) || TextUtils.isEmpty(str) || !str.endsWith(gif))) {
                try {
                    saveTo = buildTimestampedFilePath(UserSession.getUidString(), forNumber, JPG_SUFFIX_TAG);
                    if (JpegCompressJni.compressFile(str, saveTo, true, 88)) {
                        files[i] = saveTo;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return srcFiles;
    }

    public static int[] parseWidthHeightFromUrl(String url) {
        int width = 0;
        int height = 0;
        // Flag 2 is Pattern.CASE_INSENSITIVE. For "/img.jpg?imageView/2/w/200/h/300" this returns
        // {200, 300}. A URL without the segment gives {0, 0}, not null.
        Matcher m = Pattern.compile("/w/(\\d+)/h/(\\d+)", 2).matcher(url);
        if (m.find()) {
            if (m.groupCount() != 2) {
                return null;
            }
            width = NumberParser.getInstance().parseInt(m.group(1));
            height = NumberParser.getInstance().parseInt(m.group(2));
        }
        return new int[]{width, height};
    }

    /**
     * "640_480" gives {640, 480}; text after a second underscore is ignored, and an empty string
     * or one without an underscore gives null.
     */
    public static int[] parseUnderscoreSize(String size) {
        if (TextUtils.isEmpty(size)) {
            return null;
        }
        String[] array = size.split("_");
        return array.length < 2 ? null : new int[]{NumberParser.getInstance().parseInt(array[0]), NumberParser.getInstance().parseInt(array[1])};
    }

    /**
     * Only the first "/w/N/h/M" match is replaced. replaceStr goes through appendReplacement, so
     * any dollar sign or backslash in it is read as a group reference or escape. With no match,
     * replaceStr is appended after "?imageView/3". For example, "a.jpg" with "/w/100/h/100"
     * becomes "a.jpg?imageView/3/w/100/h/100".
     */
    public static String replaceImageSize(String imgUrl, String replaceStr) {
        if (imgUrl == null || imgUrl.trim().length() == 0) {
            return imgUrl;
        }
        Matcher m = Pattern.compile("/w/(\\d+)/h/(\\d+)", 2).matcher(imgUrl);
        if (!m.find()) {
            return imgUrl + "?imageView/3" + replaceStr;
        }
        StringBuffer sb = new StringBuffer();
        m.appendReplacement(sb, replaceStr);
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Nothing changes when the view shows no drawable; otherwise both the resource and the bitmap
     * are cleared.
     */
    public static void clearImageView(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                imageView.setImageResource(0);
                imageView.setImageBitmap(null);
            }
        }
    }

    /**
     * The image is generated once per user and reused while the file exists, so a later call with
     * a different code returns the old image. The text is centred at a fixed proportion of the
     * background. A 750x1334 background puts it at (260, 1190), and 1500x2668 at (520, 2380),
     * using integer division. A missing background resource returns null.
     */
    public static String createInviteImage(String inviteCode) {
        String savePath = getInviteImagePath();
        File f = new File(savePath);
        if (f.exists() && f.isFile()) {
            return savePath;
        }
        Context context = AppInitializer.getApplication();
        Bitmap bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.invite_figure);
        if (bg == null) {
            return null;
        }
        int bgWidth = bg.getWidth();
        int bgHeight = bg.getHeight();
        Bitmap newbg = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(newbg);
        canvas.drawBitmap(bg, (float) 0, (float) 0, null);
        if (inviteCode != null) {
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.parseColor("#FF5032"));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextSize(90);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(inviteCode, (bgWidth * 260) / 750, (bgHeight * 1190) / 1334, textPaint);
        }
        canvas.save();
        canvas.restore();
        try {
            // If the native compressor throws, the standard JPEG path saves the same bitmap at
            // quality 90.
            JpegCompressJni.compressBitmap(newbg, savePath, true, 90, 720);
        } catch (Exception e) {
            saveBitmap(newbg, savePath, 90);
        }
        return savePath;
    }

    public static String getInviteImagePath() {
        // The name is the MD5 of the user id plus "_invitenew", stored under temp/ with no
        // extension, so each user has one fixed file.
        return buildFilePath(CodecUtil.md5Hex(UserSession.getUidString() + "_" + "invitenew"), TEMP_DIR);
    }

    /**
     * The name is the MD5 of the lowercased code plus whatever FileUtil.getExtension derives from
     * the code with the underscore separator. Codes that differ only in case share one file. An
     * empty code returns "" without touching the disk.
     */
    public static String getEmojiPath(String emojiCode) {
        if (TextUtils.isEmpty(emojiCode)) {
            return "";
        }
        return buildFilePath(CodecUtil.md5Hex(emojiCode.toLowerCase()) + FileUtil.getExtension(emojiCode, "_"), EMOJI_DIR_NAME);
    }

    public static String getEggPath(String eggCode) {
        if (TextUtils.isEmpty(eggCode)) {
            return "";
        }
        return buildFilePath(CodecUtil.md5Hex(eggCode.toLowerCase()) + FileUtil.getExtension(eggCode, "_"), EGG_DIR_NAME);
    }

    /**
     * The name is fixed, so every trim overwrites the same file under ext/ and the MediaCache
     * video folder; getCompressedVideoPath works the same way with its own fixed name.
     */
    public static String getTrimmedVideoPath() {
        return buildFilePath(CodecUtil.md5Hex("trimmedVideo") + MP4_EXTENSION, EXT_DIR, MediaCache.videoExt);
    }

    public static String getCompressedVideoPath() {
        return buildFilePath(CodecUtil.md5Hex("compressedVideo") + MP4_EXTENSION, EXT_DIR, MediaCache.videoExt);
    }
}
