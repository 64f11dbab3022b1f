package com.selvolio.needu.module;

/**
 * Lifecycle callbacks shared by the contracts' presenters and views: loading shown and cleared,
 * and the presenter's start, stop and destroy. Each one does nothing unless overridden.
 */
public interface LoadListener {
    default void onLoad() { // 加载
    }

    default void onUnload() { // 移除加载
    }

    default void start() {
    }

    default void stop() {
    }

    default void destroy() {
    }
}
