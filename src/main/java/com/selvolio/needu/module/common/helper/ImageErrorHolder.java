package com.selvolio.needu.module.common.helper;

import android.graphics.drawable.Drawable;

/**
 * Keeps the image shown for pictures that failed to load, shared by the lists of one login; it is
 * dropped on logout.
 */
public class ImageErrorHolder {

    public static Drawable IMAGE_ERROR;
}
