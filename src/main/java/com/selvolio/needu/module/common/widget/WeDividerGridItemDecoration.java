/*
 * Draws a coloured divider of fixed thickness around the items of a grid-style RecyclerView.
 * onDraw paints, for every child on screen, a bar below it and a bar to its right, each mSize
 * thick and placed just outside the child's margins. getItemOffsets takes the item count from the
 * adapter and the span count from the layout manager. It classifies the position with isLastRaw
 * and isLastColumn and reserves half of mSize on the left and right plus mSize below, with no
 * bottom space for the last row.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 对于RecyclerView，它是一个容器，它无法像ListView一样直接控制其条目之间的分隔线，而是把权利交给了开发者。
 */
public class WeDividerGridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The colour is resolved once here, so later theme or resource changes are not picked up.
     */
    private final Drawable mDivider;
    /**
     * Thickness in whole pixels, used both for drawing and for the offsets.
     */
    private final int mSize;

    public WeDividerGridItemDecoration(Context context, @ColorRes int drawableRes,
                                       @DimenRes int dimenRes) {
        mDivider = new ColorDrawable(context.getResources().getColor(
                drawableRes));
        mSize = context.getResources().getDimensionPixelSize(dimenRes);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    /**
     * Returns -1 for layout managers other than the two grid types; the last-row and last-column
     * checks then return false.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // Extends the bar mSize past the right edge so it covers the corner where it meets the
            // vertical bar. For example, right 100 and mSize 4 give a bar ending at 104.
            final int right = child.getRight() + params.rightMargin + mSize;
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mSize;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Draws a bar to the right of every child, including the last column, whatever the offsets
     * reserved.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mSize;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Grid positions whose next index is a multiple of the span end a row. With span 3,
            // positions 2, 5 and 8 are last in their row.
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                    return true;
                }
            } else {
                // In a horizontal staggered grid, the count is rounded down to a multiple of the
                // span. With 7 items and span 3, it becomes 6, so only position 6 counts.
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
                    return true;
            }
        }
        return false;
    }

    private boolean isLastRaw(RecyclerView parent, int pos, int spanCount,
                              int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Rounds down to the start of the last row: 7 items with span 2 gives 6, so only
            // position 6 counts as the last row.
            childCount = ((childCount - 1) / spanCount) * spanCount;
            if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = ((childCount - 1) / spanCount) * spanCount;
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount)
                    return true;
            } else {
                // StaggeredGridLayoutManager 且横向滚动
                // 如果是最后一行，则不需要绘制底部
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the adapter position and adapter count, so a null adapter is not handled.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition,
                               RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        // Counts all adapter items, not only those on screen, so "last row" means the end of the
        // data.
        int childCount = parent.getAdapter().getItemCount();
        if (isLastRaw(parent, itemPosition, spanCount, childCount)) {
            // 如果是最后一行，则不需要绘制底部
            outRect.set(mSize / 2, 0, mSize / 2, 0);

        } else if (isLastColumn(parent, itemPosition, spanCount, childCount)) {
            // 如果是最后一列，则不需要绘制右边
            outRect.set(mSize / 2, 0, mSize / 2, mSize);
        } else {
            outRect.set(mSize / 2, 0, mSize / 2, mSize);

        }
    }
}
