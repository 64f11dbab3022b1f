/*
 * Lays out and binds the seats of a dating voice room inside a FrameLayout container. Seats 1 to 6
 * sit on an upper half circle, the guest seat (7) sits at its centre, and the master (-1) and host
 * (100) seats sit side by side below it. setSeats inflates one view per seat, positions it with
 * computed margins, tags it with its seat index and binds its avatar, name, label, mic ripple,
 * light and buttons from the seat data and the current datingStage. Later calls such as
 * updateSeat, refreshSeatLight and playLightAnimation find views again by that tag. In stage 4,
 * lit seats get decor and heart views added to the same container under offset tags.
 */
package com.selvolio.needu.module.chat.helper.room;

import android.content.res.AssetFileDescriptor;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ListHelper;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.helper.RoomMicroController;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomVoiceManageParams;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.model.event.RoomDatingUpMicroEvent;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.ui.room.DatingRoomForVoiceActivity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.IRoomSeatBGView;
import com.selvolio.needu.module.common.widget.RippleView;
import com.selvolio.needu.module.common.widget.RoomSeatDatingBGView;
import com.selvolio.needu.module.common.widget.anim.date.LightImageResContainer;
import com.selvolio.needu.module.common.widget.anim.date.LightImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *  Dating seat controller , manages the guest seat, the host seat ,
 *  light on / light off , the choose-ta and invite buttons , etc;
 *
 */
public class DatingRoomSeatPresenter extends BaseRoomSeatHelper<RippleSeatViewHolder> {


    private static final int DEFAULT_ROLE = 2;
    /**
     * Added to a seat index to tag the floating heart of a lit seat, so seats 1 to 6 give tags 101
     * to 106, apart from the -1, 7 and 100 tags of the master, guest and host seats.
     */
    private static final int HEART_TAG_OFFSET = 100;
    /**
     * Added to a seat index to tag the decor bar of a lit seat, giving 1001 to 1006 for seats 1 to
     * 6, so findSeatViewByIndex can tell decor, hearts and seat views apart in one container.
     */
    private static final int DECOR_TAG_OFFSET = 1000;


    /**
     * The same object as the seat background view given to the constructor, cast so that children
     * can be added; every seat, decor and heart view is a direct child of it.
     */
    RoomSeatDatingBGView seatContainer;

    /** seat click listener */
    private SeatActionListener seatListener;

    /** the padding information of seatContainer */
    int sideMargin = 0;
    /**
     * Negative, so the whole arc and its decor are drawn 6 dp higher than the container's top edge
     * would place them.
     */
    int topOffset = 0;

    /**
     * Radius of the half circle holding seats 1 to 6, in px; set once in initDimens from the
     * screen width and reused by layoutSeat, addLightDecor and the master and host placement.
     */
    int radius;
    /**
     * Pixel sizes for the arc geometry: innerSize and outerSize are the widths layoutSeat and
     * addLightDecor centre against, and haloSize and avatarSize only size the decor bar.
     */
    int haloSize;
    int avatarSize;
    int innerSize;
    int outerSize;

    /** room pattern */
    private int datingStage;
    /**
     * datingStage picks which lights, buttons and decor are shown, and seatStyle picks the index
     * label backgrounds; both stay 0 until setRoomMode(int, int) is called.
     */
    private int seatStyle;

    /**
     * Held between sounds by playOutsSound and set back to null when the sound it is playing
     * completes.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Light views queued by playLightAnimation in call order; startLightAnimations plays them and
     * then empties this list.
     */
    List<LightImageView> lightViews = new ArrayList<>();

    /**
     * seatBGView must be a RoomSeatDatingBGView or the cast throws ClassCastException; the
     * dimensions are computed here so that every later layout call can use them.
     */
    public DatingRoomSeatPresenter(IRoomSeatBGView seatBGView, String roomId, int masterUid, int roomMode, String masterUrl) {
        super(seatBGView, roomId, masterUid, roomMode, masterUrl);
        this.seatContainer = (RoomSeatDatingBGView) seatBGView;
        initDimens();
    }

    private void initDimens() {

        sideMargin = ViewUtils.dpToPx(getContext(), 15);
        topOffset = - ViewUtils.dpToPx(getContext(), 6);

        haloSize = ViewUtils.dpToPx(getContext(), 47);
        avatarSize = ViewUtils.dpToPx(getContext(), 62);
        innerSize = ViewUtils.dpToPx(getContext(), 70);
        outerSize = ViewUtils.dpToPx(getContext(), 85);

        // Half the usable width less half a seat, so seats at 0 and 180 degrees stay inside the
        // side margins; e.g. on a 1080 px screen with sideMargin 45 and innerSize 210, (1080 - 90)
        // / 2 - 105 = 390.
        radius = (int) (( AppInitializer.getInstance().screenWidth - sideMargin * 2 ) / 2f - innerSize / 2);

    }

    /**
         *  设置 seat click listener
     */
    public void setSeatListener(SeatActionListener listener) {
        this.seatListener = listener;
    }

    /**
     * setSeats adds views per index through the two-argument overload below, so this hook adds
     * nothing.
     */
    @Override
    protected void addSeatView(IRoomSeatBGView seatBGView) {

    }

    /**
         *  自定义view的数据刷新 ,  add an item to the custom view
     */
    protected void addSeatView(final IRoomSeatBGView seatBGView, int index) {
        // The container must be a FrameLayout, since every seat is placed with
        // FrameLayout.LayoutParams margins and gravity.
        FrameLayout layout = (FrameLayout) seatBGView;
        RippleSeatViewHolder seatViewHolder = new RippleSeatViewHolder();

        // Added before binding so that each seatViews position matches its seats position;
        // bindSeat reads both lists by the same index.
        seatViews.add(seatViewHolder);
        VoiceRoomSeat member = seats.get(index);

        /** 自定义 item view */
        View seatView;
        // Seat index -1 takes the master layout, 100 the host layout and every other index the
        // plain seat layout.
        if (isMasterSeat(member.getIndex())) {
            seatView = LayoutInflater.from(layout.getContext()).inflate(R.layout.item_dating_room_master, null);
        } else if (isHostSeat(member.getIndex())) {
            seatView = LayoutInflater.from(layout.getContext()).inflate(R.layout.item_dating_room_host, null);
        } else {
            seatView = LayoutInflater.from(layout.getContext()).inflate(R.layout.item_dating_room_seat, null);
        }
        seatViewHolder.rootView = seatView;
        // The holder fields are filled from the view ids as they stand; bindSeat passes indexText
        // as the name view, nameText as the status text and incomeText as the index label.
        seatViewHolder.rippleContainer = (FrameLayout) seatView.findViewById(R.id.ll_voicemember_body);
        seatViewHolder.avatarView = (ImageView) seatView.findViewById(R.id.iv_voicemember_avatar);
        seatViewHolder.rippleView = (RippleView) seatView.findViewById(R.id.iv_voicemember_avatar_ripple);
        seatViewHolder.nameLayout = seatView.findViewById(R.id.ll_voice_name);
        seatViewHolder.indexText = (TextView) seatView.findViewById(R.id.tv_voicemember_name);
        seatViewHolder.nameText = (TextView) seatView.findViewById(R.id.tv_voicenew_block_hint);
        seatViewHolder.indexIcon = (ImageView) seatView.findViewById(R.id.iv_voicenew_mic_blocked);
        seatViewHolder.incomeText = (TextView) seatView.findViewById(R.id.tv_voicenew_index);

        // seatWidth is half the screen less a 15 dp margin on each side, so the master and host
        // seats each fill one half.
        int margin = ViewUtils.dpToPx(getContext(), 15);
        int seatWidth = (AppInitializer.getInstance().screenWidth - margin * 2) / 2;

        /** 房主 , 主持单独处理 , the master and the host are treated separately */
        int topMargin = radius + outerSize + ViewUtils.dpToPx(getContext(), 2);
        // Both seats sit radius + outerSize + 2 dp down, below seats 1 and 6, whose top margin is
        // topOffset + radius; the master hugs the start edge and the host the end edge.
        if (isMasterSeat(member.getIndex())) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(seatWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.START;
            layoutParams.topMargin = topMargin;
            layoutParams.leftMargin = margin;
            seatViewHolder.rootView.setLayoutParams(layoutParams);
        } else if (isHostSeat(member.getIndex())) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(seatWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.END;
            layoutParams.topMargin = topMargin;
            layoutParams.rightMargin = margin;
            seatViewHolder.rootView.setLayoutParams(layoutParams);
        } else {
            // Only plain seats look up the light, hint, choose and frame views; for master and
            // host holders these stay null, and every helper that uses them checks for null first.
            seatViewHolder.lightView = (LightImageView) seatView.findViewById(R.id.iv_voicenew_light);
            seatViewHolder.blockHintText = (TextView) seatView.findViewById(R.id.tv_voicemember_light_outs);
            seatViewHolder.hostLabelText = (TextView) seatView.findViewById(R.id.tv_voicemember_choice);
            seatViewHolder.frameView = (ImageView) seatView.findViewById(R.id.iv_voicemember_avatar_circle);
            layoutSeat(seatViewHolder, member);
        }

        /** 设置tag */
        seatViewHolder.rootView.setTag(R.id.tag_item_key, member.getIndex());

        // Each seat view enters the container with its seat index, not its list position, as the
        // keyed tag, which getSeatView and findSeatViewByIndex match on.
        seatContainer.addView(seatViewHolder.rootView);

    }

    /**
         *  Set up the seat user data
     * @param members 麦位上的用户
     */
    @Override
    public void setSeats(List<VoiceRoomSeat> members) {
        // Only the first maxSeats entries are kept, passed through ListHelper.copyList; a list
        // within the limit is used as given.
        this.seats = members.size() > maxSeats ? ListHelper.getInstance().copyList(members.subList(0, maxSeats)) : members;
        this.seatViews = new ArrayList<>();
        int seatCount = seats == null ? 0 : seats.size();
        // addSeatView must run before bindSeat for the same i, because bindSeat reads
        // seatViews.get(i), which addSeatView has just appended.
        for (int i = 0; i < seatCount; i++) {
            addSeatView(seatContainer, i);
            bindSeat(i);
        }
    }

    /**
         *  刷新 Seat  view
     * @param member 麦上用户的数据
     * @param index  麦位i的值
     */
    @Override
    public void updateSeat(VoiceRoomSeat member, int index) {

        // index here is a seat index matched against view tags, not a list position as in
        // bindSeat; an unknown index leaves every view unchanged, and only the mic ripple is
        // refreshed.
        View view = getSeatView(index);
        if(view == null) return;

        ImageView innerLight = (ImageView) view.findViewById(R.id.iv_voicenew_mic_blocked);
        RippleView rippleView = (RippleView) view.findViewById(R.id.iv_voicemember_avatar_ripple);
        ImageView microView = (ImageView) view.findViewById(R.id.iv_voicemember_avatar);

        // 波纹动画
        updateMicRipple(member, innerLight, rippleView, microView);

    }

    @Override
    protected void bindSeat(int index) {

        // index is the list position; seats and seatViews are parallel lists built together in
        // setSeats.
        RippleSeatViewHolder seatViewHolder = seatViews.get(index);
        VoiceRoomSeat member = seats.get(index);

        // bindSeatState resets the avatar colour filter, and applyGrayFilter posts its own filter
        // 100 ms later, so the gray result wins for an occupied seat whose light is off.
        bindSeatState(seatViewHolder, index, member);
        // frameView, blockHintText, lightView and hostLabelText are null for master and host
        // seats; each helper below either checks for null or returns early for those seats.
        updateLightEffect(seatViewHolder.frameView, member);
        bindSeatName(seatViewHolder.nameLayout, seatViewHolder.indexText, member);
        bindSeatIndexLabel(member, seatViewHolder.incomeText);

        bindInviteButton(member, seatViewHolder.blockHintText);
        updateMicRipple(member, seatViewHolder.indexIcon, seatViewHolder.rippleView, seatViewHolder.avatarView);

        updateLightImage(member, seatViewHolder.lightView);

        applyGrayFilter(member, seatViewHolder.avatarView);

        bindChooseTaButton(member, seatViewHolder.hostLabelText);
    }

    /**
         * 展示 麦位 上的 状态
     */
    private void bindSeatState(RippleSeatViewHolder holder, int index, VoiceRoomSeat member) {

        // 麦位状态
        if (member.getMicPosState() < 0) {
            // A negative micPosState shows the closed label and clears the avatar, whatever user
            // data the seat holds.
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(R.string.feng);
            holder.avatarView.setImageResource(0);
        } else {
            // An avatar is loaded only when the seat has both a URL and a uid above 0; otherwise
            // the host seat shows the invitation image and any other seat shows the apply label.
            if (!TextUtils.isEmpty(member.getAvatarUrl()) && member.getUid() > 0) {
                holder.nameText.setVisibility(View.GONE);
                ImageLoader.displayImageWithScaleType(holder.avatarView, member.getAvatarUrl(), R.drawable.default_portrait);
            } else {
                if ( member.getIndex() == 100) { // 主持
                    holder.nameText.setVisibility(View.GONE);
                    holder.avatarView.setImageResource(R.drawable.view_invitation);
                } else {
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.nameText.setText(R.string.apply);
                    holder.avatarView.setImageResource(0);
                }
            }
        }

        // 房主位为空 , The master seat is empty
        if (isMasterSeat(member.getIndex()) && member.isEmpty()) {
            // Runs after the branches above, so an empty master seat shows the leave label even
            // when its mic position is closed.
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(R.string.leave);
            holder.avatarView.setImageResource(0);
        }

        //对头像的操作 , Operation of the head portrait
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 1 leaves colours unchanged, which undoes any gray that applyGrayFilter set
        // earlier on this reused avatar view.
        matrix.setSaturation(1);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        holder.avatarView.setColorFilter(filter);
        ((View)holder.avatarView.getParent()).setTag(index);
        // The plain tag on the avatar's parent stores the list position, separate from the keyed
        // seat-index tag, so that this listener can read the current seats entry when tapped.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read at click time, so the member reflects the seats list as it is then,
                // including light states changed later by setSeatLightState.
                int index = (int) ((View)view.getParent()).getTag();
                VoiceRoomSeat member = seats.get(index);
                if (member.isEmpty()) {
                    //空位统计
                    AnalyticsUtil.reportEvent("ROOM_EMPTY_SEAT_2006");
                } else {
                    //有人统计
                    AnalyticsUtil.reportEvent("ROOM_USER_SEAT_2007");
                }
                // A new controller is created on every tap and stored in seatOperator; the context
                // must be a BaseActivity for the cast to succeed.
                seatOperator = new RoomMicroController((BaseActivity) getContext());
                RoomVoiceManageParams manageParams = new RoomVoiceManageParams();
                manageParams.setNewVoiceRoomMember(member);
                manageParams.setRoomId(roomId);
                manageParams.setMasterUid(masterUid);
                manageParams.setMasterUrl(masterUrl);
                manageParams.setRoomType(7);
                seatOperator.setManageParams(manageParams);
                seatOperator.setMicroListener(operateListener);

                // For a seat with no user: mode 1 opens the dating menu; mode 2 calls
                // bindPhoneThenUpMicro on the host seat, does nothing for seat -1 and opens the
                // up-mic menu elsewhere; any other mode shows a toast for a closed or host seat
                // and otherwise posts RoomDatingUpMicroEvent.
                if (member.getUid() <= 0){
                    // Menus here follow roomMode from the base class, set by setRoomMode(int). The
                    // lights, buttons and decor follow datingStage, set by setRoomMode(int, int).
                    // The two are set separately.
                    if(roomMode == 1) {
                        seatOperator.showDatingMenu();
                    } else if (roomMode == 2) {
                        if ( member.getIndex() == 100) { // 主持
                            seatOperator.bindPhoneThenUpMicro();
                        } else if (member.getIndex() != -1) {
                            seatOperator.showUpMicroMenu();
                        }
                    } else {
                        if (member.getMicPosState() < 0) {
                            CommonUtils.showToast(getContext().getString(R.string.mirco_is_closed));
                        } else if ( member.getIndex() == 100) { // 主持
                            CommonUtils.showToast(getContext().getString(R.string.up_mirco_host_hint));
                        } else {
                            EventBus.getDefault().post(new RoomDatingUpMicroEvent());
                        }
                    }
                } else {

                    // For an occupied seat, mode 1 opens the viewer's own profile page or the menu
                    // for anyone else; mode 2 calls showMemberMenu(true) for the viewer or the
                    // master seat and showMenu otherwise; other modes always call
                    // showMemberMenu(true).
                    if(roomMode == 1) {
                        if (member.getUid() == UserSession.userUid) {
                            BaseActivity.startPersonPage(getContext(), UserSession.userUid, "");
                        } else {
                            seatOperator.showMenu();
                        }
                    } else if (roomMode == 2){
                        if (member.getUid() == UserSession.userUid || member.getIndex() == -1) { // 房主 或者 自己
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

    /**
         *  更新灯的状态
     */
    private void updateLightEffect( ImageView frameView, VoiceRoomSeat member) {
        // Decor appears only when datingStage is 4 and the seat is lit. Every other case removes it,
        // so binding again is safe.
        if (datingStage == RoomInfo.ROOM_DATING_STAGE_4 && member.getLightState() == 1) {
            addLightDecor(member);
            if (frameView != null) {
                frameView.setVisibility(View.VISIBLE);
            }

        } else {
            removeLightDecor(member);
            if (frameView != null) {
                frameView.setVisibility(View.GONE);
            }
        }
    }

    // find tagView by seat's index
    private View findSeatViewByIndex(int index){
        // Scans every child and returns the first whose keyed tag equals index; children without
        // that tag are skipped, and null comes back when none match.
        if(seatContainer != null && seatContainer.getChildCount() >= 1) {
            int childCount = seatContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (seatContainer.getChildAt(i) != null && seatContainer.getChildAt(i).getTag(R.id.tag_item_key) != null) {

                    // The tag is unboxed to int; every keyed tag this class sets is an Integer.
                    if (index == (int) seatContainer.getChildAt(i).getTag(R.id.tag_item_key)) {
                        return seatContainer.getChildAt(i);
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void bindSeatName(View seatView, TextView seatNameTv, VoiceRoomSeat member) {
        // Master and host seats show an empty string when unnamed, while the guest seat and all
        // other seats fall back to their own hint strings.
        if ( isMasterSeat(member.getIndex())) {
            seatNameTv.setText(TextUtils.isEmpty(member.getName()) ? "" : member.getName());
        } else if (isHostSeat(member.getIndex()) ){
            seatNameTv.setText(TextUtils.isEmpty(member.getName()) ? "" : member.getName());
        } else if (isGuestSeat(member.getIndex()) ){// 嘉宾
            seatNameTv.setText(TextUtils.isEmpty(member.getName()) ? getContext().getString(R.string.dating_seat_guest_tip) :
                    member.getName());
        } else {
            seatNameTv.setText(TextUtils.isEmpty(member.getName()) ? getContext().getString(R.string.dating_seat_index_tip) :
                    member.getName());
        }

        // Unnamed seats use the muted text colour and named ones white, for every seat type.
        seatNameTv.setTextColor(TextUtils.isEmpty(member.getName()) ? ContextCompat.getColor(getContext(), R.color.text_content_qv)
                : ContextCompat.getColor(getContext(), R.color.white) );
    }

    /**
     * Only stores the values; nothing is rebound here, so views reflect the new stage after the
     * next bindSeat or refresh call.
     */
    public void setRoomMode(int datingStage, int seatStyle) {
        this.datingStage = datingStage;
        this.seatStyle = seatStyle;
    }

    /**
         *  灭灯的操作 , 更新数据和视图
     */
    public void refreshSeatLight(VoiceRoomSeat member) {

        if (member == null) return;

        /** 把该麦位标记为灭灯 , mark the seat as light off */
        setSeatLightState(member, -1);

        // The data is updated first, so the views found below are bound from the light-off state.
        View seatView = getSeatView(member.getIndex());

        if(seatView == null) return;

        ImageView avatarCircle = (ImageView) seatView.findViewById(R.id.iv_voicemember_avatar);
        LightImageView centerLight = (LightImageView) seatView.findViewById(R.id.iv_voicenew_light);
        TextView blockHintText = (TextView) seatView.findViewById(R.id.tv_voicemember_light_outs);
        ImageView lightCircle = (ImageView) seatView.findViewById(R.id.iv_voicemember_avatar_circle);

        // If any of the four views is missing, the seats entry has still been marked off, but the
        // views, invite hints and sound are left unchanged.
        if (avatarCircle == null || centerLight == null || blockHintText == null || lightCircle == null) return;

        // Same order as bindSeat: gray the avatar, update the light icon, then remove any decor,
        // since the seat is no longer lit.
        applyGrayFilter(member, avatarCircle);
        updateLightImage(member, centerLight);
        updateLightEffect(lightCircle, member);

        // bindInviteButton shows invites only while more than two seats are lit. With three lit
        // and one going out, the count falls to 2 and every holder's invite text is hidden; with
        // four lit, only this seat's text is hidden.
        if (countLightedSeats() > 2) {

            if (member.getLightState() == -1) { // 灯灭掉

                if (blockHintText.isShown()) {
                    blockHintText.setVisibility(View.GONE);
                }

            }

        } else {

            if (seatViews == null || seatViews.isEmpty()) return;

            for (int i = 0; i < seatViews.size(); i++) {

                RippleSeatViewHolder holder = seatViews.get(i);
                if (holder == null) continue;
                if (holder.blockHintText != null) holder.blockHintText.setVisibility(View.GONE);
            }
        }
        // 声音
        playOutsSound();
    }

    /**
     * Looks the view up by its seat-index tag in the container rather than by list position.
     */
    @Override
    public View getSeatView(int index) {
        return findSeatViewByIndex(index);
    }

    /**
         *  绑定 选Ta 的按钮
     */
    private void bindChooseTaButton(VoiceRoomSeat member, TextView tv) {
        if (tv == null) return;
        // Hidden outside stage 4, and hidden once DatingRoomForVoiceActivity.datingStarted is
        // true, whatever the seat holds.
        if (datingStage != RoomInfo.ROOM_DATING_STAGE_4 || DatingRoomForVoiceActivity.datingStarted) {
            tv.setVisibility(View.GONE);
            return;
        }

        // Shown only to a viewer sitting on the guest seat (7), and only for occupied seats that
        // are lit; the guest's own seat never shows it.
        if ( !isGuestSeat(getMyIndex()) || member.getUid() <= 0 || member.getLightState() != 1) {
            tv.setVisibility(View.GONE);
        } else {

            if ( isGuestSeat(member.getIndex())){ // 自己
                tv.setVisibility(View.GONE);
            } else {
                setButtonStyle(tv, R.drawable.bg_gradient_pink, getContext().getString(R.string.choice_ta), R.drawable.room_icon_heart_small);
            }

            // The member is stored on the view so the listener reports the seat bound most
            // recently, not the one bound when the listener was created.
            tv.setTag(member);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    VoiceRoomSeat member = (VoiceRoomSeat) view.getTag();

                    AnalyticsUtil.reportEvent("ROOM_DATING_CHOOSE_TA_2016");

                    if (seatListener != null) {
                        seatListener.onChooseTa(view, member);
                    }
                }
            });
        }
    }

    /**
         *  麦位上 房主 序号 主持 的绑定
     */
    public void bindSeatIndexLabel(VoiceRoomSeat member, TextView seatIndexTv) {
        if (seatIndexTv == null) return;
        // Master and host show their role text, while every other seat shows its number and is
        // made visible here.
        if ( isMasterSeat(member.getIndex())) {
            seatIndexTv.setText(getContext().getString(R.string.room_master));
            seatIndexTv.setBackgroundResource(R.drawable.common_layout_stroke_corner_lightwrite_body_tr);
        } else if (isHostSeat(member.getIndex()) ){
            seatIndexTv.setText(getContext().getString(R.string.room_host));
            seatIndexTv.setBackgroundResource(R.drawable.common_layout_stroke_corner_lightwrite_body_tr);
        } else {
            seatIndexTv.setVisibility(View.VISIBLE);
            seatIndexTv.setText(String.valueOf(member.getIndex()));
            // seatStyle 0 gives seat 7 the male background and every other numbered seat the
            // female one; any other value swaps the two.
            if (seatStyle == 0) {
                seatIndexTv.setBackgroundResource(member.getIndex() == 7 ? R.drawable.voice_new_index_male_bg : R.drawable.voice_new_index_female_bg);
            } else {
                seatIndexTv.setBackgroundResource(member.getIndex() == 7 ? R.drawable.voice_new_index_female_bg : R.drawable.voice_new_index_male_bg);
            }
        }
    }

    /**
     * An index outside 1 to 7 keeps angle 0 and so takes seat 1's position.
     */
    private void layoutSeat(RippleSeatViewHolder seatViewHolder, VoiceRoomSeat member) {

        int left = 0, top = 0;

        double angle = 0;

        if (isGuestSeat(member.getIndex())) {

            // Centres the guest seat, taken as outerSize wide, on the arc's centre line at
            // sideMargin + radius + innerSize / 2, and shifts it up by half the size difference so
            // its middle lines up with seats 1 and 6.
            left = sideMargin + radius + innerSize / 2 - outerSize / 2;
            top = topOffset + radius - (outerSize - innerSize) / 2 ;
            layoutGuestSeat(seatViewHolder);

        } else {

            if (member.getIndex() == 1) {
                angle = 0;
            } else if (member.getIndex() == 2) {
                angle = 36;
            } else if (member.getIndex() == 3) {
                angle = 72;
            } else if (member.getIndex() == 4) {
                angle = 108;
                // Seats 4 to 6 have angles above 90 and so fall on the right half; layoutSideSeat
                // moves their icons and labels.
                layoutSideSeat(seatViewHolder);
            } else if (member.getIndex() == 5) {
                angle = 144;
                layoutSideSeat(seatViewHolder);
            } else if (member.getIndex() == 6) {
                angle = 180;
                layoutSideSeat(seatViewHolder);
            }

            // Angle runs from the left: seat 1 at 0 degrees gets left sideMargin and top topOffset
            // + radius, and seat 6 at 180 gets left sideMargin + 2 * radius. Seat 3 at 72 with
            // radius 390 and sideMargin 45 gets left 45 + 390 - 120 = 315 and top topOffset + 390
            // - 370.
            left = sideMargin + radius - (int) (radius * Math.cos(Math.toRadians(angle)));
            top = topOffset + radius - (int) (radius * Math.sin(Math.toRadians(angle)));

        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        seatViewHolder.rootView.setLayoutParams(layoutParams);

    }

    /**
         *  布局嘉宾位
     */
    private void layoutGuestSeat(RippleSeatViewHolder seatViewHolder) {
        // TextView applies its filters on setText as well, so a guest name longer than 6
        // characters is cut to 6.
        seatViewHolder.indexText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        seatViewHolder.rippleContainer.setLayoutParams(params);

        // This local avatarSize hides the field; the guest avatar is 60 dp inside a 67 dp frame
        // and an 85 dp ripple, all centred in the ripple container.
        int avatarSize = ViewUtils.dpToPx(getContext(), 60);
        params = new FrameLayout.LayoutParams(avatarSize, avatarSize);
        params.gravity = Gravity.CENTER;
        seatViewHolder.avatarView.setLayoutParams(params);

        int circleSize = ViewUtils.dpToPx(getContext(), 67);
        params = new FrameLayout.LayoutParams(circleSize, circleSize);
        params.gravity = Gravity.CENTER;
        seatViewHolder.frameView.setLayoutParams(params);

        circleSize = ViewUtils.dpToPx(getContext(), 85);
        params = new FrameLayout.LayoutParams(circleSize, circleSize);
        params.gravity = Gravity.CENTER;
        seatViewHolder.rippleView.setLayoutParams(params);

        // The guest's mic icon is 15 dp, pinned to the bottom-end corner with a 3 dp inset.
        int indexIconSize = ViewUtils.dpToPx(getContext(), 15);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(indexIconSize, indexIconSize);
        params2.gravity = Gravity.BOTTOM | Gravity.END;
        params2.bottomMargin = ViewUtils.dpToPx(getContext(), 3);
        params2.rightMargin = ViewUtils.dpToPx(getContext(), 3);
        seatViewHolder.indexIcon.setLayoutParams(params2);
    }

    /**
         *  设置  按钮style
     */
    private void setButtonStyle(TextView tv, int resId, String text, int icon){
        tv.setVisibility(View.VISIBLE);
        tv.setBackgroundResource(resId);
        tv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        tv.setText(text);
    }

    /**
         *  布局边上座位的label
     */
    private void layoutSideSeat(RippleSeatViewHolder seatViewHolder) {
        // Seats 4 to 6 move the mic icon to the bottom-start corner, the light to the bottom-end
        // corner and the hint text to the bottom centre, 48 dp wide.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewUtils.dpToPx(getContext(), 15),ViewUtils.dpToPx(getContext(), 15));
        params.gravity = Gravity.BOTTOM | Gravity.START;
        seatViewHolder.indexIcon.setLayoutParams(params);

        if (seatViewHolder.lightView != null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.END;
            params.bottomMargin = ViewUtils.dpToPx(getContext(), 10);
            seatViewHolder.lightView.setLayoutParams(params);
        }

        if (seatViewHolder.blockHintText != null) {
            params = new FrameLayout.LayoutParams(ViewUtils.dpToPx(getContext(), 48), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            params.bottomMargin = ViewUtils.dpToPx(getContext(), 10);
            seatViewHolder.blockHintText.setLayoutParams(params);
        }
    }

    /**
         *  添加灯效果
     */
    private void addLightDecor(VoiceRoomSeat seat) {

        // 缺口宽度
        int gapWidth = ViewUtils.dpToPx(getContext(), 20);

        // 道具宽度
        int width = radius - (avatarSize / 2) - (haloSize / 2) + gapWidth;
        // e.g. radius 390, avatarSize 186, haloSize 141 and gap 60 give width 390 - 93 - 70 + 60 =
        // 287, and the fixed divisor gives height 90.2, stored as 90.
        int height = (int) ( width / 3.1818182f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // 灯道具
        ImageView decorView = new ImageView(getContext());
        decorView.setScaleType(ImageView.ScaleType.FIT_XY);
        decorView.setImageResource(R.drawable.love_room_icon_attachment_2);

        int leftRootView = sideMargin + innerSize / 2 + haloSize / 2 - gapWidth / 2;
        int topRootView = topOffset + innerSize / 2 + radius - height / 2;

        int leftPadding = radius - (haloSize / 2) - width / 2 + gapWidth / 2;
        // leftRootView + leftPadding works out to sideMargin + innerSize / 2 + radius - width / 2
        // up to integer rounding, so before the move below the bar is centred on the arc's centre,
        // and topRootView centres it on the line through seats 1 and 6.
        int leftMargin = leftRootView + leftPadding;
        int topMargin = topRootView;

        // Seats 2 to 5 use angles 2 degrees nearer the horizontal than in layoutSeat (34, 70, 110
        // and 146); any other index returns without adding anything.
        double angle = 0;
        if (seat.getIndex() == 1) {
            angle = 0;

        } else if (seat.getIndex() == 2) {
            angle = 36 - 2;

        } else if (seat.getIndex() == 3) {
            angle = 72 - 2;

        } else if (seat.getIndex() == 4) {
            angle = 108 + 2;

        } else if (seat.getIndex() == 5) {
            angle = 144 + 2;

        } else if (seat.getIndex() == 6) {
            angle = 180;
        } else {
            return;
        }

        // Moves the bar's centre leftPadding px out from the arc centre towards the seat, with the
        // same cos and sin signs as layoutSeat.
        leftMargin = leftMargin - (int) (leftPadding * Math.cos(Math.toRadians(angle)));
        topMargin = topMargin - (int) (leftPadding * Math.sin(Math.toRadians(angle)));

        // An existing decor view is only made visible again, so rebinding a lit seat does not
        // stack a second bar.
        View oldLightView = findSeatViewByIndex(seat.getIndex() + DECOR_TAG_OFFSET);
        if (oldLightView == null) {

            params.leftMargin = leftMargin;
            params.topMargin = topMargin;
            decorView.setLayoutParams(params);

            decorView.setPivotX(width / 2);
            decorView.setPivotY(height / 2);
            // Angles above 90 get 180 added, e.g. 146 becomes 326, which turns the bar half a turn
            // about its own centre while keeping it on the same line.
            decorView.setRotation((float) (angle > 90 ? (angle + 180) : angle));
            decorView.setTag(R.id.tag_item_key, seat.getIndex() + DECOR_TAG_OFFSET);
            // Index 0 draws the bar beneath every seat view already in the container.
            seatContainer.addView(decorView, 0);
        } else {
            oldLightView.setVisibility(View.VISIBLE);
        }

        // 飘动的爱心 , Floating heart
        int halfWidth = width / 2;
        // The heart is centred horizontally on the bar, with its bottom edge 5 dp below the bar's
        // top margin, and it is square at about 0.38 of the bar width; e.g. width 287 gives 109
        // px.
        int centerX = leftMargin + halfWidth;

        int centerY = topMargin;

        centerY += ViewUtils.dpToPx(getContext(), 5);
        ImageView animView = new ImageView(getContext());
        int animSize = (int) (width * 0.3809524f);

        View oldView = findSeatViewByIndex(seat.getIndex() + HEART_TAG_OFFSET);
        if(oldView == null) {
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(animSize, animSize);
            params2.leftMargin = centerX - animSize / 2;
            params2.topMargin = centerY - animSize;
            animView.setLayoutParams(params2);
            animView.setTag(R.id.tag_item_key, seat.getIndex() + HEART_TAG_OFFSET);
            ImageLoader.displayWebpResource(animView, R.drawable.heart_piao, 0);
            // Added last, so the heart draws above the seats.
            seatContainer.addView(animView);
        } else {
            oldView.setVisibility(View.VISIBLE);
        }

    }

    public void removeLightDecor(VoiceRoomSeat seat) {

        if (seat == null) return;

        // Removes both views rather than hiding them; a later addLightDecor builds them anew.
        View lightView = findSeatViewByIndex(seat.getIndex() + DECOR_TAG_OFFSET);
        View hearView = findSeatViewByIndex(seat.getIndex() + HEART_TAG_OFFSET);

        if (lightView != null) seatContainer.removeView(lightView);
        if (hearView != null) seatContainer.removeView(hearView);
    }

    /**
         *  绑定 听筒图标 状态
     *
     * @param member the seat state
     * @param blockedIcon shut down the microphone image
     */
    private void updateMicRipple(VoiceRoomSeat member, ImageView blockedIcon, RippleView avatarView, ImageView microperhone) {

        if (member == null || avatarView == null || blockedIcon == null || microperhone == null) return;
        // speakPosState 0 shows the ripple, animated only while the mic is open on an occupied
        // seat; any other value hides the ripple and shows the disabled icon.
        if (member.getSpeakPosState() == 0) {
            blockedIcon.setVisibility(View.INVISIBLE);
            avatarView.setVisibility(View.VISIBLE);

            if (member.isMicOpen() && member.getUid() > 0 ) {
                // The ripple core is sized from the avatar's layout width, which layoutGuestSeat
                // sets to 60 dp for the guest seat.
                avatarView.setCoreSize(microperhone.getLayoutParams().width);
                avatarView.startAnimation();
            } else {
                avatarView.stopAnimation();
            }
        } else {
            avatarView.setVisibility(View.INVISIBLE);
            avatarView.stopAnimation();
            blockedIcon.setVisibility(View.VISIBLE);
            blockedIcon.setImageResource(R.drawable.chatroom_icon_disable_normal);
        }
    }

    private void updateLightImage(VoiceRoomSeat member, LightImageView iv) {

        // Master and host seats, and datingStage 6, leave the light view as it is. In mode 6,
        // playLightAnimation drives it.
        if (isMasterSeat(member.getIndex()) || isHostSeat(member.getIndex()) || datingStage == RoomInfo.ROOM_DATING_STAGE_START) {
        } else {
            // With the viewer on the guest seat in stage 3, or in stage 4 or the over stage, every
            // plain seat loses its light icon; otherwise empty and guest seats lose it and
            // occupied seats show their light state.
            if ((datingStage == RoomInfo.ROOM_DATING_STAGE_3 && isGuestSeat(getMyIndex()))
                    || datingStage == RoomInfo.ROOM_DATING_STAGE_OVER || datingStage == RoomInfo.ROOM_DATING_STAGE_4) {
                clearView(iv);
            } else {
                if (isGuestSeat(member.getIndex()) || member.isEmpty()) {
                    clearView(iv);
                } else {
                    applyLightState(iv, member);
                }
            }
        }
    }

    /**
     * setImageResource(0) drops the drawable as well as hiding the view.
     */
    private void clearView(ImageView iv) {
        if (iv == null) return;
        iv.setVisibility(View.GONE);
        iv.setImageResource(0);
    }

    /**
     * lightState -1 shows the grey bulb and 1 the lit one; any other value, such as 0, hides the
     * view.
     */
    private void applyLightState(LightImageView iv, VoiceRoomSeat member) {
        if (iv == null || member == null) return;
        if (member.getLightState() == -1) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.grey_ligjt);
        } else if (member.getLightState() == 1) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.light4);
        } else {
            iv.setVisibility(View.GONE);
            iv.setImageResource(0);
        }
    }

    /**
     * Returns the lightViews field itself, so callers see later additions and the clear made in
     * startLightAnimations.
     */
    public List<LightImageView> refreshSeats() {
        return lightViews;
    }

    public void playLightAnimation(VoiceRoomSeat seat, long delay){

        // Runs only in the start stage and only for occupied seats; a seat whose view or light
        // view is missing is not queued.
        if ( datingStage != RoomInfo.ROOM_DATING_STAGE_START || seat == null || seat.getUid() <= 0) return;

        View view = getSeatView(seat.getIndex());

        if (view == null) return;

        LightImageView iv = (LightImageView) view.findViewById(R.id.iv_voicenew_light);

        if (iv != null) {

            iv.setVisibility(View.VISIBLE);
            LightImageResContainer container = new LightImageResContainer();
            iv.setLightImageResContainer(container);
            iv.setMediaOpenResId(R.raw.dating_light_1);
            // The animation starts here with the given delay, and the view is also queued so that
            // startLightAnimations can later call startPartDelay on it.
            iv.startAnim(delay,false);
            lightViews.add(iv);
        }
    }

    private void setSeatLightState(VoiceRoomSeat seat, int lightState) {
        // Matches the first seats entry with the same uid, sets the given state on the passed
        // object and stores that object at that position; with no match, neither the list nor the
        // passed object changes.
        if (seats ==  null || seats.isEmpty()) return;

        for (int i = 0; i < seats.size(); i++) {
            if (seat.getUid() == seats.get(i).getUid()) {
                seat.setLightState(lightState);
                seats.set(i, seat);
                break;
            }
        }
    }

    /**
         * 对没有亮的灯或者无用用户的头像进行处理
     */
    private void applyGrayFilter(final VoiceRoomSeat seat, final ImageView microperhone) {

        // Posted 100 ms later on the main handler, so it lands after bindSeatState's reset in the
        // same bind; the seat's state is read when the runnable runs, not when it is posted.
        AppInitializer.getInstance().mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation((seat.getUid() > 0 && seat.getLightState() == -1) ? 0 : 1);//饱和度 0灰色 1正常
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);//颜色过滤器，实现变灰
                microperhone.setColorFilter(filter);//设置颜色
            }
        }, 100);

    }

    @Override
    public void setRoomMode(int mode) {
        // Only stores the value the avatar click handler reads; unlike setRoomMode(int, int), it
        // leaves datingStage and seatStyle alone.
        this.roomMode = mode;
    }

    /**
         *  绑定邀约按钮
     */
    private void bindInviteButton(VoiceRoomSeat seat, final TextView tv) {

        if (tv == null) return;
        // Invite texts appear only in stage 3, only for a viewer on the guest seat, and only while
        // more than two of seats 1 to 6 are occupied and lit; with exactly two lit, all are
        // hidden.
        if (datingStage != RoomInfo.ROOM_DATING_STAGE_3 || !isGuestSeat(getMyIndex()) || countLightedSeats() <= 2) {
            tv.setVisibility(View.GONE);
        } else {

            if ( isGuestSeat(seat.getIndex())){
                tv.setVisibility(View.GONE);
            } else {
                // Within that case, only occupied, lit seats other than the guest seat show the
                // text.
                tv.setVisibility(seat.getUid() > 0 && seat.getLightState() == 1
                        ? View.VISIBLE : View.GONE);
            }

            // As in bindChooseTaButton, the seat rides on the view's tag, so the listener receives
            // the seat last bound to this text.
            tv.setTag(seat);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    VoiceRoomSeat member = (VoiceRoomSeat) view.getTag();
                    if (seatListener != null) {
                        seatListener.onInvite(view, member);
                    }
                }
            });
        }
    }

    /**
     * 自己所在麦位的序号 , 不在麦上时返回 -100
     */
    private int getMyIndex() {

        // -100 matches none of -1, 7, 100 or 1 to 6, so isGuestSeat and the other seat checks are
        // false for a viewer who holds no seat.
        if (seats == null || seats.isEmpty()) return -100;

        int count = seats.size();
        for (int i = 0; i < count; i++) {
            VoiceRoomSeat seat = seats.get(i);
            if (seat == null) continue;
            // Returns the seat index, not the list position, of the first entry holding the
            // current uid.
            if (seat.getUid() == UserSession.getUid()) {
                return seat.getIndex();
            }
        }
        return -100;
    }

    /**
         * 亮灯人数
     */
    private int countLightedSeats() {

        if (seats == null || seats.isEmpty()) return 0;

        List<VoiceRoomSeat> members = new ArrayList<>();

        int count = seats.size();
        for (int i = 0; i < count; i++) {

            VoiceRoomSeat seat = seats.get(i);
            if (seat == null) continue;

            // Only seats 1 to 6 count; e.g. seats 2 and 5 occupied and lit, seat 3 lit but with
            // uid 0, and seat 4 off give 2.
            if (seat.getIndex() > 0 && seat.getIndex() < 7) { // 嘉宾不算亮灯人

                if (seat.getUid() <= 0) continue; // 不管黑白灯, 没人不算
                if (seat.getLightState() == 1) { // 只有亮灯才算
                    members.add(seat);
                }
            }
        }


        return members.size();
    }

    public void startLightAnimations(long delay){
        List<LightImageView> lightImageViews = refreshSeats();
        if(lightImageViews!=null && !lightImageViews.isEmpty()){
            for(int i=0;i<lightImageViews.size();i++){
                LightImageView iv = lightImageViews.get(i);
                // Each queued view starts 1000 ms after delay; only the last one gets the
                // dating_light_2 sound, and the others pass 0.
                if(iv!=null) iv.startPartDelay(delay+1000,i == lightImageViews.size()-1? R.raw.dating_light_2:0, true);
            }

            // Clearing right after starting means a second call plays nothing until
            // playLightAnimation queues views again.
            clearLightViews();
        }
    }

    public void clearLightViews(){
        if(lightViews!=null && !lightViews.isEmpty()){
            lightViews.clear();
        }
    }

    /**
         *  播放灭灯音效
     */
    private void playOutsSound() {

        // Nothing plays while RoomBaseService.speakerOn is false.
        if (! RoomBaseService.speakerOn) return;
        // A player still held from an earlier sound is reused. reset() returns it to idle so that
        // setDataSource can be called again. It is released once the sound completes.
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        else {
            mediaPlayer.seekTo(0);
            mediaPlayer.reset();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                // The field is cleared only if it still refers to the player that just finished.
                if (mediaPlayer == mp) mediaPlayer = null;
            }
        });
        // Any failure while loading or starting is printed and the sound is skipped; the player
        // stays in the field for the next call.
        try {
            AssetFileDescriptor afd = getContext().getResources().openRawResourceFd(R.raw.dating_light_outs);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
            afd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopOutsSound() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Seat index -1 is the master, 100 the host and 7 the guest; bindSeatState and the click
     * handler also test 100 directly.
     */
    private boolean isMasterSeat(int index) {
        return index == -1;
    }

    private boolean isHostSeat(int index) {
        return index == 100;
    }

    private boolean isGuestSeat(int index) {
        return index == 7;
    }

    /**
     * Set through setSeatListener; while it is unset, the choose button still reports its
     * analytics event, but neither button calls anything.
     */
    public interface SeatActionListener {
        void onInvite(View v, VoiceRoomSeat member);
        void onChooseTa(View v, VoiceRoomSeat member);
    }
}
