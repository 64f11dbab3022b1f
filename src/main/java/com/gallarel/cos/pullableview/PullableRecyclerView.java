/*
 * A RecyclerView that tells its PullToRefreshLayout parent whether it is at its top or bottom,
 * using canScrollVertically. From each onScrolled it fires the parent's auto-load, auto-refresh,
 * pre-load and pre-refresh triggers. One anonymous scroll listener added in initViews does this
 * work and passes events on to the extra listeners. An adapter observer acts while the parent
 * reports a load that is not a pre-load: it posts a delayed runnable that scrolls down by
 * DEFAULT_LOAD_DIST pixels. First and last visible positions come from the adapter positions of
 * the first and last attached children.
 */
package com.gallarel.cos.pullableview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.RefreshLog;

import java.util.ArrayList;
import java.util.List;

public class PullableRecyclerView extends RecyclerView implements Pullable {
    /**
     * Direction arguments for canScrollVertically: negative checks scrolling toward the start,
     * positive toward the end.
     */
    public static final int TAG_CHECK_SCROLL_UP = -1;
    public static final int TAG_CHECK_SCROLL_DOWN = 1;
    /**
     * Kept in a field so this one instance is the listener added in initViews.
     */
    private RecyclerView.OnScrollListener onScrollListener;
    private RecyclerView.AdapterDataObserver dataSetObserver;
    /**
     * Each entry receives every scroll callback after the built-in auto-trigger checks.
     */
    private List<RecyclerView.OnScrollListener> onExtScrollListeners = new ArrayList<>();
    private boolean stopPull = false;

    private boolean isAddToWindow = false;
    /**
     * Set after the first successful registration and never cleared.
     */
    private boolean isDataSetObserver = false;
    private ScrollToRunnable scrollToRunnable;

    public PullableRecyclerView(Context context) {
        super(context);
        initViews();
    }

    public PullableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PullableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        dataSetObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // An empty or missing adapter leaves the scroll position alone.
                if (getAdapter() == null || getAdapter().getItemCount() == 0) {
                    return;
                }
                if(!isAddToWindow || getParent() == null){
                    return;
                }

                boolean loadActive = ((PullToRefreshLayout)getParent()).isLoadActive();
                boolean loadAheadActive = ((PullToRefreshLayout)getParent()).isPreLoading();
                // Only a load that is active and not a pre-load leads to the delayed scroll.
                if(!loadActive || loadAheadActive){
                    return;
                }
                // Gives -1 when no child is attached.
                int firstVis  = getFirstVisiblePosition();
                RefreshLog.logError("wx", "dataSetObserver pos:" + firstVis);

                if(scrollToRunnable == null){
                    scrollToRunnable = new ScrollToRunnable();
                }
                scrollToRunnable.position = firstVis;
                // Posting again before it runs queues another call, and both calls use the latest
                // position.
                postDelayed(scrollToRunnable, 100);
            }
        };

        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                for(RecyclerView.OnScrollListener onExtListener: onExtScrollListeners){
                    onExtListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                PullToRefreshLayout refreshLayout = (PullToRefreshLayout) getParent();
                if(refreshLayout != null){
                    // Auto-load is checked before auto-refresh, so a list that fits on screen only
                    // fires triggerAutoLoad.
                    if(canPullUp() && refreshLayout.isAutoLoadWhenBottom() && !refreshLayout.isActionInProgress()){
                        refreshLayout.triggerAutoLoad();
                    }else if(canPullDown() && refreshLayout.isAutoRefreshWhenTop() && !refreshLayout.isActionInProgress()){
                        refreshLayout.triggerAutoRefresh();
                    }
                }
                for(RecyclerView.OnScrollListener onExtListener: onExtScrollListeners){
                    onExtListener.onScrolled(recyclerView, dx, dy);
                }
                // The pre-refresh and pre-load checks run after the extra listeners on every
                // scroll.
                onScrollRefresh();
                onScrollLoad();
            }
        };

        addOnScrollListener(onScrollListener);
    }

    public void addExtOnScrollListener(RecyclerView.OnScrollListener listener){
        onExtScrollListeners.add(listener);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Setting the same adapter again skips both unregistering and registering.
        boolean isSameAdt = adapter == getAdapter();
        try {
            // The observer is unregistered from the old adapter whenever it is replaced.
            if(!isSameAdt && getAdapter() != null && isDataSetObserver){
                getAdapter().unregisterAdapterDataObserver(dataSetObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.setAdapter(adapter);

        if (!isSameAdt) {
            try{
                // A null adapter throws here; the exception is caught and the flag keeps its old
                // value.
                adapter.registerAdapterDataObserver(dataSetObserver);
                isDataSetObserver = true;
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAddToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending scroll before detachment.
        removeCallbacks(scrollToRunnable);
        super.onDetachedFromWindow();
        isAddToWindow = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            // Any exception from the layout pass is printed and not rethrown.
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean canPullDown() {
        if(stopPull){
            return false;
        }
        // An empty view counts as at the top. Otherwise it is at the top when it cannot scroll
        // further up.
        return getChildCount() == 0 ? true : !canScrollVertically(TAG_CHECK_SCROLL_UP);
    }

    @Override
    public boolean canPullUp() {
        if(stopPull){
            return false;
        }
        // An empty view never counts as at the bottom. Otherwise it is at the bottom when it
        // cannot scroll further down.
        return getChildCount() == 0 ? false : !canScrollVertically(TAG_CHECK_SCROLL_DOWN);
    }

    public int getLastVisiblePosition(){
        // Uses the last attached child, which may be only partly on screen. It returns -1 when
        // there are no children, or when RecyclerView has no adapter position for that child.
        View lastVisibleChild = getChildAt(getChildCount() - 1);
        if(lastVisibleChild != null){
            return getChildAdapterPosition(lastVisibleChild);
        }
        return -1;
    }

    public int getFirstVisiblePosition(){
        // Same lookup as above, but for the first attached child.
        View lastVisibleChild = getChildAt(0);
        if(lastVisibleChild != null){
            return getChildAdapterPosition(lastVisibleChild);
        }
        return -1;
    }

    private void onScrollRefresh(){
        if(getParent() == null){
            return;
        }
        int firstVisible = getFirstVisiblePosition();
        PullToRefreshLayout parent = (PullToRefreshLayout)getParent();
        // Requires a non-empty adapter and an exact match of the first position with the ahead
        // size.
        if(getAdapter() != null && getAdapter().getItemCount() != 0 && firstVisible == parent.getAutoRefreshAheadSize() && parent.isAutoRefreshAhead() && !parent.isActionInProgress()){
            parent.triggerPreRefresh();
        }
    }

    private void onScrollLoad(){
        if(getParent() == null){
            return;
        }
        int lastVisible = getLastVisiblePosition();
        PullToRefreshLayout parent = (PullToRefreshLayout)getParent();
        // Example: with 30 items and an ahead size of 4, it fires when position 26 is the last
        // attached child.
        if(getAdapter() != null && getAdapter().getItemCount() != 0 && lastVisible == (getAdapter().getItemCount() - parent.getAutoLoadAheadSize()) && parent.isAutoLoadAhead() && !parent.isActionInProgress()){
            parent.triggerPreLoad();
        }
    }

    private class ScrollToRunnable implements Runnable{
        int position;

        @Override
        public void run() {
            // Position 0 means the view was at its top, so no scroll is made.
            if(!isAddToWindow || position == 0 || getAdapter() == null){
                return;
            }
            if(position >= getAdapter().getItemCount() - 1){
                return;
            }
            // Moves by a fixed pixel distance rather than by whole rows.
            scrollBy(0, PullToRefreshLayout.DEFAULT_LOAD_DIST);
        }
    }
}
