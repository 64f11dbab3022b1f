/*
 * Contract between the ImageViewer screen and a parcelable image source that loads images, reacts
 * to page changes and shows the revoke notice.
 */
package com.selvolio.needu.module.common.helper;

import android.os.Parcelable;

import com.selvolio.needu.module.common.ui.ImageViewer;

/**
 * 图片查看界面
 */
public interface ImageViewerAction extends Parcelable {

    /**
     * 设置所绑定的界面
     */
    void attachViewer(ImageViewer viewer);

    void loadImages();

    boolean isLoaded();

    void onPageChanged(int position, boolean fromUser);

    void showRevokeDialog(Object historyObj);
}
