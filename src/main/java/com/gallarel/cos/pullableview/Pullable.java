package com.gallarel.cos.pullableview;

/**
 * 自定义控件需要实现的接口
 *
 */
public interface Pullable {
    /**
     * 判断是否滑动到顶部
     */
    boolean canPullDown();

    /**
     * 判断是否滑动到底部
     */
    boolean canPullUp();
}
