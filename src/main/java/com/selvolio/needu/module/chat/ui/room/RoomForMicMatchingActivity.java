/*
 * Runs a screen that tries to seat the user in a room with a free mic and falls back to creating
 * or reusing a room. Each resume hides the tips and options, shows a matching animation, starts a
 * 30 s countdown that brings the views back, and 2 s later asks the presenter for a mic match
 * using staticsId. Presenter callbacks and a posted MatchingMicEvent all end in joinRoom, which
 * enters the room by id through RoomEnterHelper2. The presenter, the enter helper and EventBus
 * registration are set up in init and released in onDestroy. The delayed request and the timer are
 * held in fields so a restart or a pause can cancel them.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.contract.RoomInfoContract;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.event.MatchingMicEvent;
import com.selvolio.needu.module.chat.model.event.ReEnterRoomEvent;
import com.selvolio.needu.module.chat.presenter.RoomInfoPresenter;
import com.selvolio.needu.module.chat.ui.multiplayer.fragment.MultiplayerMainNewFragment;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.helper.CardRefreshAnimHelper;

import de.greenrobot.event.EventBus;

/**
 * @des 麦位匹配Activity
 */
public class RoomForMicMatchingActivity extends SmartBaseActivity implements RoomInfoContract.RoomInfoView {
    CardRefreshAnimHelper animHelper;
    HeaderBar headBar;
    /**
     * Countdown for the current attempt; each startMatching call cancels the previous one before
     * replacing it.
     */
    CountDownTimer matchTimer;
    RoomEnterHelper2 roomHelper;
    RoomInfoContract.RoomInfoContractPresenter roomPresenter;
    WeAlertDialog theDialog;
    /**
     * The pending delayed presenter call, kept so that a new start or onPause can remove it from
     * the shared main handler before it fires.
     */
    private Runnable matchRequest;
    @BindView(R.id.tv_room_mic_tips)
    TextView tvTips;
    @BindView(R.id.ly_room_mic_content)
    View viewContent;
    public static final String EXTRA_STATICS_ID = "staticsId";
    /**
     * The only error code that ends the screen; any other code leaves it in its matching state
     * until the timer restores the options.
     */
    public static final int ERROR_CODE_MATCH_FAILED = -999;

    public static final int MATCH_TYPE_QUICK = 1;
    public static final int MATCH_TYPE_CREATE = 2;
    /**
     * Multiplied by 1000L in showMatchingState, giving a 30000 ms countdown before the tips and
     * options reappear.
     */
    private static final int MATCH_TIMEOUT_SECONDS = 30;


    /**
     * Read from the intent in init and passed to joinMicro; stays 0 when there is no intent or no
     * extra.
     */
    int staticsId = 0;
    @Override
    public void onMatchResult(int roomId) {
        // Only positive ids are joined; a result of 0 or below is dropped and the screen waits for
        // the timer.
        if (roomId > 0) {
           joinRoom(roomId+"");
        }
    }

    @Override
    public void onMatchError(int errorCode, String msg) {
        if (errorCode == ERROR_CODE_MATCH_FAILED) {
            CommonUtils.showToast(msg);
            onBack();
        }
    }

    @Override
    public void onRoomCreated(RoomInfo info) {
        // The created room is handed to the multiplayer fragment's cache before it is entered by
        // id.
        MultiplayerMainNewFragment.cacheRoomInfo(info);
        joinRoom(info.room_id);
    }

    @Override
    public void onRoomNameUpdated(RoomInfo info) {
        //修改房间
        CommonUtils.showToast(getContext().getString(R.string.master_setting_roomname_success));
    }

    @Override
    public void onRoomUpdated(RoomInfo info) {
        // A null update is ignored, so nothing is entered.
        if (info == null) return;
        joinRoom(info.room_id);
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    @Override
    public boolean isContextFinish() {
        return isFinishing();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @OnClick({R.id.tv_room_mic_matching})
    void clickContinueMatching() {
        startMatching();
    }

    @OnClick({R.id.tv_room_mic_create})
    void clickCreateRoom() {
        // Takes the first room from the shared static cache; the null and empty checks keep get(0)
        // from throwing.
        RoomInfo mulRoom = MultiplayerMainNewFragment.cachedRoomInfos != null && !MultiplayerMainNewFragment.cachedRoomInfos.isEmpty() ? MultiplayerMainNewFragment.cachedRoomInfos.get(0) : null;
        if (mulRoom != null) {
            this.roomHelper.doEnterRoom(mulRoom, 0, null);
            return;
        }
        // With no cached room, creation runs as the helper's enter task, and onRoomCreated then
        // joins the new room.
        this.roomHelper.doEnterRoom(null, 0, new RoomEnterHelper2.EnterRoomTask(this.roomHelper) {

            @Override
            public void run() {
                RoomForMicMatchingActivity.this.roomPresenter.createRoom();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_for_mic_matching;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        // startMatching later reads staticsId, roomPresenter and animHelper, so these setup steps
        // must finish before it runs.
        readStaticsId();
        initHeader();
        initHelpers();
    }

    private void readStaticsId() {
        if (getIntent() == null) return;
        staticsId = getIntent().getIntExtra(EXTRA_STATICS_ID, 0);
    }

    private void initHelpers() {
        // Needed for the onEventMainThread handlers below, and paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        this.roomPresenter = new RoomInfoPresenter(this);
        this.roomHelper = new RoomEnterHelper2(this, 5);
        roomHelper.setUseLoading(false);

        this.animHelper = new CardRefreshAnimHelper(this);
    }

    private void initHeader() {
        this.headBar = new HeaderBar(findViewById(R.id.head_room_mic_matching));
        this.headBar.setTitle(R.string.quick_connect_mic);
        this.headBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RoomForMicMatchingActivity.this.onBack();
            }
        });
    }

    private void startMatching() {
        showMatchingState();
        // Removing the old runnable first leaves at most one joinMicro call pending, firing 2000
        // ms after the latest start, even after repeated taps or resumes.
        AppInitializer.getInstance().mainHandler.removeCallbacks(matchRequest);
        matchRequest = new Runnable() {

            @Override
            public void run() {
                RoomForMicMatchingActivity.this.roomPresenter.joinMicro(RoomForMicMatchingActivity.this.staticsId);
            }
        };
        AppInitializer.getInstance().mainHandler.postDelayed(matchRequest, 2000L);
    }

    private void showMatchingState() {
        // Tips and options are hidden while matching and brought back when the timer finishes.
        this.tvTips.setVisibility(View.GONE);
        this.viewContent.setVisibility(View.GONE);
        // The animation is shown only when both the helper and a root view exist; the root view is
        // cast to ViewGroup.
        if (!(this.animHelper == null || getRootView() == null)) {
            this.animHelper.show((ViewGroup) getRootView(), getString(R.string.matching_mic_room));
        }
        // Cancelling any earlier countdown keeps two timers from restoring the views at different
        // moments.
        cancelTimer();

        matchTimer = new CountDownTimer(MATCH_TIMEOUT_SECONDS * 1000L, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // The null checks cover fields that the binding's unbind may have cleared before
                // the timer finishes.
                if (animHelper != null) {
                    animHelper.hide();
                }
                if (tvTips != null) {
                    tvTips.setVisibility(View.VISIBLE);
                }
                if (viewContent != null) {
                    viewContent.setVisibility(View.VISIBLE);
                }
            }
        };
        matchTimer.start();
    }

    @Override
    public void setPresenter(Object o) {
        // Throws ClassCastException if the object is not a RoomInfoContractPresenter.
        bindPresenter((RoomInfoContract.RoomInfoContractPresenter) o);
    }

    public void bindPresenter(RoomInfoContract.RoomInfoContractPresenter presenter) {
        // Replaces the presenter created in initHelpers; later match and create calls use
        // whichever presenter was set last.
        this.roomPresenter = presenter;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume starts a fresh attempt, restarting the animation, the countdown and the
        // delayed request.
        startMatching();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The animation and any posted match request stop on pause; the timer carries on.
        AppInitializer.getInstance().mainHandler.removeCallbacks(matchRequest);
        if (animHelper != null) {
            animHelper.hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RoomInfoContract.RoomInfoContractPresenter roomInfoPresenter = this.roomPresenter;
        if (roomInfoPresenter != null) {
            // Stops the presenter before the helpers are released, so its callbacks are less
            // likely to reach a destroyed screen.
            roomInfoPresenter.stop();
        }
        if (this.animHelper != null) {
            this.animHelper.hide();
        }
        if (this.roomHelper != null) {
            this.roomHelper.onRelease();
        }
        // Cancelled so that onFinish cannot touch the views after the screen is destroyed.
        cancelTimer();
        if (this.theDialog != null && this.theDialog.isShowing()) {
            this.theDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    private void cancelTimer() {
        if (matchTimer != null) {
            matchTimer.cancel();
        }
    }

    private void joinRoom(String roomId) {
        // Every match path converges here, entering by id as a string.
        roomHelper.enterRoomById(roomId, 4);
    }

    /**
     * Uses EventBus's onEventMainThread naming, so it is delivered on the main thread; it joins
     * the posted room id in the same way as a presenter result.
     */
    public void onEventMainThread(MatchingMicEvent evt) {
        if (evt == null) return;
        joinRoom(evt.getRoomId() + "");
    }

    public void onEventMainThread(ReEnterRoomEvent evt) {
        // Ignored when httpContextIsFinish reports true; the dialog is shown only while this
        // activity is on top of the page stack.
        if (evt == null || httpContextIsFinish()) return;
        if (PageStack.isTop(RoomForMicMatchingActivity.class)) {
            showEnterRoomDialog();
        }
    }

    private void showEnterRoomDialog() {

        // The dialog offers the first cached room, so with an empty cache the event does nothing.
        if (MultiplayerMainNewFragment.cachedRoomInfos != null && !MultiplayerMainNewFragment.cachedRoomInfos.isEmpty()) {
            // A dialog that is already visible is kept rather than stacking a second one.
            if (this.theDialog != null && this.theDialog.isShowing()) {
                return;
            }
            this.theDialog = new WeAlertDialog(this, false);
            this.theDialog.hideTitleViews();
            this.theDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {

                @Override
                public void onClick(View v) {
                    RoomForMicMatchingActivity.this.theDialog.dismiss();
                }
            });
            this.theDialog.setContent(getString(R.string.room_master_into_new_mode_room));
            this.theDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {

                @Override
                public void onClick(View v) {
                    // Rebuilds the enter helper with the one-argument constructor if it is missing
                    // when the user confirms.
                    if (RoomForMicMatchingActivity.this.roomHelper == null) {
                        RoomForMicMatchingActivity.this.roomHelper = new RoomEnterHelper2(RoomForMicMatchingActivity.this);
                    }
                    // The cached room is read at the moment of the tap, not when the dialog was
                    // built.
                    RoomForMicMatchingActivity.this.roomHelper.enterRoomById(MultiplayerMainNewFragment.cachedRoomInfos.get(0).room_id, 0);
                }
            });
            // Shows nothing once the activity is finishing.
            if (!isFinishing() && !this.theDialog.isShowing()) {
                this.theDialog.show();
            }
        }
    }
}
