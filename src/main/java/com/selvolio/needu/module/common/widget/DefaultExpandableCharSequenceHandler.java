/*
 * Turns text for an ellipsizing text view into a spannable by passing it, with the application
 * context and the configured color resource, to CommonUtils.parseHtmlWithFaces.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.CommonUtils;

public class DefaultExpandableCharSequenceHandler implements EllipsizeLinesTextView.CharSequenceToSpannableHandler {
    /**
     * Stays 0 until setColorResId is called, and is passed on unchanged on every conversion.
     */
    int colorResId;

    public void setColorResId(int colorResId) {
        this.colorResId = colorResId;
    }

    @NonNull
    @Override
    public SpannableStringBuilder charSequenceToSpannable(CharSequence cs) {
        Context context = AppInitializer.getInstance().getApplication();
        return CommonUtils.parseHtmlWithFaces(context, cs.toString(), false, colorResId);
    }
}
