/*
 * Connects a GroupInvitationViewHolder's checkBox, imageView and textView fields to the views with
 * matching ids as soon as it is constructed, and clears them again in unbind. Each lookup throws
 * an exception naming the field if the view is missing or has another type. unbind works once: it
 * sets target to null, so a second call throws IllegalStateException.
 */
package com.selvolio.needu.module.chat.adapter.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class GroupInvitationAdapter$GroupInvitationViewHolder_ViewBinding implements Unbinder {
  private GroupInvitationAdapter.GroupInvitationViewHolder target;

  @UiThread
  public GroupInvitationAdapter$GroupInvitationViewHolder_ViewBinding(GroupInvitationAdapter.GroupInvitationViewHolder target,
      View source) {
    this.target = target;

    target.checkBox = Utils.findRequiredViewAsType(source, R.id.invitation_check, "field 'checkBox'", CheckBox.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.invitation_icon, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.invitation_title, "field 'textView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    GroupInvitationAdapter.GroupInvitationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.imageView = null;
    target.textView = null;
  }
}
