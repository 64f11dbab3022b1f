/*
 * GifImageView that loads emoji images by path through an EmojiImageLoader made in every
 * constructor. loadImage clears the old image when the path changes, then loads it plain or
 * rounded depending on roundSize. Detaching from the window cancels the pending download.
 */
package com.selvolio.needu.lib.emoji.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.selvolio.needu.lib.emoji.manager.EmojiImageLoader;

import pl.droidsonroids.gif.GifImageView;

public class LocalImageView extends GifImageView {
    private String imagePath;
    private int roundSize = 0;

    private EmojiImageLoader loader;

    public LocalImageView(Context context) {
        super(context);
        loader = new EmojiImageLoader(this);
    }

    public LocalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loader = new EmojiImageLoader(this);
    }

    public LocalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loader = new EmojiImageLoader(this);
    }

    /**
     * Affects only later loadImage calls. A value of 0 or less means no rounding.
     */
    public void setRoundSize(int roundSize) {
        this.roundSize = roundSize;
    }

    public void loadImage(String path) {
        // Clears only on a real change. A first load, where imagePath is null, or reloading the
        // same path keeps the current image.
        if(imagePath != null && !TextUtils.equals(imagePath, path)){//换图时先清空
            super.setImageResource(0);
        }
        if (roundSize <= 0) {
            loader.load(path,0);
        } else {
            loader.loadRounded(path,0, roundSize);
        }
        imagePath = path;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the download before the view leaves the window.
        if(loader!=null){
            loader.cancelDownload();
        }
        super.onDetachedFromWindow();
    }
}
