/*
 * A LinearLayout kept square at the width it is offered. It takes the width from a first default
 * measurement, then measures itself and its children with an exact spec of that width on both
 * axes.
 */
package com.selvolio.needu.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoSquareWidthLinearLayout extends LinearLayout {

    public AutoSquareWidthLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoSquareWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSquareWidthLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        //高度和宽度一样
        //  noinspection SuspiciousNameCombination e
        int widthSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Passing the width spec as the height makes the height follow the width; a 240 px width
        // gives 240 by 240, whatever height was asked.
        super.onMeasure(widthSpec, widthSpec);
    }
}
