/*
 * Reports the result of an animated image load; type is TYPE_GIF or TYPE_WEBP.
 */
package com.selvolio.needu.common.image;

import android.graphics.drawable.Drawable;

/**
 * 动画图片加载结果回调
 */
public interface LoadCallback {

    int TYPE_GIF = 0;
    int TYPE_WEBP = 1;

    void onFailed(int type);

    void onReady(int type, Drawable drawable);
}
