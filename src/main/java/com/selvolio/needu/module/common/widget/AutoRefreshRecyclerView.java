/*
 * Extends RecyclerView to call an OnAutoRefreshListener whenever scrolling settles at the top of
 * the list, using a scroll listener added in init.
 */
package com.selvolio.needu.module.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

@SuppressLint("NewApi")
public class AutoRefreshRecyclerView extends RecyclerView {

	/**
	 * Direction values for canScrollVertically: -1 asks about moving up, 1 about moving down.
	 */
	public static final int TAG_CHECK_SCROLL_UP = -1;
    public static final int TAG_CHECK_SCROLL_DOWN = 1;

	private OnAutoRefreshListener autoRefreshListener;

	public AutoRefreshRecyclerView(Context context) {
		super(context);
		init();
	}

	public AutoRefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoRefreshRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if(newState == RecyclerView.SCROLL_STATE_IDLE && autoRefreshListener != null){
					// canScrollVertically(-1) is false when no content lies above. This also holds
					// when all items fit on screen, so then a refresh fires each time scrolling
					// stops.
					if(!canScrollVertically(TAG_CHECK_SCROLL_UP)){
						autoRefreshListener.onAutoRefresh();
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	public void setAutoRefreshListener(OnAutoRefreshListener autoRefreshListener) {
		this.autoRefreshListener = autoRefreshListener;
	}

	public interface OnAutoRefreshListener {
		void onAutoRefresh();
	}
}
