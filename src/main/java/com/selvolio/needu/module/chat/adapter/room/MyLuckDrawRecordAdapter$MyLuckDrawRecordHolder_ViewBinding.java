/*
 * Attaches the title, time, total and nested gift list views of one draw-record row to a
 * MyLuckDrawRecordAdapter.MyLuckDrawRecordHolder, and clears them on unbind. Lookups are done by
 * id inside the row view and throw if a view is missing or of the wrong class.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.NoScrollListView;

public class MyLuckDrawRecordAdapter$MyLuckDrawRecordHolder_ViewBinding implements Unbinder {
  private MyLuckDrawRecordAdapter.MyLuckDrawRecordHolder target;

  @UiThread
  public MyLuckDrawRecordAdapter$MyLuckDrawRecordHolder_ViewBinding(MyLuckDrawRecordAdapter.MyLuckDrawRecordHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_record_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_item_record_time, "field 'tvTime'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_item_record_total, "field 'tvTotal'", TextView.class);
    // The nested gift list is bound the same way as the plain text views.
    target.listViewGifts = Utils.findRequiredViewAsType(source, R.id.listview_gifts, "field 'listViewGifts'", NoScrollListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyLuckDrawRecordAdapter.MyLuckDrawRecordHolder target = this.target;
    // The binding is one-shot: after the first unbind, the target is null and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvTime = null;
    target.tvTotal = null;
    target.listViewGifts = null;
  }
}
