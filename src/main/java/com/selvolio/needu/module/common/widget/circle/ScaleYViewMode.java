/*
 * Shrinks an item by its vertical distance from the list's center, using scale = 1 - distance ×
 * ratio on both axes.
 */
package com.selvolio.needu.module.common.widget.circle;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Describe: The item view mode for zoom vertically.
 */
public class ScaleYViewMode implements ItemViewMode {

    private float mScaleRatio = 0.001f;
    
    public ScaleYViewMode() {
        
    }
    
    public ScaleYViewMode(float scaleRatio) {
        mScaleRatio = scaleRatio;
    }

    @SuppressWarnings("deprecation")
	@Override
    public void applyToView(View itemView, RecyclerView recyclerView) {
        float radiusHeight = 0.5f * itemView.getHeight();
        float totalRadiusHeight = 0.5f * recyclerView.getHeight();
        // For height 1000, item height 100 and y 0, this gives 450, so the default ratio makes the
        // scale 0.55.
        float diffOffsetY = Math.abs(totalRadiusHeight - radiusHeight - itemView.getY());
        // Y方向与中心点的偏移
        float scale = 1 - diffOffsetY * mScaleRatio;//缩放比例
        ViewCompat.setScaleX(itemView, scale);
        ViewCompat.setScaleY(itemView, scale);
    }

}
