/*
 * Binds VoucherRecord's refresh layout and list view from a view tree in ButterKnife style, and
 * clears them again. The one-argument constructor searches the activity's decor view;
 * findRequiredViewAsType throws when an id is missing or has the wrong type. unbind nulls both
 * fields, and a second call throws IllegalStateException.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;

public class VoucherRecord_ViewBinding implements Unbinder {
	private VoucherRecord target;

	@UiThread
	public VoucherRecord_ViewBinding(VoucherRecord target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public VoucherRecord_ViewBinding(VoucherRecord target, View source) {
		this.target = target;

		target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PullToRefreshLayout.class);
		target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", PullableListView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		VoucherRecord target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.refreshLayout = null;
		target.listView = null;
	}
}
