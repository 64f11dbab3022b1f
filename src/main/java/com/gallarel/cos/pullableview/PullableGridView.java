/*
 * A GridView that tells its PullToRefreshLayout parent whether it may be pulled down or up, and
 * starts that layout's auto refresh and auto load from scroll events. It registers itself as its
 * own scroll listener and passes each callback on to listeners added through addOnScrollListener.
 * The idle state triggers a load at the bottom or a refresh at the top, and each scroll checks the
 * pre-load and pre-refresh positions. setStopPull turns both pull directions off.
 */
package com.gallarel.cos.pullableview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import com.gallarel.cos.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pullable GridView
 *
 */
public class PullableGridView extends GridView implements AbsListView.OnScrollListener, Pullable {
	/**
	 * 停止拉动，为true时不能下拉也不能上拉
	 */
	private boolean stopPull = false;

	/**
	 * Extra listeners, notified in the order added. Outside code must add them here, since
	 * setOnScrollListener from outside would replace this view and stop the auto triggers.
	 */
	private List<AbsListView.OnScrollListener> scrollListeners = new ArrayList<AbsListView.OnScrollListener>();

	public PullableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		registerSelfListener();
	}

	public PullableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerSelfListener();
	}

	public PullableGridView(Context context) {
		super(context);
		registerSelfListener();
	}

	private void registerSelfListener(){
		this.setOnScrollListener(this);
	}

	public void addOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		scrollListeners.add(onScrollListener);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// An IndexOutOfBoundsException from drawing the children is caught and printed instead of
		// propagating out of the draw pass.
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException e) {
			// 这里可以不管这个错误
			e.printStackTrace();
		}
	}

	@Override
	public boolean canPullDown() {
		if (stopPull){
			return false;
		}
		// An empty grid counts as being at the top. Otherwise position 0 must be showing with its
		// view's top not above the grid's top edge.
		if (getCount() == 0) {
			// 没有item的时候也可以下拉刷新
			return true;
		} else if (getFirstVisiblePosition() == 0
				&& getChildAt(0) != null
				&& getChildAt(0).getTop() >= 0) {
			// 滑到顶部了
			return true;
		} else
			return false;
	}

	@Override
	public boolean canPullUp() {
		if (stopPull){
			return false;
		}
		// The last item's view is child (last minus first visible). With first 12, last 17 and 18
		// items that is child 5, which must end at or above the measured height.
		if (getCount() == 0) {
			// 没有item的时候不能上拉加载
			return false;
		} else if (getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getLastVisiblePosition()
				- getFirstVisiblePosition()) != null
				&& getChildAt(
				getLastVisiblePosition()
						- getFirstVisiblePosition()).getBottom() <= getMeasuredHeight()) {
			// 滑到底部了
			return true;
		} else
			return false;
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load is checked before refresh, so a short grid that qualifies at both
		// ends only triggers the auto load.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// This cast requires the grid's direct parent to be a PullToRefreshLayout. With no
			// parent only the listeners are notified.
			PullToRefreshLayout pullReflashLayout = (PullToRefreshLayout)getParent();
			if(pullReflashLayout != null){
				if(canPullUp() && pullReflashLayout.isAutoLoadWhenBottom() && !pullReflashLayout.isActionInProgress()){
					pullReflashLayout.triggerAutoLoad();
				}else if(canPullDown() && pullReflashLayout.isAutoRefreshWhenTop() && !pullReflashLayout.isActionInProgress()){
					pullReflashLayout.triggerAutoRefresh();
				}
			}
		}
		for(AbsListView.OnScrollListener onScrollListener: scrollListeners){
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		for(AbsListView.OnScrollListener onScrollListener: scrollListeners){
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		checkAutoRefresh();

		checkAutoLoad();
	}

	private void checkAutoRefresh(){
		if(getParent() == null){
			return;
		}
		int firstVisibleItem = getFirstVisiblePosition();
		PullToRefreshLayout pullReflashLayout = (PullToRefreshLayout) getParent();
		// This fires when the first visible position equals the ahead size exactly, for example
		// position 4 with an ahead size of 4, unless there is no adapter or an action is in
		// progress.
		if(getAdapter() != null && firstVisibleItem == pullReflashLayout.getAutoRefreshAheadSize() && pullReflashLayout.isAutoRefreshAhead() && !pullReflashLayout.isActionInProgress()){
			pullReflashLayout.triggerPreRefresh();
		}
	}

	private void checkAutoLoad(){
		if(getParent() == null){
			return;
		}
		int lastVisibleItem = getLastVisiblePosition();
		PullToRefreshLayout pullReflashLayout = (PullToRefreshLayout) getParent();
		// With 40 items and an ahead size of 6, this fires when the last visible position reaches
		// 34.
		if(getAdapter() != null && lastVisibleItem == getCount() - pullReflashLayout.getAutoLoadAheadSize() && pullReflashLayout.isAutoLoadAhead() && !pullReflashLayout.isActionInProgress()){//to the last
			pullReflashLayout.triggerPreLoad();
		}
	}

	public void setStopPull(boolean stopPull) {
		this.stopPull = stopPull;
	}

}
