/*
 * Binds the invitation page's image and text fields by id and routes clicks on the friend image to
 * clickInvImage. unbind undoes both the field bindings and the click listener.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class GroupInvitation_ViewBinding implements Unbinder {
	private GroupInvitation target;

	/**
	 * Kept so that unbind can remove the click listener installed on this view.
	 */
	private View friendImageView;

	@UiThread
	public GroupInvitation_ViewBinding(GroupInvitation target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public GroupInvitation_ViewBinding(final GroupInvitation target, View source) {
		this.target = target;

		View view;
		// Each lookup throws if the id is missing or the view has another class, and the error
		// names the quoted field.
		target.groupIconView = Utils.findRequiredViewAsType(source, R.id.group_inv_icon, "field 'groupIconView'", ImageView.class);
		target.groupTitleView = Utils.findRequiredViewAsType(source, R.id.group_inv_title, "field 'groupTitleView'", TextView.class);
		target.groupIdView = Utils.findRequiredViewAsType(source, R.id.group_inv_id, "field 'groupIdView'", TextView.class);
		target.groupDescView = Utils.findRequiredViewAsType(source, R.id.group_inv_desc, "field 'groupDescView'", TextView.class);
		// The "method 'clickInvImage'" text names the target in the error raised when the view is
		// missing.
		view = Utils.findRequiredView(source, R.id.group_inv_friend_image, "method 'clickInvImage'");
		friendImageView = view;
		// DebouncingOnClickListener drops a click that arrives before it re-enables itself, so a
		// rapid double tap triggers clickInvImage once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clickInvImage();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		GroupInvitation target = this.target;
		// Calling unbind twice throws, because target is nulled on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.groupIconView = null;
		target.groupTitleView = null;
		target.groupIdView = null;
		target.groupDescView = null;

		// Removing the listener stops a later tap from calling into a page whose bindings are
		// cleared.
		friendImageView.setOnClickListener(null);
		friendImageView = null;
	}
}
