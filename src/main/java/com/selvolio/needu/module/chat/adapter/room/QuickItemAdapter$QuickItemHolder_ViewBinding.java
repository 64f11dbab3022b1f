/*
 * Connects a quick-door row holder to its image and text views. The constructor finds both views
 * by id in the row root and stores them on the holder, and unbind clears them.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class QuickItemAdapter$QuickItemHolder_ViewBinding implements Unbinder {
  private QuickItemAdapter.QuickItemHolder target;

  @UiThread
  public QuickItemAdapter$QuickItemHolder_ViewBinding(QuickItemAdapter.QuickItemHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_quick_search_img, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.item_quick_search_txt, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickItemAdapter.QuickItemHolder target = this.target;
    // Calling unbind after the target has been cleared throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView = null;
  }
}
