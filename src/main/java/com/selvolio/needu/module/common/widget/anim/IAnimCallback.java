package com.selvolio.needu.module.common.widget.anim;

import android.animation.Animator;

/**
 * The views here call only onAnimationEnd, after their animator set finishes.
 */
public interface IAnimCallback {
    /**
     * 开始播放动画
     *
     * @param animator     动画对象
     * @param durationTime 播放时间
     */
    void onAnimationStart(Animator animator, long durationTime);

    /**
     * 结束播放动画
     *
     * @param animator 动画
     */
    void onAnimationEnd(Animator animator);
}
