/*
 * Empty implementation of IAnimCallback, so a caller can override only the start or end hook it
 * needs.
 */
package com.selvolio.needu.module.common.widget.anim;

import android.animation.Animator;

public class AnimCallback implements IAnimCallback {
    @Override
    public void onAnimationStart(Animator animation, long delay) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }
}
