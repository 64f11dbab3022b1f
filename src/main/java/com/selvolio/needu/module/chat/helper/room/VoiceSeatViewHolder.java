/*
 * Holds the child views of one voice room seat; VoiceRoomSeatHelper sets them when it inflates a
 * seat layout and reads them when binding.
 */
package com.selvolio.needu.module.chat.helper.room;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class VoiceSeatViewHolder extends SeatViewHolder {

    /** box for 性别和昵称 **/
    public View nameLayout;
    /** 昵称 **/
    public TextView nameText;
    /** 禁麦提示 **/
    public TextView blockHintText;
    public ImageView micBlockedIcon;
    public ImageView indexIcon;
    public TextView indexText;
    /**
     * bindSeat null-checks this view, so a layout without it still binds.
     */
    public ImageView addIcon;
    public TextView incomeText;

    /** 头像 **/
    public ImageView avatarView;

}
