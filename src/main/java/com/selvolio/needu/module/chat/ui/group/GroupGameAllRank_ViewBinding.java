/*
 * Connects the activity's three annotated view fields to views found by id, and clears them again
 * on unbind.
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

public class GroupGameAllRank_ViewBinding implements Unbinder {
	private GroupGameAllRank target;

	@UiThread
	public GroupGameAllRank_ViewBinding(GroupGameAllRank target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public GroupGameAllRank_ViewBinding(GroupGameAllRank target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing or the view has a different class.
		// The string names the field in that error.
		target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
		target.pullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'pullableRecyclerView'", PullableRecyclerView.class);
		target.mBackToTopView = Utils.findRequiredViewAsType(source, R.id.to_top, "field 'mBackToTopView'", BackToTopView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		GroupGameAllRank target = this.target;
		// A second call finds target null and throws. Otherwise the reference is dropped before
		// the fields are cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.pullToRefreshLayout = null;
		target.pullableRecyclerView = null;
		target.mBackToTopView = null;
	}
}
