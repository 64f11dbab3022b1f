package com.yarolegovich.discretescrollview.b;

import android.support.annotation.af;
import android.support.v7.widget.RecyclerView;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

/**
 * Only the three-argument a call reaches the wrapped listener; both center-item callbacks do
 * nothing.
 */
public class a_2<T extends RecyclerView.ViewHolder> implements DiscreteScrollView.c_2<T> {

    private DiscreteScrollView.b_2<T> transformListener;

    public a_2(@af DiscreteScrollView.b_2<T> transformListener) {
        this.transformListener = transformListener;
    }

    @Override
    public void a(@af T oldCenterItem, int pos) {

    }

    @Override
    public void b(@af T newCenterItem, int pos) {

    }

    @Override
    public void a(float factor, @af T onLeft, @af T centered) {
        transformListener.a(factor, onLeft, centered);
    }

    @Override
    public boolean equals(Object o) {
        // Equality follows the wrapped listener, so two wrappers around the same listener compare
        // equal.
        if (o instanceof a_2) {
            return transformListener.equals(((a_2)o).transformListener);
        }
        return super.equals(o);
    }
}
