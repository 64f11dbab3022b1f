/*
 * Connects the ranking page's three annotated view fields to views found by id, and clears them on
 * unbind.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.BackToTopView;

public class GroupGameRank_ViewBinding implements Unbinder {
	private GroupGameRank target;

	@UiThread
	public GroupGameRank_ViewBinding(GroupGameRank target) {
		// Searches from the window's decor view, so the views must be inside the activity's
		// content.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public GroupGameRank_ViewBinding(GroupGameRank target, View source) {
		this.target = target;

		// Throws if an id is missing or the view is not of the given class. The quoted field name
		// appears in that error.
		target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
		target.pullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'pullableRecyclerView'", PullableRecyclerView.class);
		target.mBackToTopView = Utils.findRequiredViewAsType(source, R.id.to_top, "field 'mBackToTopView'", BackToTopView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		GroupGameRank target = this.target;
		// target is checked and dropped first, so calling unbind twice throws instead of clearing
		// twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.pullToRefreshLayout = null;
		target.pullableRecyclerView = null;
		target.mBackToTopView = null;
	}
}
