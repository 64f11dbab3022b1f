/*
 * Connects a CardFragment to its inflated layout and routes three clickable views to the
 * fragment's click handlers, following ButterKnife's Unbinder contract. The constructor looks up
 * each required view by id, stores it in the fragment's fields and attaches a
 * DebouncingOnClickListener that forwards the click to the matching method. The clickable views
 * are also kept in this object's own fields, so unbind can detach their listeners after the
 * fragment's fields are cleared. Bind on the UI thread, and call unbind once only.
 */
package com.selvolio.needu.module.lover.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class CardFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target is how a second unbind is detected.
   */
  private CardFragment target;

  /**
   * Held apart from the fragment's fields so unbind can still reach these views after those fields
   * are set to null.
   */
  private View noLoveButton;
  private View loveButton;
  private View reloadButton;

  @UiThread
  public CardFragment_ViewBinding(final CardFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.card_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.actionLayout = Utils.findRequiredView(source, R.id.card_action_layout, "field 'actionLayout'");
    // findRequiredView fails with the quoted description if the id is absent from the layout, so a
    // missing view is reported at bind time rather than on first use.
    View noLoveView = Utils.findRequiredView(source, R.id.card_no_love, "field 'noLoveView' and method 'clickNoLove'");
    target.noLoveView = noLoveView;
    noLoveButton = noLoveView;
    // The debouncing listener drops rapid repeat taps, so clickNoLove is not run several times for
    // one burst of clicks.
    noLoveView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNoLove(p0);
      }
    });
    View loveView = Utils.findRequiredView(source, R.id.card_love, "field 'loveView' and method 'clickLove'");
    target.loveView = loveView;
    loveButton = loveView;
    loveView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLove(p0);
      }
    });
    target.noDataLayout = Utils.findRequiredView(source, R.id.card_no_data_layout, "field 'noDataLayout'");
    target.noDataContentView = Utils.findRequiredViewAsType(source, R.id.card_no_data_content, "field 'noDataContentView'", TextView.class);
    View reloadView = Utils.findRequiredView(source, R.id.card_no_data_btn, "field 'noDataBtnView' and method 'clickReloadView'");
    // The same view is stored twice: cast to Button for the fragment's field, and as a plain View
    // for listener removal in unbind.
    target.noDataBtnView = Utils.castView(reloadView, R.id.card_no_data_btn, "field 'noDataBtnView'", Button.class);
    reloadButton = reloadView;
    reloadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReloadView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CardFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.actionLayout = null;
    target.noLoveView = null;
    target.loveView = null;
    target.noDataLayout = null;
    target.noDataContentView = null;
    target.noDataBtnView = null;

    // Detaching the listeners drops their references to the fragment, so the views no longer call
    // into it.
    noLoveButton.setOnClickListener(null);
    noLoveButton = null;
    loveButton.setOnClickListener(null);
    loveButton = null;
    reloadButton.setOnClickListener(null);
    reloadButton = null;
  }
}
