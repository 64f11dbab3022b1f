/*
 * Looks up the operation holder's two views by id under the item root, stores them on the holder,
 * and clears both fields on unbind. The image must be an ImageView, while the surrounding layout
 * is only checked for presence.
 */
package com.selvolio.needu.module.user.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class PersonPageRecyclerOperationHolder_ViewBinding implements Unbinder {

  private PersonPageRecyclerOperationHolder target;

  @UiThread
  public PersonPageRecyclerOperationHolder_ViewBinding(PersonPageRecyclerOperationHolder target,
      View source) {
    this.target = target;
    target.operationLayout = Utils.findRequiredView(source, R.id.bbs_operation_image_ly, "field 'operationLayout'");
    target.operationView = Utils.findRequiredViewAsType(source, R.id.bbs_operation_image, "field 'operationView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonPageRecyclerOperationHolder target = this.target;
    // Only one unbind is allowed, because the first call nulls target and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.operationLayout = null;
    target.operationView = null;
  }
}
