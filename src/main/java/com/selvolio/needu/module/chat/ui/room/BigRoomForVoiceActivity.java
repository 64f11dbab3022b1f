/*
 * Adds a two-team PK contest to a nine-seat voice room, bound to BigRoomService. The room owner
 * starts a PK from the plus menu through two dialogs: first the mode, then the team size. The
 * chosen values go to the presenter of pkActionHelper. Server events then arrive through
 * onPkStarted, onPkCountDown, onPkVotesUpdated and onPkResult, which drive the PK panel, the
 * animated score bar, per-seat values, the countdown and the result popup. Listeners vote through
 * the blue and red buttons, either by sending a free vote or by opening the gift dialog. Nearly
 * every step reads the shared roomInfo.getPk() snapshot, and the local vote count and bar progress
 * are written back into it.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.chat.helper.CountdownHelper;
import com.selvolio.needu.module.chat.helper.PkVoteTag;
import com.selvolio.needu.module.chat.helper.room.BaseRoomSeatHelper;
import com.selvolio.needu.module.chat.helper.room.MultiRowVoiceSeats;
import com.selvolio.needu.module.chat.model.ChatMenuModel;
import com.selvolio.needu.module.chat.model.RoomPkCountDownInfo;
import com.selvolio.needu.module.chat.model.RoomPkInfo;
import com.selvolio.needu.module.chat.model.RoomPkResultInfo;
import com.selvolio.needu.module.chat.model.RoomPkVotesInfo;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.service.BigRoomService;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.ChangeBottomTwoDialog;
import com.selvolio.needu.module.common.widget.ImageSpanAlignCenter;
import com.selvolio.needu.module.common.widget.RoomPkGuideDialog;
import com.selvolio.needu.module.common.widget.RoomTimeTipPop;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeBottomPK1Dialog;
import com.selvolio.needu.module.common.widget.WeBottomPK2Dialog;
import com.selvolio.needu.module.lover.constant.GiftType;
import com.selvolio.needu.module.lover.helper.VgiftSender;
import com.selvolio.needu.module.lover.model.SendVgiftParams;
import com.selvolio.needu.module.lover.ui.gift.fragment.GiftDialogFragment;
import com.melvevan.libs.constant.work.Gender;

import java.util.List;

/**
 * 超级语音房（支持PK）
 */
public class BigRoomForVoiceActivity extends RoomForVoiceActivity implements CountdownHelper.CountdownCallback {

    /**
     * Team codes passed to voteForSeats and stored as the tag of the vote dialog's content view;
     * onSeatVoteChanged compares that tag against these values.
     */
    public static final int BLUE_TEAM = 1;
    public static final int RED_TEAM = 2;

    /**
     * NEW_TASK allows starting from a non-activity context, and CLEAR_TOP reuses an existing
     * instance of this page in the task instead of stacking another one; the intent also carries
     * the "pType" extra set to "openPage".
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, BigRoomForVoiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("pType", "openPage");

        return intent;
    }

    @BindView(R.id.iv_pk_vote_blue)
    ImageButton blueButton;

    @BindView(R.id.voice_pk_progress_layout)
    FrameLayout pkProgressLayout;
    @BindView(R.id.iv_pk_vote_red)
    ImageButton redButton;

    @BindView(R.id.ll_pk)
    View viewPk;
    @BindView(R.id.tv_pk_count_down_time)
    TextView tvPkTime;
    @BindView(R.id.tv_pk_count_down)
    TextView tvPkCountDown;
    /**
     * PK期间 蓝队分数
     */
    @BindView(R.id.tv_pk_bule_aidou)
    TextView tvPkBlueAidou;
    /**
     * PK期间 红队分数
     */
    @BindView(R.id.tv_pk_red_aidou)
    TextView tvPkRedAidou;
    @BindView(R.id.pb_room_pk)
    ProgressBar pbRoomPk;

    /**
     * Floating tags above the vote buttons showing the user's remaining free votes; both always
     * receive the same count, taken from pk.getVotes().
     */
    private PkVoteTag blueProgress, redProgress;
    /**
     * Created in initExtraListeners around tvPkTime, so it is null before that step;
     * startPkCountDown and onPkResult dereference it.
     */
    CountdownHelper pkTimer;
    /**
     * Its presenter receives the startPk and startCountdown requests.
     */
    BigRoomVoiceView pkActionHelper;

    /**
     * These dialogs and popups are created lazily and reused; onPkResult and onDestroy dismiss
     * whichever of them are showing.
     */
    WeBottomPK1Dialog pkModeDialog;
    WeBottomPK2Dialog teamSizeDialog;
    ChangeBottomTwoDialog timeDialog;
    RoomTimeTipPop timeTipPopup;
    WeAlertDialog voteDialog;
    PopupWindow resultPopup;
    RoomPkGuideDialog pkGuideDialog;

    /**
     * Holds the latest score-bar animation so that refreshMicLockButton can end it early.
     */
    ValueAnimator progressAnimator;

    /**
     * Anchors each tag at the horizontal centre of its button, for example x 200 px and width 80
     * px give 240 px. refreshDarkButton posts this 100 ms later because the button positions are
     * read at run time. The activity-finishing check stops it from touching views after the page
     * closes.
     */
    private Runnable blueProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (isContextFinish()) return;
            blueProgress.showAt(pkProgressLayout, (int) (blueButton.getX() + blueButton.getWidth() / 2), 0);
            redProgress.showAt(pkProgressLayout, (int) (redButton.getX() + redButton.getWidth() / 2), 0);
        }
    };
    /**
     * Posted two seconds after showTimeTip; onDestroy removes it from the root view if it is still
     * pending.
     */
    private Runnable dismissTimeTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (isContextFinish()) return;
            if (timeTipPopup != null && timeTipPopup.isShowing()) {
                timeTipPopup.dismiss();
            }
        }
    };

    @Override
    protected BaseRoomSeatHelper createSeatHelper() {
        // Nine seats; updatePkSeatValues only accepts value lists of exactly nine entries, and
        // onActivityResult only opens the gift dialog for this seat count.
        return new MultiRowVoiceSeats(seatLayout, getRoomId(), 9, getRoomOwnerUid(), getRoomOwnerHead());
    }

    @Override
    protected Class getServiceClass() {
        return BigRoomService.class;
    }

    @Override
    protected void init() {
        super.init();

        // Built after super.init(), so it is only available once the base setup has run.
        pkActionHelper = new BigRoomVoiceView(this);
    }

    @Override
    protected void initExtraListeners() {
        super.initExtraListeners();

        // Both tags and the timer are created here, so PK events that call refreshDarkButton or
        // startPkCountDown must arrive after this step.
        pkTimer = new CountdownHelper(tvPkTime);
        pkTimer.setCallback(this);
        blueProgress = new PkVoteTag(this, 0);
        redProgress = new PkVoteTag(this, 1);
    }

    @Override
    protected void initExtraAdapter() {
        super.initExtraAdapter();
        // The owner starts a PK from the last entry of the plus menu.
        if (roomInfo.isMaster()) menuModels.add(new ChatMenuModel("PK", v -> showPkModeDialog(), new int[]{R.drawable.room_gift_pk, R.drawable.room_gift_pk}, generateViewId()));
    }

    @Override
    protected void applyRoomInfo() {
        super.applyRoomInfo();
        // Runs after the base class has applied the room info, so the PK panel reflects the
        // freshly applied pk snapshot.
        refreshPkView();
    }

    @Override
    protected void leaveRoomPage() {
        // Before the page is popped, the current room state is handed to the bound service so it
        // survives without this page; this is skipped when no service is bound.
        if (serviceBinder != null && serviceBinder.getService() != null) {
            serviceBinder.getService().saveRoomInfo(roomInfo);
            serviceBinder.getService().syncRoomState();
        }

        PageStack.pop(this);
    }

    @Override
    protected boolean isCurrentRoom() {
        // Compares the service-wide current room id with this page's room id; TextUtils.equals
        // also treats two nulls as equal.
        return TextUtils.equals(RoomBaseService.getCurrentRoomId(), getRoomId());
    }

    public boolean isPkRunning() {
        // Any status above zero counts as running here, while refreshPkView shows the panel only
        // for status 1.
        return roomInfo != null && roomInfo.getPk() != null && roomInfo.getPk().getPk_status() > 0;
    }

    /**
     * 显示PK模式选择菜单
     */
    protected void showPkModeDialog() {
        //显示pk气泡后 红点消失
        mRoomPlusMenuDot.setVisibility(View.GONE);

        // Built only once. The second (gift) item starts out selected, and the click handler reads
        // the selection each time it is clicked.
        if (pkModeDialog == null) {
            WeBottomPK1Dialog.ChooseItem item1 = new WeBottomPK1Dialog.ChooseItem();
            item1.imgNormalResId = R.drawable.room_renqi_pk;
            item1.name = "人气PK";
            item1.desc = "按支持人数决定胜负";
            item1.backgroundResId = R.color.white;
            item1.backgroundChosenResId = R.drawable.common_layout_corner_white_light;
            item1.chosen = false;

            WeBottomPK1Dialog.ChooseItem item2 = new WeBottomPK1Dialog.ChooseItem();
            item2.imgNormalResId = R.drawable.room_gift_pk;
            item2.name = "礼物PK";
            item2.desc = "按支持人数决定胜负";
            item2.backgroundResId = R.color.white;
            item2.backgroundChosenResId = R.drawable.common_layout_corner_white_light;
            item2.chosen = true;

            pkModeDialog = new WeBottomPK1Dialog(this);
            pkModeDialog.setTitle("选择PK模式");
            pkModeDialog.setNextActionName("下一步");
            pkModeDialog.addChooseItem(item1);
            pkModeDialog.addChooseItem(item2);
            pkModeDialog.setNextActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A negative index means no item is selected, so the dialog stays open and
                    // shows a toast.
                    if (pkModeDialog.getChosenIndex() < 0) {
                        CommonUtils.showToast("请选择PK模式");
                        return;
                    }
                    pkModeDialog.dismiss();

                    // Index 0 is the first (popularity) item; refreshCharmButton later turns the
                    // same index into the mode value 1, and any other index into 2.
                    if (pkModeDialog.getChosenIndex() == 0) {
                        AnalyticsUtil.reportEvent("ROOM_PK_RENQI_BTN_2042");
                    } else {
                        AnalyticsUtil.reportEvent("ROOM_PK_GIFT_BTN_2043");
                    }

                    onSwitchSuccess();
                }
            });
        }
        if (!pkModeDialog.isShowing()) {
            pkModeDialog.show();
        }
        // Clears the red dot on the last menu entry, which initExtraAdapter appended for PK, then
        // redraws the menu anchored 14 dp from the right edge of the screen.
        menuModels.get(menuModels.size() - 1).setShowRedDot(false);
        int toRight = AppInitializer.getInstance().screenWidth - CommonUtils.dpToPx(this, 14);
        plusHelper.renderMenu(toRight, menuModels);
    }

    private void onSwitchSuccess() {
        // Five team sizes, with 1v1 selected by default; the back action dismisses this dialog and
        // reopens the mode dialog.
        if (teamSizeDialog == null) {
            teamSizeDialog = new WeBottomPK2Dialog(getMContext());
            teamSizeDialog.addChooseItem(new WeBottomPK2Dialog.ChooseItem2("1v1", R.drawable.common_btn_stroke_corner_light_to_bg).setChosen(true));
            teamSizeDialog.addChooseItem(new WeBottomPK2Dialog.ChooseItem2("2v2", R.drawable.common_btn_stroke_corner_light_to_bg));
            teamSizeDialog.addChooseItem(new WeBottomPK2Dialog.ChooseItem2("3v3", R.drawable.common_btn_stroke_corner_light_to_bg));
            teamSizeDialog.addChooseItem(new WeBottomPK2Dialog.ChooseItem2("4v4", R.drawable.common_btn_stroke_corner_light_to_bg));
            teamSizeDialog.addChooseItem(new WeBottomPK2Dialog.ChooseItem2("5v5", R.drawable.common_btn_stroke_corner_light_to_bg));

            teamSizeDialog.setTitle("选择PK模式");
            teamSizeDialog.setNextActionName("发起PK");
            teamSizeDialog.setLastActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    teamSizeDialog.dismiss();
                    showPkModeDialog();
                }
            });
            teamSizeDialog.setNextActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (teamSizeDialog.getChosenIndex() < 0) {
                        CommonUtils.showToast("请选择组队模式");
                        return;
                    }
                    teamSizeDialog.dismiss();

                    // Item index i maps to team size i + 1; for example, "3v3" at index 2 gives 3.
                    int teamSize = 0;
                    switch (teamSizeDialog.getChosenIndex()) {
                        case 0:
                            teamSize = 1;
                            break;
                        case 1:
                            teamSize = 2;
                            break;
                        case 2:
                            teamSize = 3;
                            break;
                        case 3:
                            teamSize = 4;
                            break;
                        case 4:
                            teamSize = 5;
                            break;
                    }
                    // Sends the team size, the master-joins flag from refreshEffectButton (1 or 0)
                    // and the mode from refreshCharmButton (1 popularity, 2 gift).
                    pkActionHelper.getPresenter().startPk(teamSize, refreshEffectButton(), refreshCharmButton());
                }
            });

        }
        if (!teamSizeDialog.isShowing()) {
            teamSizeDialog.show();
        }
    }

    /**
     * Brings the PK panel in line with the pk snapshot in roomInfo, which is needed when the room
     * info is applied while a PK is already in progress.
     */
    protected void refreshPkView() {
        RoomPkInfo pk = roomInfo.getPk();

        // Only status 1 shows the panel; a missing pk or any other status hides it and skips all
        // other PK setup.
        if (pk == null || pk.getPk_status() != 1) {
            viewPk.setVisibility(View.GONE);
            return;
        }

        // Mode, type and master-join flag decide which seats the layout treats as blue, red or PK
        // seats; the voting and seat checks below all rely on this.
        seatLayout.setModeAndParam(pk.getMode(), pk.getType(), pk.getHolderJoin());

        viewPk.setVisibility(View.VISIBLE);
        // The countdown is only resumed when a start time exists; a PK whose time has already run
        // out yields 0, which startPkCountDown ignores.
        if (pk.getStart_timestamp() > 0) {
            int remain = getPkRemainingSeconds(pk);
            startPkCountDown(remain);
        }
        updateVoteCounts(pk.getBlue_votes(), pk.getRed_votes());
        updatePkSeatValues(pk.getMicro_votes());
        updateCountDownVisibility();
        // The time picker stays enabled only while no countdown has been set, that is while
        // count_down is 0.
        setCountDownEnabled(pk.getCount_down() == 0);
        refreshDarkButton();
    }

    /**
     * Type 1 (popularity) shows the free-vote tags and person icons next to the scores; any other
     * type hides the tags and uses the aidou icons.
     */
    private void refreshDarkButton() {
        RoomPkInfo pk = getRoomInfo().getPk();
        if (pk == null) {
            return;
        }
        if (pk.getType() == 1) {
            blueProgress.setCount(pk.getVotes());
            redProgress.setCount(pk.getVotes());
            pkProgressLayout.postDelayed(blueProgressRunnable, 100);
            tvPkBlueAidou.setCompoundDrawablesWithIntrinsicBounds(R.drawable.renqi_ren_bule, 0, 0, 0);
            tvPkRedAidou.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.renqi_ren_red, 0);
        } else {
            blueProgress.hide();
            redProgress.hide();
            tvPkBlueAidou.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_aidou, 0, 0, 0);
            tvPkRedAidou.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.room_aidou, 0);
        }
    }

    /**
     * @return pk剩余时间秒数
     */
    protected int getPkRemainingSeconds(RoomPkInfo item) {
        // Elapsed seconds are now, minus the start time, minus getPkLesTime (negative values
        // clamped to 0), divided by 1000. Example: count_down 60, started 90,000 ms ago, lesTime
        // 20,000 gives 70 s elapsed, so the result is 0. With lesTime 50,000, elapsed is 40 s, so
        // 20 s remain. A negative elapsed time, such as a start that lies in the future by the
        // local clock, returns the full count_down.
        long lesTime = item.getPkLesTime();
        if (lesTime < 0) {
            lesTime = 0;
        }
        long diffSecond = (System.currentTimeMillis() - item.getStart_timestamp() - lesTime) / 1000;
        int downSecond = item.getCount_down();
        return diffSecond < 0 ? downSecond : (diffSecond >= downSecond) ? 0 : (int) (downSecond - diffSecond);
    }

    public void onPkStarted() {
        // Resetting first closes any leftover result popup and zeroes the scores before the new
        // PK's mode is applied to the seats.
        resetPkView(true);

        RoomPkInfo pk = getRoomInfo().getPk();
        if (pk == null) {
            return;
        }
        seatLayout.setModeAndParam(pk.getMode(), pk.getType(), pk.getHolderJoin());

        viewPk.setVisibility(View.VISIBLE);

        updateCountDownVisibility();
        // The guide only appears for users on a PK seat, and only while its preference flag is
        // still true.
        showPkGuide();
        refreshDarkButton();
    }

    public void onPkCountDown(RoomPkCountDownInfo info) {
        // A running countdown disables the time picker until onPkResult enables it again.
        setCountDownEnabled(false);
        startPkCountDown(info.getCountDown());
        showTimeTip(info.getCountDown());
    }

    public void onPkVotesUpdated(RoomPkVotesInfo info) {
        if (info == null) {
            return;
        }

        // Scores and per-seat values are updated together, so the bar and the seat numbers stay in
        // step.
        updateVoteCounts(info.getBlueVotes(), info.getRedVotes());
        updatePkSeatValues(info.getMicroVotes());
    }

    public void onPkResult(RoomPkResultInfo info) {
        // Every PK setup and voting dialog is closed, because they refer to the PK that has just
        // ended.
        if (pkModeDialog != null && pkModeDialog.isShowing()) {
            pkModeDialog.dismiss();
        }
        if (teamSizeDialog != null && teamSizeDialog.isShowing()) {
            teamSizeDialog.dismiss();
        }
        if (voteDialog != null && voteDialog.isShowing()) {
            voteDialog.dismiss();
        }
        if (pkGuideDialog != null && pkGuideDialog.isShowing()) {
            pkGuideDialog.dismiss();
        }

        setCountDownEnabled(true);
        pkTimer.reset();

        // Ends any running bar animation before resetPkView starts a new one back toward 50.
        refreshMicLockButton();
        // Passing false keeps the result popup logic intact; showPkResult creates the new popup
        // right after.
        resetPkView(false);
        showPkResult(info);
    }

    @Override
    public void onRoleChanged(int uid, int role) {
        super.onRoleChanged(uid, role);
        // Becoming or ceasing to be owner or admin changes whether the countdown button is shown.
        updateCountDownVisibility();
    }

    @OnClick(R.id.iv_pk_vote_blue)
    void clickVoteBlue() {
        voteBlueSeats();
    }

    @OnClick(R.id.iv_pk_vote_red)
    void clickVoteRed() {
        voteRedSeats();
    }

    @OnClick(R.id.tv_pk_count_down)
    void clickCountDown() {
        showTimePicker();
    }

    protected void voteBlueSeats() {
        // The blue seat indices come from the seat layout's current PK mode; the seat models for
        // them come from roomInfo.
        int[] indexs = seatLayout.getBlueSeatIndexs();
        List<VoiceRoomSeat> list = roomInfo.getPkVoiceRoomSeat(indexs);
        voteForSeats(list, BLUE_TEAM);
    }

    protected void voteRedSeats() {
        int[] indexs = seatLayout.getRedSeatIndexs();
        List<VoiceRoomSeat> list = roomInfo.getPkVoiceRoomSeat(indexs);
        voteForSeats(list, RED_TEAM);
    }


    /**
     * 投票给嘉宾
     */
    private void voteForSeats(List<VoiceRoomSeat> list, int pkTeam) {
        // An empty team, or a team whose only member is the current user, shows a toast. Larger
        // teams that include the user are filtered later in showVoteDialog.
        if (list == null || list.isEmpty()) {
            CommonUtils.showToast(getString(R.string.vote_no_user_tips));
            return;
        } else if (list.size() == 1 && list.get(0) != null && UserSession.isUid(list.get(0).getUid())) {
            CommonUtils.showToast(getString(R.string.not_vote_myself));
            return;
        }

        RoomPkInfo pk = getRoomInfo().getPk();
        if (pk == null) {
            return;
        }
        // Popularity PK (type 1) needs at least one free vote left; gift PK continues even with no
        // free votes.
        if (pk == null || pk.getVotes() <= 0) {
            if (pk.getType() == 1) {
                CommonUtils.showToastRes(R.string.no_ticket_to_vote);
                return;
            }
        }
        // A single candidate is voted for directly; two or more open the candidate picker for the
        // team.
        if (list.size() == 1) {
            if (pk.getType() == 1) {
                // pk模式为人气模式
                sendVoteGift(list.get(0));
            } else {
                showGiftDialog(list.get(0));
            }
        } else {
            showVoteDialog(list, pkTeam);
        }
    }

    /**
     * The PK seat index and the pk type are only added when the recipient's seat is a PK seat.
     * refreshBarrageButton supplies the pk type, or 2 when no pk exists.
     */
    private void showGiftDialog(VoiceRoomSeat list) {
        GiftDialogFragment giftDialogFragment = new GiftDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("group_id", getRoomId());
        bundle.putString("friendUid", String.valueOf(list.getUid()));
        bundle.putString("portraitUrl", "" + list.getAvatarUrl());
        bundle.putInt("group_sendgift", GiftType.roomOne.code);
        if (isSeatLocked(list.getIndex())) {
            bundle.putInt("INTENT_VOTE_MICRO_INDEX", list.getIndex());
            bundle.putInt("pkType", refreshBarrageButton());
        }
        giftDialogFragment.setArguments(bundle);
        giftDialogFragment.show(getSupportFragmentManager(), getClass().getSimpleName());

        hideGiftContinue();
    }

    @Override
    public Bundle buildGiftBundle() {
        // While a PK is running, gifts opened through the base class also carry the pk type, so
        // they count toward the contest.
        Bundle bundle = super.buildGiftBundle();
        if (isPkRunning()) {
            // 设置pk类型
            bundle.putInt("pkType", refreshBarrageButton());
        }
        return bundle;
    }

    /**
     * 发送免费礼物投票
     */
    private void sendVoteGift(VoiceRoomSeat list) {
        // On success, the local free-vote count is lowered by one but never below zero (3 becomes
        // 2, 0 stays 0), and both tags are refreshed from it; on failure, the server message is
        // shown.
        SendVgiftParams params = new SendVgiftParams();
        params.setPkType(1); //PK类型1为人气PK，2为礼物PK
        params.setGroupId(getRoomId());
        params.setFriendUid(list.getUid() + "");
        params.setPkMicroPos(list.getIndex());
        VgiftSender.sendChatroomVote(this, params, "", new VgiftSender.SendCallback() {

            @Override
            public void onSuccess(long sendId, SendVgiftParams bP) {
                CommonUtils.showToast("投票成功");
                RoomPkInfo pk = getRoomInfo().getPk();
                if (pk != null) {
                    int nowCount = pk.getVotes();
                    pk.setVotes(nowCount >= 1 ? nowCount - 1 : 0);
                    blueProgress.setCount(pk.getVotes());
                    redProgress.setCount(pk.getVotes());
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(msg);
            }
        });
    }


    /**
     * 投票对话框
     */
    protected void showVoteDialog(List<VoiceRoomSeat> list, int pkTeam) {
        // A new dialog replaces the field on every call, and onSeatVoteChanged only updates the
        // one held in the field.
        voteDialog = new WeAlertDialog(this, true);
        voteDialog.hideTitleViews();
        View voteView = LayoutInflater.from(this).inflate(R.layout.dialog_pk_vote, null);
        TextView mTvDesc = (TextView) voteView.findViewById(R.id.tv_pk_vote_desc);
        // Type 1 (or a pk type of 1 from refreshBarrageButton) picks the popularity wording;
        // everything else, including no pk, picks the gift wording.
        if (refreshBarrageButton() == 1) {
            mTvDesc.setText(R.string.room_pk_vote_renqi_tip);
        } else {
            mTvDesc.setText(R.string.room_pk_vote_tip);
        }
        LinearLayout llVoiceUser = (LinearLayout) voteView.findViewById(R.id.ly_voice_user);
        for (int i = 0; i < list.size(); i++) {
            VoiceRoomSeat item = list.get(i);
            // The current user is left out, so that nobody can vote for themselves from the
            // picker.
            if (!UserSession.isUid(item.getUid())) {
                llVoiceUser.addView(createVoteUserView(item));
            }
        }
        // The team code stays on the content view, so onSeatVoteChanged can tell which team this
        // dialog lists.
        voteView.setTag(pkTeam);
        voteDialog.setDefineContentView(voteView);
        voteDialog.hideLeftButton();
        voteDialog.hideRightButton();
        voteDialog.show();
    }

    private View createVoteUserView(VoiceRoomSeat item) {
        // Five columns across 80% of the screen width minus 40 dp. Example: 1080 px wide at
        // density 3 gives (864 - 120) / 5 = 148 px per item, and an avatar of 148 - 30 = 118 px
        // square.
        int itemWidth = (AppInitializer.getInstance().screenWidth * 8 / 10 - ViewUtils.dpToPx(this, 40)) / 5;
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_VERTICAL;
        int imgWidth = itemWidth - ViewUtils.dpToPx(this, 10);
        LinearLayout.LayoutParams imgLlp = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        imgLlp.gravity = Gravity.CENTER;

        View inflate = LayoutInflater.from(this).inflate(R.layout.item_pk_vote_user, null);
        inflate.setLayoutParams(llp);
        ImageView imgAvatar = (ImageView) inflate.findViewById(R.id.iv_pkuser_avatar);
        TextView tvIndex = (TextView) inflate.findViewById(R.id.tv_pkuser_index);
        TextView tvName = (TextView) inflate.findViewById(R.id.tv_pkuser_name);
        imgAvatar.setLayoutParams(imgLlp);
        ImageLoader.displayImageWithScaleType(imgAvatar, item.getAvatarUrl(), R.drawable.default_portrait);
        // The number shown is the user's current seat in roomInfo; it is hidden when the user is
        // not seated (-1).
        int realIndex = roomInfo.getSeatIndex(item.getUid());
        if (realIndex == -1) {
            tvIndex.setVisibility(View.INVISIBLE);
        } else {
            tvIndex.setVisibility(View.VISIBLE);
            tvIndex.setText(String.valueOf(realIndex));
            tvIndex.setBackgroundResource(item.getSex() == Gender.male.value ? R.drawable.voice_new_index_male_bg : R.drawable.voice_new_index_female_bg);
        }
        tvName.setText(item.getName());
        // The click handler reads the seat back from this tag. A uid of 0 means the seat has been
        // emptied since the dialog opened.
        inflate.setTag(item);
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceRoomSeat item = (VoiceRoomSeat) v.getTag();
                if (item == null) {
                    return;
                }
                if (item.getUid() == 0) {
                    CommonUtils.showToastRes(R.string.user_disappear);
                    return;
                }
                voteDialog.dismiss();
                // Free votes are checked again on click, because they may have been spent since
                // the picker was opened.
                if (refreshBarrageButton() == 1) {
                    RoomPkInfo pk = getRoomInfo().getPk();
                    if (pk == null || pk.getVotes() <= 0) {
                        CommonUtils.showToastRes(R.string.no_ticket_to_vote);
                        return;
                    }
                    // pk模式为人气模式
                    sendVoteGift(item);
                } else {
                    showGiftDialog(item);
                }
            }
        });
        // onSeatVoteChanged looks up children by this key and casts it to int, so every child
        // added to the list must set it.
        inflate.setTag(R.id.tag_key, item.getIndex());
        return inflate;
    }

    /**
     * 投票队伍有人加入或者退出
     */
    public void onSeatVoteChanged(boolean isAdd, final VoiceRoomSeat item) {
        // Keeps an open picker in step with seat changes. Only seats of the team shown in the
        // dialog are considered; a joining seat is added only if it is absent, and a leaving seat
        // is removed only if it is present.
        if (voteDialog == null || !voteDialog.isShowing() || item == null) {
            return;
        }
        boolean isBlueTeam = isBlueSeat(item.getIndex());
        boolean isRedTeam = isRedSeat(item.getIndex());
        if (!isBlueTeam && !isRedTeam) {
            return;
        }
        View root = voteDialog.getContentGroupRoot();
        if (root == null) {
            return;
        }
        // The team code that showVoteDialog stored on its content view.
        int selectTeam = (int) root.getTag();
        if (!((isBlueTeam && selectTeam == BLUE_TEAM) || (isRedTeam && selectTeam == RED_TEAM))) {
            return;
        }
        ViewGroup llVoiceUser = (ViewGroup) root.findViewById(R.id.ly_voice_user);
        if (llVoiceUser == null) {
            return;
        }
        // Stays -1 when no child carries this seat index, which prevents a duplicate add or a
        // removal of the wrong row.
        int position = -1;
        for (int i = 0; i < llVoiceUser.getChildCount(); i++) {
            View itemView = llVoiceUser.getChildAt(i);
            int seatIndex = (int) itemView.getTag(R.id.tag_key);
            if (seatIndex == item.getIndex()) {
                position = i;
                break;
            }
        }
        if (isAdd) {
            if (position == -1) {
                llVoiceUser.addView(createVoteUserView(item));
            }
        } else {
            if (position == -1) {
                return;
            }
            llVoiceUser.removeViewAt(position);
        }
    }

    /**
     * 显示PK结果
     */
    protected void showPkResult(RoomPkResultInfo info) {
        View resultView = LayoutInflater.from(this).inflate(R.layout.dialog_pk_result, null);
        resultPopup = new PopupWindow(resultView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ImageView resultImg = (ImageView) resultView.findViewById(R.id.iv_pk_result_img);
        LinearLayout blueLayout = (LinearLayout) resultView.findViewById(R.id.ly_result_1);
        ImageView pkIcon = (ImageView) resultView.findViewById(R.id.iv_pk_result_pk);
        View pkAction = resultView.findViewById(R.id.tv_action);
        LinearLayout redLayout = (LinearLayout) resultView.findViewById(R.id.ly_result_2);
        // Wins 2 shows the blue victory image and the blue row, and wins 1 the red ones. Any other
        // value is treated as a draw: the PK icon and both rows are shown.
        if (info.getWins() == 2) {
            resultImg.setImageResource(R.drawable.room_pk_blue_victory);
            blueLayout.setVisibility(View.VISIBLE);
        } else if (info.getWins() == 1) {
            resultImg.setImageResource(R.drawable.room_pk_fed_victory);
            redLayout.setVisibility(View.VISIBLE);
        } else {
            resultImg.setImageResource(R.drawable.room_pk_draw);
            pkIcon.setVisibility(View.VISIBLE);
            blueLayout.setVisibility(View.VISIBLE);
            redLayout.setVisibility(View.VISIBLE);
        }

        // Item width is (screen - 50 dp) / 5, the avatar is item - 10 dp and its ring is avatar +
        // 4 dp. Example: 1080 px at density 3 gives 186 px, then 156 px, then 168 px.
        int imgLeft = 10;
        int imgWidth = 50;
        int blueItemWidth = (AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(this, imgWidth)) / 5;
        LinearLayout.LayoutParams blueItemLlp = new LinearLayout.LayoutParams(blueItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        blueItemLlp.gravity = Gravity.CENTER_VERTICAL;

        int blueImgWidth = blueItemWidth - ViewUtils.dpToPx(this, imgLeft);
        FrameLayout.LayoutParams innerImgFlp = new FrameLayout.LayoutParams(blueImgWidth, blueImgWidth);
        innerImgFlp.gravity = Gravity.CENTER;
        int bgWidth = blueImgWidth + ViewUtils.dpToPx(this, 4);
        FrameLayout.LayoutParams imgFlp = new FrameLayout.LayoutParams(bgWidth, bgWidth);
        imgFlp.gravity = Gravity.CENTER;
        List<WEUserInfo> blues = info.getBlueUsers();
        // Rows are only rebuilt when the server sends users; otherwise the layout's own content
        // stays.
        if (blues != null && !blues.isEmpty()) {
            blueLayout.removeAllViews();
            int size = blues.size();
            for (int i = 0; i < size; i++) {
                WEUserInfo blue = blues.get(i);
                View blueView = createResultItemView(blue, blueItemLlp, innerImgFlp, imgFlp, R.drawable.bg_room_pk_result_blue_portrait, R.drawable.bg_room_pk_result_blue_vote, true);
                blueLayout.addView(blueView);
            }
        }

        List<WEUserInfo> reds = info.getRedUsers();
        if (reds != null && !reds.isEmpty()) {
            redLayout.removeAllViews();
            int size = reds.size();
            for (int i = 0; i < size; i++) {
                WEUserInfo red = reds.get(i);
                View redItemView = createResultItemView(red, blueItemLlp, innerImgFlp, imgFlp, R.drawable.bg_room_pk_result_red_portrait, R.drawable.bg_room_pk_result_red_vote, false);
                redLayout.addView(redItemView);
            }
        }
        pkAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true also closes this popup through openOnlineMembers.
                resetPkView(true);
            }
        });
        // If the popup closes any other way while the panel is still visible, the panel is reset
        // as well.
        resultPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (viewPk != null && viewPk.getVisibility() == View.VISIBLE) {
                    resetPkView(false);
                }
            }
        });
        resultPopup.showAtLocation(contentLayout, Gravity.CENTER, 0, 0);
    }

    private View createResultItemView(WEUserInfo user, LinearLayout.LayoutParams blueItemLlp, FrameLayout.LayoutParams innerImgFlp, FrameLayout.LayoutParams imgFlp, int circleBgResId, int votesBgResId, boolean isBlue) {
        // The vote text starts with two spaces; the first character is replaced by an icon span, a
        // team-coloured ticket in popularity PK or the aidou icon otherwise. Without a pk, the
        // plain text is shown. Nicknames longer than four characters are cut to four and followed
        // by "...".
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_room_pk_result, null);
        itemView.setLayoutParams(blueItemLlp);

        ImageView ivImgBg = (ImageView) itemView.findViewById(R.id.iv_pk_result_item_circlebg);
        ImageView ivImg = (ImageView) itemView.findViewById(R.id.iv_pk_result_item_img);
        TextView tvVoteNum = (TextView) itemView.findViewById(R.id.tv_pk_result_item_votes);
        TextView tvName = (TextView) itemView.findViewById(R.id.tv_pk_result_item_name);
        ivImgBg.setLayoutParams(imgFlp);
        ivImgBg.setImageResource(circleBgResId);
        ivImg.setLayoutParams(innerImgFlp);
        ImageLoader.displayImageWithScaleType(ivImg, user.getHeadimgurl(), R.drawable.default_portrait);
        tvVoteNum.setBackgroundResource(votesBgResId);
        String votesStr = "  " + user.getVotes();
        RoomPkInfo pk = getRoomInfo().getPk();
        if (pk != null) {
            int imgResId;
            if (pk.getType() == 1) {
                imgResId = isBlue ? R.drawable.renqi_ticket_bule_small : R.drawable.renqi_ticket_red_small;
            } else {
                imgResId = R.drawable.room_aidou_small;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(votesStr);
            Drawable drawable = ContextCompat.getDrawable(this, imgResId);
            builder.setSpan(new ImageSpanAlignCenter(drawable, false), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvVoteNum.setText(builder);
        } else {
            tvVoteNum.setText(votesStr);
        }
        String nick = user.getNickname();
        tvName.setText(nick.length() > 4 ? nick.substring(0, 4) + "..." : nick);
        return itemView;
    }

    /**
     * 关闭PK结果弹窗
     */
    protected void openOnlineMembers() {
        // Dismisses the PK result popup and drops it; resetPkView(true) and onDestroy call it.
        if (resultPopup != null && resultPopup.isShowing()) {
            resultPopup.dismiss();
            resultPopup = null;
        }
    }

    /**
     * 重置pk界面UI
     *
     * @param isInit 为true时同时关闭PK结果弹窗
     */
    void resetPkView(boolean isInit) {
        // Only true closes the result popup; the scores, the seat PK mode (all zeros) and the
        // panel are reset in both cases.
        if (isInit) {
            openOnlineMembers();
        }
        // Zero scores animate the bar back toward 50 through calcProgressPercent.
        updateVoteCounts(0, 0);

        if (seatLayout != null) {
            seatLayout.setModeAndParam(0, 0, 0);
        }
        if (viewPk != null) {
            viewPk.setVisibility(View.GONE);
        }
    }

    protected void startPkCountDown(int seconds) {
        // Zero or negative durations are ignored, so a PK that has already expired does not
        // restart the timer.
        if (seconds <= 0) {
            return;
        }
        // The callback is attached again in case it was cleared since initExtraListeners.
        if (pkTimer.getCallback() == null) {
            pkTimer.setCallback(this);
        }
        pkTimer.start(seconds, true);
    }

    protected void setCountDownEnabled(boolean enabled) {
        if (tvPkCountDown == null) {
            return;
        }
        tvPkCountDown.setEnabled(enabled);
    }

    protected void updateCountDownVisibility() {
        if (tvPkCountDown != null) {
            // Only the room master or an admin sees the countdown button.
            tvPkCountDown.setVisibility(roomInfo.isMaster() || roomInfo.isAdmin() ? View.VISIBLE : View.GONE);
        }
    }

    protected void updatePkSeatValues(List<Integer> values) {
        // Values are indexed by seat number, so the list must hold all nine seats. For example, PK
        // seats {1, 2} receive values.get(1) and values.get(2); lists of any other length are
        // ignored.
        int[] indexs = seatLayout.getPKSeatPos();
        if (indexs != null && indexs.length > 0 && values != null && values.size() == 9) {
            int len = indexs.length;
            for (int i = 0; i < len; i++) {
                seatLayout.updateSeatIndexPkValue(indexs[i], values.get(indexs[i]));
            }
        }
    }

    protected void updateVoteCounts(int blueVotes, int redVotes) {
        if (tvPkBlueAidou != null) {
            tvPkBlueAidou.setText("" + blueVotes);
        }
        if (tvPkRedAidou != null) {
            tvPkRedAidou.setText("" + redVotes);
        }
        if (pbRoomPk != null) {
            RoomPkInfo pk = getRoomInfo().getPk();
            // The bar animates from the progress stored in pk (50 when there is no pk), and the
            // new value is saved back, so the next update continues from it.
            int progress = calcProgressPercent(blueVotes, redVotes);
            int oldProgress = 50;
            if (pk != null) {
                oldProgress = pk.getProgress();
            }
            animateProgress(oldProgress, progress);
            if (pk != null) {
                pk.setProgress(progress);
            }
        }
    }

    private void animateProgress(int oldProgress, int progress) {
        // Each update builds a 500 ms animator from the old value to the new one and keeps it in
        // progressAnimator for refreshMicLockButton.
        progressAnimator = ValueAnimator.ofInt(oldProgress, progress).setDuration(500);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (pbRoomPk == null || animation.getAnimatedValue() == null) {
                    return;
                }
                int value = (int) animation.getAnimatedValue();
                pbRoomPk.setProgress(value);
            }
        });
        progressAnimator.start();
    }

    /**
     * 计算进度条百分比[15, 85]
     */
    private int calcProgressPercent(int blueVotes, int redVotes) {
        // Blue's share as a percentage, kept within 15 to 85. Equal zero scores give 50, and a
        // zero on only one side gives 15 or 85. Examples: 30 against 70 gives 30; 5 against 95
        // gives 5, raised to 15; 1 against 999 gives 0.1, which is raised from 0 to 1 and then
        // clamped to 15.
        if (blueVotes == 0 && redVotes == 0) {
            return 50;
        } else if (blueVotes == 0 && redVotes > 0) {
            return 15;
        } else if (blueVotes > 0 && redVotes == 0) {
            return 85;
        } else {
            float rate = ((float) blueVotes) / (blueVotes + redVotes) * 100;
            int value = (int) rate;
            if (value == 0 && rate > 0) {
                value = 1;
            }
            return value < 15 ? 15 : value > 85 ? 85 : value;
        }
    }

    /**
     * 选择PK倒计时时间
     */
    private void showTimePicker() {
        // Built once; the confirm listener and the default selection of 0 minutes and 5 seconds
        // are reapplied on every open.
        if (timeDialog == null) {
            timeDialog = new ChangeBottomTwoDialog(this);
            timeDialog.setLeftList(buildMinuteOptions());
            timeDialog.setRightList(buildSecondOptions());
            timeDialog.setTitle(getString(R.string.please_choice));
            timeDialog.setLeftButton(getString(R.string.cancel));
            timeDialog.setRightButton(getString(R.string.confirm_do2));
        }
        timeDialog.setOnClickTwoColumnCListener(new ChangeBottomTwoDialog.OnClickTwoColumnCListener() {
            @Override
            public void onClick(String minute, String second) {
                // A choice of zero minutes and zero seconds is rejected with a toast, and the
                // dialog stays open.
                if (TextUtils.equals("0分0秒", minute + second)) {
                    CommonUtils.showToast(getString(R.string.room_choice_time_tips));
                    return;
                }
                // The minute and second labels are joined and parsed into a number of seconds for
                // the presenter.
                pkActionHelper.getPresenter().startCountdown(DateTimeUtils.parseClockToSeconds(minute + second));
                timeDialog.dismiss();
            }
        });
        timeDialog.setSingleText("0分", "5秒");
        timeDialog.show();
    }

    @Override
    protected void onDestroy() {

        // Closes every PK dialog and popup, removes pending runnables, stops the timer and ends
        // the bar animation before the base teardown, so none of them acts on a destroyed page.
        if (pkModeDialog != null) {
            if (pkModeDialog.isShowing()) {
                pkModeDialog.dismiss();
            }
            pkModeDialog = null;

        }

        if (teamSizeDialog != null && teamSizeDialog.isShowing()) {
            teamSizeDialog.dismiss();
        }

        openOnlineMembers();
        if (voteDialog != null && voteDialog.isShowing()) {
            voteDialog.dismiss();
        }
        if (timeTipPopup != null && timeTipPopup.isShowing()) {
            timeTipPopup.dismiss();
        }
        if (pkGuideDialog != null && pkGuideDialog.isShowing()) {
            pkGuideDialog.dismiss();
        }

        if (getRootView() != null) {
            getRootView().removeCallbacks(dismissTimeTipRunnable);
        }

        if (pkTimer != null) {
            pkTimer.stop();
        }

        if (pkProgressLayout != null && blueProgressRunnable != null) {
            pkProgressLayout.removeCallbacks(blueProgressRunnable);
        }

        refreshMicLockButton();

        super.onDestroy();
    }

    private int refreshEffectButton() {
        // 1 when the team-size dialog reports that the master joins, otherwise 0, including when
        // that dialog was never built.
        return teamSizeDialog == null ? 0 : teamSizeDialog.isMasterJoin() ? 1 : 0;
    }

    private int refreshBarrageButton() {
        // The current pk type, or 2 (gift PK, as sendVoteGift's code notes) when there is no pk.
        RoomPkInfo pkInfo = getRoomInfo().getPk();
        return pkInfo == null ? 2 : pkInfo.getType();
    }

    private int refreshCharmButton() {
        // 1 for the first (popularity) mode item, and 2 for any other choice or when the mode
        // dialog was never built.
        return pkModeDialog == null ? 2 : pkModeDialog.getChosenIndex() == 0 ? 1 : 2;
    }

    private void refreshMicLockButton() {
        // end() jumps the bar straight to the animation's final value instead of leaving it
        // partway.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.end();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 101 in a nine-seat room opens the gift dialog. The
        // returned extras become its arguments, and the PK keys are added when the recipient sits
        // on a PK seat.
        if (Activity.RESULT_OK == resultCode && 101 == requestCode) {
            if (seatHelper.getMaxSeats() == 9) {
                GiftDialogFragment giftDialogFragment = new GiftDialogFragment();
                Bundle bundle = data.getExtras();
                int friendId = NumberParser.getInstance().parseInt(bundle.getString("friendUid"));
                int seatIndex = roomInfo.getSeatIndex(friendId);
                // 如果接收方在PK座位上
                if (isSeatLocked(seatIndex)) {
                    bundle.putInt("INTENT_VOTE_MICRO_INDEX", seatIndex);
                    bundle.putInt("pkType", refreshBarrageButton());
                }
                bundle.putBoolean("show_gift_continue_tip", true);
                giftDialogFragment.setArguments(bundle);
                giftDialogFragment.show(getSupportFragmentManager(), getClass().getSimpleName());

                hideGiftContinue();
            }
        }
    }

    protected void showTimeTip(int seconds) {
        // One tip popup is reused; it shows the countdown formatted as a clock and is dismissed
        // two seconds later by dismissTimeTipRunnable.
        if (timeTipPopup == null) {
            timeTipPopup = new RoomTimeTipPop(this);
        }
        timeTipPopup.setContent(DateTimeUtils.formatSecondsToClock(seconds));
        timeTipPopup.showAtLocation(contentLayout, Gravity.CENTER, 0, 0);

        getRootView().postDelayed(dismissTimeTipRunnable, 2 * 1000);
    }

    protected void showPkGuide() {
        // Shown only while the stored flag is true, which is also the default when it is unset; an
        // unseated user (-1) is checked as seat 0 by isSeatLocked.
        if (!MmkvUtils.getBoolean3("PREF_ROOM_PK_NEW_USER", true)) return;
        if (isSeatLocked(roomInfo.getSeatIndex(UserSession.getUid()))) {
            if (pkGuideDialog == null) {
                pkGuideDialog = new RoomPkGuideDialog(this);
            }
            RoomPkInfo pk = roomInfo.getPk();
            if (pk == null) {
                return;
            }
            if (pk.getType() == 1) {
                pkGuideDialog.setMTitle(R.string.pk_renqi_quick_start);
                pkGuideDialog.setMContent(R.string.pk_new_user_renqi_tips);
            } else {
                pkGuideDialog.setMTitle(R.string.pk_gift_quick_start);
                pkGuideDialog.setMContent(R.string.pk_new_user_tips);
            }
            pkGuideDialog.show();
        }
    }

    @Override
    public boolean isSeatLocked(int seatNumber) {
        // Returns whether the seat is one of the layout's current PK seats; with no PK seats the
        // result is always false.
        if (seatNumber == -1) {
            // 不在麦上时按0号座位处理
            seatNumber = 0;
        }
        int[] lockSeat = seatLayout.getPKSeatPos();
        if (lockSeat == null || lockSeat.length == 0) {
            return false;
        }
        for (int i = 0; i < lockSeat.length; i++) {
            if (seatNumber == lockSeat[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same membership test as isSeatLocked, against the blue seat indices.
     */
    private boolean isBlueSeat(int seatNumber) {
        if (seatNumber == -1) {
            // 不在麦上时按0号座位处理
            seatNumber = 0;
        }
        int[] lockSeat = seatLayout.getBlueSeatIndexs();
        if (lockSeat == null || lockSeat.length == 0) {
            return false;
        }
        for (int i = 0; i < lockSeat.length; i++) {
            if (seatNumber == lockSeat[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same membership test as isSeatLocked, against the red seat indices.
     */
    private boolean isRedSeat(int seatNumber) {
        if (seatNumber == -1) {
            // 不在麦上时按0号座位处理
            seatNumber = 0;
        }
        int[] lockSeat = seatLayout.getRedSeatIndexs();
        if (lockSeat == null || lockSeat.length == 0) {
            return false;
        }
        for (int i = 0; i < lockSeat.length; i++) {
            if (seatNumber == lockSeat[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Nothing is done per tick or on finish; pkTimer was built around tvPkTime.
     */
    @Override
    public void onTick(int seconds) {

    }

    @Override
    public void onFinish() {

    }
}
