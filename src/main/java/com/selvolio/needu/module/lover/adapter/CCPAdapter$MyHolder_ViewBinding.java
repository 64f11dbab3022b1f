/*
 * Looks up the nine views of a CCPAdapter.MyHolder row by id inside the given source view, checks
 * each against its field's type and stores it in the holder's field. unbind() later sets those
 * fields back to null. A binding object works for one unbind only: the first call clears target,
 * and any later call throws IllegalStateException.
 */
package com.selvolio.needu.module.lover.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.EllipsizeTextView;

public class CCPAdapter$MyHolder_ViewBinding implements Unbinder {
  private CCPAdapter.MyHolder target;

  @UiThread
  public CCPAdapter$MyHolder_ViewBinding(CCPAdapter.MyHolder target, View source) {
    // The holder is kept so unbind() knows which fields to clear.
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view has another
    // type, and the quoted field name appears in that error.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_img, "field 'imageView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'nameView'", TextView.class);
    target.moodView = Utils.findRequiredViewAsType(source, R.id.item_mood, "field 'moodView'", EllipsizeTextView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.item_desc, "field 'descView'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    target.tvRoom = Utils.findRequiredViewAsType(source, R.id.text_room, "field 'tvRoom'", TextView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.text_like, "field 'tvLike'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'timeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CCPAdapter.MyHolder target = this.target;
    // Clearing target before nulling the fields is what makes a second unbind() fail rather than
    // quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the holder from keeping references to the row's views after unbind.
    target.imageView = null;
    target.nameView = null;
    target.moodView = null;
    target.descView = null;
    target.tvInfo = null;
    target.tvCity = null;
    target.tvRoom = null;
    target.tvLike = null;
    target.timeView = null;
  }
}
