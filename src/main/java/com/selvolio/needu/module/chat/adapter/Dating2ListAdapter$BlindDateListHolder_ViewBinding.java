/*
 * Binds the twelve views of a dating room row into a BlindDateListHolder and releases them on
 * unbind, following the Butter Knife pattern. The constructor finds each view by id under the
 * inflated row and assigns it straight to the holder's package-visible fields. unbind nulls the
 * same twelve fields, so the holder no longer keeps references to the row's views. Each binding
 * object serves one holder and can be unbound once.
 */
package com.selvolio.needu.module.chat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class Dating2ListAdapter$BlindDateListHolder_ViewBinding implements Unbinder {
    private Dating2ListAdapter.BlindDateListHolder target;

    @UiThread
    public Dating2ListAdapter$BlindDateListHolder_ViewBinding(Dating2ListAdapter.BlindDateListHolder target, View source) {
        this.target = target;

        // leftLayout is looked up without a cast because its field is a plain View. The other
        // lookups cast to the field's widget type and throw if the id is absent or the view has
        // another type.
        target.leftLayout = Utils.findRequiredView(source, R.id.item_left_layout, "field 'leftLayout'");
        target.coverImageView = Utils.findRequiredViewAsType(source, R.id.item_left_image, "field 'coverImageView'", ImageView.class);
        target.sexTagView = Utils.findRequiredViewAsType(source, R.id.item_left_sex_tag, "field 'sexTagView'", ImageView.class);
        target.userIconView = Utils.findRequiredViewAsType(source, R.id.item_user_icon, "field 'userIconView'", ImageView.class);
        target.tagLayout = Utils.findRequiredViewAsType(source, R.id.item_user_tag_layout, "field 'tagLayout'", LinearLayout.class);
        target.tag1View = Utils.findRequiredViewAsType(source, R.id.item_user_tag1, "field 'tag1View'", TextView.class);
        target.tag2View = Utils.findRequiredViewAsType(source, R.id.item_user_tag2, "field 'tag2View'", TextView.class);
        target.tag3View = Utils.findRequiredViewAsType(source, R.id.item_user_tag3, "field 'tag3View'", TextView.class);
        target.roomNameView = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'roomNameView'", TextView.class);
        target.desc1View = Utils.findRequiredViewAsType(source, R.id.item_desc1, "field 'desc1View'", TextView.class);
        target.desc2TagView = Utils.findRequiredViewAsType(source, R.id.item_desc2_image, "field 'desc2TagView'", ImageView.class);
        target.desc2View = Utils.findRequiredViewAsType(source, R.id.item_desc2, "field 'desc2View'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Dating2ListAdapter.BlindDateListHolder target = this.target;
        // Once target is cleared, a further unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.leftLayout = null;
        target.coverImageView = null;
        target.sexTagView = null;
        target.userIconView = null;
        target.tagLayout = null;
        target.tag1View = null;
        target.tag2View = null;
        target.tag3View = null;
        target.roomNameView = null;
        target.desc1View = null;
        target.desc2TagView = null;
        target.desc2View = null;
    }
}
