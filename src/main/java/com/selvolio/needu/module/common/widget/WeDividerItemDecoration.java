/*
 * Draws a solid divider between the items of a RecyclerView laid out as a single row or column.
 * getItemOffsets reserves mSize pixels after every item, to the right for horizontal and below
 * otherwise. onDraw fills that gap with mDivider across the padded height or width of the list.
 * The orientation is fixed at construction and compared with LinearLayoutManager.HORIZONTAL; any
 * other value is treated as vertical.
 */
package com.selvolio.needu.module.common.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView使用ItemDecoration来为RecyclerView的条目添加分割线。
 */
public class WeDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final int mSize;
    private final int mOrientation;

    public WeDividerItemDecoration(Resources resources, @ColorRes int dividerColorRes,
                                   @DimenRes int dividerSizeRes, int orientation) {
        mDivider = new ColorDrawable(resources.getColor(dividerColorRes));
        mSize = resources.getDimensionPixelSize(dividerSizeRes);
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            int top = parent.getPaddingTop();
            // The bar spans the list's height minus its padding, not the child's own height.
            int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            // Stops one short of the last visible child, so no bar is painted after it although
            // its gap is still reserved.
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts just past the child's right margin, inside the mSize gap from
                // getItemOffsets.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mSize;
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        } else {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mSize;
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // Every item, the last included, gets mSize of extra space on its trailing side.
            outRect.set(0, 0, mSize, 0);
        } else {
            outRect.set(0, 0, 0, mSize);
        }
    }
}
