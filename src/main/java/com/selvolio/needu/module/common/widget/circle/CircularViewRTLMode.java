/*
 * Shifts each item of a vertical list sideways by its distance from the list's vertical middle,
 * and enlarges the item that a CircleRecyclerView reports at its center. applyToView runs once per
 * item. It sets the item's translation and scale, then passes the item and its center flag to the
 * optional listener.
 */
package com.selvolio.needu.module.common.widget.circle;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.ViewUtils;

/**
 * 条目沿弧线横向偏移，位于中间的条目放大
 */

public class CircularViewRTLMode implements ItemViewMode {

    private OnScrollListener mOnScrollListener;
    float mCenterScale = 1.166f;
    float mCenterOffset = 0f;//中间的left偏移
    double mXOffset;
    double mXOffsetWidth;

    /**
     * The angle argument becomes the base offset mXOffset, and radius becomes the extra shift
     * mXOffsetWidth that an item gets at the middle.
     */
    public CircularViewRTLMode(double radius, double angle, float center_scale) {
    	this.mXOffset = angle;
    	this.mXOffsetWidth = radius;
        this.mCenterScale=center_scale;
        mCenterOffset = ViewUtils.dpToPx(AppInitializer.getInstance().getApplication(), 50f);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.mOnScrollListener = listener;
    }
    
    @Override
    public void applyToView(View itemView, RecyclerView recyclerView) {
        // A zero height, as before layout, is replaced by 1 so the divisions below cannot divide
        // by zero.
        double radiusHeight = 0.5f * itemView.getHeight();
        if (radiusHeight == 0)
            radiusHeight = 1;

        double totalRadiusHeight = 0.5f * recyclerView.getHeight();
        if (totalRadiusHeight == 0)
            totalRadiusHeight = 1;

        double centerPointY = totalRadiusHeight;
        double centerPointTranslationY = centerPointY;

        double diffOffsetY = Math.abs(centerPointTranslationY - (itemView.getTop() + radiusHeight));

        double offsetX;
        // The shift falls off linearly with distance: a list 1000 tall gives 500, so with
        // mXOffsetWidth 100 an item centered at 500 gets mXOffset+100 and one centered at 50 (diff
        // 450) gets mXOffset+10.
        offsetX = mXOffset + mXOffsetWidth - (mXOffsetWidth / totalRadiusHeight) * diffOffsetY;
        
        double degree = Math.atan(diffOffsetY / (offsetX - mXOffset));
        degree = Math.toDegrees(degree);
        boolean isCenter = false;
        if(recyclerView instanceof CircleRecyclerView) {
            View centerView =  ((CircleRecyclerView)recyclerView).findViewAtCenter();
            if(itemView == centerView) {
                isCenter = true;
            }
        }
        itemView.setTranslationX((float) offsetX);
        if(isCenter) {
            itemView.setPivotX(itemView.getWidth()/2f);
            itemView.setPivotY(itemView.getHeight() / 2f);
            // With item height 100 and diff 25, factor is 0.5 and the default scale becomes about
            // 1.083; a diff larger than half the item height makes factor negative.
            float factor = (float) (1-diffOffsetY/radiusHeight);
            itemView.setScaleX(1 + factor * (mCenterScale - 1));
            itemView.setScaleY(1+ factor * (mCenterScale - 1));

            // For the center item this replaces the arc shift set above.
            itemView.setTranslationX(itemView.getPaddingLeft() + factor * itemView.getPaddingLeft());
        }else {
            // Scale goes back to 1 because a view keeps the scale it was given on an earlier pass.
            itemView.setScaleX(1 );
            itemView.setScaleY(1 );
        }
        if(mOnScrollListener != null) {
            mOnScrollListener.onScroller(isCenter, itemView);
        }

    }
    
    public interface OnScrollListener{
        public void onScroller(boolean center, View itemView);
    }
}
