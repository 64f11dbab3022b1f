/*
 * Binds and unbinds the portrait, sex and name views of a DatingUpMircoAdapter holder by their
 * ids. The constructor looks up each view in the source and assigns it to the holder's field.
 * findRequiredViewAsType fails if a view is missing or has another type.
 */
package com.selvolio.needu.module.common.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class DatingUpMircoAdapter$DatingUpMircoHolder_ViewBinding implements Unbinder {
  private DatingUpMircoAdapter.DatingUpMircoHolder target;

  @UiThread
  public DatingUpMircoAdapter$DatingUpMircoHolder_ViewBinding(
      DatingUpMircoAdapter.DatingUpMircoHolder target, View source) {
    this.target = target;

    target.portraitView = Utils.findRequiredViewAsType(source, R.id.iv_item_dating_up_mirco_portrait, "field 'portraitView'", ImageView.class);
    target.sexView = Utils.findRequiredViewAsType(source, R.id.iv_item_dating_up_mirco_sex, "field 'sexView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.tv_item_dating_up_mirco_name, "field 'nameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DatingUpMircoAdapter.DatingUpMircoHolder target = this.target;
    // The target is cleared before the fields are nulled, so a second unbind call hits this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.portraitView = null;
    target.sexView = null;
    target.nameView = null;
  }
}
