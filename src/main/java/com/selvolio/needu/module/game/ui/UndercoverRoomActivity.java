/*
 * Runs the room screen of an undercover word game. It reads a GameUC from the launching intent,
 * shows it, and binds UndercoverService with the same object; once connected, the binder is given
 * this activity through setView, and live game state is read back through the binder's listener.
 * User actions such as ready, start, speak, mute, vote, kick and room edits go to the presenter
 * together with the binder, while text and gift messages go straight to the listener's
 * sendTextMessage. Seats are split across two lists at MEMBER_SPLIT_INDEX, and game phases are
 * shown through dialogs, a hint popup, sound clips and a message list. Most handlers return early
 * while serviceBinder or its listener is null, and EventBus delivers network and gift events
 * between init and onDestroy.
 */
package com.selvolio.needu.module.game.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.libs.listener.OnViewItemClickListener;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.model.ShareMedia;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ListHelper;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.lib.phonetic.model.MPlay;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.adapter.EmojiAdapter;
import com.selvolio.needu.module.chat.model.GroupGift;
import com.selvolio.needu.module.chat.ui.Chat;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.DialogStep;
import com.selvolio.needu.module.common.helper.HaremReasonPresenter;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.helper.ShareForwarder;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.model.event.ConnectEvent;
import com.selvolio.needu.module.common.model.event.SendToolsEvent;
import com.selvolio.needu.module.common.model.event.SendVgiftEvent;
import com.selvolio.needu.module.common.widget.KeyboardDetectorRelativeLayout;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.RecordView;
import com.selvolio.needu.module.common.widget.UndercoveSystemHintPop;
import com.selvolio.needu.module.common.widget.UndercoverBigTitleDialog;
import com.selvolio.needu.module.common.widget.UndercoverDialog;
import com.selvolio.needu.module.common.widget.UndercoverUserInfoDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.game.adapter.UndercoverMemberAdapter;
import com.selvolio.needu.module.game.adapter.UndercoverVoteAdapter;
import com.selvolio.needu.module.game.adapter.UnsercoverMessageAdapter;
import com.selvolio.needu.module.game.enums.GameResult;
import com.selvolio.needu.module.game.enums.PlayerRole;
import com.selvolio.needu.module.game.enums.PlayerState;
import com.selvolio.needu.module.game.enums.VoteType;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.model.GameUCItem;
import com.selvolio.needu.module.game.model.GameUCMember;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.game.model.event.UCKickOutRoomEvent;
import com.selvolio.needu.module.game.presenter.UndercoverPresenter;
import com.selvolio.needu.module.game.service.UndercoverService;
import com.selvolio.needu.module.game.timer.GameTimer;
import com.selvolio.needu.module.game.timer.UndercoverMessageHandler;
import com.selvolio.needu.module.game.timer.UndercoverRoomCreator;
import com.selvolio.needu.module.game.undercover.UndercoverContract;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.model.SendVgiftParams;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;
import com.selvolio.needu.module.lover.ui.gift.SendVgiftsActivity;
import com.selvolio.needu.module.user.model.StoreTools;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apmem.tools.layouts.FlowLayout;

/**
 * One instance serves one room. The presenter created in init receives the game actions, and the
 * binder stored by WeakServiceConnection is the source of every live game value read here.
 */
public class UndercoverRoomActivity extends SmartBaseActivity implements UndercoverContract.View2, UndercoverGameView {

    /**
     * 传递的 GameUC 对象key
     */
    public final static String GAME_UC_EXTRA = "gameUC";
    /**
     * 留在房间提示倒计时
     */
    private final static int STAY_ROOM_COUNTDOWN = 31;

    /**
     * 人数分割开始位置
     */
    private final static int MEMBER_SPLIT_INDEX = 4;
    /**
     * 投票倒计时
     */
    private final static int VOTE_COUNTDOWN = 11;
    /**
     * 提示描述显示时间
     */
    private final static int SPEAK_HINT_DURATION = 21;
    /**
     * 房间最大人数8
     */
    public final static int MAX_MEMBER_COUNT = 8;
    /**
     * Upper bound on the adapter position that both seat click listeners accept. With
     * MEMBER_SPLIT_INDEX also at 4, only positions 0 to 3 of either list get through.
     */
    public final static int LEFT_MEMBER_COUNT = 4;
    /**
     * Created on the first exit request and then reused. Its content and both buttons are set
     * again on every showExitDialog call, so the running-game text matches the current state.
     */
    WeAlertDialog exitDialog;
    @BindView(R.id.undercover_title)
    TextView titleView;
    @BindView(R.id.undercover_desc)
    TextView descView;
    @BindView(R.id.undercover_words)
    TextView wordsView;
    @BindView(R.id.undercover_member_left)
    RecyclerView memberLeftLayout;
    @BindView(R.id.undercover_member_right)
    RecyclerView memberRightLayout;
    @BindView(R.id.undercover_messages)
    ListView messageLayout;

    @BindView(R.id.undercover_invite)
    View inviteView;
    @BindView(R.id.undercover_setting)
    View settingView;
    @BindView(R.id.undercover_game_out)
    View gameOutView;
    @BindView(R.id.undercover_action_input)
    View inputLayout;
    @BindView(R.id.undercover_action_state)
    ImageButton actionStateView;
    @BindView(R.id.undercover_action_stop)
    ImageButton actionStopView;
    @BindView(R.id.undercover_action_mic)
    ImageButton actionMicStateView;
    @BindView(R.id.input_text)
    EditText inputTextView;
    @BindView(R.id.emoji_ly)
    View inputEmojiLayout;
    @BindView(R.id.backspace)
    View backSpaceView;
    @BindView(R.id.record_voice_record_view)
    RecordView recordView;
    @BindView(R.id.emoji_container)
    ViewPager emojiContainer;
    @BindView(R.id.input_btn_face)
    ImageButton inputFaceView;
    @BindView(R.id.input_control_btn)
    ImageView inputControlView;
    @BindView(R.id.input_btn_voice)
    ImageButton inputVoiceView;
    @BindView(R.id.input_btn_send_message)
    ImageButton inputSendView;
    @BindView(R.id.input_text_layout)
    View inputTextLayout;
    @BindView(R.id.root_layout)
    KeyboardDetectorRelativeLayout rootLayout;
    @BindView(R.id.undercover_head_layout)
    View headView;

    /**
     * Set in init to a new UndercoverPresenter. setPresenter goes through bindPresenter and can
     * replace it, and onDestroy calls unbindView on whichever presenter is held at that time.
     */
    UndercoverContract.Presenter presenter;
    /**
     * 自定义数据适配器
     */
    UndercoverMemberAdapter leftMemberAdapter;
    /**
     * Holds the seats from MEMBER_SPLIT_INDEX onward, so its positions are the seat index minus 4
     * (see updateMember).
     */
    UndercoverMemberAdapter rightMemberAdapter;
    /**
     * 状态监听服务
     */
    UndercoverService.ServiceBinder serviceBinder;
    WeAlertDialog hintDialog;
    /**
     * 倒计时
     */
    GameTimer countDownHelper;
    DialogStep shareHelper;
    /**
     * Marker icons indexed by a member's number minus one in buildVoteItemView, so number "1"
     * selects the first entry and "8" the last.
     */
    private int[] faceIconRes =
            new int[]{R.drawable.home_icon_first_me, R.drawable.home_icon_second_me, R.drawable.home_icon_third_me, R.drawable.home_icon_fourth_me,
                    R.drawable.home_icon_fifth_me, R.drawable.home_icon_sixth_me, R.drawable.home_icon_seventh_me, R.drawable.home_icon_eighth_me};

    private UndercoverBigTitleDialog ruleDialog;
    private UndercoverDialog voteDialog;
    private UndercoverBigTitleDialog resultDialog;
    private UndercoverRoomCreator settingDialog;
    /**
     * Nickname of the member whose info dialog was opened most recently. Both gift event handlers
     * put it into the GroupGift they send, so a gift event that arrives after another dialog has
     * opened carries that newer name.
     */
    private String friendNickname;
    private UndercoverUserInfoDialog userInfoDialog;
    private UndercoverDialog wordDialog;

    private HaremReasonPresenter bindPhoneHelper;
    private UndercoverDialog promptDialog;
    private UnsercoverMessageAdapter messageAdapter;
    /**
     * The list passed to the message adapter. showItem appends to it and clearMessages empties it,
     * and each time the whole list is handed back through setData.
     */
    private List<GameUCItem> messageItems = new ArrayList<>();
    private ShareForwarder inviteHelper;
    /**
     * Created by the first showSystemHint and reused afterward. It is dismissed when a vote
     * starts, when a game result arrives, when the stop button is tapped, and in onDestroy.
     */
    private UndercoveSystemHintPop systemHintPop;
    /**
     * 进入房间时间
     */
    private long enterTime;
    /**
     * 语音助手
     */
    private MediaPlayNewHelper mediaHelper = null;
    /**
     * Holds this activity only through a WeakReference (see WeakServiceConnection), so the
     * connection object alone does not keep the activity reachable.
     */
    ServiceConnection serviceConnection = new WeakServiceConnection(this);
    /**
     * Set from bindService's return value and set again in onServiceConnected. onDestroy unbinds
     * only while it is true, then clears it.
     */
    boolean serviceBound = false;
    /**
     * Kept up to date by the root layout's keyboard listener and read by the message list's touch
     * handler to decide whether the keyboard must be hidden.
     */
    boolean keyboardShown = false;
    @Override
    public void setPresenter(UndercoverContract.Presenter presenter) {
        this.bindPresenter(presenter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Any exception from the listener is printed and swallowed, so the pause still completes;
        // onResume follows the same pattern with endGame.
        try {
            if (serviceBinder != null && serviceBinder.getListener() != null) {
                serviceBinder.getListener().startGame();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (serviceBinder != null && serviceBinder.getListener() != null) {
                serviceBinder.getListener().endGame();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void beforeSetContentView() {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        // Registered before the early returns below, so the unregister in onDestroy always has a
        // matching registration, even when init stops early.
        EventBus.getDefault().register(UndercoverRoomActivity.this);

        // If UndercoverService.isLogin is already true, the room is not opened: a toast is shown
        // and the activity finishes before any service binding.
        if (UndercoverService.isLogin) {

            CommonUtils.showToastRes(R.string.tips_uc_in_out_exception);
            PageStack.finishActivity(this);
            return;
        }

        // Returns null when there is no intent or no extra, which the next check turns into an
        // error toast and finish.
        final GameUC game = getGameUcFromIntent();
        if (game == null) {

            CommonUtils.showToastRes(R.string.tips_error_params);
            PageStack.finishActivity(this);
            return;
        }

        AnalyticsUtil.reportEventValue("GAMEUC_INPUT_ROOM_COUNT", "GAMEUC_INPUT_ROOM_COUNT", "1");

        // Start time for the minimum stay that showExitDialog checks against quit_room_limit.
        enterTime = System.currentTimeMillis();

        // The timer and presenter must exist before showGame, which calls presenter.arrangeMembersBySeat.
        countDownHelper = new GameTimer(this);

        presenter = new UndercoverPresenter(this);

        // Replaced with an empty list so that showGame, the presenter and the final showMembers
        // call never get a null user list from this game.
        if (game.getUsers() == null) {

            game.setUsers(new ArrayList<GameUCMember>());
        }

        // Runs before the adapters below exist. The seat lists are filled later by the last call
        // of init, once both adapters are in place.
        showGame(game);

        // Sends the same GameUC to the service in the bind intent. serviceBinder stays null until
        // onServiceConnected runs, which is why the handlers below check it on every event.
        bindGameService(game);

        mediaHelper = new MediaPlayNewHelper(this);

        // Two adapters with mirror-image item layouts; which members each one holds is decided by
        // showMembers.
        leftMemberAdapter = new UndercoverMemberAdapter(this, R.layout.item_undercover_member_left);
        rightMemberAdapter = new UndercoverMemberAdapter(this, R.layout.item_undercover_member_right);

        // Each list gets its own manager instance, because a RecyclerView layout manager can be
        // attached to only one RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutCatchManager(UndercoverRoomActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        memberLeftLayout.setLayoutManager(layoutManager);
        memberLeftLayout.setAdapter(leftMemberAdapter);

        LinearLayoutManager layoutManager2 = new LinearLayoutCatchManager(UndercoverRoomActivity.this);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        memberRightLayout.setLayoutManager(layoutManager2);
        memberRightLayout.setAdapter(rightMemberAdapter);

        leftMemberAdapter.setOnItemClickListener(leftClickListener);
        rightMemberAdapter.setOnItemClickListener(rightClickListener);

        messageAdapter = new UnsercoverMessageAdapter(this);
        messageLayout.setAdapter(messageAdapter);

        // The emoji pager writes into inputTextView, and the backspace button removes input from
        // the same field through deleteLastInput.
        EmojiAdapter emojiAdapter = new EmojiAdapter(inputTextView);
        emojiContainer.setAdapter(emojiAdapter);

        // Starts with the input bar visible and the game-out view invisible.
        showInputLayout();

        // Press-and-hold voice input. Every event reads the game again from the binder. When
        // unbound, the handler returns false and does nothing; when the user's own member is
        // missing, it returns true and does nothing.
        inputVoiceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (serviceBinder != null && serviceBinder.getListener() != null) {

                    GameUC game = serviceBinder.getListener().getGame();

                    final GameUCMember myMember = game.getMySelf();
                    if(myMember==null){
                        return true;
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            // In a running game where the user's say state is 0 and mic type is
                            // above 0, recording is blocked with a toast, and returning true
                            // consumes the press.
                            if (game.isGameRunning() && myMember.getSayState() == 0 && myMember.getMicType() > 0) {
                                CommonUtils.showToastRes(R.string.tips_stop_mic);
                                return true;
                            }

                            // This case has no break, so a down event sends voice type 1 and then
                            // also runs the move branch below: the record view is shown and the
                            // listener's startVoting and showRule are called.
                            presenter.sendVoiceType(serviceBinder, 1);

                        case MotionEvent.ACTION_MOVE:
                            if (game.isGameRunning() && myMember.getSayState() == 0 && myMember.getMicType() > 0) {
                                CommonUtils.showToastRes(R.string.tips_stop_mic);
                                return true;
                            }
                            if (recordView != null) {
                                recordView.setVisibility(View.VISIBLE);
                            }

                            serviceBinder.getListener().startVoting();

                            serviceBinder.getListener().showRule();

                            return false;

                        // Cancel falls through to up, so both end a recording the same way: hide
                        // the record view, call exitRoom and showSettings, then send voice type 0.
                        case MotionEvent.ACTION_CANCEL:

                        case MotionEvent.ACTION_UP:

                            // Same blocking condition as on down. Here the event is consumed
                            // without hiding the record view and without sending voice type 0.
                            if (game.isGameRunning() && myMember.getSayState() == 0 && myMember.getMicType() > 0) {
                                return true;
                            }

                            if (recordView != null) {
                                recordView.setVisibility(View.GONE);
                            }

                            serviceBinder.getListener().exitRoom();
                            serviceBinder.getListener().showSettings();

                            presenter.sendVoiceType(serviceBinder, 0);

                            return false;
                    }
                }

                return false;
            }
        });

        // Only the shown and hidden callbacks matter: they set keyboardShown. The height and the
        // measure callback are ignored.
        rootLayout.setOnSoftKeyboardListener(new KeyboardDetectorRelativeLayout.OnSoftKeyboardListener() {

            @Override
            public void onShown(int keyboardHeight) {
                keyboardShown = true;
            }

            @Override
            public void onHidden() {
                keyboardShown = false;
            }

            @Override
            public void onMeasureFinished() {

            }
        });

        // Touching the message list closes the emoji panel and the keyboard. Returning false
        // leaves the list's own scrolling and clicks working.
        messageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (isEmojiPanelShown()) {

                    hideEmojiPanel();
                }

                if (keyboardShown) {

                    CommonUtils.hideKeyboardInActivityView(UndercoverRoomActivity.this, inputTextView);
                }

                return false;
            }
        });

        // Must come after the adapters are created above. It splits game.getUsers() at
        // MEMBER_SPLIT_INDEX between the two lists.
        showMembers(game);
    }

    /**
     * Returns null when there is no intent or no GAME_UC_EXTRA. An extra of another Serializable
     * type would make the cast throw.
     */
    private GameUC getGameUcFromIntent() {

        Intent intent = getIntent();

        if (intent == null) {
            return null;
        }

        return (GameUC) intent.getSerializableExtra(GAME_UC_EXTRA);
    }

    private void bindGameService(GameUC game) {

        Intent uc = new Intent(this, UndercoverService.class);

        uc.putExtra(GAME_UC_EXTRA, game);

        // BIND_AUTO_CREATE makes the system create the service if it is not already running. The
        // returned flag lets onDestroy know whether an unbind is due.
        serviceBound = bindService(uc, serviceConnection, BIND_AUTO_CREATE);
    }

    private void showMembers(GameUC game) {

        showMembers(game.getUsers());
    }

    /**
     * Drops positions outside 0 to LEFT_MEMBER_COUNT - 1 before indexing the left adapter's data;
     * a click at position 4, for example, returns here.
     */
    OnViewItemClickListener leftClickListener = new OnViewItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {

            if (position < 0 || position >= LEFT_MEMBER_COUNT) {

                return;
            }

            onMemberClick(leftMemberAdapter.getData(), position);
        }
    };

    /**
     * Same bound for the right list. A right position p stands for seat p + MEMBER_SPLIT_INDEX, so
     * right position 1 is seat 5.
     */
    OnViewItemClickListener rightClickListener = new OnViewItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {

            if (position < 0 || position >= LEFT_MEMBER_COUNT) {

                return;
            }

            onMemberClick(rightMemberAdapter.getData(), position);
        }
    };

    /**
     * Opens the info dialog only for a real player. Seats whose uid is -1 or -2 are ignored, and
     * the position must be within members.
     */
    private void onMemberClick(List<GameUCMember> members, int position) {

        final GameUCMember member = members.get(position);

        // -1 and -2 mark seats without a player
        if (member.getUid() == -1 || member.getUid() == -2) {

            return;
        }

        showUserInfoDialog(member);
    }

    @OnClick(R.id.undercover_rule)
    public void clickRuleView(View view) {
        showGameRuleDialog();
    }
    @OnClick(R.id.undercover_out_room)
    public void clickExitView(View view) {
        showExitDialog();
    }

    /**
     * Does nothing while unbound. Each tap builds a new UndercoverRoomCreator, fills it with the
     * ghost, password, user and undercover counts of the current game when one exists, and sends
     * the confirmed config to presenter.editRoom together with the binder.
     */
    @OnClick(R.id.undercover_setting)
    public void clickSettingView(View view) {

        if (serviceBinder == null || serviceBinder.getListener() == null) {

            return;
        }

        settingDialog = new UndercoverRoomCreator(this);

         GameUC game = serviceBinder.getListener().getGame();

         if(game!=null){

             UndercoverRoomCreator.RoomConfig roomConfig = new UndercoverRoomCreator.RoomConfig();
             roomConfig.setGhostCount(game.getGhost());
             roomConfig.setPassword(game.getPasswd());
             roomConfig.setUserCount(game.getTotalCnt());
             roomConfig.setUndercoverCount(game.getSpyCnt());

             settingDialog.applyConfig(roomConfig);
         }

        settingDialog.show();
        settingDialog.setListener(new UndercoverRoomCreator.RoomConfigListener() {
            @Override
            public void onRoomConfig(UndercoverRoomCreator.RoomConfig config) {

                presenter.editRoom(serviceBinder, config);
            }
        });
    }

    @OnClick(R.id.undercover_invite)
    public void clickInviteView(View view) {

        showInviteDialog();
    }

    /**
     * A null tag on the control button, which is its initial state and the state switchToVoiceMode
     * leaves, makes this tap switch to text input. Tag 1 switches back to voice. The emoji panel
     * is closed first either way.
     */
    @OnClick(R.id.input_control_btn)
    public void clickInputControlView(View view) {

        hideEmojiPanel();

        if (isKeyboardMode()) {
            switchToTextMode();
        } else {
            switchToVoiceMode();
        }
    }

    /**
     * The face button's tag tracks the emoji panel. Null or "0" opens the panel and hides the
     * keyboard; "1" closes it and shows the keyboard. hideEmojiPanel resets the tag to "0", so a
     * panel closed elsewhere is reopened by the next tap.
     */
    @OnClick(R.id.input_btn_face)
    public void clickInputFaceView(View view) {

        Object mode = inputFaceView.getTag();

        if (mode == null || "0".equals(mode)) {
            inputFaceView.setTag("1");
            showEmojiPanel();
            CommonUtils.hideKeyboardInActivityView(this, inputTextView);
        } else {
            inputFaceView.setTag("0");
            hideEmojiPanel();
            CommonUtils.showKeyboardOnActivity(this, inputTextView);
        }
    }

    /**
     * getInputText returns null for blank input, which stops here. What is sent is the parsed form
     * of the trimmed text. The field is cleared even when no listener is bound, so the typed text
     * is then dropped.
     */
    @OnClick(R.id.input_btn_send_message)
    public void clickInputSend(View view) {

        if (TextUtils.isEmpty(getInputText())) {

            return;
        }

        if (serviceBinder != null && serviceBinder.getListener() != null) {

            serviceBinder.getListener().sendTextMessage("text", getInputText());
        }

        inputTextView.setText("");
    }


    @OnClick(R.id.undercover_action_state)
    public void clickActionStateView(View view) {

        // Runs on every tap, before the binder check below.
        UndercoverMessageHandler.reset();

        if (serviceBinder == null || serviceBinder.getListener() == null) {

            return;
        }

        // The master starts the game and then loads members for empty seats. Any other player
        // toggles readiness: a member whose type equals PlayerState.prepare sends setReady 1,
        // while any other type sends setReady 0 and then loads members for empty seats.
        if (isMaster()) {

            presenter.startGame(serviceBinder);

            fillEmptySeats();
        } else {
            // With true, a missing member has already shown a toast and finished the activity, so
            // returning is all that remains.
            final GameUCMember member = getMySelfMember(true);

            if(member==null){
                return;
            }
            if (member.getType() == PlayerState.prepare.code.intValue()) {
                presenter.setReady(serviceBinder, 1);
            } else {
                presenter.setReady(serviceBinder, 0);
                fillEmptySeats();
            }
        }

    }

    /**
     * Looks up the user's own member through the binder, listener and game, any of which may be
     * missing. With notInRoomHint true, a null result also shows a toast and finishes the
     * activity, so callers that pass true must stop on null.
     */
    private GameUCMember getMySelfMember(boolean notInRoomHint){

        GameUCMember member=null;

        if(serviceBinder!=null && serviceBinder.getListener()!=null && serviceBinder.getListener().getGame()!=null) {
            member = serviceBinder.getListener().getGame().getMySelf();
        }
        if(member==null && notInRoomHint){
            CommonUtils.showToastRes(R.string.tips_uc_not_in_room);

            PageStack.finishActivity(this);
        }

        return member;
    }

    @OnClick(R.id.undercover_action_stop)
    public void clickActionStop(View view) {

        // The speaking hint is closed before the turn is ended through the presenter.
        if (systemHintPop != null) {
            systemHintPop.dismiss();
        }

        presenter.endSpeak(serviceBinder);
    }

    @OnClick(R.id.undercover_action_mic)
    public void clickMicStateAction(View view) {

        if (serviceBinder == null || serviceBinder.getListener() == null) {

            return;
        }

        final GameUCMember member = getMySelfMember(true);
        if(member==null){
            return;
        }

        // Toggles the mic: a mic type above 0 sends 0, and 0 or below sends 1.
        presenter.sendSpeakType(serviceBinder, member.getMicType() > 0 ? 0 : 1);
    }

    private boolean isMaster() {

        // True only when every link from binder to self member exists and getIsMaster() is above
        // 0; false while unbound.
        return serviceBinder != null && serviceBinder.getListener() != null && serviceBinder.getListener().getGame() != null &&
                serviceBinder.getListener().getGame().getMySelf() != null &&
                serviceBinder.getListener().getGame().getMySelf().getIsMaster() > 0;
    }

    /**
     * Returns null for empty or whitespace-only text. Otherwise it returns the trimmed text run
     * through CommonUtils.parseHtmlWithFacesDefaultColor and turned into a String.
     */
    private String getInputText() {

        final String text = inputTextView.getText().toString().trim();

        if (TextUtils.isEmpty(text)) {

            return null;
        }

        return inputTextView == null ? "" : CommonUtils.parseHtmlWithFacesDefaultColor(this, text, false).toString();
    }

    @OnClick(R.id.backspace)
    public void clickEmojiBackView(View view) {

        deleteLastInput();
    }

    private void showEmojiPanel() {

        // The visibility change is posted with a 110 ms delay, so it runs after clickInputFaceView
        // has asked for the keyboard to be hidden.
        inputEmojiLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                inputEmojiLayout.setVisibility(View.VISIBLE);
            }
        }, 110);
    }

    private void hideEmojiPanel() {

        // Resets the face button's tag as well, keeping clickInputFaceView's toggle in step with
        // the panel.
        inputFaceView.setTag("0");
        inputEmojiLayout.setVisibility(View.GONE);
    }


    /**
     * Deletes backward from the selection end. With at least 10 characters before it, the last 10
     * are tested against the pattern, which matches a backslash followed by nine non-space
     * characters. A match removes all 10 characters, anything else removes one. Example: "ab" plus
     * a backslash plus "abcdefghi", with the cursor at 12, deletes positions 2 to 11 and leaves
     * "ab".
     */
    private void deleteLastInput() {

        int index = inputTextView.getSelectionEnd();
        if (index > 0) {

            Editable of = inputTextView.getText();

            if (index > 9) {

                String aElem = of.subSequence(index - 10, index).toString();

                if (!Pattern.matches("\\\\(\\S+?){9}", aElem)) {

                    of.delete(index - 1, index);
                } else {

                    of.delete(index - 10, index);
                }
            } else {

                of.delete(index - 1, index);
            }
        }
    }

    /**
     * A null tag is the state switchToVoiceMode leaves. When this returns true,
     * clickInputControlView switches to text input.
     */
    private boolean isKeyboardMode() {

        return inputControlView.getTag() == null;
    }

    private void switchToVoiceMode() {

        // Hides the keyboard, clears the tag and shows the keyboard icon. Then only the
        // hold-to-talk button stays visible, with the text field and send button gone.
        CommonUtils.hideKeyboardInActivityView(this, inputTextView);

        inputControlView.setTag(null);
        inputControlView.setImageResource(R.drawable.wodi_home_keyboard_icon);

        inputVoiceView.setVisibility(View.VISIBLE);
        inputTextLayout.setVisibility(View.GONE);
        inputSendView.setVisibility(View.GONE);
    }

    private void switchToTextMode() {

        // Tag 1 and the mic icon mark text mode. Focus is requested before the keyboard is shown,
        // so the keyboard opens for inputTextView.
        inputControlView.setTag(1);
        inputControlView.setImageResource(R.drawable.wodi_home_mic_icon);

        inputVoiceView.setVisibility(View.GONE);
        inputTextLayout.setVisibility(View.VISIBLE);
        inputSendView.setVisibility(View.VISIBLE);

        inputTextView.requestFocus();

        CommonUtils.showKeyboardOnActivity(this, inputTextView);
    }

    /**
     * The dialog object is kept between calls, but its title, content view and back button are set
     * again each time it opens.
     */
    private void showGameRuleDialog() {

        if (ruleDialog == null) {

            ruleDialog = new UndercoverBigTitleDialog(this, true);
        }

        ruleDialog.setTitleImg(R.drawable.home_view_gz_killer);

        final View contentView = LayoutInflater.from(this).inflate(R.layout.view_undercover_dialog_gamerule, null);

        ruleDialog.setContentView(contentView);
        ruleDialog.setLeftButton(getString(R.string.back), R.drawable.btn_corner_small_stroke_orange2, new UndercoverBigTitleDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                ruleDialog.dismiss();
            }
        });
        ruleDialog.show();
    }

    private void showExitDialog() {

        // Exit is refused for quit_room_limit seconds after enterTime. Example: with a limit of 5,
        // a tap 3000 ms after entering is under 5000 ms and only shows the toast.
        if (System.currentTimeMillis() - enterTime < ConfigTable.config.getQuit_room_limit()*1000) {

            CommonUtils.showToastRes(R.string.five_s_canont_exit_room);

            return;
        }

        if (exitDialog == null) {

            exitDialog = new WeAlertDialog(this, false);
        }

        exitDialog.hideTitleViews();
        // The message warns differently while a game is running; the right button is the one that
        // finishes the activity.
        exitDialog.setContent(getString(isGameRunning() ? R.string.tips_undercover_ing_exit : R.string.tips_uc_exit_room));

        exitDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        exitDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                PageStack.finishActivity(UndercoverRoomActivity.this);
            }
        });

        exitDialog.show();
    }

    /**
     * Back first closes an open emoji panel and stops there; only a back press with the panel
     * closed asks to exit.
     */
    @Override
    public void onBack() {

        if (isEmojiPanelShown()) {

            hideEmojiPanel();

            return;
        }

        showExitDialog();
    }

    public boolean isEmojiPanelShown() {

        return inputEmojiLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showWaiting2() {

    }


    /**
     * Sets the three action buttons from the user's own member, quietly (false) when it is
     * missing. When the listener's isOwner() is true, stop and mic show only while say state is
     * above 0, with the mic icon following mic type. Otherwise the state button shows begin for
     * the master, ready for an unPrepare member and cancel-ready for a prepare member. Any other
     * type leaves the buttons unchanged.
     */
    @Override
    public void hideWaiting() {

        if (serviceBinder == null || serviceBinder.getListener() == null) {

            return;
        }

        final GameUCMember member = getMySelfMember(false);

        if(member==null){
            return;
        }

        if (serviceBinder.getListener().isOwner()) {

            if (member.getSayState() > 0) {

                actionStateView.setVisibility(View.GONE);
                actionStopView.setVisibility(View.VISIBLE);
                actionMicStateView.setVisibility(View.VISIBLE);

                if (member.getMicType() > 0) {//麦位

                    actionMicStateView.setImageResource(R.drawable.home_btn_jy);
                } else {
                    actionMicStateView.setImageResource(R.drawable.home_btn_jy_n);
                }
            } else {

                actionStateView.setVisibility(View.GONE);
                actionStopView.setVisibility(View.GONE);
                actionMicStateView.setVisibility(View.GONE);
            }

        } else {

            if (isMaster()) {//开始游戏

                actionStateView.setVisibility(View.VISIBLE);
                actionStateView.setImageResource(R.drawable.home_btn_begin);

                actionStopView.setVisibility(View.GONE);
                actionMicStateView.setVisibility(View.GONE);
            } else if (member.getType() == PlayerState.unPrepare.code.intValue()) {//准备游戏

                actionStateView.setVisibility(View.VISIBLE);
                actionStateView.setImageResource(R.drawable.home_btn_ready);

                actionStopView.setVisibility(View.GONE);
                actionMicStateView.setVisibility(View.GONE);
            } else if (member.getType() == PlayerState.prepare.code.intValue()) {//取消准备

                actionStateView.setVisibility(View.VISIBLE);
                actionStateView.setImageResource(R.drawable.home_btn_cancel_ready);

                actionStopView.setVisibility(View.GONE);
                actionMicStateView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Drives countDownHelper. When isOwner() is false and isRestart is true, the timer starts;
     * when isOwner() is true, it stops; when isOwner() is false and isRestart is false, nothing
     * happens.
     */
    private void updateReadyButtons(boolean isRestart) {

        if (serviceBinder == null || serviceBinder.getListener() == null) {

            return;
        }

        if (!serviceBinder.getListener().isOwner()) {

            if (isRestart) {

                countDownHelper.start();
            }
        } else {

            countDownHelper.stop();
        }
    }

    /**
     * Hides invite entirely and makes settings INVISIBLE, so the settings button keeps its place
     * in the layout.
     */
    @Override
    public void showRoomClosed() {

        {

            inviteView.setVisibility(View.GONE);
            settingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens no dialog. It shows the setting button to the master only, with INVISIBLE keeping its
     * space for others, and always makes invite visible.
     */
    @Override
    public void showRuleDialog() {

        if (isMaster()) {

            settingView.setVisibility(View.VISIBLE);
        } else {

            settingView.setVisibility(View.INVISIBLE);
        }

        {
            inviteView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title carries the room id. The description starts with the total count and adds each
     * nonzero spy, ghost and commonalty count, each followed by a space. Example: total 6, spies
     * 1, ghosts 0, commonalty 5 yields the total text plus the spy and commonalty parts only.
     * Needs presenter set, since it ends with arrangeMembersBySeat.
     */
    @Override
    public void showGame(GameUC game) {

        titleView.setText(getString(R.string.undercover_title, "" + game.getRoomId()));

        final StringBuilder buffer = new StringBuilder();

        buffer.append(getString(R.string.undercover_desc, game.getTotalCnt()));

        if (game.getSpyCnt() > 0) {

            buffer.append(getString(R.string.uc_count_, game.getSpyCnt()));
            buffer.append(" ");
        }

        if (game.getGhost() > 0) {

            buffer.append(getString(R.string.ghost_count_, game.getGhost()));
            buffer.append(" ");
        }

        if (game.getCommonaltyCnt() > 0) {

            buffer.append(getString(R.string.pm_count_, game.getCommonaltyCnt()));
            buffer.append(" ");
        }

        descView.setText(buffer.toString());

        presenter.arrangeMembersBySeat(game);
    }

    @Override
    public void showWords(GameUCMessageCustom.GameUCWords words) {

        // The term is shown in the header and also in the word dialog, where the ghost line
        // appears only for the ghost role.
        wordsView.setVisibility(View.VISIBLE);
        wordsView.setText(getString(R.string.uc_words_, words.term));

        showWordDialog(words.term, words.role);
    }



    @Override
    public void showKickOut(GameUCMessageCustom.GameUCKickOut kickOut) {

        // The kick-out event, carrying the room id and the content, is posted before the activity
        // finishes.
        EventBus.getDefault().post(new UCKickOutRoomEvent(kickOut.room_id).setContent(kickOut.content));

        PageStack.finishActivity(this);
    }

    @Override
    public void showRuleDialog2Hint() {

        showPromptDialog(getString(R.string.undercoverroom_no_ops));
    }

    @Override
    public void showMembers(List<GameUCMember> members) {

        // The first four members go to the left and the rest to the right. With four or fewer
        // members, or a null list, sublistMembers returns null for the right side.
        leftMemberAdapter.setData(sublistMembers(members, 0, MEMBER_SPLIT_INDEX));
        rightMemberAdapter.setData(sublistMembers(members, MEMBER_SPLIT_INDEX, members != null ? members.size() : 0));
    }

    @Override
    public void updateMember(int tempIndex, GameUCMember user) {

        // Copies user into the member object already in the adapter, so list sizes do not change.
        // Example: index 5 is right position 1. The target position must already exist in that
        // adapter's data.
        if (tempIndex < MEMBER_SPLIT_INDEX) {

            leftMemberAdapter.getData().get(tempIndex).copyFrom(user);
            leftMemberAdapter.notifyItemChanged(tempIndex);
        } else {

            rightMemberAdapter.getData().get(tempIndex - MEMBER_SPLIT_INDEX).copyFrom(user);
            rightMemberAdapter.notifyItemChanged(tempIndex - MEMBER_SPLIT_INDEX);
        }
    }

    @Override
    public void showItem(GameUCItem item) {

        // A null item is ignored. Otherwise it is appended, the whole list is handed to the
        // adapter again, and the list scrolls to the last entry.
        if (item == null) {

            return;
        }

        messageItems.add(item);

        messageAdapter.setData(messageItems);

        messageLayout.clearFocus();
        messageLayout.setSelection(messageAdapter == null ? 0 : messageAdapter.getCount() - 1);
    }

    @Override
    public void showCountdown(float percent) {

        // Acts only while the record view is visible, mapping percent to one of six volume levels.
        // Example: 45 fails the 10, 20 and 40 tests and passes the 60 test, giving level 4; 80 or
        // more gives 6.
        if (recordView == null || recordView.getVisibility() != View.VISIBLE) {
            return;
        }

        if (percent < 10f) {
            recordView.updateVolume(1);
        } else if (percent < 20f) {
            recordView.updateVolume(2);
        } else if (percent < 40f) {
            recordView.updateVolume(3);
        } else if (percent < 60f) {
            recordView.updateVolume(4);
        } else if (percent < 80f) {
            recordView.updateVolume(5);
        } else {
            recordView.updateVolume(6);
        }
    }

    @Override
    public void showVote(GameUCMessageCustom.GameUCVote vote) {

        // The hint is closed before the out-of-room check, so an eliminated player also loses it.
        // Only players still in the room get the sound and the vote dialog.
        dismissHint();

        if (isOutOfRoom()) {

            return;
        }

        final MPlay resource = new MPlay();
        // MPlay takes the raw resource id as a string path here, as for every clip this activity
        // plays.
        resource.setPath("" + R.raw.uc_vote);

        mediaHelper.play(resource, null, null);

        showVoteDialog(vote);
    }

    @Override
    public void showGameStart(GameUCMessageCustom.GameUCGameStart gameStart) {

        final MPlay resource = new MPlay();
        resource.setPath("" + R.raw.uc_ready);

        mediaHelper.play(resource, null, null);

        // On game start the invite and setting buttons are hidden, the timer stops when isOwner()
        // is true, the action buttons are rebuilt, and members are loaded for any empty seats.
        showRoomClosed();

        updateReadyButtons(false);

        hideWaiting();

        fillEmptySeats();
    }

    private void fillEmptySeats() {

        // Asks the presenter to reload members only when the bound game reports an empty member.
        if (serviceBinder != null && serviceBinder.getListener() != null && serviceBinder.getListener().getGame().hasEmptyMember()) {

            presenter.loadMembers();
        }
    }

    @Override
    public void showGameResult(GameUCMessageCustom.GameUCGameResult gameResult) {

        if (serviceBinder == null || serviceBinder.getListener() == null) {

            return;
        }

        // A finished game resets the no-network counter, so drops from earlier games do not count
        // toward the limit in onEventMainThread.
        reconnectCount = 0;

        resetGameUi();

        showGameResultDialog(gameResult);
    }

    /**
     * Hides the words, brings back the input bar, refreshes the setting and invite buttons, resets
     * members through UndercoverMessageHandler, closes the hint and rebuilds the action buttons.
     */
    private void resetGameUi(){
        wordsView.setVisibility(View.INVISIBLE);

        showInputLayout();

        showRuleDialog();

        UndercoverMessageHandler.resetMembers(serviceBinder);

        dismissHint();

        hideWaiting();
    }

    private void dismissHint() {

        if (systemHintPop != null) {
            systemHintPop.dismiss();
        }
    }

    @Override
    public void showUserSpeak(GameUCMessageCustom.GameUCUserSpeak userSpeak) {

        // Speaker numbers below 1 are ignored. Otherwise a hint shows for SPEAK_HINT_DURATION, and
        // numbers 1 to 8 pick their own clip; number 3, for example, plays uc_speak_3.
        if (userSpeak.number < 1) { //发言序号小于1

            return;
        }

        showSystemHint(getString(R.string.undercover_user_describing_words, userSpeak.number), SPEAK_HINT_DURATION);

        int resId = 0;
        if (userSpeak.number == 1)
            resId = R.raw.uc_speak_1;
        else if (userSpeak.number == 2)
            resId = R.raw.uc_speak_2;
        else if (userSpeak.number == 3)
            resId = R.raw.uc_speak_3;
        else if (userSpeak.number == 4)
            resId = R.raw.uc_speak_4;
        else if (userSpeak.number == 5)
            resId = R.raw.uc_speak_5;
        else if (userSpeak.number == 6)
            resId = R.raw.uc_speak_6;
        else if (userSpeak.number == 7)
            resId = R.raw.uc_speak_7;
        else if (userSpeak.number == 8)
            resId = R.raw.uc_speak_8;

        final MPlay resource = new MPlay();
        resource.setPath("" + resId);

        mediaHelper.play(resource, null, null);
    }

    /**
     * 游戏是否正在进行中
     */
    private boolean isGameRunning() {

        return serviceBinder != null && serviceBinder.getListener() != null && serviceBinder.getListener().getGame() != null &&
                serviceBinder.getListener().getGame().isGameRunning();
    }

    @Override
    public void showRoomClosedHint() {

        // In a running game where the user is not speaking, an open mic is stopped: toast, record
        // view hidden, exitRoom and showSettings. A closed mic only gets a different toast. The
        // action buttons are rebuilt in every bound case where the member exists.
        if (serviceBinder != null && serviceBinder.getListener() != null) {

            final GameUC game = serviceBinder.getListener().getGame();

            final GameUCMember myMember = game.getMySelf();

            if(myMember==null){
                return;
            }

            if (game.isGameRunning() && myMember.getSayState() == 0) {
                if (myMember.getMicType() > 0) {

                    CommonUtils.showToastRes(R.string.tips_stop_mic);

                    recordView.setVisibility(View.GONE);

                    serviceBinder.getListener().exitRoom();
                    serviceBinder.getListener().showSettings();
                } else {
                    CommonUtils.showToastRes(R.string.tips_cancel_stop_mic);
                }
            }

            hideWaiting();
        }
    }

    @Override
    public void dismissDialogs() {
        // The countdown ran out: the open vote, word and prompt dialogs close.
        for (android.app.Dialog dialog : new android.app.Dialog[]{voteDialog, wordDialog, promptDialog}) {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        }
    }

    @Override
    public void clearMessages() {
        messageItems.clear();
        messageAdapter.setData(messageItems);
    }

    @Override
    public void showEmptyState() {

        // Shows the game-out view instead of the input bar only when the user is out of the room
        // and isOwner() is true.
        if (serviceBinder == null || serviceBinder.getListener() == null) {

            return;
        }

        if (isOutOfRoom() && serviceBinder.getListener().isOwner()) {

            showGameOutLayout();
        }
    }

    @Override
    public void refreshView() {

        // When isOwner() is true, invite and setting are hidden; otherwise the action buttons and
        // the setting and invite buttons are rebuilt.
        if (serviceBinder != null && serviceBinder.getListener() != null && serviceBinder.getListener().isOwner()) {

            showRoomClosed();
        } else {

            hideWaiting();
            showRuleDialog();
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

    @Override
    public UndercoverService.ServiceBinder getService() {

        // Null until onServiceConnected has run.
        return serviceBinder;
    }

    @Override
    public int getRoomId() {

        // Returns the listener's room id, or 0 while unbound. The value is used below as the
        // room's group id and in the invite link.
        return serviceBinder != null && serviceBinder.getListener() != null ? serviceBinder.getListener().getRoomId() : 0;
    }

    @Override
    public int getRoomState() {

        // Returns the listener's state, or 0 while unbound.
        return serviceBinder != null && serviceBinder.getListener() != null ? serviceBinder.getListener().getState() : 0;
    }

    public GameUC getGameUC() {

        // Null while unbound. The vote and result dialogs read the game through this method.
        return serviceBinder != null && serviceBinder.getListener() != null ? serviceBinder.getListener().getGame() : null;
    }


    /**
     * Closes this screen unless it is already finishing.
     */
    @Override
    public void showWaiting() {
        if (!isContextFinish()) {
            PageStack.finishActivity(this);
        }
    }

    @Override
    public void showStart() {

        // Only rebuilds the action buttons.
        hideWaiting();
    }

    @Override
    public void updateMembers(List<GameUCMember> members) {

        // A null or empty list is ignored. Otherwise the list is merged into the bound game
        // through GameUC.updateUsers. If the user is no longer among the members, a toast is shown
        // and the activity finishes; else both seat lists are redrawn from the listener's
        // getMembers.
        if (members == null || members.isEmpty()) {

            return;
        }

        if (serviceBinder == null || serviceBinder.getListener() == null) {

            return;
        }

        GameUC.updateUsers(serviceBinder.getListener().getGame(), members);
        if(getMySelfMember(true)==null){
            return;
        }

        showMembers(serviceBinder.getListener().getMembers());
    }


    @Override
    public void showStatus(int state, String msg) {

    }

    @Override
    public void showResult() {

    }

    /**
     * False while unbound. Otherwise true when the user's own member is missing or its type is
     * PlayerState.out. It passes false, so this check never shows a toast or finishes.
     */
    public boolean isOutOfRoom() {

        if (serviceBinder == null || serviceBinder.getListener() == null ){

            return false;
        }

        GameUCMember member = getMySelfMember(false);

        return member==null || member.getType() == PlayerState.out.code.intValue();
    }

    /**
     * Returns members from start up to end, with end capped at the list size. Example: six members
     * with start 4 and end 6 give members 4 and 5; three members with start 4 give null, as does a
     * null list or an end below start.
     */
    private List<GameUCMember> sublistMembers(List<GameUCMember> data, int start, int end) {

        final int count = data == null ? 0 : data.size();

        if (data == null || start >= count || end < start) {

            return null;
        }

        List<GameUCMember> members = data.subList(start, end > count ? count : end);

        return ListHelper.getInstance().copyList(members);
    }

    public void bindPresenter(UndercoverContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * A new dialog is built for each tap, and the member's nickname is stored for the gift
     * handlers. sendVgift opens SendVgiftsActivity with the uid, room id and source. addHarem
     * opens chat when lover info exists for the uid with RelationType.NORMAL; otherwise, after the
     * phone-binding check, it submits a reason through HaremReasonPresenter. kickOutRoom goes
     * through the presenter.
     */
    private void showUserInfoDialog(final GameUCMember member) {

        friendNickname = member.getNickName();
        userInfoDialog = new UndercoverUserInfoDialog(this, true);
        userInfoDialog.setGameUCMember(member, isMaster(), getRoomId() + "");
        userInfoDialog.setOnClickUserInfoListener(new UndercoverUserInfoDialog.OnClickUserInfoListener() {
            @Override
            public void sendVgift(View v) {
                Intent intent = new Intent(UndercoverRoomActivity.this, SendVgiftsActivity.class);
                intent.putExtra("friendUid", String.valueOf(member.getUid()));
                intent.putExtra("group_id", String.valueOf(getRoomId()));
                // The same source value that the SendVgiftEvent and SendToolsEvent handlers
                // require before they send anything.
                intent.putExtra("INTENT_SENDVGIFT_FROM", 100003);
                startActivity(intent);
            }

            @Override
            public void addHarem(View v) {

                if (ChatDbManager.getInstance().findLoversInfo(Integer.valueOf(member.getUid()), RelationType.NORMAL.code.intValue()) != null) {//已加后宫
                    Intent intent = new Intent(UndercoverRoomActivity.this, Chat.class);
                    intent.putExtra("friendUid", Integer.valueOf(member.getUid()));
                    intent.putExtra("friendNickname", member.getNickName());
                    intent.putExtra("friendIcon", member.getUserHeadImg());
                    startActivity(intent);
                } else {
                    BindPhoneHelper.checkBindPhone(UndercoverRoomActivity.this, new BindPhoneHelper.BindPhoneNextAction(UndercoverRoomActivity.this) {
                        @Override
                        public void action() {
                            bindPhoneHelper = new HaremReasonPresenter(UndercoverRoomActivity.this, 0);
                            bindPhoneHelper.submitReason("" + member.getUid());
                        }
                    });
                }
            }

            @Override
            public void kickOutRoom(View v) {
                presenter.kickPlayer(serviceBinder, member.getUid());
            }
        });
        userInfoDialog.show();
    }

    /**
     * 自己可見文字
     *
     * @param words
     * @param role
     */
    private void showWordDialog(String words, int role) {
        // A new dialog each time, kept in wordDialog so dismissDialogs can close it. The ghost
        // line is shown only for PlayerRole.ghost, and the dialog counts down from 4.
        wordDialog = new UndercoverDialog(this, true);
        wordDialog.setTitleImg(R.drawable.wodi_tc_img_words);
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_undercover_dialog_word, null);
        TextView wordsTV = (TextView) contentView.findViewById(R.id.tv_words_content);
        TextView ghostTV = (TextView) contentView.findViewById(R.id.tv_words_ghost);
        wordsTV.setText(words);
        if (role == PlayerRole.ghost.code.intValue()) {
            ghostTV.setVisibility(View.VISIBLE);
        }
        wordDialog.setContentView(contentView);
        wordDialog.setLeftButton(getString(R.string.sure), new UndercoverDialog.WeDialogClick() {
            @Override
            public void onClick(View view, int count) {
                wordDialog.dismiss();
            }
        });
        wordDialog.startCountDownTimer(true, false, 4);
        wordDialog.show();
    }

    /**
     * 提示框
     */
    private void showPromptDialog(String content) {

        // The dialog is reused, but its content and buttons are set each call. Logout finishes the
        // activity; stay closes the dialog and restarts the timer through
        // updateReadyButtons(true). The countdown starts at STAY_ROOM_COUNTDOWN.
        if (promptDialog == null) {

            promptDialog = new UndercoverDialog(this, false);
        }

        promptDialog.setTitleImg(R.drawable.wodi_tc_img_systemprompt);
        promptDialog.setContent(content);
        promptDialog.setLeftButton(getString(R.string.logout), new UndercoverDialog.WeDialogClick() {
            @Override
            public void onClick(View view, int count) {
                promptDialog.dismiss();
                PageStack.finishActivity(UndercoverRoomActivity.this);
            }
        });
        promptDialog.setRightButton(getString(R.string.stay_room), new UndercoverDialog.WeDialogClick() {
            @Override
            public void onClick(View view, int count) {
                promptDialog.dismiss();

                updateReadyButtons(true);
            }
        });
        promptDialog.startCountDownTimer(true, false, STAY_ROOM_COUNTDOWN);
        promptDialog.show();
    }

    /**
     * 投票界面
     */
    private void showVoteDialog(final GameUCMessageCustom.GameUCVote gameVote) {
        // Candidates are the first row of getGameUCVoteMember, or the game's valid users when that
        // returns null. The dialog is stored in voteDialog so dismissDialogs can close it.
        GameUCMember[][] gameVoteList = gameVote.getGameUCVoteMember(getGameUC());
        final List<GameUCMember> votedUsers = gameVoteList == null
                ? getGameUC().getValidUsers() : Arrays.asList(gameVoteList[0]);

        voteDialog = new UndercoverDialog(this, false);
        voteDialog.setTitleImg(R.drawable.wodi_tc_img_vote);
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_undercover_dialog_vote, null);
        GridView gridView = (GridView) contentView.findViewById(R.id.undercover_dialog_vote_gridview);
        final UndercoverVoteAdapter adapter = new UndercoverVoteAdapter(this);
        adapter.setData(votedUsers);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping a cell only marks the selection; nothing is sent until the confirm
                // button.
                adapter.setSelectedIndex(position);
            }
        });
        voteDialog.setContentView(contentView);
        voteDialog.setLeftButton(getString(R.string.abstention), new UndercoverDialog.WeDialogClick() {
            @Override
            public void onClick(View view, int count) {
                voteDialog.dismiss();

                // An abstention sends an empty uid with VoteType.abstain. The count given to the
                // callback, when above 0, becomes the duration of the waiting hint.
                presenter.sendVote(serviceBinder, "", VoteType.abstain.code.intValue());

                if (count > 0) {
                    showSystemHint(getString(R.string.waiting_other_players_vote), count);
                }
            }
        });
        voteDialog.setRightButton(getString(R.string.sure), new UndercoverDialog.WeDialogClick() {
            @Override
            public void onClick(View view, int count) {

                // Confirming with no candidates or no valid selection does nothing and leaves the
                // dialog open.
                if (votedUsers == null || votedUsers.isEmpty() || adapter.getSelectedIndex() < 0 || adapter.getSelectedIndex() >= votedUsers.size()) {
                    return;
                }

                final GameUCMember selectUser = votedUsers.get(adapter.getSelectedIndex());

                if (selectUser == null) {

                    return;
                }

                voteDialog.dismiss();

                presenter.sendVote(serviceBinder, selectUser.getUid() + "", VoteType.vote.code.intValue());

                if (count > 0) {
                    showSystemHint(getString(R.string.waiting_other_players_vote), count);
                }
            }
        });
        voteDialog.startCountDownTimer(true, false, VOTE_COUNTDOWN);
        voteDialog.show();
    }

    /**
     * 游戏结果弹框
     */
    private void showGameResultDialog(GameUCMessageCustom.GameUCGameResult gameResult) {
        // Needs the bound game and the user's own member, else no dialog is shown.
        if (getGameUC() == null || getGameUC().getMySelf() == null) {

            return;
        }
        resultDialog = new UndercoverBigTitleDialog(this, true);
        // Each side's role code is set before getResultImageRes runs, because that method compares
        // the user's role with these fields.
        if (gameResult.commonalty != null) gameResult.commonalty.role = PlayerRole.commonalty.code.intValue();
        if (gameResult.spy != null) gameResult.spy.role = PlayerRole.undercover.code.intValue();
        if (gameResult.ghost != null) gameResult.ghost.role = PlayerRole.ghost.code.intValue();

        // No clip is played when the sound lookup returns 0.
        if (getResultSoundRes(gameResult) != 0) {
            MPlay resource = new MPlay();
            resource.setPath(getResultSoundRes(gameResult)+"");
            mediaHelper.play(resource, null, null);
        }

        resultDialog.setTitleImg(getResultImageRes(gameResult));
        View contentView = buildResultView(gameResult);
        resultDialog.setContentView(contentView);
        resultDialog.setLeftButton(getString(R.string.sure), new UndercoverBigTitleDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                resultDialog.dismiss();

                updateReadyButtons(true);
            }
        });
        resultDialog.show();
    }

    /**
     * Checks commonalty first, then spy, then ghost, and returns the clip of the first side whose
     * type is win; 0 when none won.
     */
    private int getResultSoundRes(GameUCMessageCustom.GameUCGameResult result) {
        if (result.commonalty != null && result.commonalty.type == GameResult.win.code.intValue()) {
            return R.raw.uc_pm_win;
        } else if (result.spy != null && result.spy.type == GameResult.win.code.intValue()) {
            return R.raw.uc_win;
        } else if (result.ghost != null && result.ghost.type == GameResult.win.code.intValue()) {
            return R.raw.uc_ghost_win;
        }

        return 0;
    }

    /**
     * Picks the win or loss image of the side whose role equals the user's role from getMyRole; 0
     * when none matches.
     */
    private int getResultImageRes(GameUCMessageCustom.GameUCGameResult result) {
        int role = result.getMyRole(getGameUC());
        if (result.commonalty != null && role == result.commonalty.role) {
            return result.commonalty.type == GameResult.win.code.intValue() ? R.drawable.home_view_pm_win : R.drawable.home_view_pm_loss;
        } else if (result.spy != null && role == result.spy.role) {
            return result.spy.type == GameResult.win.code.intValue() ? R.drawable.home_view_wd_win : R.drawable.home_view_wd_loss;
        } else if (result.ghost != null && role == result.ghost.role) {
            return result.ghost.type == GameResult.win.code.intValue() ? R.drawable.home_view_yl_win : R.drawable.home_view_yl_loss;
        }
        return 0;
    }

    /**
     * Rows 0, 1 and 2 of the member array are the commonalty, spy and ghost players. A section is
     * filled only when its side exists with a non-empty users string. Unfilled commonalty and spy
     * sections stay as inflated, while an unfilled ghost section is hidden.
     */
    private View buildResultView(GameUCMessageCustom.GameUCGameResult gameResult) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_undercover_dialog_gameresult, null);
        // 平民
        TextView pmTermTV = (TextView) view.findViewById(R.id.tv_item_undercover_result_word_pm);
        FlowLayout pmFlowLayout = (FlowLayout) view.findViewById(R.id.fl_item_undercover_result_pm);
        ImageView pmResultIV = (ImageView) view.findViewById(R.id.iv_item_undercover_result_pm);
        // 卧底
        TextView wdTermTV = (TextView) view.findViewById(R.id.tv_item_undercover_result_word_wd);
        FlowLayout wdFlowLayout = (FlowLayout) view.findViewById(R.id.fl_item_undercover_result_wd);
        ImageView wdResultIV = (ImageView) view.findViewById(R.id.iv_item_undercover_result_wd);
        // 鬼魂
        View ylView = view.findViewById(R.id.ly_item_undercover_result_yl);
        TextView ylTermTV = (TextView) view.findViewById(R.id.tv_item_undercover_result_word_yl);
        FlowLayout ylFlowLayout = (FlowLayout) view.findViewById(R.id.fl_item_undercover_result_yl);
        ImageView ylResultIV = (ImageView) view.findViewById(R.id.iv_item_undercover_result_yl);

        GameUCMember[][] memberArray = gameResult.getGameUCMember(getGameUC());
        // 平民
        if (gameResult.commonalty != null && !TextUtils.isEmpty(gameResult.commonalty.users)) {
            pmTermTV.setText(gameResult.commonalty.term);
            pmResultIV.setImageResource(gameResult.commonalty.type == GameResult.win.code.intValue() ? R.drawable.home_img_win : R.drawable.home_img_loss);

            int length = memberArray[0].length;
            for (int i = 0; i < length; i++) {
                pmFlowLayout.addView(buildVoteItemView(memberArray[0][i]));
            }
        }
        // 卧底
        if (gameResult.spy != null && !TextUtils.isEmpty(gameResult.spy.users)) {
            wdTermTV.setText(gameResult.spy.term);
            wdResultIV.setImageResource(gameResult.spy.type == GameResult.win.code.intValue() ? R.drawable.home_img_win : R.drawable.home_img_loss);

            int length = memberArray[1].length;
            for (int i = 0; i < length; i++) {
                wdFlowLayout.addView(buildVoteItemView(memberArray[1][i]));
            }
        }
        // 鬼魂
        if (gameResult.ghost != null && !TextUtils.isEmpty(gameResult.ghost.users)) {
            ylTermTV.setText(gameResult.ghost.term);
            ylResultIV.setImageResource(gameResult.ghost.type == GameResult.win.code.intValue() ? R.drawable.home_img_win : R.drawable.home_img_loss);

            int length = memberArray[2].length;
            for (int i = 0; i < length; i++) {
                ylFlowLayout.addView(buildVoteItemView(memberArray[2][i]));
            }
        } else {
            ylView.setVisibility(View.GONE);
        }
        return view;
    }

    private View buildVoteItemView(GameUCMember user) {
        View voteItemView = LayoutInflater.from(getContext()).inflate(R.layout.item_undercover_vote, null);
        // Four items per row fit in 85% of the screen width minus 110 dp; the head image is 15 dp
        // narrower. Example: with a 1080 px screen and dpToPx giving 330 for 110 and 45 for 15,
        // 918 − 330 = 588, one quarter is 147, and the head is 102.
        int width = (int) (AppInitializer.getInstance().screenWidth * 8.5 / 10.0 - CommonUtils.dpToPx(getContext(), 110));
        width /= 4;
        FlowLayout.LayoutParams flParam = new FlowLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        flParam.leftMargin = CommonUtils.dpToPx(UndercoverRoomActivity.this, 5);
        flParam.rightMargin = CommonUtils.dpToPx(UndercoverRoomActivity.this, 5);
        flParam.topMargin = CommonUtils.dpToPx(UndercoverRoomActivity.this, 5);
        flParam.bottomMargin = CommonUtils.dpToPx(UndercoverRoomActivity.this, 5);
        voteItemView.setLayoutParams(flParam);
        ImageView headerIV = (ImageView) voteItemView.findViewById(R.id.undercover_vote_item_icon);
        TextView nameTV = (TextView) voteItemView.findViewById(R.id.undercover_vote_item_name);
        ImageView voteIndexIV = (ImageView) voteItemView.findViewById(R.id.undercover_vote_item_index);
        width -= CommonUtils.dpToPx(getContext(), 15);
        headerIV.setLayoutParams(new LinearLayout.LayoutParams(width, width));

        ImageLoader.displayImageWithScaleType(headerIV, user.getUserHeadImg(), R.drawable.default_portrait);
        nameTV.setText(user.getNickName());

        // 投票、身份标志设置
        int iconIndex = TextUtils.isEmpty(user.getNumber()) ? -1 : Integer.valueOf(user.getNumber()) - 1;
        // Example: number "3" gives index 2 and the third icon; an empty number gives -1 and
        // resource 0.
        voteIndexIV.setImageResource(iconIndex > -1 ? faceIconRes[iconIndex] : 0);

        return voteItemView;
    }

    /**
     * 系统提示
     */
    private void showSystemHint(String content, int duration) {

        // The popup is reused, its text and duration are replaced, and it is placed under
        // headView, shifted right by a fifth of the screen width (216 px on a 1080 px screen).
        if (systemHintPop == null) {
            systemHintPop = new UndercoveSystemHintPop(this);
        }
        systemHintPop.setDialogParams(content, duration);
        systemHintPop.showAsDropDown(headView, AppInitializer.getInstance().screenWidth / 5, 0);
    }

    /**
     * 分享
     */
    private void showInviteDialog() {
        // Built once, so the title and link keep the getRoomId() value from the first call.
        if (inviteHelper == null) {
            ShareForwarder.ChooseParams params = new ShareForwarder.ChooseParams();
            params.pageTitle = getString(R.string.invate_friend_play);
            params.tipsNoContent = getString(R.string.tips_no_friend);
            params.dialogTitle = getString(R.string.sure_tips);
            params.dialogContent = getString(R.string.sure_invate_friend);
            params.userType = 2;

            inviteHelper = new ShareForwarder(params);

            ShareMedia media = new ShareMedia();

            media.setTitle(getString(R.string.game_uc_invate_title, getRoomId()));
            media.setContent(getString(R.string.click_play));

            //媒体链接
            media.setTargetUrl("we://game_uc?id=" + getRoomId());
            inviteHelper.setMedia(media);
            inviteHelper.setForwardListener(new ShareForwarder.ForwardListener() {
                @Override
                public void onSuccess() {

                    CommonUtils.showToastRes(R.string.invate_success);
                }

                @Override
                public void onError(int error, String errorMsg) {

                    CommonUtils.showToast(getString(R.string.invate_fail) + "：" + errorMsg);
                }
            });
        }

        // The chooser is started on every tap, using the helper built the first time.
        inviteHelper.startChooseActivity(this);
    }

    /**
     * Swaps the input bar back in; showGameOutLayout does the reverse.
     */
    private void showInputLayout() {

        inputLayout.setVisibility(View.VISIBLE);
        gameOutView.setVisibility(View.INVISIBLE);
    }

    private void showGameOutLayout() {

        inputLayout.setVisibility(View.INVISIBLE);
        gameOutView.setVisibility(View.VISIBLE);
    }

    /**
     * Counts no-network events since the last game result; showGameResult resets it to 0.
     */
    int reconnectCount = 0;

    /**
     * Any event with network reloads members. Events without network raise the counter: ten are
     * tolerated, and the eleventh shows a toast and finishes the activity.
     */
    public void onEventMainThread(ConnectEvent event) {

        if (event.isHasNet()) {

            presenter.loadMembers();
        } else {

            reconnectCount++;

            if (reconnectCount > 10) {

                CommonUtils.showToastRes(R.string.tips_uc_network_turbulence);

                PageStack.finishActivity(this);
            }
        }
    }

    /**
     * Handles only gifts whose source is 100003 and whose group id equals the current room id. The
     * gift name, image and id come from the gift info and the count from the params, with the
     * recipient taken from friendNickname. The GroupGift is serialised with fastjson and sent as a
     * "sendVGift" message.
     */
    public void onEventMainThread(SendVgiftEvent event) {

        if (event == null || event.getParams() == null) {

            return;
        }

        SendVgiftParams params = event.getParams();

        // Only gifts sent from this room's info dialog are handled. The 100003 source must match
        // the value put in the intent in showUserInfoDialog, and the group id must equal
        // getRoomId().
        if (params.getSendGiftFrom() != 100003 ||
                !TextUtils.equals(params.getGroupId(), getRoomId() + "")) {

            return;
        }

        SendVgiftsInfo info = params.getSendVgiftsInfo();

        if(info==null){
            return;
        }

        GroupGift groupGift = new GroupGift();
        groupGift.setToNickname(friendNickname);
        groupGift.setGiftCount(params.getCount());
        groupGift.setGiftName(info.getVg_name());
        groupGift.setGiftUrl(info.getImg_url());
        groupGift.setGiftId(info.getVg_id());

        if (serviceBinder != null && serviceBinder.getListener() != null) {

            serviceBinder.getListener().sendTextMessage("sendVGift", JSONObject.toJSONString(groupGift));
        }
    }

    /**
     * Same filter and message as the virtual-gift handler, but here the count, name, image and id
     * all come from the StoreTools item.
     */
    public void onEventMainThread(SendToolsEvent event) {

        if (event == null || event.getParams() == null) {

            return;
        }

        if (event.getSendGiftFrom() != 100003 ||
                !TextUtils.equals(event.getParams().getGroupId(), getRoomId() + "")) {

            return;
        }

        StoreTools info = event.getStoreTools();

        if(info==null){
            return;
        }

        GroupGift groupGift = new GroupGift();
        groupGift.setToNickname(friendNickname);
        groupGift.setGiftCount(info.getNum());
        groupGift.setGiftName(info.getName());
        groupGift.setGiftUrl(info.getImg());
        groupGift.setGiftId(info.getId());

        if (serviceBinder != null && serviceBinder.getListener() != null) {

            serviceBinder.getListener().sendTextMessage("sendVGift", JSONObject.toJSONString(groupGift));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_undercover_room;
    }

    @Override
    protected void onDestroy() {

        // Releases the popup, player, presenter link and timer, then unbinds the service if the
        // bind succeeded, then unregisters the invite helper.
        if (systemHintPop != null) {
            systemHintPop.dismiss();
        }

        if (mediaHelper != null) {

            mediaHelper.release();
        }

        if (presenter != null) {

            presenter.unbindView();
        }

        if (countDownHelper != null) {

            countDownHelper.stop();
        }

        // Unbinding happens only after a successful bind. If init returned early, there is
        // nothing to unbind.
        if (serviceBound && serviceConnection != null) {

            unbindService(serviceConnection);

            serviceBound = false;
        }

        if (inviteHelper != null) {

            inviteHelper.unregister();
        }

        super.onDestroy();

        // The EventBus unregister comes after super.onDestroy and is paired with the registration
        // at the top of init.
        EventBus.getDefault().unregister(UndercoverRoomActivity.this);
    }

    @Override
    public BaseActivity getMContext() {

        return this;
    }

    /**
     * A static nested class, so it carries no implicit reference to the activity; every callback
     * first checks that the activity is still reachable.
     */
    static class WeakServiceConnection implements ServiceConnection {

        WeakReference<UndercoverRoomActivity> activityRef;

        public WeakServiceConnection(UndercoverRoomActivity activity) {

            activityRef = new WeakReference<UndercoverRoomActivity>(activity);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            // Marks the service bound, stores the binder, and gives this activity to it as its
            // view before looking up the user's own member.
            activityRef.get().serviceBound = true;
            activityRef.get().serviceBinder = (UndercoverService.ServiceBinder) service;
            activityRef.get().serviceBinder.setView(activityRef.get());

           final GameUCMember member = activityRef.get().getMySelfMember(false);

            // No buttons are refreshed while the activity is finishing or the user is not yet
            // among the game's members.
            if (activityRef.get().isContextFinish() || member==null) {

                return;
            }

            // Shows the setting and invite buttons, rebuilds the action buttons, and starts the
            // timer when isOwner() is false.
            activityRef.get().showRuleDialog();
            activityRef.get().hideWaiting();
            activityRef.get().updateReadyButtons(true);
        }

        /**
         * Only checks that the activity is still reachable and changes nothing.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {

            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            // The connection stays registered until onDestroy unbinds it; serviceBinder keeps its
            // last value.
        }
    }
}
