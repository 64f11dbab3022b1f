/*
 * Extends ListView to report when the user stops scrolling at the very top, and to let several
 * scroll listeners share ListView's single listener slot. The view registers itself as that
 * listener and forwards each scroll event to every listener added through addOnScrollListener.
 * When scrolling goes idle at the top, it calls the OnAutoRefreshListener.
 */
package com.selvolio.needu.module.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AutoRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private OnAutoRefreshListener autoRefreshListener;
     /**
      * Listeners that receive every scroll event after the view's own handling, kept in insertion
      * order.
      */
     private List<OnScrollListener> onScrollListeners = new ArrayList<OnScrollListener>();

	public void setAutoRefreshListener(OnAutoRefreshListener autoRefreshListener) {
		this.autoRefreshListener = autoRefreshListener;
	}

	public AutoRefreshListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public AutoRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public AutoRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoRefreshListView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// The view takes ListView's single listener slot, so callers must use addOnScrollListener.
		// Calling setOnScrollListener would replace this listener and end both auto refresh and
		// forwarding.
		setOnScrollListener(this);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

    public void addOnScrollListener(OnScrollListener listener) {
        // Duplicates, judged by equals, are ignored so that a listener is not called twice per
        // event.
        if(!this.onScrollListeners.contains(listener)){
            this.onScrollListeners.add(listener);
        }
    }

    public void removeOnScrollListener(OnScrollListener listener){
        this.onScrollListeners.remove(listener);
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Refresh needs an idle state, the first item at position 0, and that item's top flush
		// with the top padding, meaning the list is fully scrolled up. A partly hidden first row
		// does not count.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0 && autoRefreshListener != null) {
			if(getChildAt(0) != null && getChildAt(0).getTop() == getPaddingTop()){
				autoRefreshListener.onAutoRefresh();
			}
		}
        if(this.onScrollListeners != null && !this.onScrollListeners.isEmpty()){
            for(OnScrollListener listener:onScrollListeners){
                listener.onScrollStateChanged(view,scrollState);
            }
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(this.onScrollListeners != null && !this.onScrollListeners.isEmpty()){
            for(OnScrollListener listener:onScrollListeners) {
                listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
	}

	public interface OnAutoRefreshListener {
		void onAutoRefresh();
	}
}
