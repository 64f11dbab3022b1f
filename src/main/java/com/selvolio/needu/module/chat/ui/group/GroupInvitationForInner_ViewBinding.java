/*
 * Binds the page's single RecyclerView field to its view by id and clears it on unbind.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class GroupInvitationForInner_ViewBinding implements Unbinder {
	private GroupInvitationForInner target;

	@UiThread
	public GroupInvitationForInner_ViewBinding(GroupInvitationForInner target) {
		// Searches from the window's decor view for the bound view.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public GroupInvitationForInner_ViewBinding(GroupInvitationForInner target, View source) {
		this.target = target;

		// Throws if R.id.recyler_view is missing or is not a RecyclerView.
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'recyclerView'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		GroupInvitationForInner target = this.target;
		// A second unbind finds target null and throws. Otherwise the field is cleared after the
		// reference is dropped.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.recyclerView = null;
	}
}
