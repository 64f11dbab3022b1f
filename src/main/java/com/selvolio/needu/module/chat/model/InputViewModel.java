/*
 * Pairs an input-bar icon resource id with its click listener. Both fields are public, and
 * updateResId swaps only the icon, keeping the listener.
 */
package com.selvolio.needu.module.chat.model;

import android.view.View;

/**
 * 输入栏的按钮, 包含图片icon和点击事件处理
 */
public class InputViewModel {
    public int resId;
    public View.OnClickListener onClickListener;

    public InputViewModel(int resId, View.OnClickListener onClickListener) {
        super();
        this.resId = resId;
        this.onClickListener = onClickListener;
    }

    public void updateResId(int resId) {
        this.resId = resId;
    }
}
