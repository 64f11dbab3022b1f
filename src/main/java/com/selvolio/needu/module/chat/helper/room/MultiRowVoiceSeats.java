/*
 * Lays out a voice room's seats in three stacked rows: one seat on the first row, then four per
 * row below. It binds each seat's avatar, name, index badge and income to its view. setSeats cuts
 * the list to maxSeats, rebuilds the rows, adds and binds one view per seat, and hands the root
 * views to the seat container. It must run before bindSeat or getSeatView, which read the seats
 * and seatViews lists it fills. Tapping an avatar builds a seat controller and opens a menu chosen
 * by the room mode, by whether the seat is taken and by whom.
 */
package com.selvolio.needu.module.chat.helper.room;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.ListHelper;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.helper.RoomMicroController;
import com.selvolio.needu.module.chat.model.RoomVoiceManageParams;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.RoomSeatBGView;
import com.melvevan.libs.constant.work.Gender;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:多行麦序
 */

public class MultiRowVoiceSeats extends VoiceRoomSeatHelper {
    public static final int FIRST_ROW_SIZE = 1;
    public static final int SEAT_COLUMNS = 4;
    /**
     * rowOf, refreshSeats and getSeatView all assume this fixed three-row shape.
     */
    private static final int ROW_COUNT = 3;

    public MultiRowVoiceSeats(RoomSeatBGView seatBGView, String roomId, int masterUid, int roomMode, String masterUrl) {
        super(seatBGView, roomId, masterUid, roomMode, masterUrl);
    }

    @Override
    public void setSeats(List<VoiceRoomSeat> newSeats) {
        // A list longer than maxSeats is cut to a copy of its first maxSeats entries; a shorter
        // list is kept as given.
        seats = newSeats.size() > maxSeats ? ListHelper.getInstance().copyList(newSeats.subList(0, maxSeats)) : newSeats;

        // A fresh holder list, filled in seat order by addHostSeat and addSeat, so seatViews index
        // i matches seats index i when bindSeat(i) runs.
        seatViews = new ArrayList<>();
        refreshSeats();
        int len = seats == null ? 0 : seats.size();
        for (int i = 0; i < len; i++) {
            int row = rowOf(i);
            // Seat 0 is the room owner's seat and gets its own view; every other seat uses the
            // ordinary seat view.
            if (i == 0) {
                addHostSeat((LinearLayout) seatContainer.getChildAt(row));
            } else {
                addSeat((LinearLayout) seatContainer.getChildAt(row));
            }
            bindSeat(i);
        }
        seatContainer.setModeAndParam(0, 0, 0);
        // This local array hides the field of the same name and collects each holder's root view,
        // in seat order, for the container.
        View[] seatViews = new View[this.seatViews.size()];
        for (int i = 0; i < seatViews.length; i++) {
            seatViews[i] = this.seatViews.get(i).rootView;
        }
        seatContainer.setSeatViews(seatViews);
    }

    /**
     * Maps a seat position to a row. Position 0 stays on row 0; later positions fill rows of
     * SEAT_COLUMNS. For example, position 3 gives (3-1)/4+1 = 1 and position 6 gives (6-1)/4+1 =
     * 2.
     */
    private int rowOf(int position) {
        // 房间位所在行
        if (position < FIRST_ROW_SIZE) {
            return position;
        }

        return (position - FIRST_ROW_SIZE) / SEAT_COLUMNS + 1;
    }

    private void refreshSeats() {
        // Rows are rebuilt from scratch, so earlier seat views go away with them.
        seatContainer.removeAllViews();
        seatContainer.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < ROW_COUNT; i++) {
            LinearLayout roomSeatsRow = new LinearLayout(seatContainer.getContext());
            roomSeatsRow.setOrientation(LinearLayout.HORIZONTAL);
            // The first row keeps the default layout params; the rows below span the full width
            // with a 6 dp gap above.
            if (i != 0) {
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = ViewUtils.dpToPx(getContext(), 6);
                roomSeatsRow.setLayoutParams(rowParams);
            }
            seatContainer.addView(roomSeatsRow);
        }
    }

    @Override
    protected void bindSeat(final int pos) {
        final VoiceSeatViewHolder viewHolder = seatViews.get(pos);
        final VoiceRoomSeat seat = seats.get(pos);

        bindSeatName(viewHolder.nameLayout, viewHolder.nameText, seat);
        updateMicIcon(seat, viewHolder.micBlockedIcon);
        // The avatar and add icon are reset first so the branches below start from a blank state.
        viewHolder.avatarView.setImageDrawable(null);
        if (viewHolder.addIcon != null) {
            viewHolder.addIcon.setVisibility(View.GONE);
        }
        // A negative mic position state marks a blocked seat: the hint is shown and no avatar is
        // drawn, whoever sits there.
        if (seat.getMicPosState() < 0) {
            //被封麦了
            viewHolder.blockHintText.setVisibility(View.VISIBLE);
            viewHolder.blockHintText.setText(R.string.feng);
            viewHolder.avatarView.setImageResource(0);
        } else {
            //正常的麦位
            viewHolder.blockHintText.setVisibility(View.GONE);
            // An open seat shows the user's avatar only if it has both a URL and a positive uid;
            // otherwise it shows the add icon, if this layout has one.
            if (!TextUtils.isEmpty(seat.getAvatarUrl()) && seat.getUid() > 0) {
                //展示用户头像
                ImageLoader.displayImageWithScaleType(viewHolder.avatarView, seat.getAvatarUrl(),
                        R.drawable.default_portrait);
            } else if (viewHolder.addIcon != null) {
                viewHolder.addIcon.setVisibility(View.VISIBLE);
            }
        }

        // These position checks run after the general branch, so for empty seats they overwrite
        // its avatar and name. Seat 0 shows the owner's image or none, seat 1 the host label, and
        // seat 8 the boss sofa.
        if (pos == 0 && seat.isEmpty()) {
            //房间位
            viewHolder.blockHintText.setVisibility(View.VISIBLE);
            viewHolder.blockHintText.setText(R.string.leave);
            if (TextUtils.isEmpty(masterUrl)) {
                viewHolder.avatarView.setImageResource(0);
            } else {
                ImageLoader.displayImageWithScaleType(viewHolder.avatarView, masterUrl,
                        R.drawable.default_portrait);
            }
            viewHolder.nameText.setText(R.string.room_master);
        }
        if (pos == 1 && seat.isEmpty()) {
            //主持位
            viewHolder.avatarView.setImageResource(0);
            viewHolder.nameText.setText(R.string.host_mic);
        }

        if (pos == 8 && seat.isEmpty()) {
            //boss位
            viewHolder.avatarView.setImageResource(R.drawable.icon_boss_sofa);
            viewHolder.nameText.setText(R.string.boss_mic);
        }

        bindSeatIndex(pos, viewHolder, seat.getSex());

        // Income shows only while extraState is non-zero; INVISIBLE keeps its space in the layout.
        if (extraState == 0) {
            viewHolder.incomeText.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.incomeText.setVisibility(View.VISIBLE);
            viewHolder.incomeText.setText(seat.getIncome() + "");
        }
        ((View) viewHolder.avatarView.getParent()).setTag(pos);
        // The handler reads the position from the tag set on the avatar's parent. It looks the
        // seat up in seats at tap time, so it acts on the list entry current then, not the one
        // bound here.
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = (int) ((View) v.getParent()).getTag();
                VoiceRoomSeat seat = seats.get(p);
                if (seat.isEmpty()) {
                    AnalyticsUtil.reportEvent("ROOM_EMPTY_SEAT_2006");
                } else {
                    AnalyticsUtil.reportEvent("ROOM_USER_SEAT_2007");
                }
                // Each tap makes a new controller and stores it in seatOperator, replacing any
                // earlier one.
                seatOperator = new RoomMicroController((BaseActivity) getContext());
                RoomVoiceManageParams voiceObj = new RoomVoiceManageParams();
                voiceObj.setNewVoiceRoomMember(seat);
                voiceObj.setRoomId(roomId);
                voiceObj.setMasterUid(masterUid);
                voiceObj.setMasterUrl(masterUrl);
                // PK seats also pass the seat's index and the background view's type.
                if (isPkSeat(p)){
                    voiceObj.setPkSeatIndex(seat.getIndex());
                    voiceObj.setPkType(seatBgView.getType());
                }
                seatOperator.setManageParams(voiceObj);
                seatOperator.setMicroListener(operateListener);
                // For an empty seat, mode 2 opens the master menu when the index is -1 and the
                // up-mic menu otherwise. Modes other than 1 and 2 open the master menu for index
                // -1, and otherwise go through bindPhoneThenUpMicro.
                if (seat.getUid() <= 0) {
                    if (roomMode == 1) {
                        seatOperator.showHostMenu();
                    } else if (roomMode == 2) {
                        if (seat.getIndex() == -1) {
                            seatOperator.showMasterMenu();
                        } else {
                            seatOperator.showUpMicroMenu();
                        }
                    } else {
                        if (seat.getIndex() == -1) {
                            seatOperator.showMasterMenu();
                        } else {
                            seatOperator.bindPhoneThenUpMicro();
                        }
                    }
                } else {
                    // For a taken seat in mode 1, the user's own seat opens the personal menu. In
                    // mode 2, the user's own seat or the index -1 seat opens the member menu, and
                    // any other seat opens the general menu.
                    if (roomMode == 1) {
                        if (seat.getUid() == UserSession.userUid) {
                            seatOperator.showPersonMenu();
                        } else {
                            seatOperator.showMenu();
                        }
                    } else if (roomMode == 2) {
                        if (seat.getUid() == UserSession.userUid) {
                            seatOperator.showMemberMenu(true);
                        } else if (seat.getIndex() == -1) {
                            seatOperator.showMemberMenu(true);
                        } else {
                            seatOperator.showMenu();
                        }
                    } else {
                        seatOperator.showMemberMenu(true);
                    }
                }
            }
        });
    }


    @Override
    protected void bindSeatName(View nameLayout, TextView nameView, VoiceRoomSeat seat) {
        // A seat without a name shows a placeholder string.
        if (TextUtils.isEmpty(seat.getName())) {
            nameView.setText(getContext().getString(R.string.seat_index_tip));
        } else {
            nameView.setText(seat.getName());
        }
    }

    @Override
    protected void bindSeatIndex(int pos, VoiceSeatViewHolder viewHolder, int sex) {
        // The index icon is hidden for every position; only the text badge is used.
        viewHolder.indexIcon.setVisibility(View.GONE);
        if (pos == 0) {
            //房间位
            viewHolder.indexText.setBackgroundResource(R.drawable.voice_index_the_host_bg);
            viewHolder.indexText.setText(R.string.room);
        } else if (pos == 1) {
            //主持位
            viewHolder.indexText.setBackgroundResource(R.drawable.voice_index_host_bg);
            viewHolder.indexText.setText(R.string.host);
        } else if (pos > 0) {
            viewHolder.indexText.setText(String.valueOf(pos - 1));
            if (TextUtils.isEmpty(seats.get(pos).getName())) {
                viewHolder.indexText.setBackgroundResource(R.drawable.voice_new_index_bg);
            } else {
                viewHolder.indexText.setBackgroundResource(sex == Gender.male.value ?
                        R.drawable.voice_new_index_male_bg : R.drawable.voice_new_index_female_bg);
            }
        }
    }


    /**
     * Finds a seat view through the row layouts rather than seatViews. Position 0 is row 0;
     * positions 1 to 4 are row 1; position 6, for example, is child 6-1-4 = 1 of row 2.
     */
    @Override
    public View getSeatView(int pos) {
        if (pos < FIRST_ROW_SIZE) {
            return ((LinearLayout) seatContainer.getChildAt(0)).getChildAt(pos);
        }
        if (pos < FIRST_ROW_SIZE + SEAT_COLUMNS) {
            return ((LinearLayout) seatContainer.getChildAt(1)).getChildAt(pos - FIRST_ROW_SIZE);
        }
        return ((LinearLayout) seatContainer.getChildAt(2)).getChildAt(pos - FIRST_ROW_SIZE - SEAT_COLUMNS);
    }
}
