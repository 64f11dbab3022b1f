/*
 * A FrameLayout that is always square, with each side equal to the width it is offered. onMeasure
 * first records default dimensions from the incoming specs to learn that width, then measures
 * itself and its children again with the width as an exact spec on both axes.
 */
package com.selvolio.needu.common.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoSquareWidthFrameLayout extends FrameLayout {

    public AutoSquareWidthFrameLayout(@NonNull Context context) {
        super(context);
    }

    public AutoSquareWidthFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public AutoSquareWidthFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                      @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a minimum of 0, getDefaultSize gives the spec size for AT_MOST and EXACTLY but 0
        // for UNSPECIFIED, so an unspecified width yields a 0 by 0 layout.
        super.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        //高度和宽度一样
        //noinspection SuspiciousNameCombination e
        int widthSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // The parent's height spec is discarded here; for example, 300 px offered width gives a
        // 300 by 300 result.
        super.onMeasure(widthSpec, widthSpec);
    }
}
