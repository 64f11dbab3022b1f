/*
 * Builds and refreshes the seat views of a voice match room inside a LinearLayout. populateSeats
 * inflates one item view per seat, keeps its child views in a SeatHolder and binds it. updateSeats
 * only rebinds the existing holders, so it must follow populateSeats and must not pass more seats
 * than were populated. Binding picks the avatar, name and add-friend button from the add-friend
 * state of the shared roomInfo, and starts or stops the avatar ripple from the seat's mic state.
 * The refresh methods reach views by child position instead: the current user is at child 0 and
 * the other seat at child 1.
 */
package com.selvolio.needu.module.chat.helper.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.model.VoiceMatchRoomInfo;
import com.selvolio.needu.module.chat.model.VoiceMatchSeat;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.RippleView;
import com.melvevan.libs.constant.work.Gender;

import java.util.ArrayList;
import java.util.List;

public class SeatViewManager {

    protected LinearLayout container;
    /**
     * Read on every bind. setRoomInfo replaces it, but nothing is rebound until a bind or refresh
     * method runs.
     */
    protected VoiceMatchRoomInfo roomInfo;
    protected List<VoiceMatchSeat> seats;
    /**
     * One holder per seat, in the same order as seats and as the container's children; only
     * populateSeats creates it.
     */
    protected List<SeatHolder> seatHolders;


    /**
     * Receives clicks on every seat's add-friend button. It is read at click time, so it can be
     * set after binding.
     */
    private View.OnClickListener seatClickListener;

    public SeatViewManager(LinearLayout container, VoiceMatchRoomInfo roomInfo) {
        this.container = container;
        this.roomInfo = roomInfo;
    }

    /**
     * Creates a fresh holder list and adds one view per seat without removing existing children,
     * so a second call leaves the old views in the container. Each view is added before it is
     * bound, because bindSeat reads the holder at the same index.
     */
    public void populateSeats(List<VoiceMatchSeat> seats) {
        this.seats = seats;
        this.seatHolders = new ArrayList<>();
        for (int i = 0; i < this.seats.size(); i++) {
            addSeatView(i);
            bindSeat(i);
        }
    }

    /**
     * Reuses the holders from populateSeats. A list longer than the populated one makes
     * seatHolders.get throw IndexOutOfBoundsException.
     */
    public void updateSeats(List<VoiceMatchSeat> seats) {
        this.seats = seats;
        for (int i = 0; i < this.seats.size(); i++) {
            bindSeat(i);
        }
    }

    /**
     * A male seat gets the male stroke background; any other sex value gets the female one.
     */
    private void bindSeat(int index) {
        SeatHolder holder = seatHolders.get(index);
        final VoiceMatchSeat seat = seats.get(index);

        if (seat.getSex() == Gender.male.value.intValue()) {
            holder.avatarBgImage.setBackgroundResource(R.drawable.bg_circle_stroke_male);
        } else {
            holder.avatarBgImage.setBackgroundResource(R.drawable.bg_circle_stroke_female);
        }

        // state 4: both sides are friends, so the real profile is shown
        if (roomInfo != null && roomInfo.getAddFriendState() == 4) {
            holder.nameText.setText(seat.getName());
            if (seat.getSex() == Gender.male.value.intValue()) {
                ImageLoader.displayImageWithScaleType(holder.avatarImage, seat.getAvatarUrl(), R.drawable.voive_match_icon_anonymous_1);
            } else {
                ImageLoader.displayImageWithScaleType(holder.avatarImage, seat.getAvatarUrl(), R.drawable.voive_match_icon_anonymous_2);
            }
            // The listener captures this seat, so it opens the profile of the uid bound last, and
            // it checks the context again at click time.
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getContext() == null) return;
                    BaseActivity.startPersonPage(getContext(), seat.getUid(), seat.getName());
                }
            });
        } else {
            // Outside state 4 the name is a fixed string: seat index 0 gets R.string.wo and every
            // other index gets R.string.cp. The avatar click is also cleared.
            holder.nameText.setText(index == 0 ? getContext().getString(R.string.wo) : getContext().getString(R.string.cp));
            if (seat.getSex() == Gender.male.value.intValue()) {

                holder.avatarImage.setBackgroundResource(R.drawable.voive_match_icon_anonymous_1);
            } else {
                holder.avatarImage.setBackgroundResource(R.drawable.voive_match_icon_anonymous_2);
            }
            holder.avatarImage.setOnClickListener(null);
        }

        // Dislike and praise counts are both formatted by CommonUtils.formatCount.
        holder.badCountText.setText(CommonUtils.formatCount(seat.getDislike()));
        holder.goodCountText.setText(CommonUtils.formatCount(seat.getPraise()));

        bindAddFriendButton(holder.addFriendText, seat);
        updateSeatAnimation(seat, holder.avatarRipple, holder.avatarBgImage);
    }

    /**
     * Leaves the button untouched for a null seat or button, for the current user's own seat, and
     * when roomInfo is null. States 1 and 3 give an enabled button and state 2 a disabled one; any
     * other state, including 4, hides it. For example, state 2 shows R.string.applyed, and taps
     * are ignored because the view is disabled.
     */
    private void bindAddFriendButton(TextView addFriend, VoiceMatchSeat seat) {
        if (seat == null) {
            return;
        }
        if (seat.getUid() == UserSession.getUid() || addFriend == null) {
            return;
        }
        if (roomInfo != null) {
            if (roomInfo.getAddFriendState() == 3) {
                addFriend.setVisibility(View.VISIBLE);
                addFriend.setEnabled(true);
                addFriend.setText(R.string.agree_apply);
            } else if (roomInfo.getAddFriendState() == 2) {
                addFriend.setVisibility(View.VISIBLE);
                addFriend.setEnabled(false);
                addFriend.setText(R.string.applyed);
            } else if (roomInfo.getAddFriendState() == 1) {
                addFriend.setVisibility(View.VISIBLE);
                addFriend.setEnabled(true);
                addFriend.setText(R.string.add_harem2);
            } else {
                addFriend.setVisibility(View.GONE);
            }

            // The state goes into the view tag, so the shared seatClickListener can read from the
            // view it receives which action a tap means.
            addFriend.setTag(roomInfo.getAddFriendState());
            addFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (seatClickListener != null) {
                        seatClickListener.onClick(view);
                    }
                }
            });
        }
    }

    /**
     * Each view gets weight 1, so the seats share the width. The first seat has a 30dp right
     * margin and later seats a 30dp left margin, which leaves 60dp between two seats.
     */
    private void addSeatView(int index) {
        if (getContext() == null) return;
        SeatHolder holder = new SeatHolder();
        seatHolders.add(holder);
        VoiceMatchSeat seat = seats.get(index);
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_voice_match_seat, null);
        holder.itemView = itemView;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1f;
        if (index == 0) {
            params.rightMargin = ViewUtils.dpToPx(getContext(), 30f);
        } else {
            params.leftMargin = ViewUtils.dpToPx(getContext(), 30f);
        }
        holder.itemView.setLayoutParams(params);

        holder.avatarRipple = (RippleView) itemView.findViewById(R.id.iv_seat_avatar_ripple);
        holder.avatarBgImage = (ImageView) itemView.findViewById(R.id.iv_seat_headimg_bg);
        holder.avatarImage = (ImageView) itemView.findViewById(R.id.iv_seat_headimg);
        holder.nameText = (TextView) itemView.findViewById(R.id.tv_seat_name);
        holder.badCountText = (TextView) itemView.findViewById(R.id.tv_seat_bad_count);
        holder.goodCountText = (TextView) itemView.findViewById(R.id.tv_seat_good_count);
        holder.addFriendText = (TextView) itemView.findViewById(R.id.tv_seat_add_friend);

        // The uid is stored under R.id.tag_item_key only here; later binds do not update it.
        holder.itemView.setTag(R.id.tag_item_key, seat.getUid());
        container.addView(holder.itemView);
    }

    /**
     * Finds the view through the position rule in findSeatView rather than through the holders,
     * then starts or stops only its ripple.
     */
    public void refreshSeatAnimation(VoiceMatchSeat seat) {
        View seatView = findSeatView(seat.getUid());
        if (seatView == null) {
            return;
        }
        updateSeatAnimation(seat, (RippleView) seatView.findViewById(R.id.iv_seat_avatar_ripple),
                (ImageView) seatView.findViewById(R.id.iv_seat_headimg_bg));
    }

    /**
     * Rebinds only the add-friend button of the second child with seats.get(1), for example after
     * setRoomInfo changed the add-friend state. It needs at least two children and two seats.
     */
    public void refreshSecondSeatButton() {
        if (container == null || container.getChildCount() < 2) {
            return;
        }

        if (seats == null || seats.size() < 2) {
            return;
        }

        View seatView = container.getChildAt(1);
        if (seatView == null) {
            return;
        }

        bindAddFriendButton((TextView) seatView.findViewById(R.id.tv_seat_add_friend), seats.get(1));
    }

    /**
     * The ripple runs only when the mic is open and the uid is positive. Its core size is the
     * background image's layout width, and its core colour follows the seat's sex.
     */
    private void updateSeatAnimation(VoiceMatchSeat seat, RippleView avatarRipple, ImageView avatarBgImage) {
        if (seat == null || avatarRipple == null || avatarBgImage == null) {
            return;
        }
        if (seat.isMicOpen() && seat.getUid() > 0) {
            avatarRipple.setCoreSize(avatarBgImage.getLayoutParams().width);
            if (seat.getSex() == Gender.male.value.intValue()) {
                avatarRipple.setCoreColor(R.color.sub_color_1);
            } else {
                avatarRipple.setCoreColor(R.color.sub_color_2);
            }
            avatarRipple.startAnimation();
        } else {
            avatarRipple.stopAnimation();
        }
    }

    /**
     * A uid equal to the current user maps to child 0 and any other uid to child 1. With fewer
     * than two children it returns null.
     */
    private View findSeatView(int uid) {
        if (container == null || container.getChildCount() < 2) {
            return null;
        }
        return container.getChildAt(uid == UserSession.getUid() ? 0 : 1);
    }

    /**
     * Returns null when container is null; several callers check for this before inflating a view
     * or opening a page.
     */
    private Context getContext() {
        return container != null ? container.getContext() : null;
    }


    public void setSeatClickListener(View.OnClickListener seatClickListener) {
        this.seatClickListener = seatClickListener;
    }

    public void setRoomInfo(VoiceMatchRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * Child views of one inflated seat, looked up once in addSeatView so that later binds skip
     * findViewById.
     */
    public class SeatHolder {
        public View itemView;
        public RippleView avatarRipple;
        public ImageView avatarBgImage;
        public ImageView avatarImage;
        public TextView nameText;
        public TextView badCountText;
        public TextView goodCountText;
        public TextView addFriendText;
    }
}
