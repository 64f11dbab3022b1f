/*
 * Shows the page after a voice match fails, with an animated background and two ways on: match
 * again or go to another room. Matching again first checks for a love-state call, a current room,
 * the undercover game, the interactive mic or a voice call, and shows a toast and stops at the
 * first conflict it finds. Otherwise it asks VoiceMatchManager for a match and, on success, opens
 * VoiceMatchRoomActivity with the room info and then runs its back handling. The other-room path
 * asks RoomJumper for a room id and enters it through a RoomEnterHelper2 made on first use.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.contract.EmptyContract;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.helper.room.RoomJumper;
import com.selvolio.needu.module.chat.helper.room.VoiceMatchManager;
import com.selvolio.needu.module.chat.model.VoiceMatchRoomInfo;
import com.selvolio.needu.module.chat.presenter.BlankPresenter;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.common.widget.VoiceMatchBgView;
import com.selvolio.needu.module.game.service.UndercoverService;

public class VoiceMatchFailActivity extends BaseActivity implements EmptyContract.View2 {

    /**
     * Static flag read by VoiceMatchRoomActivity.onDestroy to decide whether to open this page;
     * init clears it, so each setting opens the page once.
     */
    public static boolean needShowFailPage;

    @BindView(R.id.bg_start_voice_match_fail)
    VoiceMatchBgView voiceMatchBgView;

    EmptyContract.Presenter presenter;
    RoomEnterHelper2 roomHelper;

    @Override
    public void setPresenter(EmptyContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag already holds when the base class's onCreate runs.
        singleActivity = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voice_match_fail;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        presenter = new BlankPresenter(this);
        needShowFailPage = false;
    }

    @OnClick(R.id.iv_left)
    void clickLeft() {
        onBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (voiceMatchBgView != null) {
            // The animation runs only while the page is resumed; onPause stops it.
            voiceMatchBgView.startAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (voiceMatchBgView != null) {
            voiceMatchBgView.stopAnimation();
        }
    }

    @OnClick(R.id.tv_voice_match_fail_go_on)
    void clickGoOnMatch() {
        if (VoiceMatchService.hasLoveState()) {
            CommonUtils.showToast(getString(R.string.voice_match_micing));
            return;
        }
        if (RoomBaseService.hasCurrentRoom() || RoomMicService.isInRoom()) {
            CommonUtils.showToast(getString(R.string.tips_need_exit_room));
            return;
        }
        if (UndercoverService.isLogin) {
            CommonUtils.showToastRes(R.string.tips_need_exit_undercover);
            return;
        }

        if (InteractiveMicManager.getInstance().isActive()) {
            CommonUtils.showToastRes(R.string.tips_interactive_mic_game_room_has);
            return;
        }

        // The call state is turned into a string and compared with "0", so any other state counts
        // as a call in progress and blocks matching, with the same toast as the interactive mic
        // case.
        if (!TextUtils.equals("0", String.valueOf(VoiceChatService.getCallState()))) {
            CommonUtils.showToastRes(R.string.tips_interactive_mic_game_room_has);
            return;
        }

        AnalyticsUtil.reportEvent("VOICE_MATCH_GOON_MATCH_5003");
        requestMatchRoom();
    }

    private void requestMatchRoom() {
        VoiceMatchManager.getInstance().requestMatch(this, new VoiceMatchManager.MatchCallback() {
            @Override
            public void onSuccess(VoiceMatchRoomInfo roomInfo) {
                // The match may answer after the page began finishing; then no room page is
                // started.
                if (isContextFinish()) {
                    return;
                }
                Intent intent = new Intent(VoiceMatchFailActivity.this, VoiceMatchRoomActivity.class);
                intent.putExtra(VoiceMatchRoomActivity.EXTRA_VOICE_MATCH_INFO, roomInfo);
                startActivity(intent);
                // Runs the same back handling as the left button, after the room page has been
                // started.
                onBack();
            }

            @Override
            public void onFail(int errCode, String msg) {
            }
        });
    }

    @OnClick(R.id.tv_voice_match_fail_other)
    void clickOtherRoom() {
        // A click that arrives while the page is finishing does nothing, so no event is reported.
        if (isContextFinish()) {
            return;
        }
        AnalyticsUtil.reportEvent("VOICE_MATCH_GOTO_OTHER_ROOM_5004");
        joinOtherRoom();
    }

    private void joinOtherRoom() {
        RoomJumper.getInstance().gotoOtherRoom(this, new RoomJumper.RoomJumpCallback() {
            @Override
            public void onRoomFound(int roomId) {
                // The helper is made for the first found room and reused for later ones.
                if (roomHelper == null) {
                    roomHelper = new RoomEnterHelper2(VoiceMatchFailActivity.this);
                }
                roomHelper.enterRoomById(String.valueOf(roomId), 0);
            }

            @Override
            public void onRoomError(int errCode, String msg) {
            }
        });
    }

    @Override
    public boolean isContextFinish() {
        // Used by the match callback and the other-room click to ignore work after finish() has
        // been called.
        return this.isFinishing();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    public void bindPresenter(EmptyContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
