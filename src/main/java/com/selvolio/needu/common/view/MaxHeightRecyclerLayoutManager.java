/*
 * A LinearLayoutManager that ignores the height spec from its RecyclerView and measures against a
 * very large AT_MOST height, so the list takes the full height of its content while the width spec
 * passes through unchanged.
 */
package com.selvolio.needu.common.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MaxHeightRecyclerLayoutManager extends LinearLayoutManager {

    public MaxHeightRecyclerLayoutManager(Context context) {
        super(context);
    }

    public MaxHeightRecyclerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MaxHeightRecyclerLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                          int heightSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, whose top two
        // bits hold the mode.
        int mHeight = Integer.MAX_VALUE >> 2;
        int mHeightSpec = View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.AT_MOST);

        super.onMeasure(recycler, state, widthSpec, mHeightSpec);
    }

}
