/*
 * Connects a music-list row holder to the four views of its row. The constructor looks up each
 * view by id in the given root, casts it to the type of the holder's field and stores it. unbind
 * later sets those fields back to null. The binding keeps its own reference to the holder, and
 * clearing that reference marks the binding as released.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MyMusicLibAdapter$MyHolder_ViewBinding implements Unbinder {
  private MyMusicLibAdapter.MyHolder target;

  @UiThread
  public MyMusicLibAdapter$MyHolder_ViewBinding(MyMusicLibAdapter.MyHolder target,
      View source) {
    this.target = target;

    target.indexTagView = Utils.findRequiredViewAsType(source, R.id.music_item_index, "field 'indexTagView'", TextView.class);
    target.checkView = Utils.findRequiredViewAsType(source, R.id.music_item_check, "field 'checkView'", CheckBox.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.music_item_name, "field 'nameView'", TextView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.music_item_desc, "field 'descView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMusicLibAdapter.MyHolder target = this.target;
    // A second call finds the reference already null and throws, so each binding may be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indexTagView = null;
    target.checkView = null;
    target.nameView = null;
    target.descView = null;
  }
}
