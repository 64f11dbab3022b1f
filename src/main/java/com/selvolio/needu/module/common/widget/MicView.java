package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Mic mark shown beside a member while that member is speaking; the image comes from the layout.
 */
public class MicView extends AppCompatImageView {

    public MicView(Context context) {
        super(context);
    }

    public MicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
