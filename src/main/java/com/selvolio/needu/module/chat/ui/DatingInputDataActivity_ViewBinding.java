/*
 * Assigns DatingInputDataActivity's view fields from its layout and routes taps on the commit
 * button to clickCommit through a debouncing listener; unbind clears those fields and the
 * listener. The one-argument constructor searches under the window's decor view, so the content
 * view must already be set when it runs.
 */
package com.selvolio.needu.module.chat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class DatingInputDataActivity_ViewBinding implements Unbinder {
  private DatingInputDataActivity target;

  /**
   * Only the commit view is kept, since it is the one view given a click listener.
   */
  private View viewCommit;

  @UiThread
  public DatingInputDataActivity_ViewBinding(DatingInputDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DatingInputDataActivity_ViewBinding(final DatingInputDataActivity target, View source) {
    this.target = target;

    View view;
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_blind_date_input_id, "field 'tvId'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_blind_date_input_user_name, "field 'tvName'", TextView.class);
    target.etQQ = Utils.findRequiredViewAsType(source, R.id.et_blind_date_input_qq, "field 'etQQ'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_blind_date_input_phone, "field 'etPhone'", EditText.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_blind_date_input_desc, "field 'etDesc'", EditText.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.sv_blind_date_input, "field 'scrollView'", ScrollView.class);
    target.tvSuccHint = Utils.findRequiredViewAsType(source, R.id.tv_blind_date_input_succ, "field 'tvSuccHint'", TextView.class);
    // The commit view is both a field, tvCommit, whose enabled state the text watchers change, and
    // a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_blind_date_input_commit, "field 'tvCommit' and method 'clickCommit'");
    target.tvCommit = Utils.castView(view, R.id.tv_blind_date_input_commit, "field 'tvCommit'", TextView.class);
    viewCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCommit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DatingInputDataActivity target = this.target;
    // Throws on a second unbind; afterwards every bound field is null, so activity code that
    // touches them after unbind would fail with a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvId = null;
    target.tvName = null;
    target.etQQ = null;
    target.etPhone = null;
    target.etDesc = null;
    target.scrollView = null;
    target.tvSuccHint = null;
    target.tvCommit = null;

    viewCommit.setOnClickListener(null);
    viewCommit = null;
  }
}
