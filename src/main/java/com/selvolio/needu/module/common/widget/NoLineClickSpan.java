/*
 * A ClickableSpan that draws its text in a color resource, by default text_content_qv, with no
 * underline. Its onClick is empty.
 */
package com.selvolio.needu.module.common.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;

/**
 * 无下划线点击span
 */
public class NoLineClickSpan extends ClickableSpan {

    private int defaultColorRes = R.color.text_content_qv;

    public NoLineClickSpan() {
    }

    public NoLineClickSpan(int res) {
        this.defaultColorRes = res;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        // The color is resolved from the application's resources on every draw, so a resource id
        // passed to the constructor takes effect.
        ds.setColor(AppInitializer.getInstance().getApplication().getResources().getColor(defaultColorRes));
    }

    @Override
    public void onClick(View widget) {

    }
}
