/*
 * Declares the shared contract for overlay guides: show one anchored on a view, check whether it
 * is visible, and remove it.
 */
package com.selvolio.needu.module.common.helper.guide;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseGuide {
    protected View view;
    public abstract void show(ViewGroup parentView, View fromView);
    public abstract boolean isShowing();
    public abstract void dismiss();
}
