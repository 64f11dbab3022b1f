/*
 * ItemTouchHelper callback that drives a swipeable card stack in a RecyclerView. Drag and swipe
 * flags come from the constructor, and moves and swipes are forwarded to SwipeListener, with a
 * right swipe reported as true. On each frame, onChildDraw turns the offset into a signed value in
 * [-1, 1], fades the like and dislike markers on the top card, and passes every child with its
 * stack index to CardLayoutManager.applyScrollTransform. The offsets it records feed
 * getSwipeThreshold and getSwipeEscapeVelocity, which make mostly vertical or disabled swipes
 * harder to complete.
 */
package com.selvolio.needu.module.lover.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.selvolio.needu.R;
import com.selvolio.needu.module.lover.model.CardItemNew;

public class CardSwipeCallback extends ItemTouchHelper.Callback {
    public static final int SWIPE_LIMIT = 100;
    int dragFlags;
    int swipeFlags;

    SwipeListener swipeListener;
    SwipeThresholdProvider thresholdProvider;

    /**
     * Set on every onChildDraw call, so the threshold and escape-velocity methods judge direction
     * from the latest drawn frame.
     */
    float lastDx;
    float lastDy;

    public CardSwipeCallback(int dragFlags, int swipeFlags) {
        this.dragFlags = dragFlags;
        this.swipeFlags = swipeFlags;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return super.isItemViewSwipeEnabled();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (swipeListener != null) {
            swipeListener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (swipeListener != null) {
            // Only ItemTouchHelper.RIGHT gives true; LEFT, UP and DOWN all give false.
            swipeListener.onItemSwiped(viewHolder.getAdapterPosition(), direction == ItemTouchHelper.RIGHT);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        lastDx = dX;
        lastDy = dY;
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Offsets become fractions of the swipe size, clamped to [-1, 1]. For example, dX = 150
        // with a width of 300 gives 0.5.
        double percentX = dX / getSwipeWidth(viewHolder);
        double percentY = dY / getSwipeHeight(viewHolder);
        if(percentX > 1) percentX = 1;
        else if (percentX < -1) percentX = -1;
        if(percentY > 1) percentY = 1;
        else if (percentY < -1) percentY = -1;
        // The larger of the two fractions by size is taken, signed by dX. For example, with dX =
        // -60 and dY = 120 on a 300 by 400 card, the fractions are -0.2 and 0.3, and the result is
        // -0.3. When dX is 0, the sign is negative.
        double degree = Math.abs(Math.abs(percentX) > Math.abs(percentY) ? percentX : percentY) * (dX > 0 ? 1 : -1);
        int childCount = recyclerView.getChildCount();
        int topPosition = 0;
        // 获取最上层view
        for (int i = childCount - 1; i >= 0; i--) {
            final View child = recyclerView.getChildAt(i);
            if (child.findViewById(R.id.card_item_love) != null) {
                if (topPosition == 0) {
                    //  对最上层的view的透明度进行相应的处理
                    float alpha = (float) Math.abs(degree) * 2;
                    // A dX of exactly 0 takes the dislike branch, so a purely vertical drag fades
                    // in the no-love marker.
                    if (dX > 0){
                        //喜欢
                        child.findViewById(R.id.card_item_love).setAlpha(Math.min(1, alpha));
                        child.findViewById(R.id.card_item_no_love).setAlpha(0);
                        // 右滑了
                    }else{
                        //不喜欢
                        child.findViewById(R.id.card_item_no_love).setAlpha(Math.min(1, alpha));
                        child.findViewById(R.id.card_item_love).setAlpha(0);
                    }
                }
            }
            // Every child is transformed, including ones without the marker views, with index 0
            // for the topmost.
            CardLayoutManager.applyScrollTransform(child, topPosition++, degree, dX);
        }
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // When the provider is disabled, 2 requires moving twice the view's size, so distance
        // alone cannot complete a swipe.
        if (thresholdProvider != null && !thresholdProvider.isEnabled()) {
            return 2f;
        }

        // ItemTouchHelper's default threshold is 0.5, so a mostly vertical drag needs 0.75 of the
        // size and a horizontal one needs 0.25.
        if (Math.abs(lastDy) > Math.abs(lastDx)) {
            // 滑动变难
            return super.getSwipeThreshold(viewHolder) * 0.5f * 3;
        } else {
            return super.getSwipeThreshold(viewHolder) * 0.5f;
        }
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // Both a mostly vertical drag and a disabled provider need ten times the usual fling speed
        // to complete a swipe.
        if (Math.abs(lastDy) > Math.abs(lastDx)) {
            return defaultValue * 10;
        }
        if (thresholdProvider != null && !thresholdProvider.isEnabled()) {
            return defaultValue * 10;
        }
        return defaultValue;
    }

    public float getSwipeWidth(RecyclerView.ViewHolder viewHolder) {
        if (thresholdProvider != null) {
            return thresholdProvider.getWidth();
        }

        // Without a provider, the size is derived from the current threshold: 0.25 × 100 = 25 px
        // for a horizontal drag, or 75 px for a vertical one. The fractions in onChildDraw
        // therefore saturate quickly.
        return getSwipeThreshold(viewHolder) * 100;
    }

    public float getSwipeHeight(RecyclerView.ViewHolder viewHolder) {
        if (thresholdProvider != null) {
            return thresholdProvider.getHeight();
        }
        return getSwipeThreshold(viewHolder) * 100;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void setThresholdProvider(SwipeThresholdProvider thresholdProvider) {
        this.thresholdProvider = thresholdProvider;
    }

    /**
     * Supplies the pixel sizes treated as a full swipe, and a switch that makes swipes nearly
     * impossible to complete when it is off.
     */
    public interface SwipeThresholdProvider {
        int getWidth();
        int getHeight();
        boolean isEnabled();
    }

    public interface SwipeListener {
        void onItemMoved(int fromPosition, int toPosition);
        void onItemSwiped(int position, boolean flag);
    }

    public interface CardActionListener {
        boolean onSwipeRequested(int orientation, boolean isLike);
        void onCardSwiped(CardItemNew cardItem, boolean isAccepted);
        void onCardRestored(int orientation, boolean isLike);
    }
}
