/*
 * Holds the child views of one seat layout that has ripple, light and frame views as well as
 * avatar, name, hint, index, income and host label views. Every field starts null and is set by
 * the code that builds the seat view.
 */
package com.selvolio.needu.module.chat.helper.room;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.module.common.widget.RippleView;
import com.selvolio.needu.module.common.widget.anim.date.LightImageView;

/**
 * 单幅麦序view持有/操作类
 */
public class RippleSeatViewHolder extends SeatViewHolder {
    public FrameLayout rippleContainer;
    public RippleView rippleView;
    public LightImageView lightView;
    public ImageView frameView;
    
    /** box for 性别和昵称 **/
    public View nameLayout;
    /** 昵称 **/
    public TextView nameText;
    /** 相关提示 **/
    public TextView blockHintText;
    /** 头像 **/
    public ImageView avatarView;
    public ImageView indexIcon;
    public TextView indexText;
    public TextView incomeText;
    public TextView hostLabelText;
}
