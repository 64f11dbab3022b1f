package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LinearLayoutCatchManager extends LinearLayoutManager {

    public LinearLayoutCatchManager(Context context) {
        super(context);
    }

    public LinearLayoutCatchManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutCatchManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Any exception from the layout pass is printed and dropped, leaving the children as far as
     * the pass got.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Factor applied to every scroll delta; 1 keeps the normal speed.
     */
    private double speedRatio = 1.f;

    private double pendingDx;
    private double pendingDy;

    public void setSpeedRatio(double speedRatio) {
        this.speedRatio = speedRatio;
    }


    /**
     * The scroll is scaled, but when it was used in full the original dx is reported as consumed.
     * With ratio 0.5 and dx 40, the list moves 20 and 40 is returned. At an edge the real amount
     * moved is returned instead. The fraction dropped by the int cast is carried into the next
     * scroll.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        double scaledDx = dx * speedRatio + pendingDx;
        int fixedDx = (int) scaledDx;
        pendingDx = scaledDx - fixedDx;
        int delta = super.scrollHorizontallyBy(fixedDx,recycler,state);
        if(delta!=fixedDx){
            pendingDx = 0;
            return delta;
        }else{
            return  dx;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        double scaledDy = dy * speedRatio + pendingDy;
        int fixedDy = (int) scaledDy;
        pendingDy = scaledDy - fixedDy;
        int delta = super.scrollVerticallyBy(fixedDy,recycler,state);
        if(delta!=fixedDy){
            pendingDy = 0;
            return delta;
        }else{
            return  dy;
        }
    }

    /**
     * Predictive item animations are turned off for this manager.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
