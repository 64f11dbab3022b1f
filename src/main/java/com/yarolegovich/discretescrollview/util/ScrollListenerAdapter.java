/*
 * Adapts a DiscreteScrollView.ScrollListener to the ScrollStateChangeListener interface by
 * forwarding scroll progress to it.
 */
package com.yarolegovich.discretescrollview.util;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

/**
 * Only the three-argument onScroll call reaches the wrapped listener; both center-item callbacks do
 * nothing.
 */
public class ScrollListenerAdapter<T extends RecyclerView.ViewHolder> implements DiscreteScrollView.ScrollStateChangeListener<T> {

    private DiscreteScrollView.ScrollListener<T> transformListener;

    public ScrollListenerAdapter(@NonNull DiscreteScrollView.ScrollListener<T> transformListener) {
        this.transformListener = transformListener;
    }

    @Override
    public void onScrollStart(@NonNull T oldCenterItem, int pos) {

    }

    @Override
    public void onScrollEnd(@NonNull T newCenterItem, int pos) {

    }

    @Override
    public void onScroll(float factor, @NonNull T onLeft, @NonNull T centered) {
        transformListener.onScroll(factor, onLeft, centered);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ScrollListenerAdapter) {
            // Two adapters are equal when their wrapped listeners are equal, so a new adapter
            // around the same listener matches an existing one. Any other object falls back to
            // identity.
            return transformListener.equals(((ScrollListenerAdapter)o).transformListener);
        }
        return super.equals(o);
    }
}
