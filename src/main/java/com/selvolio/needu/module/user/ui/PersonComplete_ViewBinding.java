/*
 * Connects PersonComplete's annotated view fields to the views in its layout, and clears them
 * again through ButterKnife's Unbinder. Each lookup uses findRequiredViewAsType, which fails with
 * the quoted field name when an id is missing or has the wrong view type.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class PersonComplete_ViewBinding implements Unbinder {
  private PersonComplete target;

  @UiThread
  public PersonComplete_ViewBinding(PersonComplete target) {
    // Searches the activity's whole window, starting at its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonComplete_ViewBinding(PersonComplete target, View source) {
    // The target is kept so unbind can clear the same fields later.
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_person_complete_title, "field 'tvTitle'", TextView.class);
    target.choiceSexHintView = Utils.findRequiredViewAsType(source, R.id.person_complete_choice_sex_hint, "field 'choiceSexHintView'", LinearLayout.class);
    target.mImgHead = Utils.findRequiredViewAsType(source, R.id.com_headimg, "field 'mImgHead'", ImageView.class);
    target.mEtUsername = Utils.findRequiredViewAsType(source, R.id.com_username, "field 'mEtUsername'", EditText.class);
    target.mGroupSex = Utils.findRequiredViewAsType(source, R.id.com_radiogroup_sex, "field 'mGroupSex'", RadioGroup.class);
    target.mRadioMan = Utils.findRequiredViewAsType(source, R.id.radio_man, "field 'mRadioMan'", RadioButton.class);
    target.mRadioWoMan = Utils.findRequiredViewAsType(source, R.id.radio_woman, "field 'mRadioWoMan'", RadioButton.class);
    target.mBtnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'mBtnSave'", TextView.class);
    target.LeftTitle = Utils.findRequiredViewAsType(source, R.id.left_txt, "field 'LeftTitle'", TextView.class);
    target.LeftBtn = Utils.findRequiredViewAsType(source, R.id.left_btn, "field 'LeftBtn'", ImageView.class);
    target.comAreaTxt = Utils.findRequiredViewAsType(source, R.id.com_area_txt, "field 'comAreaTxt'", TextView.class);
    target.comArea = Utils.findRequiredViewAsType(source, R.id.com_area, "field 'comArea'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonComplete target = this.target;
    // unbind may run only once; a second call throws because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.choiceSexHintView = null;
    target.mImgHead = null;
    target.mEtUsername = null;
    target.mGroupSex = null;
    target.mRadioMan = null;
    target.mRadioWoMan = null;
    target.mBtnSave = null;
    target.LeftTitle = null;
    target.LeftBtn = null;
    target.comAreaTxt = null;
    target.comArea = null;
  }
}
