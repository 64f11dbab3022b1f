/*
 * Fluent builder that collects a toast's message, gravity, vertical offset and duration. It then
 * either shows the toast through the ToastUtils library or copies those settings onto a Toast the
 * caller passes in. Each setter returns the builder, so calls chain from build().
 */
package com.selvolio.needu.common.model;

import android.view.Gravity;
import android.widget.Toast;

import com.hjq.toast.ToastUtils;
import com.selvolio.needu.R;

/**
 * @ClassName WeToastBuilder
 * @Description 简单Toast
 */
public class WeToastBuilder {
    private int gravity = Gravity.CENTER;
    private String message;
    private int duration = Toast.LENGTH_LONG;
    private int yOffset = 0;

    public WeToastBuilder() {
    }

    public static WeToastBuilder build() {
        return new WeToastBuilder();
    }

    public WeToastBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public WeToastBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public WeToastBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public WeToastBuilder setyOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    /**
     * Works on the library's shared toast view and passes only message, gravity and offset. The
     * duration field is not used on this path.
     */
    public void show() {
        ToastUtils.getView().setBackgroundResource(R.drawable.bg_toast);
        ToastUtils.setGravity(gravity, 0, yOffset);
        ToastUtils.show(message);
    }

    /**
     * A null toast comes back as null. Otherwise the same instance is updated in place and
     * returned, with the horizontal offset fixed at 0.
     */
    public Toast buildToast(Toast toast) {
        if (toast == null)
            return toast;
        toast.setText(message);
        toast.setDuration(duration);
        toast.setGravity(gravity, 0, yOffset);
        return toast;
    }
}
