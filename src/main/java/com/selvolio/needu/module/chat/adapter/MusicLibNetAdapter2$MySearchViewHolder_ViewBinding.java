/*
 * Binds the search row holder's one view: the constructor finds the search_view child of the row
 * and stores it in the holder. unbind nulls target before the field, so target acts as the bound
 * flag and a second unbind throws IllegalStateException.
 */
package com.selvolio.needu.module.chat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MusicLibNetAdapter2$MySearchViewHolder_ViewBinding implements Unbinder {
  private MusicLibNetAdapter2.MySearchViewHolder target;

  @UiThread
  public MusicLibNetAdapter2$MySearchViewHolder_ViewBinding(MusicLibNetAdapter2.MySearchViewHolder target,
      View source) {
    this.target = target;

    target.searchView = Utils.findRequiredView(source, R.id.search_view, "field 'searchView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicLibNetAdapter2.MySearchViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
  }
}
