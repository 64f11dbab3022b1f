package com.selvolio.needu.module.lover.helper;

/**
 * Receives a changed value together with its progress.
 */
public interface ValueChangeListener {
    /**
     * 值改变，
     *
     * @param value    当前值
     * @param progress 当前进度值
     */
    void onValueChanged(int value, float progress);
}
