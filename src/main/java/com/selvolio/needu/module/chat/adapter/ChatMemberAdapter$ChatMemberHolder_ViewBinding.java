/*
 * Wires the five views of a chat member row into a ChatMemberHolder's fields and nulls them again
 * on unbind, in the Butter Knife style. The constructor runs on the UI thread with the inflated
 * row as source, and unbind may be called only once.
 */
package com.selvolio.needu.module.chat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ChatMemberAdapter$ChatMemberHolder_ViewBinding implements Unbinder {
    private ChatMemberAdapter.ChatMemberHolder target;

    @UiThread
    public ChatMemberAdapter$ChatMemberHolder_ViewBinding(ChatMemberAdapter.ChatMemberHolder target, View source) {
        this.target = target;

        // Each lookup finds the view by id under source and casts it to the field's type.
        // findRequiredViewAsType throws if the id is missing, and the quoted field name is used in
        // that error message.
        target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.iv_item_room_online_member_img, "field 'ivPortrait'", ImageView.class);
        target.ivRole = Utils.findRequiredViewAsType(source, R.id.iv_item_room_online_member_role, "field 'ivRole'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_room_online_member_name, "field 'tvName'", TextView.class);
        target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_item_room_online_member_sex, "field 'ivSex'", ImageView.class);
        target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_item_room_online_member_city, "field 'tvCity'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatMemberAdapter.ChatMemberHolder target = this.target;
        // target doubles as the bound flag, so a second unbind finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPortrait = null;
        target.ivRole = null;
        target.tvName = null;
        target.ivSex = null;
        target.tvCity = null;
    }
}
