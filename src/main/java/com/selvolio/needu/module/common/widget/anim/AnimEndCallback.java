/*
 * Single-method callback that receives the Animator whose run has just ended.
 */
package com.selvolio.needu.module.common.widget.anim;

import android.animation.Animator;

/**
 * 动画回调
* */
public interface AnimEndCallback {

    void onAnimationEnd(Animator animation);
}
