/*
 * Adds horizontal edge spacing to a RecyclerView: the item at adapter position 0 gets left
 * spacing, the item at position spanCount - 1 gets right spacing only when spanCount is above 9,
 * and every other item gets no horizontal offset.
 */
package com.selvolio.needu.common.video;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int edgeSpacing;
    private int spanCount;

    public SpaceItemDecoration(int edgeSpacing, int spanCount) {
        this.edgeSpacing = edgeSpacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.left = edgeSpacing;
            outRect.right = 0;
        } else if (spanCount > 9 && position == spanCount - 1) { //大于9个时最后一项才加右边距
            outRect.left = 0;
            outRect.right = edgeSpacing;
        } else {
            outRect.left = 0;
            outRect.right = 0;
        }
    }
}
