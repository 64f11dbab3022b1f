/*
 * Connects MyMusicLibActivity's annotated fields and click methods to the views of its layout. The
 * constructor finds each view by id, failing if it is missing or of the wrong type, and stores it
 * in the activity field. For clickable views it also installs a ButterKnife debouncing listener
 * that forwards to the matching click method. The four clickable views are kept here too, so that
 * unbind can remove their listeners after it has nulled the activity's fields.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.IndexView;

public class MyMusicLibActivity_ViewBinding implements Unbinder {
  private MyMusicLibActivity target;

  /**
   * Kept only so that unbind can detach this view's listener.
   */
  private View viewLoad;

  private View viewLoadSd;

  private View viewChooseConfirm;

  private View viewChooseAll;

  @UiThread
  public MyMusicLibActivity_ViewBinding(MyMusicLibActivity target) {
    // Binding to an activity searches its whole window, starting at the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyMusicLibActivity_ViewBinding(final MyMusicLibActivity target, View source) {
    this.target = target;

    View view;
    target.indexView = Utils.findRequiredViewAsType(source, R.id.music_lib_index, "field 'indexView'", IndexView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.music_lib_list_view, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.music_scan_quick_bottom, "field 'loadView' and method 'clickLoadView'");
    target.loadView = Utils.castView(view, R.id.music_scan_quick_bottom, "field 'loadView'", TextView.class);
    viewLoad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLoadView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_scan_sd_bottom, "field 'loadSdView' and method 'clickLoadSdView'");
    target.loadSdView = Utils.castView(view, R.id.music_scan_sd_bottom, "field 'loadSdView'", TextView.class);
    viewLoadSd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLoadSdView(v);
      }
    });
    target.allCheckView = Utils.findRequiredViewAsType(source, R.id.choose_all_check, "field 'allCheckView'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.choose_confirm, "field 'confirmView' and method 'clickChooseConfirm'");
    // confirmView is declared as a plain View, so no cast is needed.
    target.confirmView = view;
    viewChooseConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickChooseConfirm(v);
      }
    });
    // The choose-all area has no field; only its click method is bound.
    view = Utils.findRequiredView(source, R.id.choose_all, "method 'clickChooseAllTextView'");
    viewChooseAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickChooseAllTextView(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMusicLibActivity target = this.target;
    // A second unbind throws, because the first one clears target. Nulling the activity's view
    // fields is why showMusicList checks indexView for null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indexView = null;
    target.listView = null;
    target.loadView = null;
    target.loadSdView = null;
    target.allCheckView = null;
    target.confirmView = null;

    viewLoad.setOnClickListener(null);
    viewLoad = null;
    viewLoadSd.setOnClickListener(null);
    viewLoadSd = null;
    viewChooseConfirm.setOnClickListener(null);
    viewChooseConfirm = null;
    viewChooseAll.setOnClickListener(null);
    viewChooseAll = null;
  }
}
