package com.selvolio.needu.module;

/**
 * Callbacks that show and clear a loading state.
 */
public interface LoadListener {
    void onLoad(); // 加载

    void onUnload(); // 移除加载
}
