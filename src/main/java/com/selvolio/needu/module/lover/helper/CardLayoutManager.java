/*
 * Lays out up to maxVisibleCount RecyclerView items as one centred stack, each deeper card a
 * little smaller and pushed lower, and gives static helpers that reshape the stack while the top
 * card is dragged. onLayoutChildren scraps every view, adds positions from the deepest one up,
 * centres each and hands it to applyStackTransform. applyScrollTransform is meant to be called by
 * drag code with the drag fraction, moving each lower card toward the slot above it. The tuning
 * fields are static, so all instances and both static helpers share them, and each constructor
 * call rewrites offsetPx.
 */
package com.selvolio.needu.module.lover.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * <p>实现有“扇子叠加”效果的卡片式布局</p>
 */

public class CardLayoutManager extends RecyclerView.LayoutManager {
    /**
     * The last of these slots (index 3) is laid out fully transparent so a card is already in
     * place to fade in while the top card is dragged away.
     */
    public static int maxVisibleCount = 4;
    /**
     * Per-layer shrink: layer 2, for example, is drawn at 1 - 2 * 0.058 = 0.884 of full size.
     */
    public static float scaleStep = 0.058f;
    public static float rotateAngle = 15f;
    public static int offsetPx = 0;

    public CardLayoutManager(Context context) {
        // 18dp in pixels (54 px at density 3); the field is static, so the last constructed
        // instance sets it for every user.
        offsetPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
    }


    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (recycler == null) {
            return;
        }
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count > maxVisibleCount) {
            count = maxVisibleCount;
        }
        // Adding from the deepest position up makes position 0 the last child added, so it is
        // drawn on top.
        for (int position = count - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
            int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
            // Half the spare width and height on each side centres the card; the stack effect
            // comes only from the transforms applied next.
            layoutDecoratedWithMargins(view, widthSpace / 2, heightSpace / 2,
                    widthSpace / 2 + getDecoratedMeasuredWidth(view), heightSpace / 2 + getDecoratedMeasuredHeight(view));
            applyStackTransform(view, position);
        }
    }

    public static void applyStackTransform(View view, int i) {
        view.setRotation(0);
        view.setAlpha(1);
        // The hidden bottom slot gets the same scale and offset as the layer above it, so it sits
        // exactly behind that card: i = 3 becomes alpha 0 with the transform of i = 2.
        if (i == maxVisibleCount - 1) {
            view.setAlpha(0);
            i = i - 1;
        }
        // 第几层
        view.setScaleX(1 - i * scaleStep);
        int p = offsetPx * i;
        view.setTranslationY(p);
        view.setScaleY(1 - i * scaleStep);
        view.invalidate();
    }

    /**
     * Position 0 only tilts, by fraction * rotateAngle (fraction 0.5 gives 7.5 degrees); each
     * lower card moves toward the slot above, so with fraction 1 position 2 reaches scale 1 -
     * 0.058 and offset offsetPx, the values of layer 1.
     */
    public static void applyScrollTransform(View view, int position, double fraction, float dy) {
        // Rotation of the top item
        if (position == 0) {
            // Rotation base on fraction
            view.setRotation((float) (fraction * rotateAngle));
            return;
        }

        // 向上滑动时取反
        if (dy < 0) {
            // With dy below zero the negated fraction makes the lower cards shrink and drop
            // instead of grow and rise.
            fraction = -fraction;
        }

        if (position == maxVisibleCount - 1) {
            // The hidden bottom card fades in with the fraction, capped at 1 only from above.
            view.setAlpha((float) fraction > 1 ? 1 : (float) fraction);
            return;
        }
        view.setRotation(0);
        // 第几层
        view.setScaleX((1 - position * scaleStep) + (scaleStep * (float) fraction));

        view.setTranslationY((offsetPx * position) - ((float) fraction * offsetPx));
        view.setScaleY((1 - position * scaleStep) + ((float) fraction * scaleStep));
        view.invalidate();
    }

    public interface LayoutManagerListener {
        void onLayoutManagerUpdated(final RecyclerView.LayoutManager layoutManager);
    }

}
