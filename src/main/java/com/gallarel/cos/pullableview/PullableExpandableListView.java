/*
 * A ListView that tells its PullToRefreshLayout parent whether it may be pulled down or up, and
 * starts that layout's auto refresh and auto load from scroll events. Each constructor registers
 * the view as its own scroll listener, and every callback is passed on to listeners added through
 * addOnScrollListener. When scrolling goes idle it asks the parent to load at the bottom or
 * refresh at the top. On every scroll it also checks the ahead positions that start a pre-load or
 * pre-refresh.
 */
package com.gallarel.cos.pullableview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.gallarel.cos.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView实现Pullable接口
 *
 */
public class PullableExpandableListView extends ListView implements
		AbsListView.OnScrollListener, Pullable {
	private boolean stopPull = false;

	/**
	 * Extra listeners, called in the order added, so a listener added twice is called twice. Use
	 * addOnScrollListener, because setOnScrollListener keeps only one listener, and calling it
	 * from outside would replace this view and stop the auto triggers.
	 */
	private List<AbsListView.OnScrollListener> scrollListeners = new ArrayList<AbsListView.OnScrollListener>();

	public PullableExpandableListView(Context context) {
		super(context);
		registerSelfListener();
	}

	public PullableExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerSelfListener();
	}

	public PullableExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		registerSelfListener();
	}

	@SuppressLint("NewApi")
	public PullableExpandableListView(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		registerSelfListener();
	}

	private void registerSelfListener(){
		this.setOnScrollListener(this);
	}

	public void addOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		scrollListeners.add(onScrollListener);
	}

	@Override
	public boolean canPullDown() {
		if(stopPull){
			return false;
		}
		// An empty list counts as being at the top. Otherwise position 0 must be showing and its
		// view's top must not be above the list's top edge, so a partly scrolled first row gives
		// false.
		if (getHeaderViewsCount()+getCount() == 0) {
			// 没有item的时候也可以下拉刷新
			return true;
		}else if(getCount() == 0){
			// 列表为空的情况下，也可以下拉刷新
			return true;
		} else if (getFirstVisiblePosition() == 0
				&& getChildAt(0) != null
				&& getChildAt(0).getTop() >= 0){
			// 滑到ListView的顶部了
			return true;
		} else
			return false;
	}

	// 判断是否滑到底部
	@Override
	public boolean canPullUp() {
		if (stopPull){
			return false;
		}
		// Child views are indexed from the first visible position, so the last item's view is
		// child (last minus first). With first 10, last 14 and 15 items that is child 4, and the
		// pull is allowed only when its bottom is at or above the measured height.
		if (getHeaderViewsCount()+getCount() == 0){
			// 没有item的时候不能上拉加载
			return false;
		}else if (getCount() == 0){
			// 列表为空的情况下，也不能上拉加载
			return false;
		}else if (
				getLastVisiblePosition() == (getCount() - 1)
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
		// Load is checked before refresh, so when both ends qualify on a short
		// list, only the auto load fires.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// The parent is cast to PullToRefreshLayout, so this view must sit directly inside
			// one. With no parent nothing is triggered, but the listeners are still notified.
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
		// This fires only when the first visible position equals the ahead size exactly. With an
		// ahead size of 3, that is when position 3 is the top row. It is skipped without an
		// adapter or while the layout reports an action in progress.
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
		// The trigger point is counted back from the end: with 50 items and an ahead size of 5, it
		// fires when the last visible position is 45.
		if(getAdapter() != null && lastVisibleItem == getCount() - pullReflashLayout.getAutoLoadAheadSize() && pullReflashLayout.isAutoLoadAhead() && !pullReflashLayout.isActionInProgress()){//to the last
			pullReflashLayout.triggerPreLoad();
		}
	}

	public void setStopPull(boolean stopPull) {
		this.stopPull = stopPull;
	}
}
