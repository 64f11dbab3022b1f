package com.selvolio.needu.module.chat.helper;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.ListHelper;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.model.RoomVoiceManageParams;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.common.helper.UserSession;
import com.melvevan.libs.constant.work.Gender;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音座位面板助手
 */
public class VoiceRoomSeatPanel{

    public static class SeatViewHolder{
        public View root;
        public ImageView avatarView;
        public TextView nameView;
        public ImageView blockedIcon;
    }

    LinearLayout container;
    List<SeatViewHolder> seatViews;
    List<VoiceRoomSeat> seats;
    private int mode;
    private String roomId;
    private RoomMemberMenu actionMenu;
    private RoomMemberMenu.MemberActionListener menuListener;

    public VoiceRoomSeatPanel(LinearLayout container, String roomId){
        this.container = container;
        this.roomId = roomId;
    }

    public void setSeats(List<VoiceRoomSeat> all){
        // 最多显示前两个席位
        if(all.size()>2)
            all = (ListHelper.getInstance().copyList(all.subList(0, 2)));
        this.seats = all;
        this.seatViews = new ArrayList<>();
        int count = this.seats ==null? 0 : seats.size();
        for (int i = 0; i < count; i++) {
            addSeatView(i);
            bindSeat(i);
        }
    }

    private void addSeatView(int seatIdx){
        SeatViewHolder holder = new SeatViewHolder();
        this.seatViews.add(holder);
        Context ctx = container.getContext();
        View frame = LayoutInflater.from(ctx).inflate(R.layout.item_new_mic_room_seat, null);
        holder.root = frame;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        if(seatIdx == 0){
           lp.rightMargin= ViewUtils.dpToPx(getContext(), 25.0F);
        }else{
           lp.leftMargin= ViewUtils.dpToPx(getContext(), 25.0F);
        }
        holder.root.setLayoutParams(lp);

        holder.avatarView = (ImageView) frame.findViewById(R.id.iv_voicemember_avatar);
        holder.nameView = (TextView) frame.findViewById(R.id.tv_voicemember_name);
        holder.blockedIcon = (ImageView) frame.findViewById(R.id.iv_voicenew_mic_blocked);
        container.addView(holder.root);
    }
    /**
     * 更新席位基本信息
     *
     * @param updates 席位更新列表
     */
    public void updateSeats(List<VoiceRoomSeat> updates){
      if(updates==null || updates.size()==0)
          return;
        for (int i = 0; i < seats.size(); i++) {
            boolean exists = false;
            for (int j = 0; j < updates.size(); ++j) {
                if(updates.get(j).getIndex() == seats.get(i).getIndex() && updates.get(j).getUid() != -1){
                    this.seats.get(i).update(updates.get(j));
                    exists = true;
                    break;
                }
            }
            if(!exists)
                this.seats.get(i).setEmpty(true);
        }
        refreshSeats();
    }
    public void refreshSeats(){
        for (int i = 0; i < seats.size(); i++) {
            bindSeat(i);
        }
    }
    private void bindSeat(int seatIdx){
        SeatViewHolder holder = this.seatViews.get(seatIdx);
        VoiceRoomSeat seat = this.seats.get(seatIdx);
        SpannableString ss = new SpannableString(TextUtils.isEmpty(seat.getName()) ? " " : seat.getName());
        holder.nameView.setText(ss);
        if(seat.getUid()>0){
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, seat.getSex()== Gender.male.value.intValue()?R.drawable.icon_man:R.drawable.icon_woman,0 );
        }else
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,  0);

        if(seat.getSpeakPosState()==0){
            if(seat.isMicOpen())
                {
                holder.blockedIcon.setVisibility(View.VISIBLE);
                holder.blockedIcon.setImageResource(R.drawable.chatroom_icon_able_normal);
            }
            else{
                holder.blockedIcon.setVisibility(View.GONE);
            }
        }
        else {
            holder.blockedIcon.setVisibility(View.VISIBLE);
            holder.blockedIcon.setImageResource(R.drawable.chatroom_icon_disable_normal);
        }

        if(seat.getMicPosState()<0){
            holder.avatarView.setImageResource(0);
        }
        else {
            if(TextUtils.isEmpty(seat.getAvatarUrl()))
                holder.avatarView.setImageResource(R.drawable.view_invitation);
            else
                ImageLoader.load(holder.avatarView,
                        seat.getAvatarUrl(), R.drawable.default_portrait);
        }

        ((View)holder.avatarView.getParent()).setTag(seatIdx);
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int seatIdx = (int) ((View)(v.getParent())).getTag();
                VoiceRoomSeat seat = seats.get(seatIdx);
                if (seat.isEmpty()) {
                    return;
                }
                if (seat.getUid() == UserSession.userUid) {
                    BaseActivity.startPersonPage(getContext(), UserSession.userUid, "");
                } else {
                    actionMenu = new RoomMemberMenu((BaseActivity) getContext());
                    RoomVoiceManageParams params = new RoomVoiceManageParams();
                    params.setNewVoiceRoomMember(seat);
                    params.setRoomId(roomId);
                    actionMenu.setActionListener(menuListener);
                    if (mode == 1) {
                        actionMenu.showFullMemberMenu(params);
                    } else {
                        actionMenu.showLimitedMemberMenu(params);
                    }
                }
            }
        });
    }

    public Context getContext(){
        return container==null?null:container.getContext();
    }

    public void setMode(int mode){
        this.mode = mode;
    }
    public void setMenuListener(RoomMemberMenu.MemberActionListener listener) {
        this.menuListener = listener;
    }

    public void dismissMenu() {
        if (actionMenu != null) {
            actionMenu.dismissDialogs();
        }
    }
}
