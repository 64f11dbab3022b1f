/*
 * Shows a single seat, centred in one row, using its own item layout, with the name, index and
 * income hidden. setSeats cuts the list to maxSeats as MultiRowVoiceSeats does, but builds and
 * binds only position 0. bindSeat first runs the inherited binding, then replaces the avatar image
 * and the click listener. Tapping one's own seat opens the personal page; tapping someone else's
 * opens the member menu.
 */
package com.selvolio.needu.module.chat.helper.room;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.ListHelper;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.helper.RoomMicroController;
import com.selvolio.needu.module.chat.model.RoomVoiceManageParams;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.RoomSeatBGView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:一行麦序
 */

public class SingleRowVoiceSeats extends VoiceRoomSeatHelper {

    public SingleRowVoiceSeats(RoomSeatBGView seatBGView, String roomId, int masterUid, int roomMode, String masterUrl) {
        super(seatBGView, roomId, masterUid, roomMode, masterUrl);
    }


    @Override
    public void setSeats(List<VoiceRoomSeat> newSeats) {
        // Only entry 0 of the cut list is drawn below.
        seats = newSeats.size() > maxSeats ? ListHelper.getInstance().copyList(newSeats.subList(0, maxSeats)) : newSeats;

        seatViews = new ArrayList<>();

        refreshSeats();
        // Only the first seat gets a view, so seatViews holds one holder and the container
        // receives a one-element array.
        addSeat((LinearLayout) seatContainer.getChildAt(0));
        bindSeat(0);
        seatContainer.setModeAndParam(0, 0, 0);
        View[] seatViews = new View[this.seatViews.size()];
        for (int i = 0; i < seatViews.length; i++) {
            seatViews[i] = this.seatViews.get(i).rootView;
        }
        seatContainer.setSeatViews(seatViews);

    }

    /**
     * Uses the radio-station item layout for the seat view. The holder is added to seatViews
     * before inflation, so its index equals the seat position.
     */
    @Override
    protected void addSeat(LinearLayout parentView) {
        VoiceSeatViewHolder viewHolder = new VoiceSeatViewHolder();
        seatViews.add(viewHolder);

        View seatView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_radiostation_voice_room_seat, null);
        viewHolder.rootView = seatView;
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A weight of 1 gives each view in the row an equal share of the row's free width.
        rowParams.weight = 1;
        viewHolder.rootView.setLayoutParams(rowParams);

        viewHolder.avatarView = (ImageView) seatView.findViewById(R.id.iv_voicemember_avatar);
        viewHolder.nameLayout = seatView.findViewById(R.id.ll_voice_name);
        viewHolder.nameText = (TextView) seatView.findViewById(R.id.tv_voicemember_name);
        viewHolder.blockHintText = (TextView) seatView.findViewById(R.id.tv_voicenew_block_hint);
        viewHolder.micBlockedIcon = (ImageView) seatView.findViewById(R.id.iv_voicenew_mic_blocked);
        viewHolder.indexIcon = (ImageView) seatView.findViewById(R.id.iv_voicenew_index);
        viewHolder.indexText = (TextView) seatView.findViewById(R.id.tv_voicenew_index);
        viewHolder.indexText = (TextView) seatView.findViewById(R.id.tv_voicenew_index);
        viewHolder.incomeText = (TextView) seatView.findViewById(R.id.tv_voicemember_income);

        parentView.addView(viewHolder.rootView);
    }

    @Override
    protected void bindSeat(final int pos) {
        // The inherited binding runs first; the avatar image and the click listener set below
        // override what it set.
        super.bindSeat(pos);
        final VoiceSeatViewHolder viewHolder = seatViews.get(pos);
        // When the seat has an avatar URL and a positive uid, the avatar is loaded again from the
        // URL as rewritten by ImageUtil.replaceImageSize with the "/w/200/h/200" argument.
        final VoiceRoomSeat seat = seats.get(pos);
        //头像
        if (!TextUtils.isEmpty(seat.getAvatarUrl()) && seat.getUid() > 0) {
            //展示用户头像
            ImageLoader.displayImageWithScaleType(viewHolder.avatarView, ImageUtil.replaceImageSize(seat.getAvatarUrl(),
                    "/w/200/h/200"), R.drawable.default_portrait);
        }
        // Replacing the listener means this seat never opens the host, master or up-mic menus.
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag on the avatar's parent view, and the seat is
                // read from seats at tap time.
                int p = (int) ((View) v.getParent()).getTag();
                VoiceRoomSeat seat = seats.get(p);
                if (seat.isEmpty()) {
                    AnalyticsUtil.reportEvent("ROOM_EMPTY_SEAT_2006");
                } else {
                    AnalyticsUtil.reportEvent("ROOM_USER_SEAT_2007");
                }
                seatOperator = new RoomMicroController((BaseActivity) getContext());
                RoomVoiceManageParams voiceObj = new RoomVoiceManageParams();
                voiceObj.setNewVoiceRoomMember(seat);
                voiceObj.setRoomId(roomId);
                voiceObj.setMasterUid(masterUid);
                voiceObj.setMasterUrl(masterUrl);
                seatOperator.setManageParams(voiceObj);
                // Empty seats only log the analytics event; taken seats open the user's own page
                // or the member menu with false.
                if (seat.getUid() > 0) {
                    if (seat.getUid() == UserSession.getUid()) {
                        // 打开个人页
                        BaseActivity.startPersonPage(getContext());
                    } else {
                        seatOperator.showMemberMenu(false);
                    }
                }
            }
        });
    }

    /**
     * Clears the container and adds one centred horizontal row, sized to its content, with 20 dp
     * above and below.
     */
    private void refreshSeats() {
        seatContainer.removeAllViews();
        seatContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout roomSeatsRow = new LinearLayout(seatContainer.getContext());
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = ViewUtils.dpToPx(getContext(), 20);
        rowParams.bottomMargin = ViewUtils.dpToPx(getContext(), 20);
        rowParams.gravity = Gravity.CENTER;
        roomSeatsRow.setOrientation(LinearLayout.HORIZONTAL);
        roomSeatsRow.setLayoutParams(rowParams);
        seatContainer.addView(roomSeatsRow);
    }

    @Override
    protected void bindSeatName(View nameLayout, TextView nameView, VoiceRoomSeat seat) {
        // The name view is hidden, so no seat name is ever shown in this layout.
        nameView.setVisibility(View.GONE);
    }

    @Override
    protected void bindSeatIndex(int pos, VoiceSeatViewHolder viewHolder, int sex) {
        // The index icon, index text and income text are all hidden, whatever the seat's position
        // or sex.
        viewHolder.indexIcon.setVisibility(View.GONE);
        viewHolder.indexText.setVisibility(View.GONE);
        //不显示贡献值
        viewHolder.incomeText.setVisibility(View.GONE);
    }
}
