/*
 * Shrinks an item by its horizontal distance from the list's center, using scale = 1 - distance ×
 * ratio on both axes.
 */
package com.selvolio.needu.module.common.widget.circle;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvolio.needu.R;

/**
 * Describe: The item view mode for zoom horizontally.
 */
public class ScaleXViewMode implements ItemViewMode {

    private float mScaleRatio = 0.001f;
    
    public ScaleXViewMode() {
        
    }
    
    public ScaleXViewMode(float scaleRatio) {
        mScaleRatio = scaleRatio;
    }

    @SuppressWarnings("deprecation")
	@Override
    public void applyToView(View itemView, RecyclerView recyclerView) {
        float radiusWidth = 0.5f * itemView.getWidth();
        float totalRadiusWidth = 0.5f * recyclerView.getWidth();
        // This is the distance between the item's left edge and the left edge a centered item
        // would have. For example, width 1000, item width 200 and x 400 give 0 and scale 1; x 0
        // gives 400, which at 0.001 gives scale 0.6.
        float diffOffsetX = Math.abs(totalRadiusWidth - radiusWidth - itemView.getX());
        // X方向与中心点的偏移
        float scale = 1 - diffOffsetX * mScaleRatio;//缩放比例
        // The tag must already hold a Boolean, because unboxing a missing tag throws.
        boolean isCenter = (boolean) itemView.getTag(R.string.tag_is_center);
        
        ViewCompat.setScaleX(itemView, scale);
        ViewCompat.setScaleY(itemView, scale);
    }

}
