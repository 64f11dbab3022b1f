/*
 * Lays out voice room seats as a vertical container with two horizontal rows: seat 0 alone in the
 * first row with the host layout, and the other seats in the second row with equal weights.
 * setSeats replaces the base flow: it builds the rows, inflates one holder per seat into the row
 * chosen by rowOf, binds it, then gives every root view to the container. bindSeat fills name, mic
 * icon, avatar, hint, index icon and income, and adds an avatar click handler that opens a
 * RoomMicroController menu chosen by room mode and whether the seat is taken. updateSeat refreshes
 * only one seat's mic icon.
 */
package com.selvolio.needu.module.chat.helper.room;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.selvolio.needu.module.common.widget.IRoomSeatBGView;
import com.selvolio.needu.module.common.widget.RoomSeatBGView;
import com.melvevan.libs.constant.work.Gender;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版语音房麦序view辅助类，房主位在第一行，其余麦序按行排列
 */
public class VoiceRoomSeatHelper extends BaseRoomSeatHelper<VoiceSeatViewHolder> {
    /**
     * The same object as the base seatBgView, cast to RoomSeatBGView for row and child access;
     * passing any other IRoomSeatBGView makes the constructor throw ClassCastException.
     */
    protected RoomSeatBGView seatContainer;

    public VoiceRoomSeatHelper(IRoomSeatBGView bgView, String roomId, int maxCount, int masterId, String masterUrl) {
        super(bgView, roomId, maxCount, masterId, masterUrl);
        this.seatContainer = (RoomSeatBGView) bgView;
    }

    /**
     * 设置麦序
     *
     * @param list
     */
    @Override
    public void setSeats(List<VoiceRoomSeat> list) {
        // Same trimming to maxSeats as the base setSeats.
        seats = list.size() > maxSeats ? ListHelper.getInstance().copyList(list.subList(0, maxSeats)) : list;
        seatViews = new ArrayList<>();
        // Rows must exist before the loop, because each seat looks up its row by child index.
        addRows();
        final int size = seats == null ? 0 : seats.size();
        for (int i = 0; i < size; i++) {
            int line = rowOf(i);
            if (i == 0) {// 房主位置
                addHostSeat((LinearLayout) seatContainer.getChildAt(line));
            } else {
                addSeat((LinearLayout) seatContainer.getChildAt(line));
            }
            bindSeat(i);
        }
        seatContainer.setModeAndParam(0, 0, 0);

        // Root views are handed over in seat order, so array index i is seat i.
        View[] array = new View[seatViews.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = seatViews.get(i).rootView;
        }
        seatContainer.setSeatViews(array);
    }

    /**
     * Number of row containers addRows creates: one for the host seat and one for the other seats.
     */
    private static final int ROW_COUNT = 2;
    public static final int SEATS_PER_ROW = 5;

    /**
     * 根据seat按照每行个数计算seat所在的行
     *
     * @param seatPos
     * @return
     */
    private int rowOf(int seatPos) {
        // Seat 0 maps to row 0; others use (seatPos - 1) / 5 + 1, so seats 1 and 5 give 0 / 5 + 1
        // = 1 and 4 / 5 + 1 = 1, and seat 6 gives 5 / 5 + 1 = 2.
        if (seatPos < 1)
            return seatPos;
        else {
            return (seatPos - 1) / (SEATS_PER_ROW) + 1;
        }
    }

    /**
     * 添加麦序行容器
     */
    private void addRows() {
        // Clearing first means repeated setSeats calls replace the rows instead of stacking new
        // ones under the old.
        seatContainer.removeAllViews();
        seatContainer.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < ROW_COUNT; i++) {
            LinearLayout childAt = new LinearLayout(seatContainer.getContext());
            childAt.setOrientation(LinearLayout.HORIZONTAL);
            // Only rows after the first get explicit params with a 6 dp top margin; the first row
            // keeps the default params.
            if (i != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = ViewUtils.dpToPx(getContext(), 6f);
                childAt.setLayoutParams(params);
            }
            seatContainer.addView(childAt);
        }
    }

    /**
     * 添加具体的麦序到行中
     *
     * @param seatContainer_
     */
    protected void addSeat(LinearLayout seatContainer_) {
        VoiceSeatViewHolder holder = new VoiceSeatViewHolder();
        seatViews.add(holder);
        View itemView = LayoutInflater.from(seatContainer_.getContext()).inflate(R.layout.item_new_voice_room_seat, null);
        holder.rootView = itemView;
        // The weight of 1 on each member seat shares the row's width among them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        holder.rootView.setLayoutParams(params);

        holder.avatarView = (ImageView) itemView.findViewById(R.id.iv_voicemember_avatar);
        holder.nameLayout = itemView.findViewById(R.id.ll_voice_name);
        holder.nameText = (TextView) itemView.findViewById(R.id.tv_voicemember_name);
        holder.blockHintText = (TextView) itemView.findViewById(R.id.tv_voicenew_block_hint);
        holder.micBlockedIcon = (ImageView) itemView.findViewById(R.id.iv_voicenew_mic_blocked);
        holder.indexIcon = (ImageView) itemView.findViewById(R.id.iv_voicenew_index);
        holder.indexText = (TextView) itemView.findViewById(R.id.tv_voicenew_index);
        holder.addIcon = (ImageView) itemView.findViewById(R.id.iv_voicemember_add);
        holder.incomeText = (TextView) itemView.findViewById(R.id.tv_voicemember_income);

        seatContainer_.addView(holder.rootView);
    }

    protected void addHostSeat(LinearLayout seatContainer_) {
        VoiceSeatViewHolder holder = new VoiceSeatViewHolder();
        seatViews.add(holder);
        // Same holder wiring as addSeat, but inflates the host layout with wrap-content width.
        View itemView = LayoutInflater.from(seatContainer_.getContext()).inflate(R.layout.item_new_voice_room_seat_host, null);
        holder.rootView = itemView;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        holder.rootView.setLayoutParams(params);

        holder.avatarView = (ImageView) itemView.findViewById(R.id.iv_voicemember_avatar);
        holder.nameLayout = itemView.findViewById(R.id.ll_voice_name);
        holder.nameText = (TextView) itemView.findViewById(R.id.tv_voicemember_name);
        holder.blockHintText = (TextView) itemView.findViewById(R.id.tv_voicenew_block_hint);
        holder.micBlockedIcon = (ImageView) itemView.findViewById(R.id.iv_voicenew_mic_blocked);
        holder.indexIcon = (ImageView) itemView.findViewById(R.id.iv_voicenew_index);
        holder.indexText = (TextView) itemView.findViewById(R.id.tv_voicenew_index);
        holder.addIcon = (ImageView) itemView.findViewById(R.id.iv_voicemember_add);
        holder.incomeText = (TextView) itemView.findViewById(R.id.tv_voicemember_income);

        seatContainer_.addView(holder.rootView);
    }

    @Override
    protected void addSeatView(IRoomSeatBGView seatContainer) {
        // Adds a member seat straight into the container, not into a row; the overriding setSeats
        // never calls this.
        this.addSeat((LinearLayout) seatContainer);
    }

    @Override
    public void updateSeat(VoiceRoomSeat seat, int pos) {
	// A position of -1 is treated as seat 0, the host seat.
	if( pos == -1 ){
	    pos = 0 ;
	}
	
        View childAt = getSeatView(pos);
        // The icon is found through the seat view rather than the holder, using the same id the
        // holder's micBlockedIcon came from.
        ImageView iv = (ImageView) childAt.findViewById(R.id.iv_voicenew_mic_blocked);
        updateMicIcon(seat, iv);
    }

    /**
     * 更新头像、状态、麦时
     */
    @Override
    protected void bindSeat(int i) {
        // Needs setSeats to have built a holder at i.
        VoiceSeatViewHolder holder = seatViews.get(i);
        final VoiceRoomSeat seat = seats.get(i);

        bindSeatName(holder.nameLayout, holder.nameText, seat);
        updateMicIcon(seat, holder.micBlockedIcon);
        // Clearing the avatar first keeps a previous occupant's image from staying when this seat
        // has no avatar to load.
        holder.avatarView.setImageDrawable(null);
        if (holder.addIcon != null) holder.addIcon.setVisibility(View.GONE);
        // A negative mic position state shows the blocked hint and no avatar; any other value
        // hides the hint.
        if (seat.getMicPosState() < 0) {// 禁麦
            holder.blockHintText.setVisibility(View.VISIBLE);
            holder.blockHintText.setText(R.string.feng);
            holder.avatarView.setImageResource(0);
        } else {
            holder.blockHintText.setVisibility(View.GONE);
            // 更新头像和状态
            if (!TextUtils.isEmpty(seat.getAvatarUrl()) && seat.getUid() > 0) {
                ImageLoader.displayImageWithScaleType(holder.avatarView, seat.getAvatarUrl(), R.drawable.default_portrait);
            } else {
                if (holder.addIcon != null) holder.addIcon.setVisibility(View.VISIBLE);
            }

        }

        // An empty host seat overrides the binding above, even a blocked one: leave hint, no
        // avatar, and the room-master string as its name.
        if (i == 0 && seat.isEmpty()) {
            holder.blockHintText.setVisibility(View.VISIBLE);
            holder.blockHintText.setText(R.string.leave);
            holder.avatarView.setImageResource(0);
            holder.nameText.setText(R.string.room_master);
        }

        bindSeatIndex(i, holder, seat.getSex());

        // Income is shown as its decimal value through string concatenation.
        holder.incomeText.setText(seat.getIncome() + "");

        ((View) holder.avatarView.getParent()).setTag(i);
        // 点击事件
        holder.avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position comes from the tag set on the avatar's parent during binding, and
                // the seat is read from seats at tap time, so the handler sees the latest
                // updateSeats data.
                int pos = (Integer) ((View) v.getParent()).getTag();
                final VoiceRoomSeat thisSeat = seats.get(pos);
                if (thisSeat.isEmpty()) {
                    AnalyticsUtil.reportEvent("ROOM_EMPTY_SEAT_2006");
                } else {
                    AnalyticsUtil.reportEvent("ROOM_USER_SEAT_2007");
                }
                // A new controller is built on each tap, and getContext is cast to BaseActivity,
                // so the background view must belong to a BaseActivity.
                seatOperator = new RoomMicroController((BaseActivity) getContext());
                RoomVoiceManageParams manageParams = new RoomVoiceManageParams();
                manageParams.setNewVoiceRoomMember(thisSeat);
                manageParams.setRoomId(roomId);
                manageParams.setMasterUid(masterUid);
                manageParams.setMasterUrl(masterUrl);
                // 判断是不是pk位
                if (isPkSeat(pos)) {
                    // PK fields are set only when pos is listed in the container's PK seat
                    // positions.
                    manageParams.setPkSeatIndex(thisSeat.getIndex());
                    manageParams.setPkType(seatBgView.getType());
                }
                seatOperator.setManageParams(manageParams);
                // 设置监听接口
                seatOperator.setMicroListener(operateListener);
                // Empty seat (uid 0 or less): mode 1 shows the host menu; mode 2 shows the up-mic
                // menu unless the seat index is -1, which shows nothing; any other mode goes
                // through bindPhoneThenUpMicro.
                if (thisSeat.getUid() <= 0) {// 无用户
                    if (roomMode == 1) {
                        seatOperator.showHostMenu();
                    } else if (roomMode == 2) {
                        if (thisSeat.getIndex() != -1) {
                            seatOperator.showUpMicroMenu();
                        }
                    } else {
                        seatOperator.bindPhoneThenUpMicro();
                    }

                } else { // 有用户
                    // Taken seat: mode 1 shows the personal menu on the user's own seat and the
                    // general menu on others; mode 2 shows the member menu for the user's own seat
                    // or a seat with index -1, else the general menu; other modes always show the
                    // member menu.
                    if (roomMode == 1) {
                        if (thisSeat.getUid() == UserSession.userUid) {
                            seatOperator.showPersonMenu();
                        } else {
                            seatOperator.showMenu();
                        }
                    } else if (roomMode == 2) {
                        if (thisSeat.getUid() == UserSession.userUid || thisSeat.getIndex() == -1) {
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
    protected void bindSeatName(View parent, TextView nameText, VoiceRoomSeat seat) {
        // A null or empty name is shown as a single space.
        nameText.setText(TextUtils.isEmpty(seat.getName()) ? " " : seat.getName());
        // Only taken seats show the name box and a gender icon; the male value gets the man icon
        // and any other sex value the woman icon. INVISIBLE keeps the box's space in the layout
        // for empty seats.
        if (seat.getUid() > 0) {
            parent.setVisibility(View.VISIBLE);
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    seat.getSex() == Gender.male.value ? R.drawable.icon_man_small : R.drawable.icon_woman_small, 0);
        } else {
            parent.setVisibility(View.INVISIBLE);
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

    }

    @Override
    public View getSeatView(int i) {
        // Seat 0 is child 0 of row 0. Seats 1 to 5 are children 0 to 4 of row 1. Seat 6 and up map
        // to row 2 at i - 6, e.g. seat 6 is child 0.
        if (i < 1) {
            return ((LinearLayout) this.seatContainer.getChildAt(0)).getChildAt(i);
        } else if (i <= SEATS_PER_ROW) {
            return ((LinearLayout) this.seatContainer.getChildAt(1)).getChildAt(i - 1);
        } else {
            return ((LinearLayout) this.seatContainer.getChildAt(2)).getChildAt(i - SEATS_PER_ROW - 1 /* room host */);
        }
    }

    /**
     * 更新麦克风状态
     *
     * @param seat
     * @param iv
     */
    protected void updateMicIcon(final VoiceRoomSeat seat, ImageView iv) {

        // With speak position state 0 the icon shows only when the mic is open and the seat is
        // taken; any other state always shows the disabled icon, taken or not.
        if (seat.getSpeakPosState() == 0) {
            if (seat.isMicOpen() && seat.getUid() > 0) {// 开麦且有人时显示
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.chatroom_icon_able_normal);// 常态
            } else {
                iv.setVisibility(View.GONE);
            }
        } else {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.chatroom_icon_disable_normal);// 手动禁麦
        }

    }

    protected boolean isPkSeat(int pos) {
        // The positions are compared with seat list indexes, the same pos the click handler reads
        // from the tag.
        int[] pkSeatPos = seatContainer.getPKSeatPos();
        boolean isPkSeat = false;
        // A null or empty array means no seat is a PK seat.
        if (pkSeatPos == null || pkSeatPos.length == 0) {
            return false;
        }
        for (int i = 0; i < pkSeatPos.length; i++) {
            if (pos == pkSeatPos[i]) {
                isPkSeat = true;
                break;
            }
        }
        return isPkSeat;
    }

    /**
     * Index icons for seats 1 to 8, read with i - 1; e.g. seat 3 uses the third icon.
     */
    protected int[] indexIconResIds = new int[]{R.drawable.icon_tp1, R.drawable.icon_tp2, R.drawable.icon_tp3, R.drawable.icon_tp4, R.drawable.icon_tp5,
            R.drawable.icon_tp6, R.drawable.icon_tp7, R.drawable.icon_tp8};

    /**
     * 处理麦序标号
     */
    protected void bindSeatIndex(int i, VoiceSeatViewHolder holder, int sex) {
        // 标号处理
        if (i > 0) {
            // The host seat (i 0) gets no index icon, and the index text is hidden for every seat.
            holder.indexIcon.setVisibility(View.VISIBLE);
            holder.indexIcon.setImageResource(indexIconResIds[i - 1]);
        } else {
            holder.indexIcon.setVisibility(View.GONE);
        }
        holder.indexText.setVisibility(View.GONE);
    }
}
