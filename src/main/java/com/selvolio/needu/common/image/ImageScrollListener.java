package com.selvolio.needu.common.image;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;

/**
 * Pauses image loading while a list or recycler view scrolls (pauseOnScroll, while dragged) or
 * flings (pauseOnFling), and resumes it when the view comes to rest.
 */
public class ImageScrollListener extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener {
    private final Context context;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public ImageScrollListener(Context context, boolean pauseOnScroll, boolean pauseOnFling) {
        this.context = context;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    private void update(boolean idle, boolean dragging, boolean flinging) {
        if (context == null) return;
        try {
            if (idle) {
                GlideHelper.with(context).resumeRequests();
            } else if ((dragging && pauseOnScroll) || (flinging && pauseOnFling)) {
                GlideHelper.with(context).pauseRequests();
            }
        } catch (IllegalArgumentException e) {
            // The page is already destroyed.
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        update(scrollState == SCROLL_STATE_IDLE, scrollState == SCROLL_STATE_TOUCH_SCROLL,
                scrollState == SCROLL_STATE_FLING);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        update(newState == RecyclerView.SCROLL_STATE_IDLE, newState == RecyclerView.SCROLL_STATE_DRAGGING,
                newState == RecyclerView.SCROLL_STATE_SETTLING);
    }
}
