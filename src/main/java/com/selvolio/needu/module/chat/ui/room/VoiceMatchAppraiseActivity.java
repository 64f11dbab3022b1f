/*
 * Shows the rating screen after a voice match: the partner's avatar and name, how many matches
 * remain, and good, bad, report, continue and other-room actions. init reads the
 * VoiceMatchRoomInfo from the intent, creates the comment presenter and the room-enter helper,
 * then fills in the views; without room info the rating area is hidden. Ratings go through the
 * presenter, which reports back through the View2 methods such as showCommentResult, showLoading
 * and hideLoading. Leaving through onBack sends a no-rating result if none was given. It then
 * either enters the room whose id is held in the static pendingText, or closes normally.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.contract.RoomSimpleContract;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.helper.room.ReportDialogHelper;
import com.selvolio.needu.module.chat.helper.room.RoomJumper;
import com.selvolio.needu.module.chat.helper.room.VoiceMatchManager;
import com.selvolio.needu.module.chat.model.VoiceMatchRoomInfo;
import com.selvolio.needu.module.chat.model.VoiceMatchSeat;
import com.selvolio.needu.module.chat.presenter.VoiceCommentPresenter;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.game.service.UndercoverService;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.melvevan.libs.constant.work.Gender;

/**
 * 语音匹配评价页面.
 */
public class VoiceMatchAppraiseActivity extends BaseActivity implements RoomSimpleContract.View2 {

    /**
     * Extra key for the serialized VoiceMatchRoomInfo; the same key is used when starting
     * VoiceMatchRoomActivity with a new match.
     */
    public static final String VOICE_MATCH_INFO_EXTRA = "INTENT_VOICE_MATCH_INFO";
    public static final int COMMENT_GOOD = 1;      //好评
    public static final int COMMENT_BAD = 2;       //差评
    /**
     * Rating codes passed to the presenter; COMMENT_NONE is sent when the user leaves without
     * rating.
     */
    public static final int COMMENT_NONE = 3;      //没评价

    @BindView(R.id.iv_appraise_headimg)
    ImageView headImgView;
    @BindView(R.id.tv_appraise_name)
    TextView nameView;
    @BindView(R.id.layout_appraise_content)
    View commentView;
    @BindView(R.id.tv_appraise_bad)
    TextView badView;
    @BindView(R.id.tv_appraise_good)
    TextView goodView;
    @BindView(R.id.tv_appraise_surplus_count)
    TextView surplusCountView;

    VoiceMatchRoomInfo roomInfo;
    RoomSimpleContract.Presenter presenter;
    RoomEnterHelper2 roomEnterHelper;

    /**
     * Static, so it outlives any single instance. A non-empty value makes onBack enter that room
     * instead of closing. The match and other-room callbacks, sendPendingText and onDestroy reset
     * it to empty.
     */
    public static String pendingText;  //返回时要进入的房间id

    /**
     * Set once a rating result is shown; it stops onBack from sending COMMENT_NONE on top of a
     * real rating.
     */
    boolean commented = false;

    @Override
    public void setPresenter(Object presenter) {
        this.setAppraisePresenter((RoomSimpleContract.Presenter) presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class creates
        // the activity.
        singleActivity = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        readIntent();

        // The presenter is built with this view; setPresenter also casts and stores a presenter if
        // one is handed in.
        presenter = new VoiceCommentPresenter(this);
        roomEnterHelper = new RoomEnterHelper2(this);
        refreshView();
    }

    private void refreshView() {
        int defaultResId = 0;
        // The placeholder avatar depends on the signed-in user's sex: the _2 drawable for male,
        // the _1 drawable otherwise.
        if (UserSession.getSex() == Gender.male.value.intValue()) {
            defaultResId = R.drawable.voive_match_icon_anonymous_2;
        } else {
            defaultResId = R.drawable.voive_match_icon_anonymous_1;
        }

        if (roomInfo != null) {
            final VoiceMatchSeat seat = roomInfo.getMatchUser();
            // The real avatar, name and profile link appear only when a match user exists and
            // hasNormalRecord accepts its uid. Otherwise the placeholder and generic name are
            // used, and the avatar gets no click listener here.
            if (seat != null && CommonUtils.hasNormalRecord(String.valueOf(seat.getUid()))) {
                ImageLoader.displayImageWithScaleType(headImgView,seat.getAvatarUrl(),defaultResId);
                nameView.setText(seat.getName());
                headImgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPersonPage(getContext(),seat.getUid(),seat.getName());
                    }
                });
            } else {
                headImgView.setImageResource(defaultResId);
                nameView.setText(getString(R.string.cp));
            }

            // Remaining matches, excluding the one just finished, floored at 0: a surplus of 3
            // shows 2, and a surplus of 0 gives -1, which shows as 0.
            int count = roomInfo.getSurplusCount() - 1 < 0 ? 0 : roomInfo.getSurplusCount() - 1;
            surplusCountView.setText(getString(R.string.voice_match_appraise,count));
            commentView.setVisibility(View.VISIBLE);
        }  else {
            headImgView.setImageResource(defaultResId);
            nameView.setText(getString(R.string.cp));
            surplusCountView.setText(getString(R.string.voice_match_appraise_tips));
            // INVISIBLE rather than GONE hides the rating area when there is no match info but
            // keeps its space in the layout.
            commentView.setVisibility(View.INVISIBLE);
        }
    }

    private void readIntent() {
        if (getIntent() == null)
            return;
        // When the extra is absent, roomInfo stays null; getMatchUid then returns 0 and
        // refreshView takes its empty branch.
        roomInfo = (VoiceMatchRoomInfo) getIntent().getSerializableExtra(VOICE_MATCH_INFO_EXTRA);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appraise;
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    @OnClick(R.id.tv_appraise_report)
    void clickReport() {
        ReportDialogHelper.getInstance().show(this,getMatchUid());
    }

    @OnClick(R.id.iv_appraise_close)
    void clickClose() {
        onBack();
    }

    //点击差评
    @OnClick(R.id.tv_appraise_bad)
    void clickBadComment() {
        AnalyticsUtil.reportEvent("VOICE_MATCH_APPRAISE_BAD_COMMENT_5015");
        submitComment(COMMENT_BAD);
    }

    //点击好评
    @OnClick(R.id.tv_appraise_good)
    void clickGoodComment() {
        AnalyticsUtil.reportEvent("VOICE_MATCH_APPRAISE_GOOD_COMMENT_5016");
        submitComment(COMMENT_GOOD);
    }

    //继续匹配
    @OnClick(R.id.tv_appraise_go_on)
    void clickGoOnMatch() {
        // Continuing is refused with a toast while another session is running. The checks run in
        // order, and the first hit stops the method: a match love state, a current room or mic
        // room, an undercover game login, an active interactive mic, then a voice call.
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

        // The call state is compared as text with "0"; any other value blocks matching and reuses
        // the interactive-mic toast.
        if (!TextUtils.equals("0",String.valueOf(VoiceChatService.getCallState()))) {
            CommonUtils.showToastRes(R.string.tips_interactive_mic_game_room_has);
            return;
        }

        AnalyticsUtil.reportEvent("VOICE_MATCH_APPRAISE_GOON_MATCH_5018");
        // The new match is requested from the task handed to doEnterRoom, so the helper decides
        // when enterMatchedRoom runs.
        roomEnterHelper.doEnterRoom(null,0,new RoomEnterHelper2.EnterRoomTask(roomEnterHelper) {
            @Override
            public void run() {
                enterMatchedRoom();
            }
        });
    }

    //去其他房间
    @OnClick(R.id.tv_appraise_other)
    void clickOtherRoom() {
        AnalyticsUtil.reportEvent("VOICE_MATCH_APPRAISE_GOTO_OTHER_ROOM_5019");
        roomEnterHelper.doEnterRoom(null,0,new RoomEnterHelper2.EnterRoomTask(roomEnterHelper) {
            @Override
            public void run() {
                goToOtherRoom();
            }
        });
    }

    /**
     * 提交评分
     * @param commentType 评分类型
     */
    private void submitComment(int commentType) {
            presenter.submitComment(commentType);
    }

    /**
     * 进入匹配好的房间.
     */
    private void enterMatchedRoom() {
        VoiceMatchManager.getInstance().requestMatch(this, new VoiceMatchManager.MatchCallback() {
            @Override
            public void onSuccess(VoiceMatchRoomInfo roomInfo) {
                // pendingText is cleared first so the onBack below closes the page instead of
                // entering a pending room; onBack still sends COMMENT_NONE if no rating was given.
                pendingText = "";
                Intent intent = new Intent(VoiceMatchAppraiseActivity.this,VoiceMatchRoomActivity.class);
                intent.putExtra(VOICE_MATCH_INFO_EXTRA,roomInfo);
                startActivity(intent);
                onBack();
            }

            @Override
            public void onFail(int errCode, String errDesc) {
            }
        });
    }

    /**
     * 去其他房间.
     */
    private void goToOtherRoom() {
        RoomJumper.getInstance().gotoOtherRoom(this, new RoomJumper.RoomJumpCallback() {
            @Override
            public void onRoomFound(int roomid) {
                // Cleared so a later onBack closes normally instead of entering the pending room.
                // The helper is recreated if it is missing, and the found room is entered by its
                // id as text.
                pendingText = "";
                if (roomEnterHelper == null) {
                    roomEnterHelper = new RoomEnterHelper2(VoiceMatchAppraiseActivity.this);
                }
                roomEnterHelper.enterRoomById(String.valueOf(roomid),0);
            }

            @Override
            public void onRoomError(int code, String msg) {

            }
        });
    }

    @Override
    public int getMatchUid() {
        // 0 stands for no partner when the room info or its match user is missing; the report
        // dialog receives this value.
        return roomInfo != null &&  roomInfo.getMatchUser() != null ?
                roomInfo.getMatchUser().getUid() : 0;
    }

    @Override
    public void showCommentResult(int commentType) {
        // A bad rating shows the pressed bad icon, hides the good button and disables the bad one,
        // and a good rating mirrors this. Any other type, such as COMMENT_NONE, only sets the
        // flag.
        commented = true;
        if (commentType == COMMENT_BAD) {
            badView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.voice_match_icon_bad_pr, 0, 0);
            goodView.setVisibility(View.GONE);
            badView.setEnabled(false);
        } else if (commentType == COMMENT_GOOD) {
            badView.setVisibility(View.GONE);
            goodView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.voice_match_icon_good_pr, 0, 0);
            goodView.setEnabled(false);
        }
    }

    @Override
    public boolean isContextFinish() {
        return this == null || isFinishing();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    public void setAppraisePresenter(RoomSimpleContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        // The static pendingText is reset here so a later instance does not start with a stale
        // room id.
        pendingText = "";
        commented = false;
        super.onDestroy();
    }

    @Override
    protected void onBack() {
        AnalyticsUtil.reportEvent("VOICE_MATCH_APPRAISE_CLOSE_5017");

        // Order is analytics first, then the no-rating submit, then navigation; a page that was
        // already rated skips the submit.
        if (!commented)
            submitComment(COMMENT_NONE);

        if (!TextUtils.isEmpty(pendingText)) {
            sendPendingText();
        } else {
            super.onBack();
        }
    }

    private void sendPendingText() {
        if (roomEnterHelper == null) {
            roomEnterHelper = new RoomEnterHelper2(this);
        }
        // The id is cleared after entering the room, so a repeated back press does not enter it
        // again.
        roomEnterHelper.enterRoomById(String.valueOf(pendingText),0);
        pendingText = "";
    }
}
