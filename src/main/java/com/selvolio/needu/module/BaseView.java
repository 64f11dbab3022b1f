package com.selvolio.needu.module;

/**
 * Description 基础View层，包含加载View的显示与隐藏
 */
public interface BaseView<T> extends PresenterBinder<T> { // 基础的View层接口

    /** 展示加载 */
    void showLoading();
    /** 隐藏加载 */
    void hideLoading();
    /** 获取上下文 */
    BaseActivity getMContext();

    /* 是否销毁 */
    boolean isContextFinish();
}
