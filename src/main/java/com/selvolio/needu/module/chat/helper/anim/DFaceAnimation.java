/*
 * Shows an animated gif or webp face in a chat image view and, when removeWhenDone is set, removes
 * the view again after the face has loaded or failed. setImageView and setMeta must be called
 * before loadImage, which notifies the start and asks FileLoader for a local file. A local file is
 * shown through ImageLoader's file methods; without one, the meta URL is loaded directly. The load
 * listeners report back through onReady and onFailed, which post hideRunnable on the view. That
 * runnable sends the end notification and detaches the view, while cancelHide removes the view
 * without sending it.
 */
package com.selvolio.needu.module.chat.helper.anim;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.LoadCallback;
import com.selvolio.needu.common.image.AnimatedDrawableUtil.GifLoadListener;
import com.selvolio.needu.common.image.AnimatedDrawableUtil.WebpLoadListener;
import com.selvolio.needu.module.common.helper.FileLoader;

import java.io.File;

/**
 * 动态表情（gif/webp）的加载与定时隐藏
 */
public class DFaceAnimation extends BaseChatAnimation implements LoadCallback {

    private ImageView imageView;
    /**
     * Milliseconds a loaded face stays visible before hideRunnable runs.
     */
    public static final int displayDelay = 3000;

    private WebpLoadListener webpCallback;
    private GifLoadListener gifCallback;

    private Context getViewContext() {
        if (imageView == null) {
            return null;
        }
        return imageView.getContext();
    }

    public DFaceAnimation(AnimationController listenner, boolean removeWhenDone, boolean isMe) {
        super(listenner, removeWhenDone, isMe);
    }

    @Override
    protected void initConfig() {
        // Both listeners report to this object's onReady and onFailed. They are built here because
        // the base constructor calls initConfig, and these fields have no initializers that could
        // overwrite them later.
        webpCallback = new WebpLoadListener(this);
        gifCallback = new GifLoadListener(this);
    }

    /**
     * 加载图片
     */
    public void loadImage() {
        this.notifyStart();
        // The context comes from imageView, which is null until setImageView is called.
        new FileLoader(getViewContext(), meta.getUrl(), new FileLoader.AltPathResolver(), new FileLoader.FileCallback() {

            @Override
            public void onLoaded(File file) {
                // With no local file, the type is chosen by whether the URL contains ".gif" or
                // ".webp", checked in that order. A URL with neither shows nothing and never leads
                // to a hide.
                if (file == null) {
                    if (meta.getUrl().toLowerCase().contains(".gif")) {
                        ImageLoader.displayGif(imageView, meta.getUrl(), 0, gifCallback, null);
                    } else if (meta.getUrl().toLowerCase().contains(".webp")) {
                        ImageLoader.displayWebp(imageView, meta.getUrl(), 0, webpCallback, null);
                    }
                } else {
                    loadFromFile(file);
                }
            }
        }).load();
    }

    /**
     * 加载文件图片
     */
    private boolean loadFromFile(File file) {
        // loadImage ignores the boolean result; a missing file simply shows nothing.
        if (!file.exists()) {
            return false;
        }
        // Local files are matched by a name ending in "_gif" or "_webp"; any other name is not
        // displayed, although true is still returned.
        if (file.getName().toLowerCase().endsWith("_gif")) {
            ImageLoader.displayGifFile(imageView, file, 0, gifCallback, null);
        } else if (file.getName().toLowerCase().endsWith("_webp")) {
            ImageLoader.displayWebpFile(imageView, file, 0, webpCallback, null);
        }
        return true;
    }

    /**
     * Ending is driven by onReady, onFailed and hideRunnable, not by the frame player's callbacks.
     */
    @Override
    public void animDone(ImageView imageView) {
        // do nothing
    }

    @Override
    public void animStop(ImageView imageView) {
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onFailed(int sourceType) {
        // Without removeWhenDone the face stays on screen, and no end notification is sent from
        // here.
        if (!removeWhenDone) {
            return;
        }
        // Source types 0 and 1 both hide at once; any other value is ignored.
        if (sourceType == 0) {
            scheduleHide(0);
        } else if (sourceType == 1) {
            scheduleHide(0);
        }
    }

    @Override
    public void onReady(int sourceType, Drawable d) {
        if (!removeWhenDone) {
            return;
        }
        // A successful load keeps the face visible for displayDelay (3000 ms) before hiding.
        scheduleHide(displayDelay);
    }

    private void scheduleHide(long delay) {
        if (imageView == null) {
            return;
        }
        // Posting through the view lets cancelHide take the pending hide back with
        // removeCallbacks.
        imageView.postDelayed(hideRunnable, delay);
    }

    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            // The listener hears the end before the view is detached.
            notifyStop();
            hideView();
        }
    };

    private void hideView() {
        // A view that is already detached, or was never set, makes this a no-op.
        ViewGroup parent = imageView == null ? null : (ViewGroup) imageView.getParent();
        if (imageView == null || parent == null) {
            return;
        }
        parent.removeView(imageView);
        parent.invalidate();
    }

    public void cancelHide() {
        if (imageView == null) {
            return;
        }
        // Drops the pending hide while the view is still attached, then removes the view now, so
        // the runnable's notifyStop is never sent.
        imageView.removeCallbacks(hideRunnable);
        hideView();
    }
}
