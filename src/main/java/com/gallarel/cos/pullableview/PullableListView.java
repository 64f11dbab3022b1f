/*
 * A ListView that tells its PullToRefreshLayout parent whether it sits at its top or bottom, and
 * fires that parent's auto-load, auto-refresh, pre-load and pre-refresh triggers from its own
 * scroll callbacks. It registers itself as its scroll listener and then passes each event on to
 * any extra listeners. An adapter data observer acts only while the parent reports a load that is
 * not a pre-load. In that case it posts a delayed runnable that moves the selection one or two
 * rows past the old first visible row. Attach state gates that runnable, and detaching cancels it.
 */
package com.gallarel.cos.pullableview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.RefreshLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义控件需要实现的接口  listView具体实现
 *
 */
public class PullableListView extends ListView implements AbsListView.OnScrollListener , Pullable {
    /**
     * When true, canPullDown and canPullUp both return false whatever the scroll position.
     */
    private boolean stopPull = false;
    private DataSetObserver dataSetObserver;
    /**
     * Needed because setOnScrollListener(this) takes the single ListView scroll listener slot;
     * entries here receive every callback after this view's own checks.
     */
    private List<OnScrollListener> onExtScrollListeners = new ArrayList<>();

    /**
     * True from onAttachedToWindow until onDetachedFromWindow; the observer and the runnable do
     * nothing while it is false.
     */
    private boolean isAddToWindow = false;
    /**
     * Set after the first successful registration and never cleared.
     */
    private boolean isDataSetObserver = false;
    /**
     * Created lazily and then reused, so each data change only overwrites its position before
     * posting it again.
     */
    private ScrollToRunnable scrollToRunnable;

    public PullableListView(Context context) {
        super(context);
        initViews();
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PullableListView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Routes the list's scroll events through onScroll and onScrollStateChanged below.
        setOnScrollListener(this);
        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // The parent is cast to PullToRefreshLayout below, so a non-null parent of any
                // other type makes that cast throw.
                if (getAdapter() == null || getCount() == 0 || !isAddToWindow|| getParent() == null) {
                    return;
                }
                boolean loadActive = ((PullToRefreshLayout)getParent()).isLoadActive();
                boolean loadAheadActive = ((PullToRefreshLayout)getParent()).isPreLoading();
                // Example: a data change during an ordinary refresh, or during a pre-load, returns
                // here and leaves the scroll position alone.
                if(!loadActive || loadAheadActive){
                    return;
                }

                // Captured now but used only when the runnable fires.
                int firstVis  = getFirstVisiblePosition();

                if(scrollToRunnable == null){
                    scrollToRunnable = new ScrollToRunnable();
                }
                scrollToRunnable.position = firstVis;
                // Posting again before the runnable has run queues a second call, and both calls
                // read the latest position.
                postDelayed(scrollToRunnable, 100);
            }
        };
    }

    /**
     * No duplicate check is made, so adding the same listener twice makes it receive each event
     * twice.
     */
    public void addExtOnScrollListener(OnScrollListener listener){
        onExtScrollListeners.add(listener);
    }

    // 忽略绘制时的索引越界异常
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // An IndexOutOfBoundsException thrown while drawing children is printed and not rethrown.
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Logs the action and y of every touch before normal dispatch and returns its result
        // unchanged.
        RefreshLog.logDebug("refresh", "-----------------dispatchTouchEvent:"+event.getAction() + ", y="+event.getY());
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAddToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending ScrollToRunnable so it cannot call setSelection after detachment.
        removeCallbacks(scrollToRunnable);

        super.onDetachedFromWindow();
        isAddToWindow = false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Setting the current adapter again skips both unregistering and registering, so the
        // observer is never added twice to one adapter.
        boolean isSameAdt = adapter == getAdapter();
        try {
            // The observer is unregistered from the old adapter whenever the adapter changes.
            if(!isSameAdt && getAdapter() != null && isDataSetObserver){
                getAdapter().unregisterDataSetObserver(dataSetObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.setAdapter(adapter);

        if (!isSameAdt) {
            try{
                // With a null adapter this call throws, the exception is caught, and
                // isDataSetObserver keeps its old value.
                adapter.registerDataSetObserver(dataSetObserver);
                isDataSetObserver = true;
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean canPullDown() {
        if(stopPull){
            return false;
        }
        // True for an empty list, or when position 0 is the first visible row and its child's top
        // is at or below the list's top edge. Example: a first child at top -12 gives false.
        return getCount() == 0
                // 滑到listView的顶部了
                || (getCount() == 0
                || getFirstVisiblePosition() == 0
                && getChildAt(0) != null && getChildAt(0)
                .getTop() >= 0);

    }

    @Override
    public boolean canPullUp() {
        if(stopPull){
            return false;
        }
        // The child index is last minus first visible position. Example: with 10 items, first 5
        // and last 9, child 4 is checked; a bottom of 800 in an 800-pixel-tall list gives true.
        return getCount() != 0
                && (// 滑到底部
                    getLastVisiblePosition() == getCount() - 1
                && getChildAt(getLastVisiblePosition()
                - getFirstVisiblePosition()) != null
                && getChildAt(
                getLastVisiblePosition()
                        - getFirstVisiblePosition())
                .getBottom() <= getMeasuredHeight());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState){
        for(OnScrollListener onExtListener: onExtScrollListeners){
            onExtListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
        PullToRefreshLayout refreshLayout = (PullToRefreshLayout) getParent();
        if(refreshLayout != null){
            // Auto-load is checked first. When a short list is both at top and bottom, only
            // triggerAutoLoad fires.
            if(canPullUp() && refreshLayout.isAutoLoadWhenBottom() && !refreshLayout.isActionInProgress()){
                refreshLayout.triggerAutoLoad();
            }else if(canPullDown() && refreshLayout.isAutoRefreshWhenTop() && !refreshLayout.isActionInProgress()){
                refreshLayout.triggerAutoRefresh();
            }
        }
        for(OnScrollListener onExtListener: onExtScrollListeners){
            onExtListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Runs on every scroll callback, after the extra listeners.
        onScrollRefresh();
        onScrollLoad();
    }

    private void onScrollRefresh(){
        int firstVisible = getFirstVisiblePosition();
        if(getParent() == null){
            return;
        }
        PullToRefreshLayout parent = (PullToRefreshLayout)getParent();
        // Requires exact equality. Example: with an ahead size of 3, it fires when row 3 becomes
        // the first visible row and no action is in progress.
        if(getAdapter() != null && firstVisible == parent.getAutoRefreshAheadSize() && parent.isAutoRefreshAhead() && !parent.isActionInProgress()){
            parent.triggerPreRefresh();
        }
    }

    private void onScrollLoad(){
        int lastVisible = getLastVisiblePosition();
        if(getParent() == null){
            return;
        }
        PullToRefreshLayout parent = (PullToRefreshLayout)getParent();
        // Example: with 50 items and an ahead size of 5, it fires when position 45 is the last
        // visible row.
        if(getAdapter() != null && lastVisible == (getCount() - parent.getAutoLoadAheadSize()) && parent.isAutoLoadAhead() && !parent.isActionInProgress()){
            parent.triggerPreLoad();
        }
    }


    private class ScrollToRunnable implements Runnable{
        int position;

        @Override
        public void run() {
            // Position 0 means the list was at its top, so nothing advances.
            if(!isAddToWindow || position == 0){
                return;
            }
            int nextPos = position;
            // No move is made once position is at or past the second-to-last index.
            if(nextPos >= getCount() - 1){
                return;
            }
            // It steps one row if the first child is at least DEFAULT_LOAD_DIST tall, or if two
            // rows would pass the last index, and otherwise steps two rows. Example: with 10
            // items, position 8 gives 10 > 9, so nextPos is 9.
            if(getChildAt(0).getMeasuredHeight() >= PullToRefreshLayout.DEFAULT_LOAD_DIST || position + 2 > getCount() - 1){
                nextPos = position + 1;
            }else{
                nextPos = position + 2;
            }
            setSelection(nextPos);
            RefreshLog.logError("wx", "dataSetObserver onChanged nextPos:" + nextPos);
        }
    }

    /**
     * Turns pull detection off or on without touching the scroll listeners.
     */
    public void setStopPull(boolean stopPull){
        this.stopPull = stopPull;
    }
}
