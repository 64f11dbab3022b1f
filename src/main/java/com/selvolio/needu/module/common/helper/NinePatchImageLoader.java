/*
 * Sets a view's background from an image file. If the file is not yet at the save path it is first
 * downloaded through NetImageDownloader. postExecute handles both a finished download and a file
 * already on disk, and it applies only the file matching the latest loadImage path. A decoded
 * bitmap carrying nine-patch data becomes a NinePatchDrawable. The view and the callback are held
 * weakly, and drawables are cached per path.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;

import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.lover.helper.NetImageDownloader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class NinePatchImageLoader implements NetImageDownloader.DownloadCallback {
    /**
     * Unbounded; entries leave only through clearCache.
     */
    private Map<String, Drawable> drawableCache = new HashMap<>();

    private NetImageDownloader downloader;
    private WeakReference<ImageLoadCallback> callbackRef;
    private WeakReference<View> targetViewRef;
    private String url;
    private String filePath;

    public NinePatchImageLoader(Context context, String tag) {
        downloader = new NetImageDownloader(context, this);
        downloader.setEventTag(tag);
    }

    public boolean isTargetReleased() {
        return targetViewRef == null || targetViewRef.get() == null;
    }

    public void loadImage(View view, String url, String savePath, int defaultBg, ImageLoadCallback callback) {
        targetViewRef = new WeakReference<>(view);
        this.url = ImageLoader.convertImageUrl(url);
        this.filePath = savePath;

        callbackRef = new WeakReference<>(callback);
        // The default background shows at once and is replaced when the image is ready.
        view.setBackgroundResource(defaultBg);

        final File file = new File(savePath);
        if (file.exists() && file.isFile()) {
            postExecute(file);
        } else {
            downloader.download(this.url, savePath);
        }
    }

    @Override
    public void postExecute(File file) {
        if (isTargetReleased() || file == null || !file.exists()) {
            return;
        }

        // A download that finishes after a newer loadImage call is dropped. savePath must be an
        // absolute path for this comparison to match.
        if (!TextUtils.equals(filePath, file.getAbsolutePath())) {
            return;
        }

        Drawable drawable = loadDrawable(file.getAbsolutePath());
        if (drawable == null) {
            return;
        }
        targetViewRef.get().setBackground(drawable);
        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().onImageLoaded(targetViewRef.get(), file.getPath());
        }
    }

    private Drawable loadDrawable(String filePath) {
        Drawable cached = drawableCache.get(filePath);
        if (cached != null) {
            // Each hit builds a fresh drawable from the cached constant state, so views do not
            // share one drawable instance.
            return cached.getConstantState().newDrawable();
        }

        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

        if (bitmap == null) return null;

        byte[] chunk = bitmap.getNinePatchChunk();
        // A plain image has no chunk, and isNinePatchChunk then returns false, sending it down the
        // createFromPath branch.
        boolean result = NinePatch.isNinePatchChunk(chunk);
        if (result) {
            Rect padding = new Rect();
            // The four padding values are read as little-endian ints at fixed offsets in the
            // chunk.
            padding.left = readNinePatchInt(chunk, 12);
            padding.right = readNinePatchInt(chunk, 16);
            padding.top = readNinePatchInt(chunk, 20);
            padding.bottom = readNinePatchInt(chunk, 24);

            // Uses the target view's Resources, so postExecute's released-target check must come
            // first.
            Drawable drawable = new NinePatchDrawable(targetViewRef.get().getContext().getResources(), bitmap, chunk, padding, null);
            drawableCache.put(filePath, drawable);
            return drawable;
        }

        // Reads the field, which postExecute has already matched to the argument. The file is
        // decoded a second time here.
        Drawable drawable = Drawable.createFromPath(this.filePath);
        drawableCache.put(filePath, drawable);
        return drawable;
    }

    private static int readNinePatchInt(byte[] bytes, int offset) {
        // Little-endian assembly: bytes 0x2C,0x01,0x00,0x00 give 0x012C = 300.
        return ((((bytes[offset + 3] & 0xFF) << 8
                | (bytes[offset + 2] & 0xFF)) << 8
                | (bytes[offset + 1] & 0xFF)) << 8)
                | (bytes[offset + 0] & 0xFF);
    }

    public void clearCache() {
        if (drawableCache != null) {
            drawableCache.clear();
        }
    }

    public interface ImageLoadCallback {
        public void onImageLoaded(View view, String filePath);
    }
}
