package com.selvolio.needu.module.common.widget;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * Removes the underline that a link span would draw under the same text.
 */
public class NoUnderLineSpan extends UnderlineSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
