/*
 * Binds PersonPageEditActivity's annotated view fields and click handlers from a root view, then
 * clears them again in unbind. Each field is looked up by id with the required lookups, which
 * throw when a view is missing or has the wrong type. The four clickable views are kept in fields
 * so that unbind can detach their debouncing listeners.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class PersonPageEditActivity_ViewBinding implements Unbinder {
  private PersonPageEditActivity target;

  private View viewEditMood;

  private View viewEditPortrait;

  private View viewEditAge;

  private View viewEditArea;

  @UiThread
  public PersonPageEditActivity_ViewBinding(PersonPageEditActivity target) {
    // Uses the window's decor view as the root, so it must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonPageEditActivity_ViewBinding(final PersonPageEditActivity target, View source) {
    this.target = target;

    View view;
    target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.iv_edit_portrait, "field 'ivPortrait'", ImageView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_edit_nickname, "field 'etName'", EditText.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_edit_sex, "field 'tvSex'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_edit_age, "field 'tvAge'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_edit_area, "field 'tvArea'", TextView.class);
    // The mood field is both a bound field and a click target, so it is found once, cast for the
    // field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.et_edit_mood, "field 'etMood' and method 'clickMood'");
    target.etMood = Utils.castView(view, R.id.et_edit_mood, "field 'etMood'", EditText.class);
    viewEditMood = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickMood();
      }
    });
    target.portraitTagView = Utils.findRequiredView(source, R.id.tv_head_img_tag, "field 'portraitTagView'");
    viewEditPortrait = Utils.findRequiredView(source, R.id.fl_edit_portrait, "method 'clickPortrait'");
    viewEditPortrait.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickPortrait();
      }
    });
    viewEditAge = Utils.findRequiredView(source, R.id.fl_edit_age, "method 'clickAge'");
    viewEditAge.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickAge();
      }
    });
    viewEditArea = Utils.findRequiredView(source, R.id.fl_edit_area, "method 'clickArea'");
    viewEditArea.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickArea();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonPageEditActivity target = this.target;
    // Unbinding works only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPortrait = null;
    target.etName = null;
    target.tvSex = null;
    target.tvAge = null;
    target.tvArea = null;
    target.etMood = null;
    target.portraitTagView = null;

    // Listeners are removed so that the views no longer hold the activity through their handlers.
    viewEditMood.setOnClickListener(null);
    viewEditMood = null;
    viewEditPortrait.setOnClickListener(null);
    viewEditPortrait = null;
    viewEditAge.setOnClickListener(null);
    viewEditAge = null;
    viewEditArea.setOnClickListener(null);
    viewEditArea = null;
  }
}
