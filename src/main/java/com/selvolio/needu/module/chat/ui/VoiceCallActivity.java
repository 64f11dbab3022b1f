/*
 * Runs the screen for one voice call, either one-to-one or group. init picks the presenter from
 * VoiceChatService.isGroupCall: a group call gets VoiceChatPresenter2 and a paged participant
 * grid, and any other call gets VoiceChatPresenter and one large avatar. The presenter pushes call
 * state, participants, names, hints and mic and speaker state into the screen through the View2
 * callbacks. Taps, and call broadcasts received between onStart and onStop, flow back to the
 * presenter. Answering first offers to leave any voice match, room or undercover game in progress,
 * and leaving by Back or minimize needs the overlay permission.
 */
package com.selvolio.needu.module.chat.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.ServiceRegistry;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.RomUtil;
import com.selvolio.needu.common.view.WaveView;
import com.selvolio.needu.common.view.pagedgridview.PagedAdapter;
import com.selvolio.needu.common.view.pagedgridview.VoiceCallMemberInfo;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.permission.overlay.PermissionSettings;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.contract.VoiceCallContract;
import com.selvolio.needu.module.chat.presenter.VoiceChatPresenter;
import com.selvolio.needu.module.chat.presenter.VoiceChatPresenter2;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.chat.ui.room.BigRoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForMicActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.VoiceMatchAppraiseActivity;
import com.selvolio.needu.module.chat.ui.room.VoiceMatchRoomActivity;
import com.selvolio.needu.module.common.config.PhoneRom;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.game.service.UndercoverService;
import com.selvolio.needu.module.game.ui.UndercoverRoomActivity;

import java.io.Serializable;
import java.util.List;

public class VoiceCallActivity extends SmartBaseActivity implements VoiceCallContract.View2 {
    public static final String EXTRA_NOTIFICATION = "notification";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_UPDATE = "update";
    /**
     * Room kinds for showExitRoomDialog; onAnswer and the dialog's click handler use the same
     * numbers as literals.
     */
    private static final int ROOM_MIC_TYPE = 3;
    private static final int ROOM_VOICE_TYPE = 1;
    private static final int UNDERCOVER_TYPE = 2;
    private static final int BIG_ROOM_TYPE = 4;
    private static final int VOICE_MATCH_TYPE = 5;
    @BindView(R.id.iv_voicecall_call_duration)
    ImageView ivCallDuration;
    /**
     * Created in init and used without a null check in onStart, onStop and the click handlers, so
     * it must be set before any of them run.
     */
    private VoiceCallContract.Presenter presenter;
    /**
     * Set only by showParticipantsPanel. setParticipants dereferences it for group calls, so the
     * panel must be shown before group participants arrive.
     */
    private PagedAdapter participantsAdapter;
    private long startTime;
    @BindView(R.id.ll_voicecall_mute)
    LinearLayout llMute;
    @BindView(R.id.ll_voicecall_speaker)
    LinearLayout llSpeaker;
    /**
     * Last state number passed to showCallState, kept even when only the text changes.
     */
    private int callState;
    private int callRoomType;
    private int callMemberCount;
    private int callUid;
    /**
     * Both dialogs are created on first use and then reused; each show call sets their content and
     * buttons again.
     */
    private WeAlertDialog overlayPermissionDialog;
    private WeAlertDialog exitRoomDialog;
    @BindView(R.id.rl_voicecall_incoming_panel)
    RelativeLayout rlIncomingPanel;
    @BindView(R.id.rl_voicecall_ongoing_and_outgoing_panel)
    RelativeLayout rlOngoingPanel;
    @BindView(R.id.sdv_voicecall_avatar)
    ImageView sdvAvatar;
    @BindView(R.id.tv_voicecall_display_name)
    TextView tvCallDisplayName;
    @BindView(R.id.tv_voicecall_call_state)
    TextView tvCallState;
    @BindView(R.id.tv_voicecall_hint)
    TextView tvHint;
    @BindView(R.id.vp_voicecall_participants)
    ViewPager vpParticipants;
    @BindView(R.id.wv_wave)
    WaveView waveView;



    /**
     * Hands every received broadcast to the presenter as a new intent. It is registered in onStart
     * and unregistered in onStop, so it only receives while the screen is started.
     */
    private BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (VoiceCallActivity.this.presenter != null) {
                VoiceCallActivity.this.presenter.onNewIntent(intent);
            }
        }
    };
    /**
     * Posts the delayed close from finishAfterDelay; onDestroy clears it so onBack cannot run
     * after the screen is destroyed.
     */
    private Handler handler = new Handler();

    @Override
    public void setPresenter(Object obj) {
        // A non-Presenter argument fails here with a ClassCastException.
        attachPresenter((VoiceCallContract.Presenter) obj);
    }

    public interface CallMode {
        public static final int MODE_ACTIVE = 1;
        public static final int MODE_NONE = 0;
    }

    /**
     * Name and timestamp pair; being Serializable lets it be put into an Intent extra as it is.
     */
    public static class CallInfo implements Serializable {
        private String name;
        private long timestamp;

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getTimestamp() {
            return this.timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    public void attachPresenter(VoiceCallContract.Presenter presenter) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter starts before the receiver is registered, so a broadcast arriving right
        // away finds a started presenter.
        this.presenter.start();
        registerReceiver(this.callReceiver, new IntentFilter("me.czhd.venus.call"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors onStart: the presenter stops and the receiver is removed, so no intents reach it
        // while the screen is stopped.
        this.presenter.onStop();
        unregisterReceiver(this.callReceiver);
    }

    @Override
    public String[] permissionNeedRequest() {
        String[] strArr = new String[1];

        strArr[0] = "android.permission.RECORD_AUDIO";
        return strArr;
    }

    @Override
    public void permissionLack(int requestCode, String permission) {
        this.presenter.decline();
    }

    @Override
    protected void init() {
        // Clears the call notification as soon as the screen is set up.
        NotificationHelper.cancelNotification();
        // Group calls replace the single avatar with the participant grid at once, before any
        // participants are known.
        if (com.selvolio.needu.module.chat.service.VoiceChatService.isGroupCall()) {
            this.presenter = new VoiceChatPresenter2(this);
            showParticipantsPanel();
        } else {
            this.presenter = new VoiceChatPresenter(this);
        }

        // Animation runs for both call kinds until onDestroy stops the view.
        this.waveView.startAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter resumes first; the match checks below do not depend on it.
        this.presenter.onResume();
        // Runs only while VoiceMatchService is registered and the match is not made yet
        // (room state not ROOM_STATE_MATCHED).
        if (ServiceRegistry.containsClass(VoiceMatchService.class) && AppInitializer.getInstance().roomState.getRoomState() != VoiceMatchService.ROOM_STATE_MATCHED) {
            // Asks for the match service with false and then finishes any match room page, so that
            // room does not stay open under the call.
            VoiceMatchRoomActivity.requestMatchService(getContext(), false, "VoiceCallAct.正在匹配中...");

            PageStack.finishByClass(VoiceMatchRoomActivity.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_call;
    }

    @Override
    public void showParticipantsPanel() {
        // The single avatar is hidden and the paged participant grid replaces it.
        this.sdvAvatar.setVisibility(View.GONE);
        this.rlOngoingPanel.setVisibility(View.VISIBLE);
        this.rlIncomingPanel.setVisibility(View.GONE);
        this.vpParticipants.setVisibility(View.VISIBLE);
        // A new adapter is made on each call, so any earlier participant list is dropped until
        // setParticipants runs again.
        this.participantsAdapter = new PagedAdapter(this);
        this.vpParticipants.setAdapter(this.participantsAdapter);
    }

    @Override
    public void setMicSpeakerState(boolean micOn, boolean speakerOn) {
        // A selected mute row means the mic is off, so it takes the inverse of micOn, while the
        // speaker row follows speakerOn directly.
        this.llMute.setSelected(!micOn);
        this.llSpeaker.setSelected(speakerOn);
    }

    @Override
    public boolean isFinished() {
        return this == null || isFinishing();
    }

    @OnClick({R.id.ll_voicecall_mute})
    void onMuteIconClicked() {

        // Taps before the presenter reports a connection change neither the icon nor the mic.
        if(!presenter.isConnected())return;

        this.llMute.setSelected(!this.llMute.isSelected());
        // The row is toggled first and its new state is passed inverted: an unselected row becomes
        // selected and the mic is disabled.
        this.presenter.setMicEnabled(!this.llMute.isSelected());
    }

    @OnClick(R.id.ll_voicecall_speaker)
    void onSpeakIconClicked() {

        if(!presenter.isConnected())return;

        this.llSpeaker.setSelected(!this.llSpeaker.isSelected());
        // Same toggle as mute, but the new selected state is passed as it is, so selected means
        // the speaker is on.
        this.presenter.setSpeakerEnabled(this.llSpeaker.isSelected());
    }

    @OnClick(R.id.iv_voicecall_hangup)
    void onHangupClicked() {
        this.tvCallState.setSelected(!this.tvCallState.isSelected());
        this.presenter.hangUp();
    }

    @Override
    public void showCallState(int state, String stateText, boolean textOnly) {
        this.callState = state;
        this.tvCallState.setText(stateText);
        if (textOnly) {
            return;
        }

        this.ivCallDuration.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        this.rlIncomingPanel.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        this.rlOngoingPanel.setVisibility(state != 1 ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.view_voicecall_minimize})
    void onMinimize(View view) {
        // Made unclickable only for the permission check and onBack, then made clickable again
        // whichever branch ran.
        view.setClickable(false);
        if (checkOverlayPermission()) {
            onBack();
        }
        view.setClickable(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is always consumed. The screen leaves only with overlay permission; without it, the
        // permission dialog appears instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (checkOverlayPermission()) {
                onBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    private boolean checkOverlayPermission() {
        // Returns true with the permission; otherwise it shows the dialog and returns false, and
        // callers leave the screen only on true.
        if (PermissionSettings.getInstance().hasPermission(this)) {
            return true;
        }
        showOverlayPermissionDialog();
        return false;
    }

    private void showOverlayPermissionDialog() {
        if (this.overlayPermissionDialog == null) {
            this.overlayPermissionDialog = new WeAlertDialog(this, false);
        }
        String string = getString(R.string.app_name);
        // ColorOS phones get their own wording; both texts are filled in with the app name.
        String content = PhoneRom.coloros.equals(RomUtil.getRomType()) ? getString(R.string.tips_no_permission_overflow_window_for_oppo, new Object[]{string}) : getString(R.string.tips_no_permission_overflow_window, new Object[]{string});
        this.overlayPermissionDialog.setTitle(R.string.tips_title);
        this.overlayPermissionDialog.setContent(content);
        this.overlayPermissionDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {

            @Override
            public void onClick(View view) {
                VoiceCallActivity.this.overlayPermissionDialog.dismiss();
            }
        });
        // Confirm closes the dialog and opens the permission settings; the screen stays, so the
        // user must press Back or minimize again afterwards.
        this.overlayPermissionDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {

            @Override
            public void onClick(View view) {
                VoiceCallActivity.this.overlayPermissionDialog.dismiss();
                PermissionSettings.getInstance().openSettings(VoiceCallActivity.this);
            }
        });
        // Guards against showing a dialog that is already on screen, which would otherwise be
        // shown twice.
        if (!this.overlayPermissionDialog.isShowing()) {
            this.overlayPermissionDialog.show();
        }
    }

    @Override
    public void setParticipants(boolean isGroup, List<VoiceCallMemberInfo> list) {
        // Group calls pass the whole list to the grid. One-to-one calls use only the first entry
        // and ignore a null or empty list, leaving the avatar and name unchanged.
        if (isGroup) {
            this.participantsAdapter.setData(list);
            return;
        }
        if (list == null || list.size() == 0) {
            return;
        }


        ViewGroup.LayoutParams layoutParams = this.sdvAvatar.getLayoutParams();
        // The avatar becomes a square two fifths of the screen width; for example a 1080-pixel
        // screen gives 432 by 432.
        layoutParams.width = (AppInitializer.getInstance().screenWidth * 2) / 5;
        layoutParams.height = layoutParams.width;
        this.sdvAvatar.setLayoutParams(layoutParams);
        ImageLoader.displayImageWithScaleType(this.sdvAvatar, list.get(0).getAvatarUrl(), R.drawable.default_portrait);
        this.tvCallDisplayName.setText(list.get(0).getName());
    }

    @OnClick(R.id.iv_voicecall_reject)
    void onReject() {
        // Rejecting goes through the same decline path as a missing microphone permission.
        this.presenter.decline();
    }

    /**
     * Confirming leaves the current room or game and then joins the call; cancel only closes the
     * dialog, so the call stays unanswered.
     */
    private void showExitRoomDialog(String content, final int roomType) {
        if (this.exitRoomDialog == null) {
            this.exitRoomDialog = new WeAlertDialog(this, true);
        }
        this.exitRoomDialog.hideTitleViews();
        this.exitRoomDialog.setContent(content);
        this.exitRoomDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {

            @Override
            public void onClick(View view) {
                VoiceCallActivity.this.exitRoomDialog.dismiss();
            }
        });
        this.exitRoomDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {

            @Override
            public void onClick(View view) {
                VoiceCallActivity.this.exitRoomDialog.dismiss();
                // leave the current room or game before answering the call
                if (roomType == 1) {
                    PageStack.finishByClass(RoomForVoiceActivity.class);
                    RoomForVoiceActivity.launchRoomService(VoiceCallActivity.this, true);
                } else if (roomType == 2) {
                    PageStack.finishByClass(UndercoverRoomActivity.class);
                } else if (roomType == 3) {
                    PageStack.finishByClass(RoomForMicActivity.class);
                    // The mic room service is started with true after its page is finished, as the
                    // voice rooms above do with launchRoomService.
                    RoomMicService.start(VoiceCallActivity.this, true);
                } else if (roomType == 4) {
                    PageStack.finishByClass(BigRoomForVoiceActivity.class);
                    RoomForVoiceActivity.launchRoomService(VoiceCallActivity.this, true);
                } else if (roomType == 5) {
                    // The appraise page and the match room restart happen only for a match that
                    // has been made. The match room is finished in every type-5 case.
                    if (AppInitializer.getInstance().roomState.getRoomState() == VoiceMatchService.ROOM_STATE_MATCHED) {
                        if (!PageStack.containsClass(VoiceMatchAppraiseActivity.class)) {
                            Intent intent = new Intent(VoiceCallActivity.this.getContext(), VoiceMatchAppraiseActivity.class);
                            intent.putExtra("INTENT_VOICE_MATCH_INFO", AppInitializer.getInstance().roomState.getVoiceMatchInfo());
                            VoiceCallActivity.this.startActivity(intent);
                        }
                        VoiceMatchRoomActivity.requestMatchService(VoiceCallActivity.this.getContext(), true, "VoiceCallAct，正在聊天中。。");
                    }
                    PageStack.finishByClass(VoiceMatchRoomActivity.class);
                }
                // Runs for every room kind once the cleanup above has been done.
                VoiceCallActivity.this.presenter.joinRoom();
            }
        });
        // An already showing dialog is dismissed and shown again, so the new content and buttons
        // appear.
        if (this.exitRoomDialog.isShowing()) {
            this.exitRoomDialog.dismiss();
        }
        this.exitRoomDialog.show();
    }

    @OnClick(R.id.iv_voicecall_answer)
    void onAnswer() {
        if (VoiceMatchService.hasLoveState()) {
            showExitRoomDialog(getString(R.string.tips_voice_match_mic_exit_room), 5);
        } else if (RoomBaseService.hasCurrentRoom()) {
            showExitRoomDialog(getString(R.string.tips_auto_exit_room), 1);
        } else if (UndercoverService.isLogin) {
            showExitRoomDialog(getString(R.string.tips_auto_exit_undercover), 2);
        } else if (RoomMicService.isInRoom()) {
            showExitRoomDialog(getString(R.string.tips_auto_exit_room), 3);
        } else {
            this.presenter.joinRoom();
        }
    }

    @Override
    public void onDestroy() {
        // Pending delayed closes are removed first, before the presenter and views are torn down.
        this.handler.removeCallbacksAndMessages(null);
        if (this.presenter != null) {
            this.presenter.destroy();
        }
        if (this.waveView != null) {
            this.waveView.onDestroy();
        }
        super.onDestroy();
        // A showing permission dialog is dismissed here so it does not outlive the screen.
        if (this.overlayPermissionDialog != null && this.overlayPermissionDialog.isShowing()) {
            this.overlayPermissionDialog.dismiss();
        }
    }

    @Override
    public void finishAfterDelay(String message) {
        // State 4 with panels updated shows the ongoing panel without the duration icon and the
        // given message; onBack follows 2000 ms later unless onDestroy removes it first.
        showCallState(4, message, false);
        this.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                VoiceCallActivity.this.onBack();
            }
        }, 2000);
    }

    @Override
    public void setHint(String hint) {
        this.tvHint.setText(hint);
    }

    /** The group call's room type and size, as its presenter reports them. */
    @Override
    public void setCallInfo(int roomType, int memberCount) {
        this.callRoomType = roomType;
        this.callMemberCount = memberCount;
    }

    /** The user whose call this screen shows. */
    @Override
    public void setUid(int uid) {
        this.callUid = uid;
    }

    @Override
    public void setDisplayName(String name) {
        this.tvCallDisplayName.setText(name);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
