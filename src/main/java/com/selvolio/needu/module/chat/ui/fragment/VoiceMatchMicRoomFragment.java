package com.selvolio.needu.module.chat.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.ServiceRegistry;
import com.selvolio.needu.lib.im.model.DfaceMeta;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.chat.contract.VoiceMatchRoomContract;
import com.selvolio.needu.module.chat.helper.CountdownHelper2;
import com.selvolio.needu.module.chat.helper.DfaceMetaHelper;
import com.selvolio.needu.module.chat.helper.anim.AnimationController;
import com.selvolio.needu.module.chat.helper.anim.BaseChatAnimation;
import com.selvolio.needu.module.chat.helper.room.MarqueeTextHelper;
import com.selvolio.needu.module.chat.helper.room.ReportDialogHelper;
import com.selvolio.needu.module.chat.helper.room.SeatViewManager;
import com.selvolio.needu.module.chat.helper.room.VoiceMatchMicRoomEmojiHelper;
import com.selvolio.needu.module.chat.model.ChatMicModel;
import com.selvolio.needu.module.chat.model.VoiceMatchRoomInfo;
import com.selvolio.needu.module.chat.model.VoiceMatchSeat;
import com.selvolio.needu.module.chat.presenter.VoiceMatchFriendPresenter;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.chat.ui.room.VoiceMatchRoomActivity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.VoiceMatchBgView;
import com.selvolio.needu.module.common.widget.VoiceMatchRuleDialog;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.game.model.GameUCMessageRoom;

import java.util.List;

/**
 * 语音匹配通话页：双方麦位、倒计时、开关麦和扬声器、挂断、加好友申请，以及骰子/猜拳/表情小游戏。
 * Views are wired by VoiceMatchMicRoomFragment_ViewBinding; VoiceMatchRoomActivity forwards the
 * service's custom messages and the IM friend/countdown events here.
 */
public class VoiceMatchMicRoomFragment extends SmartBaseFragment implements VoiceMatchRoomContract.View2 {

    ViewGroup contentLayout;
    LinearLayout seatLayout;
    FrameLayout gameImgLayout;
    ImageView gameView;
    TextView messageView;
    TextView countDownView;
    TextView micView;
    TextView hangUpView;
    TextView speakerView;
    View agreeLoveLayout;
    TextView agreeLoveView;
    FrameLayout menuLayout;
    View menuView;
    VoiceMatchBgView voiceMatchBgView;
    TextView tipsView;
    ImageView tipsImgView;

    private VoiceMatchRoomContract.Presenter presenter;
    private SeatViewManager seatManager;
    private VoiceMatchMicRoomEmojiHelper emojiHelper;
    private CountdownHelper2 countdown;
    private MarqueeTextHelper tipsHelper;
    private boolean menuShown = false;

    private final AnimationController animationController = new AnimationController() {
        @Override
        public void onAnimationStart(boolean firstFrame, BaseChatAnimation animation) {
        }

        @Override
        public void onAnimationEnd(boolean lastFrame, BaseChatAnimation animation) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voice_match_mic_room;
    }

    @Override
    protected void setupOnFirstCreate() {
        new VoiceMatchFriendPresenter(this);
        VoiceMatchRoomInfo roomInfo = getRoomInfo();
        seatManager = new SeatViewManager(seatLayout, roomInfo);
        // 加好友按钮的 tag 是点击时的好友状态：1 申请，3 同意
        seatManager.setSeatClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object state = v.getTag();
                if (state instanceof Integer && (Integer) state == VoiceMatchRoomInfo.ADD_FRIEND_STATE_ADD) {
                    presenter.sendFriendApply();
                } else if (state instanceof Integer && (Integer) state == VoiceMatchRoomInfo.ADD_FRIEND_STATE_AGREE) {
                    clickAgreeLove();
                }
            }
        });
        if (roomInfo != null && roomInfo.getSeats() != null) {
            seatManager.populateSeats(roomInfo.getSeats());
        }
        countdown = new CountdownHelper2(countDownView);
        tipsHelper = new MarqueeTextHelper(mActivity, messageView);
        if (roomInfo != null) {
            tipsHelper.setTexts(roomInfo.getCallTipsStr());
        }

        emojiHelper = new VoiceMatchMicRoomEmojiHelper(mActivity);
        menuLayout.addView(emojiHelper.rootView);
        emojiHelper.hide(false);
        emojiHelper.loadEmojis(this, new VoiceMatchMicRoomEmojiHelper.EmojiLoadCallback() {
            @Override
            public void onResult(boolean hasHttp, List<ChatMicModel> emojiList, int code, String message) {
                if (emojiList == null || isContextFinish()) {
                    return;
                }
                for (ChatMicModel model : emojiList) {
                    model.setMenuClickListener(new ChatMicModel.MenuClickListener() {
                        @Override
                        public void onClick(View v, ChatMicModel model) {
                            hideMenu();
                            sendDynFace(model.getDynFace());
                        }
                    });
                }
                emojiHelper.bindData(emojiList);
            }
        });

        voiceMatchBgView.startAnimation();
        refreshVoiceViews();
        showAgreeLoveView();
        ((VoiceMatchRoomActivity) mActivity).updateCountdown();
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onDestroyView() {
        if (countdown != null) {
            countdown.pause();
        }
        if (tipsHelper != null) {
            tipsHelper.pause();
        }
        if (voiceMatchBgView != null) {
            voiceMatchBgView.stopAnimation();
        }
        super.onDestroyView();
    }

    @Override
    public void setPresenter(VoiceMatchRoomContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        mActivity.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        mActivity.hideLoadingDialog();
    }

    @Override
    public BaseActivity getMContext() {
        return mActivity;
    }

    @Override
    public boolean isContextFinish() {
        return mActivity == null || mActivity.isFinishing() || !isAdded();
    }

    public VoiceMatchRoomInfo getRoomInfo() {
        return mActivity == null ? null : ((VoiceMatchRoomActivity) mActivity).getRoomInfo();
    }

    public String getRoomId() {
        return mActivity == null ? "" : ((VoiceMatchRoomActivity) mActivity).getRoomId();
    }

    /**
     * 匹配到的对方 uid，没有对方时为 0
     */
    public int getUid() {
        VoiceMatchSeat matchUser = getRoomInfo() == null ? null : getRoomInfo().getMatchUser();
        return matchUser == null ? 0 : matchUser.getUid();
    }

    public void onFriendApplied() {
        if (getRoomInfo() == null) {
            return;
        }
        getRoomInfo().setAddFriendState(VoiceMatchRoomInfo.ADD_FRIEND_STATE_APPLYED);
        seatManager.refreshSecondSeatButton();
    }

    public void onMatchEnded() {
        if (!isContextFinish()) {
            ((VoiceMatchRoomActivity) mActivity).exitRoom();
        }
    }

    // ----- 由 VoiceMatchRoomActivity 调用 -----

    public boolean isMenuShown() {
        return menuShown;
    }

    public void hideMenu() {
        menuShown = false;
        if (emojiHelper != null) {
            emojiHelper.hide(true);
        }
    }

    private void showMenu() {
        menuShown = true;
        emojiHelper.show(true);
    }

    /**
     * 对方申请加好友（状态 3）时显示同意条，并刷新麦位上的好友按钮
     */
    public void showAgreeLoveView() {
        VoiceMatchRoomInfo roomInfo = getRoomInfo();
        if (roomInfo == null || agreeLoveLayout == null) {
            return;
        }
        agreeLoveLayout.setVisibility(roomInfo.getAddFriendState() == VoiceMatchRoomInfo.ADD_FRIEND_STATE_AGREE
                ? View.VISIBLE : View.GONE);
        refreshSeats();
    }

    /**
     * 双方已成为好友：停止倒计时，收起申请和提示，麦位显示真实资料
     */
    public void onRoomLeave() {
        if (countdown != null) {
            countdown.reset();
        }
        if (agreeLoveLayout != null) {
            agreeLoveLayout.setVisibility(View.GONE);
        }
        hideTips();
        refreshSeats();
    }

    public boolean isLoveSet() {
        return getRoomInfo() != null
                && getRoomInfo().getAddFriendState() == VoiceMatchRoomInfo.ADD_FRIEND_STATE_BECOME_FRIEND;
    }

    public void showTips() {
        if (tipsView != null) {
            tipsView.setVisibility(View.VISIBLE);
        }
        if (tipsImgView != null) {
            tipsImgView.setVisibility(View.VISIBLE);
        }
    }

    private void hideTips() {
        if (tipsView != null) {
            tipsView.setVisibility(View.GONE);
        }
        if (tipsImgView != null) {
            tipsImgView.setVisibility(View.GONE);
        }
    }

    public void startCountDown(int seconds) {
        if (countdown != null) {
            countdown.start(seconds, true);
        }
    }

    public void handleCustomMessage(GameUCMessageCustom<?> message) {
        if (message == null || message.getType() == null) {
            return;
        }
        switch (message.getType()) {
            case "ROOM_MIC_STATE":
                GameUCMessageCustom.RoomMicState micState = (GameUCMessageCustom.RoomMicState) message.getData();
                VoiceMatchSeat seat = getRoomInfo() == null ? null : getRoomInfo().getSeat(micState.uid);
                if (seat != null) {
                    seat.setMicOpen(micState.open == 1);
                    seatManager.refreshSeatAnimation(seat);
                }
                break;
            case "DYN_FACE":
            case "DYN_FACE2":
                showDynFace((GameUCMessageCustom.DynFace) message.getData());
                break;
            default:
                break;
        }
    }

    private void refreshSeats() {
        VoiceMatchRoomInfo roomInfo = getRoomInfo();
        if (seatManager == null || roomInfo == null || roomInfo.getSeats() == null) {
            return;
        }
        seatManager.setRoomInfo(roomInfo);
        seatManager.updateSeats(roomInfo.getSeats());
    }

    private void refreshVoiceViews() {
        micView.setSelected(!VoiceMatchService.micEnabled);
        speakerView.setSelected(!VoiceMatchService.speakerEnabled);
    }

    private VoiceMatchService getService() {
        return (VoiceMatchService) ServiceRegistry.findByClass(VoiceMatchService.class);
    }

    private void showDynFace(GameUCMessageCustom.DynFace dynFace) {
        if (dynFace == null || isContextFinish()) {
            return;
        }
        BaseChatAnimation animation = DfaceMetaHelper.createMeta(animationController, new DfaceMeta(dynFace),
                false, dynFace.uid != UserSession.getUid());
        if (animation == null) {
            return;
        }
        gameImgLayout.setVisibility(View.VISIBLE);
        new DfaceMetaHelper().showMeta(gameImgLayout, gameView, animation);
    }

    /**
     * 以房间消息 101 发出，服务同时分发给本页显示
     */
    private void sendDynFace(GameUCMessageCustom.DynFace dynFace) {
        VoiceMatchService service = getService();
        if (service == null || dynFace == null) {
            return;
        }
        GameUCMessageCustom<GameUCMessageCustom.DynFace> custom = new GameUCMessageCustom<>();
        custom.setData(dynFace);
        custom.setType(DfaceMeta.isOld4_13_1Type(dynFace.res) ? "DYN_FACE" : "DYN_FACE2");
        custom.setSeq(0L);

        GameUCMessageRoom message = new GameUCMessageRoom();
        message.setUid(UserSession.getUid());
        message.setContent(JSONObject.toJSONString(custom));
        message.setName(UserSession.getNickname());
        message.setMessageType(101);
        service.dispatchRoomMessage(message);
    }

    // ----- 点击事件（VoiceMatchMicRoomFragment_ViewBinding） -----

    void clickSpeaker() {
        VoiceMatchService service = getService();
        if (service != null) {
            if (VoiceMatchService.speakerEnabled) {
                service.disableSpeaker();
            } else {
                service.enableSpeaker();
            }
        }
        refreshVoiceViews();
    }

    void clickMic() {
        VoiceMatchService service = getService();
        if (service != null) {
            if (VoiceMatchService.micEnabled) {
                service.disableMic();
            } else {
                service.enableMic();
            }
        }
        refreshVoiceViews();
    }

    void clickHangUp() {
        presenter.endMatch();
    }

    void clickAgreeLove() {
        presenter.approveFriend();
        if (agreeLoveLayout != null) {
            agreeLoveLayout.setVisibility(View.GONE);
        }
    }

    void clickCloseAgreeView() {
        agreeLoveLayout.setVisibility(View.GONE);
    }

    void clickGameEmoji() {
        if (menuShown) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    void clickMinimize() {
        ((VoiceMatchRoomActivity) mActivity).checkOverlayPermission();
    }

    void clickReport() {
        ReportDialogHelper.getInstance().show(mActivity, getUid());
    }

    void clickRule() {
        new VoiceMatchRuleDialog(mActivity).show();
    }

    void clickGameSZ() {
        sendDynFace(new ChatMicModel("", "saizi", null).getDynFace());
    }

    void clickGameCloth() {
        sendDynFace(new ChatMicModel("", "caiquan", null).getDynFace());
    }
}
