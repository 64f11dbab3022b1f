package com.selvolio.needu.module.chat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

/**
 * Binds the six views of a support recruit row into its holder by id, with type checks: name,
 * image, note text, condition container, applicant list and action button. On unbind it clears all
 * of them.
 */
public class RoomSupportAdapter$RoomSupportHolder_ViewBinding implements Unbinder {
  private RoomSupportAdapter.RoomSupportHolder target;

  @UiThread
  public RoomSupportAdapter$RoomSupportHolder_ViewBinding(RoomSupportAdapter.RoomSupportHolder target,
      View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'nameView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'imageView'", ImageView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.item_content, "field 'contentView'", TextView.class);
    target.conditionLayout = Utils.findRequiredViewAsType(source, R.id.item_condition_layout, "field 'conditionLayout'", LinearLayout.class);
    // This must be a RecyclerView, because the holder installs a layout manager, a decoration and
    // the nested applicant adapter on it.
    target.usersLayout = Utils.findRequiredViewAsType(source, R.id.item_apply_user_layout, "field 'usersLayout'", RecyclerView.class);
    target.actionView = Utils.findRequiredViewAsType(source, R.id.item_apply_post, "field 'actionView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomSupportAdapter.RoomSupportHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so it acts as the bound flag and calling unbind twice
    // throws.
    this.target = null;

    target.nameView = null;
    target.imageView = null;
    target.contentView = null;
    target.conditionLayout = null;
    target.usersLayout = null;
    target.actionView = null;
  }
}
