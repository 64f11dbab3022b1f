/*
 * Finds the twelve child views of a ChatRoomNormalHolder row by id and stores them in the holder's
 * fields, then clears them in unbind. The constructor must run on the row view before bindData
 * touches any of those fields. unbind works only once: a second call finds target already null and
 * throws IllegalStateException.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ChatRoomRecyclerAdapter$ChatRoomNormalHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null here means the bindings are gone.
     */
    private ChatRoomRecyclerAdapter.ChatRoomNormalHolder target;

    @UiThread
    public ChatRoomRecyclerAdapter$ChatRoomNormalHolder_ViewBinding(ChatRoomRecyclerAdapter.ChatRoomNormalHolder target, View source) {
        this.target = target;

        target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_img, "field 'ivImg'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_mul_normal_name, "field 'tvName'", TextView.class);
        target.tvHostName = Utils.findRequiredViewAsType(source, R.id.tv_item_mul_normal_host_name, "field 'tvHostName'", TextView.class);
        target.tvNameExt = Utils.findRequiredViewAsType(source, R.id.tv_item_mul_normal_name_ext, "field 'tvNameExt'", TextView.class);
        target.ivLock = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_lock, "field 'ivLock'", ImageView.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_desc_image, "field 'ivPlay'", ImageView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_item_mul_normal_desc, "field 'tvDesc'", TextView.class);
        // The active mark is looked up as a TextView, which is the type its field has in the
        // holder.
        target.ivActive = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_active, "field 'ivActive'", TextView.class);
        target.ivRoomManage = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_manage, "field 'ivRoomManage'", ImageView.class);
        target.ivRoomHot = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_hot, "field 'ivRoomHot'", ImageView.class);
        target.ivIsTop = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_top, "field 'ivIsTop'", ImageView.class);
        target.mCheckedTextView = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_setting, "field 'mCheckedTextView'", CheckedTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatRoomRecyclerAdapter.ChatRoomNormalHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated call hits the guard above.
        this.target = null;

        // After these lines, any bindData on the holder would dereference null fields.
        target.ivImg = null;
        target.tvName = null;
        target.tvHostName = null;
        target.tvNameExt = null;
        target.ivLock = null;
        target.ivPlay = null;
        target.tvDesc = null;
        target.ivActive = null;
        target.ivRoomManage = null;
        target.ivRoomHot = null;
        target.ivIsTop = null;
        target.mCheckedTextView = null;
    }
}
