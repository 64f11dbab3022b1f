/*
 * An abstract clickable text span: subclasses supply the click action, and linked text is always
 * drawn in one fixed blue with no underline.
 */
package com.selvolio.needu.common.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class BlueTextClickSpan extends ClickableSpan {
    /**
     * Redeclared abstract so every subclass must implement the click.
     */
    @Override
    public abstract void onClick(View widget);

    /**
     * 超链接的文本只允许蓝色和无下划线
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        //初始化为默认的蓝色
        ds.setColor(Color.parseColor("#4397ff"));

        //取消下划线
        ds.setUnderlineText(false);
    }
}
