/*
 * Binds the four views of a network music row into its holder by resource id, checking each found
 * view's type, and clears them all on unbind. target is nulled before the holder fields, so it
 * acts as the bound flag and a repeated unbind throws IllegalStateException.
 */
package com.selvolio.needu.module.chat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.MusicStateView;

public class MusicLibNetAdapter2$MyViewHolder_ViewBinding implements Unbinder {
  private MusicLibNetAdapter2.MyViewHolder target;

  @UiThread
  public MusicLibNetAdapter2$MyViewHolder_ViewBinding(MusicLibNetAdapter2.MyViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row layout lacks the id or the view has another type,
    // so any change to the layout must keep these ids and view classes.
    target.nameView = Utils.findRequiredViewAsType(source, R.id.music_net_name, "field 'nameView'", TextView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.music_net_desc, "field 'descView'", TextView.class);
    target.musicStateView = Utils.findRequiredViewAsType(source, R.id.music_net_state, "field 'musicStateView'", MusicStateView.class);
    target.musicNetAuthor = Utils.findRequiredViewAsType(source, R.id.music_net_author, "field 'musicNetAuthor'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicLibNetAdapter2.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.descView = null;
    target.musicStateView = null;
    target.musicNetAuthor = null;
  }
}
