/*
 * Runs the one-to-one chat screen for a single friend, whose uid comes in as an int intent extra.
 * onCreateView resolves the friend's profile, builds the IM sender and target, inflates the layout
 * once and caches it, fills the shared `messages` list from the local database, and registers a
 * local broadcast receiver. New, changed and deleted messages then arrive through that receiver,
 * the MsgHistoryCache callback, EventBus events and activity results, and each path edits
 * `messages` before notifying the adapter that holds the same list. Each feature menu button is
 * locked or unlocked by comparing the pair's intimacy with configured thresholds. onResume and
 * onPause set and clear the open-chat uid in UserSession, and incoming gift animations depend on
 * it.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.image.SimpleLoadListener;
import com.selvolio.needu.common.util.AniEggDyn;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ConfigUtil;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.EggShowerView;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.common.view.pagedgridview.VoiceCallMemberInfo;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.MsgHistory;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.analyze.model.StatLoveGodCP;
import com.selvolio.needu.lib.analyze.storage.StatDatabase;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.im.message2.MsgHistoryCache;
import com.selvolio.needu.lib.im.message2.MessageUtils;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.chat.adapter.PrivateChatAdapter;
import com.selvolio.needu.module.chat.adapter.holder.MessageMatchQLineHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageToolsSendSingleHolder;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.constant.ReadStatus;
import com.selvolio.needu.module.chat.contract.ChatContract;
import com.selvolio.needu.module.chat.helper.ChatInputBar;
import com.selvolio.needu.module.chat.helper.ChatMenuHelper;
import com.selvolio.needu.module.chat.helper.MsgHistorySaver;
import com.selvolio.needu.module.chat.helper.WELoversIntimacyHelper;
import com.selvolio.needu.module.chat.model.ChatMenuModel;
import com.selvolio.needu.module.chat.model.InputViewModel;
import com.selvolio.needu.module.chat.model.LoversDraw;
import com.selvolio.needu.module.chat.model.LoversPkGame;
import com.selvolio.needu.module.chat.model.LoversTruth;
import com.selvolio.needu.module.chat.model.MessageUserInfo;
import com.selvolio.needu.module.chat.model.QAItem;
import com.selvolio.needu.module.chat.presenter.ChatMessagePresenter;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.chat.ui.ChatHistoryView;
import com.selvolio.needu.module.chat.ui.MyDraw;
import com.selvolio.needu.module.chat.ui.VoiceCallActivity;
import com.selvolio.needu.module.common.helper.KeyboardHeightWatcher;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.helper.BannerStatReporter;
import com.selvolio.needu.module.common.helper.UseGuideView;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.model.event.RevocationImageEvent;
import com.selvolio.needu.module.common.model.event.SendVgiftEvent;
import com.selvolio.needu.module.common.widget.AutoRefreshListView;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;
import com.selvolio.needu.module.common.widget.CheckBottomDialog;
import com.selvolio.needu.module.common.widget.PressButton;
import com.selvolio.needu.module.common.widget.SVGAPreview;
import com.selvolio.needu.module.common.widget.SendGiftDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.game.service.UndercoverService;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.helper.LoverMenuHelper;
import com.selvolio.needu.module.lover.helper.TopupDialogHelper;
import com.selvolio.needu.module.lover.helper.VgiftSender;
import com.selvolio.needu.module.lover.model.SendVgiftDialogParams;
import com.selvolio.needu.module.lover.model.SendVgiftParams;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;
import com.selvolio.needu.module.lover.model.VGift;
import com.selvolio.needu.module.lover.model.event.DownloadDoneEvent;
import com.selvolio.needu.module.lover.ui.gift.fragment.ChatGiftDialogFragment;
import com.selvolio.needu.module.user.model.StoreTools;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the view for ChatContract, the input bar's callback and the history view. It also
 * listens for clicks on its header and for touches on the message list.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, ChatContract.View2,
        ChatInputBar.InputCallback, ChatHistoryView {

    public static final String INTENT_CLOSE_VALUE = "INTENT_CLOSE_VALUE";

    public static final String SEND_INFO_CARD = "send_info_card";

    /**
     * Static, so it is shared by every instance: onResume sets it to true and onPause sets it to
     * false, and it holds whatever the last instance to change state wrote.
     */
    public static boolean resumed;

    /**
     * Request code for the PK game screen. onActivityResult reads a LoversPkGame from the
     * "serializableLoversPkGame" extra and sends it as a message.
     */
    public static final int REQUEST_PK_GAME = 1024;

    /**
     * Used when the draw menu item starts MyDraw. The result carries an image path in "filepath"
     * and a LoversDraw in the "draw" extra.
     */
    public static final int REQUEST_DRAW = 1025;

    /**
     * onActivityResult has no case for these three codes, so their results fall through to the
     * default branch and reach only the superclass.
     */
    public static final int REQUEST_CODE_1026 = 1026;
    public static final int REQUEST_CODE_1027 = 1027;
    public static final int REQUEST_CODE_1028 = 1028;

    private ChatInputBar chatInputHelper;
    private UseGuideView guideHelper;
    /**
     * NumberParser singleton, used wherever the string friendUid, or another string, has to be
     * turned into an int.
     */
    private NumberParser userManager = NumberParser.getInstance();

    private AutoRefreshListView msgListView;

    /**
     * Created and registered in registerReceiver and unregistered in onDestroy, so it only lives
     * as long as the view built in onCreateView.
     */
    private ChatMessageReceiver receiver;

    private PrivateChatAdapter chatAdapter;
    private MediaPlayNewHelper mediaHelper;

    private LoverMenuHelper headHelper;
    private ChatMenuHelper menuHelper;
    private TextView onlineView;
    private View onlineStateView;
    private EggShowerView chatBodyHelper;
    private SVGAPreview svgaPreview;

    private StatLoveGodCP statLoveGodCP;

    /**
     * Built in loadUserInfo and attached to imSender. Each menu click also calls it directly, so a
     * blocked state stops menu actions as well as plain sends.
     */
    private MessageSender.BlockChecker sendLimitChecker;
    private MessageSender imSender;
    private IMTO imTarget;

    /**
     * Built from loverInfo in initViews and handed to the adapter. fetchUserDetail refills the
     * same object and pushes it to the adapter again.
     */
    private MessageUserInfo messageUserInfo;

    /**
     * The list order must match the buttons that menuHelper.bindMenus creates, because an index
     * from menuHelper.indexOfTag is used for both the button and this list.
     */
    private List<ChatMenuModel> menuModels;
    private TopupDialogHelper topupHelper;

    private SendGiftDialog sendGiftDialog;

    private TextView makeUpSendView;
    private EditText makeUpEditText;
    /**
     * Created at the end of initViews. The scroll listener enqueues each visible message into it.
     */
    private MsgHistorySaver msgReadHelper;
    /**
     * Registered for this friend in loadMessages. It merges batches loaded by the cache into the
     * on-screen list and skips any message whose msgId is already shown. Example: if the list
     * holds msgIds a and b and the batch is a and c, only c is appended.
     */
    private MsgHistoryCache.HistoryCallback imMessageListener = new MsgHistoryCache.HistoryCallback() {
        @Override
        public void onLoaded(List<MsgHistory> list) {
            if (list == null || list.isEmpty()) {
                return;
            }
            if (messages == null) {
                messages = new ArrayList<>();
                messages.addAll(list);
                chatAdapter.setItems(messages);
                chatAdapter.notifyDataSetChanged();
                return;
            }
            // Each incoming item is compared against every item currently in the list. New items
            // go through appendMessage, which notifies the adapter and may scroll once per item.
            for (MsgHistory msgHistory : list) {
                int count = messages.size();
                boolean has = false;
                for (int i = 0; i < count; i++) {
                    if (TextUtils.equals(msgHistory.getMsgId(), messages.get(i).getMsgId())) {
                        has = true;
                    }
                }

                if (!has) {
                    appendMessage(msgHistory);
                }
            }
        }
    };
    private ChatContract.Presenter presenter;

    private TextView closeValueView;
    private WeAlertDialog alertDialog;

    /**
     * Sends the make-up request, with the reason text and the friend's uid, to the
     * "pretendLovers.apply.composite" path. On success it shows a toast and closes the page. On
     * failure it shows the server's message.
     */
    private void sendMakeUpRequest(String reason) {
        RequestParams params = new RequestParams();
        params.setPath("pretendLovers.apply.composite");
        params.putParam("reason", reason).putParam("uid", friendUid);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object headers) throws Exception {
                CommonUtils.showToast(getString(R.string.make_up_request_successfully_sent));
                PageStack.finish(mActivity);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, this).useLoading(true));
    }

    /**
     * Holds the fragment only through a WeakReference, so a pending message cannot keep a
     * destroyed fragment in memory. It is given to the adapter, which can post what==1 with a row
     * index to have that row rebound.
     */
    static class ChatHandler extends Handler {
        WeakReference<ChatFragment> fragmentRef;

        public ChatHandler(ChatFragment chatActivity) {
            fragmentRef = new WeakReference<ChatFragment>(chatActivity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Drops the message when the fragment has been collected, is no longer attached to an
            // activity, or its activity is finishing, because refreshItemAt touches the list view.
            if (fragmentRef.get() == null || fragmentRef.get().getActivity() == null || fragmentRef.get().getActivity().isFinishing()) {
                return;
            }
            int type = msg.what;

            switch (type) {
                case 1:
                    // The obj has to be a boxed Integer. The cast unboxes it, and any other type
                    // would throw a ClassCastException.
                    int index = (int) msg.obj;
                    if (index < 0) return;
                    fragmentRef.get().refreshItemAt(index);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Replacement model for the voice toggle while voice input is locked. The click reads the
     * required intimacy from the clicked view's Integer tag, which applyMenuRules puts on the
     * voice toggle, and shows it in the limit tip.
     */
    private InputViewModel voiceInputModel = new InputViewModel(R.drawable.input_icon_voice_pr_qv, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int limit = (int) view.getTag();
            showCpLimitTip(limit);
        }
    });

    /**
     * Same pattern as voiceInputModel: the click handler expects an Integer tag on the clicked
     * view that holds the required intimacy, and the cast fails if the tag is missing.
     */
    private InputViewModel imageInputModel = new InputViewModel(R.drawable.chat_icon_image_pr_qv, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int limit = (int) view.getTag();
            showCpLimitTip(limit);
        }
    });

    private Handler handler = new ChatHandler(this);
    /**
     * String form of the "friendUid" int extra. When the extra is absent it becomes "0". It is the
     * key for the database, unread-count, broadcast and IM lookups.
     */
    public String friendUid;
    public String friendNickname;
    private String friendIcon;
    private WELoversUserInfo loverInfo;
    /**
     * This exact list instance goes to PrivateChatAdapter. Adding, removing or editing items here
     * changes what the adapter shows, and each change must be followed by notifyDataSetChanged or
     * a row refresh.
     */
    private List<MsgHistory> messages = new ArrayList<>();
    /**
     * Becomes false the first time an older-page query returns nothing. From then on,
     * pull-to-refresh stops reading older pages from the database and stops notifying the adapter.
     */
    private boolean hasMoreHistory = true;
    /**
     * Gates the close-value badge, the together-time text and fetchUserDetail. When false,
     * fetchUserDetail returns early, so friendVersionState stays at VERSION_CHECKING and
     * startVoiceCall stops at its first check.
     */
    private boolean isLoverHead = false;

    private boolean isSweetLover = false;        //是否甜心列表

    private boolean isVideoFriend = false;
    private String doorplate = "";

    private boolean fromEx = false;

    /**
     * Holds a ChatStateCodes value until fetchUserDetail replaces it with the server's version
     * state. startVoiceCall reads it first.
     */
    private int friendVersionState = 0;

    private ViewGroup contentLayout;
    private ViewGroup bodyLayout;
    private ViewGroup menuLayout;

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((ChatContract.Presenter) presenter);
    }

    /**
     * Reads the page's intent extras before any view exists. Both onCreateView and loadUserInfo
     * depend on friendUid, fromEx and the icon and nickname extras set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent pageIntent = mActivity.getIntent();
        if (null != pageIntent) {
            isLoverHead = pageIntent.getBooleanExtra("LOVER_HEAD_KEY", false);
            isSweetLover = pageIntent.getBooleanExtra("isLoversSweet", false);
            // The uid travels as an int extra, so it is read with getIntExtra and turned into a
            // string. A missing extra gives "0".
            friendUid = String.valueOf(pageIntent.getIntExtra("friendUid", 0));
            friendIcon = pageIntent.getStringExtra("friendIcon");
            friendNickname = pageIntent.getStringExtra("friendNickname");
            doorplate = pageIntent.getStringExtra("doorplate");
            fromEx = pageIntent.getBooleanExtra("from_ex", false);
        }
        setUmPageInfo(this.getClass().getName());
    }

    /**
     * Returns null when no user is logged in. A new ChatMessagePresenter replaces any presenter
     * bound earlier. If loadUserInfo fails, the page is already finishing and the cached view
     * (possibly null) is returned. The layout is built only once and reused on later calls.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == UserSession.currentUser) {
            return null;
        }
        // Created before loadUserInfo and loadMessages because loadMessages calls
        // presenter.onStart and presenter.loadHistoryMessages.
        presenter = new ChatMessagePresenter(this);
        if (!loadUserInfo()) {
            return contentView;
        }

        // The order below matters. initViews needs imSender and imTarget from loadUserInfo.
        // loadUnreadIds marks stale unsent messages as failed before loadMessages reads them.
        // loadMessages uses the adapter that initViews creates.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_chat, container, false);
            initViews();
            loadUnreadIds();
            loadMessages();
            registerReceiver();
            initLoverTime();
            // Set before the detail request so that a voice call is refused until the server
            // reports the friend's version.
            friendVersionState = ChatStateCodes.VERSION_CHECKING;
            fetchUserDetail();

            // In fromEx mode the menu and the normal input bar are hidden and the make-up panel is
            // shown. Its send button appends the user's optional text, after a newline, to the
            // default request message, and then calls sendMakeUpRequest.
            if (fromEx) {
                menuLayout.setVisibility(View.GONE);
                contentView.findViewById(R.id.inputBar).setVisibility(View.GONE);
                onFacePanelOpened();
                contentView.findViewById(R.id.ll_make_up).setVisibility(View.VISIBLE);
                makeUpEditText = (EditText) contentView.findViewById(R.id.et_make_up_message);
                makeUpSendView = (TextView) contentView.findViewById(R.id.tv_make_up_send);
                makeUpSendView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String text = getActivity().getResources().getString(R.string.default_make_up_request_message);
                        if (!TextUtils.isEmpty(makeUpEditText.getText())) {
                            text += "\n" + makeUpEditText.getText().toString();
                        }
                        sendMakeUpRequest(text);
                    }
                });
            }
        }
        // A View can have only one parent. The cached view may still be attached to the container
        // from a previous creation, and adding it again without removing it first would throw an
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    /**
     * Marks this chat as open, then flushes queued work: pending text, the latest unread gift
     * animation and the close value. refreshData must run first because checkPendingGift ends in
     * maybeShowGift-style playback that relies on the open-chat uid.
     */
    @Override
    public void onResume() {
        super.onResume();

        resumed = true;

        if (mediaHelper != null) {
            mediaHelper.start();
        }

        refreshData();
        sendPendingMessages();
        checkPendingGift();
        refreshCloseValue();
    }

    /**
     * Stops all media playback and clears the open-chat mark. Gift broadcasts that arrive while
     * paused are therefore not animated, and checkPendingGift replays the latest unread one on the
     * next resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mediaHelper != null) {
            mediaHelper.stopAll();
        }
        resumed = false;
        clearChatContext();
    }

    /**
     * Only the lover-head header shows the close value. It shows the intimacy from
     * WELoversIntimacyHelper, formatted with CommonUtils.formatCount.
     */
    private void refreshCloseValue() {
        if (!isLoverHead) {
            return;
        }
        if (UserSession.currentUser != null && loverInfo != null) {
            closeValueView.setVisibility(View.VISIBLE);
            int intimacy = WELoversIntimacyHelper.getIntimacy(loverInfo);
            closeValueView.setText(CommonUtils.formatCount(intimacy));
        }
    }

    /**
     * Text queued for this friend in ConfigUtil is sent once and then cleared by storing an empty
     * string, so a later resume or retransmission broadcast does not send it again.
     */
    private void sendPendingMessages() {
        String content = ConfigUtil.getPendingText(friendUid);
        if (!TextUtils.isEmpty(content)) {
            IMMessageSender.sendText(imSender, content, new MessageSendCallback(), imTarget);
            ConfigUtil.setPendingText(friendUid, "");
        }
    }

    public void refreshData() {
        updateChatContext();
        updateAnalyzeState();
    }

    /**
     * UserSession.openChatUid marks which chat is on screen. maybeShowGift only plays incoming
     * gifts when it equals friendUid.
     */
    private void updateChatContext() {
        UserSession.openChatUid = friendUid;
        UserSession.openChatNickname = loverInfo == null ? "" : loverInfo.getNickname();
    }

    /**
     * Clears the mark only if it still names this friend. If another chat has already set its own
     * uid, that chat's mark is left alone.
     */
    public void clearChatContext() {
        if (TextUtils.equals(friendUid, UserSession.openChatUid)) {
            UserSession.openChatUid = "";
            UserSession.openChatNickname = "";
        }
    }

    /**
     * A start time of 0 is passed when there is no lover record. refreshLoverTime then shows
     * whatever DateTimeUtils.formatDuration returns for 0, or empty text.
     */
    private void initLoverTime() {
        long startTime = 0;
        if (loverInfo != null) {
            startTime = loverInfo.getStart_time();
        }
        refreshLoverTime(startTime);
    }

    /**
     * Resolves the friend's record: the session's assistant user for assistant ids, otherwise the
     * NORMAL relation from the local database. It then builds imTarget, imSender and the
     * send-limit checker. It returns false only after finishing the page because no record exists
     * outside fromEx mode.
     */
    private boolean loadUserInfo() {
        if (UserSession.isAssistantId(friendUid)) {
            // assistant
            loverInfo = UserSession.assistantUser;
        } else {
            loverInfo = ChatDbManager.getInstance().findLoversInfo(Integer.valueOf(friendUid), RelationType.NORMAL.code);
        }
        // Outside fromEx mode a missing record shows a toast and closes the page. In fromEx mode a
        // placeholder record is built from the uid, nickname and icon intent extras, so the rest
        // of setup can assume loverInfo is non-null.
        if (loverInfo == null) {
            if (!fromEx) {
                CommonUtils.showToast("用户不存在");
                PageStack.finish(mActivity);
                return false;
            } else {
                loverInfo = new WELoversUserInfo();
                loverInfo.setUid(userManager.parseInt(friendUid));
                loverInfo.setNickname(friendNickname);
                loverInfo.setHeadImgIconUrl(friendIcon);
            }
        } else {
            // The intent extras overwrite the stored icon and nickname, even when those extras
            // were absent and are null.
            loverInfo.setHeadImgIconUrl(friendIcon); // mark： 头像
            loverInfo.setNickname(friendNickname); // mark： 昵称
        }

        // loverInfo is non-null from here on, so the target takes its nickname and icon directly.
        imTarget = new IMTO(friendUid, loverInfo.getNickname(), loverInfo.getHeadImgIconUrl());
        imTarget.setFriendSex(loverInfo == null ? 0 : loverInfo.getSex());
        imSender = new MessageSender(friendUid, 1);
        // Asked before each send and each menu action. It records the first-message statistic on
        // every call, then blocks only when the friend's initiative is positive and the intimacy
        // exactly equals the configured message limit. Example: with a limit of 5, an intimacy of
        // 5 blocks and shows the tip, while 4 or 6 passes.
        sendLimitChecker = new MessageSender.BlockChecker() {
            @Override
            public boolean isBlocked() {
                sendStatLoveGodCP();

                // An initiative of -1 exempts the pair. loadMessages sets -1 once a received
                // message with cpValue 1 exists. A missing CP config also means no limit.
                if (loverInfo == null || loverInfo.getInitiative() == -1) {
                    return false;
                }
                ConfigTable.Config.CPConfig cpConf = ConfigTable.config.getCp_conf();
                if (cpConf == null) {
                    return false;
                }
                if (loverInfo.getInitiative() > 0) {
                    int totalCount = WELoversIntimacyHelper.getIntimacy(loverInfo);
                    int limitCount = cpConf.getMessageLimit();
                    if (totalCount == limitCount) {
                        CommonUtils.showToastRes(R.string.tips_initiative_limit);
                        return true;
                    }
                }
                return false;
            }
        };
        imSender.setBlockChecker(sendLimitChecker);
        imTarget.setCheckCloseValue(true);

        return true;
    }

    /**
     * Loads the stat record for this friend once and caches it. When its count is 0, it reports
     * "match_lead_msg_first", sets the count to 1 and saves the record, so later calls do not
     * report again.
     */
    private void sendStatLoveGodCP() {
        if (statLoveGodCP == null) {
            statLoveGodCP = StatDatabase.getInstance().getLoveGodCP(userManager.parseInt(friendUid));
        }
        CcpLogHelper.error("wx", "statLoveGodCPSendIMFirst statLoveGodCP:" + ((statLoveGodCP == null) ? "null" : JSONObject.toJSONString(statLoveGodCP)));
        // The in-memory count is set to 1 before the save. If the save throws SQLException, the
        // report still does not repeat in this session, though the stored record keeps its old
        // count.
        if (statLoveGodCP != null && statLoveGodCP.getCount() == 0) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("toUid", friendUid);
            BannerStatReporter.getInstance().reportStat("match_lead_msg_first", params);
            statLoveGodCP.setCount(1);
            try {
                StatDatabase.getInstance().getLoveGodDao().createOrUpdate(statLoveGodCP);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears this friend's unread counters for the relation the page was opened under and clears
     * notifications. It does nothing before the view exists.
     */
    private void updateAnalyzeState() {
        if (contentView == null) {
            return;
        }
        // Sweet chats clear the SWEET counter. If the friend is also in the lover list, they clear
        // the PRETEND counter too and recount the total. The other branches clear their own
        // relation type.
        if (isSweetLover) {
            ConfigUtil.clearUnread(friendUid, RelationType.SWEET.code);
            //如果一个又是备胎，一个又是甜心
            if (AppInitializer.getInstance().loverMessageHelper.findLover(friendUid) != null) {
                ConfigUtil.clearUnread(friendUid, RelationType.PRETEND.code);
                ConfigUtil.updateUnreadCount();
            }
        } else if (isVideoFriend) {
            ConfigUtil.clearUnread(friendUid, RelationType.VIDEO_FRIEND.code);
        } else {
            ConfigUtil.clearUnread(friendUid, RelationType.PRETEND.code);
            ConfigUtil.updateUnreadCount();
        }
        NotificationHelper.clearNotifications();
    }

    /**
     * Lover-head only. A non-empty duration is shown after a fixed prefix, and an empty one clears
     * the days text.
     */
    private void refreshLoverTime(long time) {
        if (!isLoverHead) {
            return;
        }
        String timeText = DateTimeUtils.formatDuration(time);
        if (!TextUtils.isEmpty(timeText)) {
            headHelper.daysView.setText("在一起" + timeText);
        } else {
            headHelper.daysView.setText("");
        }
    }

    /**
     * Opens the existing call screen when a session with this friend is already running. Otherwise
     * it refuses while any room, match, undercover, mic session or voice-service call is active,
     * and only then starts VoiceChatService. The SuppressLint covers passing a Service start-flag
     * constant to Intent.setFlags.
     */
    @SuppressLint("WrongConstant")
    private void startVoiceCall() {
        if (friendVersionState == ChatStateCodes.VERSION_CHECKING) {
            CommonUtils.showToast("正在查询对方版本是否支持连麦，请稍后重试！");
            return;
        } else if (friendVersionState == ChatStateCodes.VERSION_TOO_LOW) {
            CommonUtils.showToast("对方版本过低，不支持连麦功能，请提醒对方升级！");
            return;
        }

        // The checks run in this order. Version state first, then an existing session with this
        // friend, then the room, voice-match and undercover states, then any active mic session,
        // and last a non-zero uid in the voice service's current call info. The first failing
        // check shows its toast and stops.
        boolean isInSession = InteractiveMicManager.getInstance().isInSessionWith(userManager.parseInt(friendUid));
        if (isInSession) {
            Intent call = new Intent(getContext(), VoiceCallActivity.class);
            call.putExtra("type", 1);
            call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(call);
        } else {
            // 是否正在语音房中
            if (RoomBaseService.hasCurrentRoom() || RoomMicService.isInRoom()) {
                CommonUtils.showToastRes(R.string.tips_need_exit_room);
            } else if (VoiceMatchService.hasLoveState()) {
                CommonUtils.showToastRes(R.string.tips_interactive_mic_has);
            } else if (UndercoverService.isLogin) {
                CommonUtils.showToastRes(R.string.tips_need_exit_undercover);
            } else {
                // 是否正在会话中
                if (InteractiveMicManager.getInstance().isActive()) {
                    CommonUtils.showToastRes(R.string.tips_interactive_mic_has);
                } else if (!TextUtils.equals("0", String.valueOf(VoiceChatService.getCallInfo().getUid()))) {
                    // 语音服务存在，正在连麦相关操作
                    CommonUtils.showToastRes(R.string.tips_interactive_mic_has);
                } else {
                    // The request carries action 1, group false and a single member built from
                    // friendUid (parsed as a long) and the friend's nickname and small avatar.
                    Intent intent = new Intent(getContext(), VoiceChatService.class);
                    intent.setFlags(Service.START_FLAG_REDELIVERY);
                    VoiceChatService.ServiceRequest request = new VoiceChatService.ServiceRequest();
                    request.setAction(1);
                    request.setGroup(false);  //单人连麦
                    VoiceCallMemberInfo member = new VoiceCallMemberInfo();
                    member.setId(Long.parseLong(friendUid));
                    member.setName(loverInfo.getNickname());
                    member.setAvatarUrl(loverInfo.getHeadimgSmallurl());
                    List<VoiceCallMemberInfo> members = new ArrayList<>();
                    members.add(member);
                    request.setMembers(members);
                    intent.putExtra("service_request", request);
                    // From API 26 on, the service is started with startForegroundService and a
                    // "foreground" extra. Android then expects the started service to call
                    // startForeground promptly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.putExtra("foreground", true);
                        getContext().startForegroundService(intent);
                    } else {
                        getContext().startService(intent);
                    }
                }
            }
        }
    }

    /**
     * Builds six menu models with empty labels, three drawables each and generated view ids. Every
     * normal click first asks sendLimitChecker, which also records the first-message statistic,
     * and does nothing when blocked.
     */
    private void initMenu() {
        ChatMenuModel truthMore = new ChatMenuModel("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendLimitChecker != null && sendLimitChecker.isBlocked()) {
                    return;
                }
                startVoiceCall();
            }
        }, new int[]{R.drawable.lovers_truth_10, R.drawable.lovers_truth_10_pr, R.drawable.lovers_truth_10_lock}, BaseActivity.generateViewId());
        ChatMenuModel truth = new ChatMenuModel("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sendLimitChecker != null && sendLimitChecker.isBlocked()) {
                    return;
                }

                requestNextTruth(false);
            }
        }, new int[]{R.drawable.lovers_truth_1, R.drawable.lovers_truth_1_pr, R.drawable.lovers_truth_1_lock}, BaseActivity.generateViewId());
        ChatMenuModel image = new ChatMenuModel("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sendLimitChecker != null && sendLimitChecker.isBlocked()) {
                    return;
                }

                chatInputHelper.showImagePicker();
            }
        }, new int[]{R.drawable.lovers_picture, R.drawable.lovers_picture_pr, R.drawable.lovers_picture_lock}, BaseActivity.generateViewId());
        ChatMenuModel gift = new ChatMenuModel("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sendLimitChecker != null && sendLimitChecker.isBlocked()) {
                    return;
                }

                showGiftDialog();
            }
        }, new int[]{R.drawable.lovers_truth_6, R.drawable.lovers_truth_6, R.drawable.lovers_truth_6}, BaseActivity.generateViewId());
        ChatMenuModel draw = new ChatMenuModel("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sendLimitChecker != null && sendLimitChecker.isBlocked()) {
                    return;
                }

                // The first use shows the draw guide through setInputState instead of opening the
                // drawing screen. Later clicks start MyDraw with REQUEST_DRAW.
                if (ConfigUtil.needShowGuide("pref_use_guide_draw")) {
                    setInputState("pref_use_guide_draw");
                } else {
                    Intent intent = new Intent(mActivity, MyDraw.class);
                    intent.putExtra("friendUid", friendUid);
                    startActivityForResult(intent, REQUEST_DRAW);
                }
            }
        }, new int[]{R.drawable.lovers_truth_4, R.drawable.lovers_truth_4_pr, R.drawable.lovers_truth_4_lock}, BaseActivity.generateViewId());
        ChatMenuModel advanture = new ChatMenuModel("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sendLimitChecker != null && sendLimitChecker.isBlocked()) {
                    return;
                }
                presenter.sendGameScore(friendUid);
            }
        }, new int[]{R.drawable.menu_adventure, R.drawable.menu_adventure_pr, R.drawable.menu_adventure}, BaseActivity.generateViewId());

        // Shared by all six models for their locked state. It finds the model by the clicked
        // view's tag converted to a string, and shows that model's cpLimit, which applyMenuRule
        // sets. Unknown tags, or a missing menuHelper, are ignored.
        View.OnClickListener lockedClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuHelper == null) {
                    return;
                }
                int i = menuHelper.indexOfTag(v.getTag() + "");
                if (i == -1) {
                    return;
                }
                ChatMenuModel model = menuModels.get(i);
                showCpLimitTip(model.cpLimit);
            }
        };
        truth.tag = "truth1";
        truth.setLockedClickListener(lockedClick);
        truthMore.tag = "callMic";
        truthMore.setLockedClickListener(lockedClick);
        image.tag = "image";
        image.setLockedClickListener(lockedClick);
        gift.tag = "gift";
        gift.setLockedClickListener(lockedClick);
        draw.tag = "caiCai";
        draw.setLockedClickListener(lockedClick);
        advanture.tag = "advanture";
        advanture.setLockedClickListener(lockedClick);

        // This order fixes the button positions: image, draw, callMic, truth1, advanture, gift.
        // applyMenuRule reads menuModels at the index it gets from indexOfTag, so the order must
        // stay in step with bindMenus.
        menuModels = new ArrayList<>();
        menuModels.add(image);
        menuModels.add(draw);
        menuModels.add(truthMore);
        menuModels.add(truth);
        menuModels.add(advanture);
        menuModels.add(gift);
    }

    /**
     * The source value 100001 marks the dialog's sends. onEventMainThread(SendVgiftEvent) only
     * reacts to events carrying that value and this friend's uid.
     */
    public void showGiftDialog() {
        ChatGiftDialogFragment fragment = new ChatGiftDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("friendUid", friendUid);
        bundle.putString("portraitUrl", friendIcon);
        bundle.putInt("INTENT_SENDVGIFT_FROM", 100001);
        bundle.putBoolean("show_gift_continue_tip", true);
        bundle.putString("source", "normal");
        fragment.setArguments(bundle);

        fragment.show(mActivity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    private void showCpLimitTip(int cpValue) {
        CommonUtils.showToast(getString(R.string.tips_cp_value_limit_, cpValue));
    }

    /**
     * Skipped for same-sex pairs and when no CP config or rules exist. For each rule, the
     * menu-button ids go to applyMenuRule, and id 5 controls the voice input toggle.
     */
    private void applyMenuRules(int intimacy) {
        if (loverInfo == null || loverInfo.getSex() == UserSession.currentUser.getSex()) {
            return;
        }
        ConfigTable.Config.CPConfig cpConf = ConfigTable.config.getCp_conf();
        if (cpConf == null) {
            return;
        }
        List<ConfigTable.Config.CPConfig.MenuRule> rules = cpConf.getMenuRules();
        if (rules == null || rules.isEmpty()) {
            return;
        }
        int ruleCount = rules.size();
        for (int i = 0; i < ruleCount; i++) {
            ConfigTable.Config.CPConfig.MenuRule menuRule = rules.get(i);
            if (menuRule == null) {
                continue;
            }
            // The listed ids map to tags through getMenuTag. For id 5, a missing input bar returns
            // from the whole method, so rules after it are not applied.
            switch (menuRule.getMenuId()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                case 7:
                case 8:
                case 9:
                    applyMenuRule(menuRule, intimacy);
                    break;
                case 5:
                    // 语音输入
                    if (chatInputHelper == null) {
                        return;
                    }
                    // Below the threshold the voice toggle gets the required value as its tag and
                    // the locked model. Example: with cpRequired 10, intimacy 3 locks voice and a
                    // click shows 10, while intimacy 12 restores the default model 0.
                    if (intimacy < menuRule.getCpRequired()) {
                        chatInputHelper.voiceToggle.setTag(menuRule.getCpRequired());
                        chatInputHelper.setPrimaryButtonModel(1, voiceInputModel);
                    } else {
                        chatInputHelper.setPrimaryButtonModel(0, null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same sex and config guards as applyMenuRules. It writes a system message to the database for
     * each hint whose value exactly equals the current intimacy. The message is not appended to
     * the on-screen list here.
     */
    private void showUnlockingHints(int totalCount) {
        if (loverInfo == null || loverInfo.getSex() == UserSession.currentUser.getSex()) {
            return;
        }
        ConfigTable.Config.CPConfig cpConf = ConfigTable.config.getCp_conf();
        if (cpConf == null) {
            return;
        }
        List<ConfigTable.Config.CPConfig.UnlockingHint> unlockingHints = cpConf.getUnlockingHints();
        if (unlockingHints == null || unlockingHints.isEmpty()) {
            return;
        }

        for (ConfigTable.Config.CPConfig.UnlockingHint hint : unlockingHints) {
            // Exact equality means a hint fires only when intimacy lands on its number. Example: a
            // hint at 20 is skipped if intimacy jumps from 19 to 21.
            if (totalCount == hint.getCpRequiredExactly()) {
                ChatDbManager.getInstance().saveSystemMessage(loverInfo.getNickname(), friendUid, hint.getToastText(), System.currentTimeMillis());
            }
        }
    }

    /**
     * Finds the button for the rule's menu id and stores the threshold on its model for the locked
     * tip. It then swaps the click listener and the locked look, depending on whether intimacy has
     * reached the threshold.
     */
    private void applyMenuRule(ConfigTable.Config.CPConfig.MenuRule rule, int intimacy) {
        if (menuHelper == null) {
            return;
        }
        // Rules whose tag is not among the built menus give -1 and are ignored. This includes
        // "truth2" and "flashPic", which initMenu does not create.
        int index = menuHelper.indexOfTag(getMenuTag(rule.getMenuId()));
        if (index == -1) {
            return;
        }
        PressButton menuView = menuHelper.getButton(index);
        ChatMenuModel menuModel = menuModels.get(index);
        menuModel.cpLimit = rule.getCpRequired();
        if (intimacy < rule.getCpRequired()) {
            menuView.setLocked(true);
            menuView.setOnClickListener(menuModel.menuLockedClickListener);
        } else {
            menuView.setLocked(false);
            menuView.setOnClickListener(menuModel.menuClickListener);
        }
        menuView.showDrawable();
    }

    /**
     * Sets up the header and the menu bar. menuLayout must already be found, which initViews does
     * before calling this. The menu is hidden for the assistant, and intimacy rules are applied
     * only for other friends.
     */
    private void initHead() {
        headHelper = new LoverMenuHelper(mActivity, contentView.findViewById(R.id.head_include), isSweetLover);
        headHelper.otherHalfUid = friendUid;

        headHelper.setLoverUser(loverInfo);
        // 菜单栏
        menuHelper = new ChatMenuHelper(getContext());

        // The assistant chat hides the menu row but still binds the menu buttons.
        menuLayout.setVisibility(UserSession.isAssistantId(friendUid) ? View.GONE : View.VISIBLE);
        menuLayout.addView(menuHelper.menuView);

        initMenu();
        menuHelper.setTextColor(ContextCompat.getColor(getHostContext(), R.color.text_desc_qv));
        menuHelper.setHighlightColor(ContextCompat.getColor(getHostContext(), R.color.text_tag_qv));

        // The menu is laid out across the screen width minus 10 dp.
        menuHelper.bindMenus(AppInitializer.getInstance().screenWidth - CommonUtils.dpToPx(mActivity, 10), menuModels);
        if (!UserSession.isAssistantId(friendUid)) {
            applyMenuRules(WELoversIntimacyHelper.getIntimacy(loverInfo));
        }

        headHelper.rootView.setVisibility(View.VISIBLE);
        headHelper.backButton.setOnClickListener(this);

        headHelper.nameView.setText(loverInfo.getNickname());
        headHelper.nameView.setTextSize(15);
        headHelper.nameView.setOnClickListener(this);
        headHelper.daysView.setOnClickListener(this);
        // Deleting the conversation calls markFriendRead, empties the shown list and, when the
        // friend is in the lover list, clears the stored and cached last message and notifies that
        // list's observers.
        headHelper.setDeleteClickListener(new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                if (headHelper.deleteDialog != null && headHelper.deleteDialog.isShowing()) {
                    headHelper.deleteDialog.dismiss();
                }
                // The loading dialog is shown and hidden around synchronous work on the main
                // thread.
                mActivity.showLoadingDialog();
                ChatDbManager.getInstance().markFriendRead(friendUid);
                messages.clear();
                chatAdapter.notifyDataSetChanged();
                mActivity.hideLoadingDialog();
                CommonUtils.showToastRes(R.string.delete_bbs_success);
                WELoversUserInfo loverInfo = AppInitializer.getInstance().loverMessageHelper.findLover(friendUid);
                if (loverInfo != null) {
                    ChatDbManager.getInstance().setLastMessage(friendUid, "");
                    loverInfo.setLastMessage("");
                    AppInitializer.getInstance().loverMessageHelper.notifyChanged();
                }

            }
        });
        headHelper.updateByStatus(friendUid);
    }

    /**
     * Registers for EventBus events (unregistered in onDestroy), wires the input bar, keyboard
     * listener, list, header and adapter. It expects imSender, imTarget and loverInfo to be set
     * already.
     */
    private void initViews() {
        EventBus.getDefault().register(this);            //初始化事件

        contentLayout = (ViewGroup) contentView.findViewById(R.id.chat_content);
        bodyLayout = (ViewGroup) contentView.findViewById(R.id.chat_body);
        mediaHelper = new MediaPlayNewHelper(mActivity);

        topupHelper = new TopupDialogHelper(mActivity);

        // The input bar shares this fragment's imSender, so its sends pass through the same block
        // checker.
        chatInputHelper = new ChatInputBar(this, contentView, imSender, this);
        chatInputHelper.setWrapperView(contentLayout);
        chatInputHelper.setChatTarget(imTarget);
        chatInputHelper.setKeyboardSyncEnabled(true);
        chatInputHelper.setKeyboardListener(new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                onFacePanelOpened();
                refreshVisibleItems();
            }

            @Override
            public void onKeyboardHidden() {
                if (chatInputHelper.isFacePanelShown()) {
                    onFacePanelOpened();
                } else {
                    onFacePanelClosed();
                }
                refreshVisibleItems();
            }
        });
        menuLayout = (ViewGroup) contentView.findViewById(R.id.chat_menu_layout);
        guideHelper = new UseGuideView(contentView.findViewById(R.id.use_guide_layout));
        onlineView = (TextView) contentView.findViewById(R.id.online);
        onlineStateView = contentView.findViewById(R.id.online_state);
        closeValueView = (TextView) contentView.findViewById(R.id.tv_close_value);

        chatBodyHelper = new EggShowerView(bodyLayout);
        aniEggDyn = new AniEggDyn(mActivity);

        msgListView = (AutoRefreshListView) contentView.findViewById(R.id.msgListView);

        // initHead must run after menuLayout is found above and before the adapter is created
        // below.
        initHead();

        // 加载上下条
        msgListView.setAutoRefreshListener(new AutoRefreshListView.OnAutoRefreshListener() {
            @Override
            public void onAutoRefresh() {
                // Each pull first asks the presenter for 10 history items. It then reads the local
                // page older than the first shown message's database id.
                presenter.loadHistoryMessages(friendUid, 10);

                final List<MsgHistory> list = messages;
                int sortId = 0;

                int oldSelect = 0;
                if (list != null && messages.size() > 0) {
                    MsgHistory msgHistory = messages.get(0);
                    sortId = msgHistory.getId();
                }
                // Older messages are prepended, and the selection moves to the old first item, so
                // the view stays put. Example: 20 shown and 15 older found means the 15 are
                // inserted at 0 and setSelection(15) keeps the previous top in view. An empty page
                // clears hasMoreHistory.
                if (messages != null && sortId > 0 && hasMoreHistory) {
                    List<MsgHistory> oldHistorys = ChatDbManager.getInstance().listRecentMsgs(friendUid, sortId, fromEx);
                    if (oldHistorys != null && oldHistorys.size() > 0) {
                        oldSelect = oldHistorys.size();
                        messages.addAll(0, oldHistorys);
                    } else {
                        hasMoreHistory = false;
                    }
                }

                if (hasMoreHistory && null != chatAdapter) {
                    chatAdapter.notifyDataSetChanged();
                }
                // When nothing was prepended, oldSelect stays 0 and the list jumps to its top.
                if (null != msgListView) {
                    msgListView.setSelection(oldSelect);
                }
            }
        });
        msgListView.setOnTouchListener(this);
        // Only onScroll does work. Each position from first to first + visibleCount - 1 is looked
        // up in messages and queued in msgReadHelper.
        msgListView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visibleCount, int total) {
                if (total == 0) {
                    return;
                }
                // visibleLast is exclusive. Example: first 3 with 4 visible queues positions 3 to
                // 6.
                int visibleLast = first + visibleCount;
                for (int i = first; i < visibleLast; i++) {
                    if (msgReadHelper != null) {
                        msgReadHelper.enqueue(messages.get(i));
                    }
                }
            }
        });
        closeValueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCpValueDialog();
            }
        });
        // The adapter receives the same messages list, the media helper and the ChatHandler, so it
        // shares state with this fragment.
        messageUserInfo = new MessageUserInfo().fromWELoversUserInfo(loverInfo);
        chatAdapter = new PrivateChatAdapter(mActivity, messages, this, mediaHelper, handler, messageUserInfo);
        msgListView.setAdapter(chatAdapter);

        msgReadHelper = new MsgHistorySaver(imSender, imTarget);
    }

    /**
     * Rebinds every visible row in place by handing its existing child view back to getView. It
     * subtracts the header count to turn list positions into adapter indexes. It is used after the
     * keyboard or face panel changes.
     */
    public void refreshVisibleItems() {
        if (chatAdapter == null || messages.isEmpty()) {
            return;
        }
        // Example: with one header and list positions 1 to 6 visible, adapter indexes 0 to 5 are
        // rebound, using children 0 to 5.
        int start = msgListView.getFirstVisiblePosition() - msgListView.getHeaderViewsCount();
        int end = msgListView.getLastVisiblePosition() - msgListView.getHeaderViewsCount();
        for (int i = start; i <= end; i++) {
            View view = msgListView.getChildAt(i - start);
            chatAdapter.getView(i, view, msgListView);
        }
    }

    /**
     * Reuses one dialog. Each call rebuilds its content with the current intimacy and the
     * configured info image.
     */
    private void showCpValueDialog() {
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(getHostContext(), true);
        }
        alertDialog.hideTitleViews();
        View customView = LayoutInflater.from(getHostContext()).inflate(R.layout.dialog_cp_value_hint, null);

        TextView cpValueView = (TextView) customView.findViewById(R.id.tv_cp_value);
        ImageView imageView = (ImageView) customView.findViewById(R.id.iv_cp_vallue_content_hint);

        cpValueView.setText(CommonUtils.formatCount(loverInfo.getIntimacy()));
        if (ConfigTable.config.getCp_conf() != null) {
            // The image height is 45% of the screen width. Example: 1080 px wide gives 486 px.
            int imageMaxHeight = (int) (AppInitializer.getInstance().screenWidth * 45.0f / 100);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageMaxHeight));
            ImageLoader.displayImage(imageView, ConfigTable.config.getCp_conf().getCpInfoUrl());
        }

        alertDialog.setDefineContentView(customView);
        alertDialog.setRightButton(getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Adds the security tip, loads the newest stored page and applies the initiative exemption. It
     * starts the presenter only when messages exist, scrolls to the end and wires the adapter
     * callbacks. It then subscribes imMessageListener for this friend.
     */
    private void loadMessages() {
        ConfigUtil.addSecurityTip(getString(R.string.tips_securety), friendUid);

        messages.clear();
        messages.addAll(ChatDbManager.getInstance().listRecentMsgs(friendUid, 0, fromEx));

        if (messages != null && !messages.isEmpty()) {
            int count = 0;
            for (MsgHistory msg : messages) {
                // A received message with cpValue 1 gives the pair initiative -1, which the block
                // checker treats as exempt. Records with fromType 4 are left unchanged.
                if (msg.getIsOut() == MessageDirection.isReceive.code && msg.getCpValue() == 1) {
                    count++;
                }
            }
            if (count > 0 && loverInfo != null && loverInfo.getFromType() != 4) {
                loverInfo.setInitiative(-1);
                try {
                    ChatDbManager.getInstance().getWELoversUserInfoDao().createOrUpdate(loverInfo);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        // The presenter is started and asked for history only when the local store already has
        // messages for this friend.
        if (messages.size() > 0) {
            presenter.onStart();
            presenter.loadHistoryMessages(friendUid, 10);
        }
        // chatAdapter comes from initViews, which has to run before this method.
        chatAdapter.notifyDataSetChanged();
        msgListView.setSelection(chatAdapter.getCount());

        chatAdapter.setCallback(this);
        chatAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isInSession = InteractiveMicManager.getInstance().isInSessionWith(userManager.parseInt(friendUid));
                if (isInSession) {
                    Intent call = new Intent(getContext(), VoiceCallActivity.class);
                    call.putExtra("type", 1);
                    call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(call);
                } else {
                    showCallDialog();
                }
            }
        });

        // A gift result of 1 sends a thank-you text. Either way the row at the reported position
        // is rebound.
        chatAdapter.setQLineListener(new MessageMatchQLineHolder.GiftResultListener() {
            @Override
            public void onGiftUpdated(int result, int position) {
                if (result == 1) {
                    IMMessageSender.sendText(imSender, "谢谢礼物哦~", new MessageSendCallback(), imTarget);
                }
                //刷新
                refreshItemAt(position);
            }

            @Override
            public void onGiftFailed(int errorCode, String msg) {
                CommonUtils.showToast(msg);
            }
        });

        // Flag 1 plays the tool's SVGA preview in a full-size overlay, which is added to the
        // content view the first time. Flag 2 opens the gift dialog for that tool.
        chatAdapter.setToolsSendListener(new MessageToolsSendSingleHolder.OnToolsClickListener() {
            @Override
            public void onClick(View view, StoreTools tools, int flag) {
                if (flag == 1) {
                    if (svgaPreview == null) {
                        svgaPreview = new SVGAPreview(mActivity);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        svgaPreview.setLayoutParams(params);
                        ((ViewGroup) getContentView()).addView(svgaPreview);
                    }
                    // The current user's name and avatar are shown when the tool came from the
                    // friend with send type 1. Otherwise the friend's are shown.
                    boolean useSelfInfo = tools.getFromUid() == NumberParser.getInstance().parseInt(friendUid) && tools.getSendType() == 1;
                    String nickName = useSelfInfo ? UserSession.getNickname() : friendNickname;
                    String avatar = useSelfInfo ? UserSession.getHeadIconUrl() : friendIcon;
                    // Nicknames longer than four characters are cut to four plus an ellipsis.
                    // Example: "Alexander" becomes "Alex…".
                    String wording = (nickName.length() > 4 ? (nickName.substring(0, 4) + "…") : nickName) + " 坐着 " + tools.getName() + " 进入房间";
                    // The avatar URL gets a rounding parameter, joined with "&" when it already
                    // has a query string and with "?" otherwise.
                    avatar = avatar + (avatar.contains("?") ? "&" : "?") + "roundPic/radius/!50p";
                    svgaPreview.loadAnimation(tools.getSvga(), avatar, wording);
                } else if (flag == 2) {
                    showToolsDialog(tools);
                }
            }
        });

        MessageUtils.getInstance().addListener(friendUid, imMessageListener);
    }

    private CheckBottomDialog checkBottomDialog;

    /**
     * The dialog is created once. If it is already showing it is dismissed, then it is refilled
     * with one call item that starts a voice call.
     */
    private void showCallDialog() {
        if (checkBottomDialog == null) {
            checkBottomDialog = new CheckBottomDialog(getHostContext());
        }
        if (checkBottomDialog.isShowing()) {
            checkBottomDialog.dismiss();
        }
        List<CheckBottomDialog.CheckBottomItem> list = new ArrayList<>();
        list.add(new CheckBottomDialog.CheckBottomItem("连麦", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBottomDialog.dismiss();
                startVoiceCall();
            }
        }));
        checkBottomDialog.setItemList(list);
        checkBottomDialog.show();
    }

    /**
     * A delay of 0 or less scrolls at once. A delayed scroll re-checks the list view before
     * running.
     */
    @Override
    public void scrollToBottom(long delayMillis, final boolean force) {
        if (delayMillis <= 0) {
            scrollListToBottom(force);
            return;
        }
        msgListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (msgListView == null) {
                    return;
                }
                scrollListToBottom(force);
            }
        }, delayMillis);
    }

    /**
     * The back button finishes the chat. The name and days views open the friend's profile, except
     * for the assistant, which has none.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finishChat();
                break;

            case R.id.tv_lovers_name:
            case R.id.tv_lovers_days:
                // Returning here leaves the switch without opening anything.
                if (UserSession.isAssistantId(friendUid)) {
                    return;
                }
                BaseActivity.startPersonPage(mActivity,
                        NumberParser.getInstance().parseInt(friendUid), friendNickname);
                break;
            default:
        }
    }

    /**
     * Stops any audio the media helper is playing when voice input starts.
     */
    @Override
    public void onVoiceStart() {
        if (mediaHelper != null && mediaHelper.isPlaying()) {
            mediaHelper.stop();
        }
    }

    @Override
    public void onAtTyped() {

    }

    public void onAdapterPause() {
        if (chatAdapter != null) {
            chatAdapter.onDismiss();
        }
    }

    public void finishChat() {
        CommonUtils.hideKeyboard(mActivity);
        PageStack.finish(mActivity);
    }

    private void setInputState(String tag) {
        guideHelper.showGuide(tag);
    }

    /**
     * Only RESULT_OK results are handled. Camera and album results go to the input bar's image
     * handler, and the draw and PK results send their messages.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and album results go through chatInputHelper.handleImageResult with the request
        // code. The superclass is called for every result, including ones that are not OK.
        if (resultCode == FragmentActivity.RESULT_OK) {
            switch (requestCode) {
                case ChangePortraitDialog.REQUEST_CAMERA: // 图片
                case ChangePortraitDialog.REQUEST_ALBUM:
                    chatInputHelper.handleImageResult(requestCode);
                    break;
                case REQUEST_PK_GAME:
                    if (data == null) {
                        break;
                    }
                    Bundle bundle = data.getExtras();
                    LoversPkGame loversPkGame = (LoversPkGame) bundle.getSerializable("serializableLoversPkGame");
                    sendPkGameMessage(loversPkGame);
                    break;
                case REQUEST_DRAW:
                    if (data == null) {
                        break;
                    }
                    String path = data.getStringExtra("filepath");
                    Bundle bundle2 = data.getExtras();
                    LoversDraw draw = (LoversDraw) bundle2.getSerializable("draw");
                    sendDrawMessage(path, draw);
                    break;
                default:
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Touching the message list resets the input bar's state. It returns false so that the list
     * still handles the touch and can scroll.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.msgListView) {
            chatInputHelper.resetInputState();
        }
        return false;
    }

    /**
     * 滚动到底部
     * @param force
     */
    protected void scrollListToBottom(final boolean force) {
        if (chatAdapter == null) {
            return;
        }
        // The list counts as at the bottom when the last visible position is within 5 of the item
        // count. Example: 50 items with last visible 46 scrolls, while last visible 40 stays
        // unless force is set.
        boolean atBottom = msgListView.getLastVisiblePosition() >= chatAdapter.getCount() - 5;
        if (force) {
            msgListView.setSelection(chatAdapter.getCount());
        } else {
            if (atBottom) {
                msgListView.setSelection(chatAdapter.getCount());
            }
        }
    }

    /**
     * Called by setPresenter. onCreateView later assigns a new ChatMessagePresenter, which
     * replaces whatever was bound here.
     */
    public void bindPresenter(ChatContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getHostContext() {
        return getContext();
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
    public boolean isFinishing() {
        return mActivity == null || mActivity.isFinishing();
    }

    @Override
    public MessageSender getSender() {
        return imSender;
    }

    @Override
    public IMTO getTarget() {
        return imTarget;
    }

    /**
     * Handles sent and received message broadcasts for this friend only. It appends the message,
     * tries to play it as a gift when it was received, and refreshes the intimacy-driven UI for
     * allowed message types outside the assistant chat.
     */
    private void handleChatBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        MsgHistory msgHistory = bundle.getParcelable("serializableMsgHistory");
        if (msgHistory == null || !msgHistory.getFriendJid().equals(friendUid)) {
            return;
        }
        appendMessage(msgHistory);
        if (msgHistory.getIsOut() == MessageDirection.isReceive.code) {
            maybeShowGift(msgHistory);
        }

        // sendRevocationNotice here re-reads intimacy from the database and reapplies menu locks
        // and unlocking hints. It sends nothing.
        if (WELoversIntimacyHelper.isMessageAllowed(msgHistory.getItemType()) && !UserSession.isAssistantId(friendUid)) {
            sendRevocationNotice();
        }
    }

    /**
     * Appends one message, then notifies the adapter and scrolls only if the user is already near
     * the bottom.
     */
    private void appendMessage(MsgHistory msgHistory) {
        if (messages == null || chatAdapter == null) {
            return;
        }
        // Types 44 and 45 are kept to one instance each. When an older one is present, every
        // stored message of that type for this friend is deleted and the newest shown one is
        // removed before the new one is added.
        if (msgHistory.getItemType() == 44 || msgHistory.getItemType() == 45) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                MsgHistory item = messages.get(i);
                if (item.getItemType() == msgHistory.getItemType()) {
                    ChatDbManager.getInstance().deleteMsgsByType(msgHistory.getFriendJid(), msgHistory.getItemType());
                    messages.remove(item);
                    break;
                }
            }
        }
        // scrollListToBottom(false) leaves the position alone when the user has scrolled up more
        // than 5 items.
        messages.add(msgHistory);
        chatAdapter.notifyDataSetChanged();
        scrollListToBottom(false);
    }

    /**
     * 处理历史消息中的附加礼物
     * @param msgHistory
     */
    private void maybeShowGift(MsgHistory msgHistory) {
        // openChatUid is set only while resumed, so gifts that arrive while paused are not
        // animated here. checkPendingGift shows the latest unread one on the next resume.
        if (UserSession.openChatUid.equals(friendUid) && msgHistory.getItemType() == 23) {
            // 聊天正在显示和礼物消息属于同一个人
            showGiftFromHistory(msgHistory);
        }
    }

    /**
     * Reloads the friend's NORMAL record from the database, updates the close-value text,
     * reapplies menu rules and writes any unlocking hint whose exact value matches.
     */
    private void sendRevocationNotice() {
        loverInfo = ChatDbManager.getInstance().findLoversInfo(userManager.parseInt(friendUid), RelationType.NORMAL.code);
        if (loverInfo == null) {
            return;
        }
        closeValueView.setText(CommonUtils.formatCount(loverInfo.getIntimacy()));
        applyMenuRules(WELoversIntimacyHelper.getIntimacy(loverInfo));
        showUnlockingHints(WELoversIntimacyHelper.getIntimacy(loverInfo));
    }

    /**
     * Handles refresh broadcasts for this friend. Type 57 with ext 4 posts a RevocationImageEvent.
     * The "action_tag_refresh_all" tag removes the message by database id. Otherwise the shown
     * item with the same msgId takes the new content in place.
     */
    private void handleRefreshBundle(Bundle bundle, boolean all) {
        if (bundle == null) {
            return;
        }
        MsgHistory msgHistory = bundle.getParcelable("serializableMsgHistory");
        if (msgHistory == null) {
            return;
        }
        if (messages == null || chatAdapter == null) {
            return;
        }
        if (!TextUtils.equals(friendUid, msgHistory.getFriendJid())) {
            return;
        }
        // ext is parsed with NumberParser, and the event is posted before the action tag decides
        // between removal and update.
        if (msgHistory.getItemType() == 57 && userManager.parseInt(msgHistory.getExt()) == 4) {
            EventBus.getDefault().post(new RevocationImageEvent());
        }
        if (TextUtils.equals(bundle.getString("action_tag"), "action_tag_refresh_all")) {
            // 实时移除元素
            deleteHistory(msgHistory);
            return;
        }
        // The search runs from the end, because refreshed messages are usually recent. The adapter
        // is notified only when a match was found.
        int index = -1;
        for (int i = messages.size() - 1; i >= 0; i--) {
            MsgHistory item = messages.get(i);
            if (TextUtils.equals(msgHistory.getMsgId(), item.getMsgId())) {
                item.setMsgHistory(msgHistory);
                index = i;
                break;
            }
        }
        if (index != -1) {
            chatAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Removes the message only when the action tag is "action_tag_refresh_all". Any other tag
     * leaves the list unchanged.
     */
    private void handleDeleteBundle(Bundle bundle, boolean all) {
        // 删除元素
        if (bundle == null) {
            return;
        }
        MsgHistory msgHistory = bundle.getParcelable("serializableMsgHistory");
        if (msgHistory == null) {
            return;
        }
        if (messages == null || chatAdapter == null) {
            return;
        }
        if (!TextUtils.equals(friendUid, msgHistory.getFriendJid())) {
            return;
        }
        if (TextUtils.equals(bundle.getString("action_tag"), "action_tag_refresh_all")) {
            // 实时移除元素
            deleteHistory(msgHistory);
            return;
        }
    }

    /**
     * Matches by database id and removes the first hit. The adapter is notified even when nothing
     * matched.
     */
    private void deleteHistory(MsgHistory msgHistory) {
        for (Iterator<MsgHistory> it = messages.iterator(); it.hasNext(); ) {
            final MsgHistory item = it.next();
            if (item.getId() == msgHistory.getId()) {
                it.remove();
                break;
            }
        }
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Applies a send-state change. Type 0 sets the state on every shown message whose id is at or
     * below the target, and type 1 sets it only on the exact id. Each changed row is rebound if it
     * is visible.
     */
    private void updateHistoryState(final int targetMsgId, final int state, int type) {
        // type = 0, all
        // type = 1, one piece
        if (messages == null || chatAdapter == null || messages.isEmpty()) {
            return;
        }

        // Example for type 0: ids 3, 5 and 8 with a target of 5 update 3 and 5 and leave 8.
        if (type == 0) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                MsgHistory history = messages.get(i);
                if (history.getId() <= targetMsgId) {
                    history.setState(state);
                    refreshItemAt(i);
                }
            }
        } else if (type == 1) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                MsgHistory history = messages.get(i);
                if (targetMsgId == history.getId()) {
                    history.setState(state);
                    refreshItemAt(i);
                    break;
                }
            }
        }
    }

    /**
     * Asks the server for the next truth question for this pair. bnormal is "0" when nl is true
     * and "1" otherwise. A returned question is sent as a truth message, with nl passed along.
     */
    private void requestNextTruth(final boolean nl) {
        RequestParams params = new RequestParams();
        params.setPath("pretendLovers.truth.nextQuestion");
        params.putParam("uid", String.valueOf(UserSession.userUid))
                .putParam("other_half_uid", friendUid)
                .putParam("bnormal", nl ? "0" : "1");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
                // Error code 8 deletes the PRETEND relation locally and closes the chat after the
                // message toast.
                if (errorCode == 8) {
                    ConfigUtil.deleteRelation(friendUid, RelationType.PRETEND.code);
                    PageStack.finish(mActivity);
                }
            }

            @Override
            public void onSuccess(JSONObject response, Object headers) throws Exception {
                if (!response.containsKey("question")) {
                    return;
                }
                LoversTruth truth = JSONObject.toJavaObject(response.getJSONObject("question"), LoversTruth.class);
                IMMessageSender.sendTruth(imSender, truth, nl, new MessageSendCallback(), imTarget);
            }
        }.useDependContext(true, this));
    }

    private void sendPkGameMessage(LoversPkGame loversPkGame) {
        IMMessageSender.sendPkGame(imSender, loversPkGame, new MessageSendCallback(), imTarget);
    }

    /**
     * Back closes the face panel first and reports the key as consumed. Otherwise it returns false
     * and the activity handles back.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chatInputHelper.isFacePanelShown()) {
                chatInputHelper.hideFacePanel(true);
                return true;
            }
        }
        return false;
    }

    /**
     * For this contract method the text is sent to the friend as an answer message rather than
     * shown locally.
     */
    @Override
    public void showMessage(String message) {
        IMMessageSender.sendAnswer(imSender, message, new MessageSendCallback(), imTarget);
    }

    @Override
    public void showQAItem(QAItem qa) {
        if (qa == null) {
            return;
        }
        IMMessageSender.sendQA(imSender, qa, new MessageSendCallback(), imTarget);
    }

    @Override
    public void showError(String error) {
        CommonUtils.showToast(error);
    }

    /**
     * Sends the history item without imTarget. Any exception is printed and swallowed, so a failed
     * send leaves no trace in the UI.
     */
    @Override
    public void showHistory(BaseHistory data) {
        try {
            IMMessageSender.sendHistory(imSender, data, new MessageSendCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a revocation notice for the message id, naming the current user as its author.
     */
    @Override
    public void removeHistory(BaseHistory data) {
        try {
            // 发TIPS消息给对方
            WEUserInfo author = UserSession.currentUser;
            IMMessageSender.sendRevocation(imSender, data.getMsgId(), author.getUid(), author.getNickname(), new MessageSendCallback(), imTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasMoreHistory() {
        return hasMoreHistory;
    }

    /**
     * Marks messages still unsent from an earlier session as failed. The ids are joined with
     * commas. Example: ids 4, 7 and 9 build "4,7,9," and the trailing comma is cut to give
     * "4,7,9".
     */
    private void loadUnreadIds() {
        List<MsgHistory> list = ChatDbManager.getInstance().listUnsentMsgs(friendUid);
        if (list == null || list.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            sb.append(list.get(i).getId());
            sb.append(",");
        }
        // Always true at this point because the list is non-empty, and each id is followed by a
        // comma.
        if (sb.length() > 0) {
            ChatDbManager.getInstance().markMsgsFailed(friendUid, sb.substring(0, sb.length() - 1));
        }
    }

    /**
     * Routes local broadcasts by action once the host activity is alive. Messages and state
     * changes are filtered to this friend's uid, and the rest update the header or adapter.
     */
    private class ChatMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            // Receive and send share one handler, and handleChatBundle checks the friend id.
            if (action.equals("Message_Action_Receive") || action.equals("Message_Action_Send")) { // 收发消息
                handleChatBundle(bundle);
            } else if (action.equals("Message_Action_Msg_Retransmission")) {
                if (bundle == null) {
                    return;
                }

                String friendUid = bundle.getString("friendUid");
                if (!ChatFragment.this.friendUid.equals(friendUid)) {
                    return;
                }

                sendPendingMessages();
            } else if (action.equals("Message_Action_State")) { // 聊天窗口发送消息状态通知
                if (bundle == null) {
                    return;
                }

                // An id of 0 or another friend's uid is ignored. The "type" extra picks batch (0)
                // or single (1) in updateHistoryState.
                String friendUid = bundle.getString("friendUid", "");
                int id = bundle.getInt("ID", 0);
                int state = bundle.getInt("STATE", 0);
                int stateType = bundle.getInt("type", 0);  // 0 批量, 1 单个
                if (id == 0 || !TextUtils.equals(friendUid, ChatFragment.this.friendUid)) {
                    return;
                }
                updateHistoryState(id, state, stateType);
            } else if (action.equals("update_headimg_Success")) {
                if (headHelper == null) {
                    return;
                }
                chatAdapter.notifyDataSetChanged();
            } else if (TextUtils.equals(action, "Message_Action_chat_delete")) {
                // 删除单条记录
                handleDeleteBundle(bundle, true);
            } else if (TextUtils.equals(action, "Message_Action_Msg_Refresh")) {
                // 刷新单条记录
                handleRefreshBundle(bundle, true);
            } else if (TextUtils.equals(action, "ACTION_SWEET_LOVERS_CHANGE_HAREMTITLE")) {
                if (bundle == null) {
                    return;
                }
                WELoversUserInfo info = (WELoversUserInfo) bundle.getSerializable("serializableUser");
                updateHaremInfo(info);
            } else if (TextUtils.equals(action, "INPUT_STATE")) {
                if (bundle == null) {
                    return;
                }
                CcpLogHelper.error("xx", "chatFragment.sendBroadcast");
                // Type 1 switches the header to a typing indicator: the days text is hidden, the
                // name is set at 20 sp and clicks are disabled. Type 0 restores the nickname at 15
                // sp with clicks on. Any other type shows the nickname at 15 sp but keeps clicks
                // disabled.
                int showType = bundle.getInt("type", 0);
                int uid = bundle.getInt("data", 0);
                if (uid == 0 || userManager.parseInt(friendUid) != uid) {
                    return;
                }

                if (null == headHelper) {
                    return;
                }

                if (UserSession.isAssistantId(String.valueOf(uid))) {
                    return;
                }

                CcpLogHelper.error("xx", "type=" + showType);
                // Only when the "data" uid matches this friend, and the friend is not the
                // assistant, does the header change.
                headHelper.daysView.setVisibility(showType == 1 ? View.GONE : View.VISIBLE);
                headHelper.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, showType == 1 ? 20 : 15);
                headHelper.nameView.setEnabled(showType == 0);
                headHelper.daysView.setEnabled(showType == 0);
                headHelper.nameView.setText(showType == 1 ? getString(R.string.friend_inputing) : loverInfo.getNickname());
            }

        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    /**
     * Releases what the view set up: the receiver, media, adapter, header dialogs, input bar, call
     * dialog, SVGA overlay, EventBus registration, presenter and animation queue. The presenter is
     * stopped after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mActivity);
        if (null != broadcastManager && null != receiver) {
            broadcastManager.unregisterReceiver(receiver);
        }

        if (mediaHelper != null) {
            mediaHelper.release();
        }

        if (chatAdapter != null) {
            chatAdapter.releaseResources();
            chatAdapter = null;
        }


        if (headHelper != null) {
            headHelper.dismissDialogs();
        }

        if (chatInputHelper != null) {
            chatInputHelper.releaseResources();
        }

        if (checkBottomDialog != null && checkBottomDialog.isShowing()) {
            checkBottomDialog.dismiss();
        }

        if (svgaPreview != null) {
            svgaPreview.onDestroy();
        }
        EventBus.getDefault().unregister(this);

        // Any listener calls above that reach the activity need to run before super.onDestroy.
        super.onDestroy();
        if (presenter != null) {
            presenter.onStop();
        }

        if (aniEggDyn != null) {
            aniEggDyn.clear();
        }
    }

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this app process
     * reach the receiver. Each action added here needs a branch in ChatMessageReceiver.
     */
    private void registerReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mActivity);
        receiver = new ChatMessageReceiver();
        IntentFilter filter = new IntentFilter("Message_Action_Receive");
        filter.addAction("Message_Action_Send");
        filter.addAction("Message_Action_Msg_Retransmission");
        filter.addAction("Message_Action_State");
        filter.addAction("update_headimg_Success");
        filter.addAction("Message_Action_chat_delete");

        filter.addAction("Message_Action_Msg_Refresh");

        filter.addAction("ACTION_SWEET_LOVERS_CHANGE_HAREMTITLE");
        filter.addAction("INPUT_STATE");

        broadcastManager.registerReceiver(receiver, filter);
    }

    /**
     * Lover-head only. It fetches the friend's details (v 2.0), stores the version state that
     * voice calls check, copies profile fields into loverInfo and saves them, broadcasts
     * "refresh_harem_friend", shows the active time, and pushes the refreshed user info to the
     * adapter.
     */
    private void fetchUserDetail() {
        if (!isLoverHead) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("userinfo.get.detail");
        params.putParam("uid", friendUid)
                .putParam("v", "2.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object headers) throws Exception {
                WEUserInfo userInfo = JSONObject.parseObject(response.getString("data"), WEUserInfo.class);
                if (userInfo == null) {
                    return;
                }

                // After this, startVoiceCall stops refusing with the checking toast. It still
                // refuses when the value is VERSION_TOO_LOW.
                friendVersionState = userInfo.getVersionState();

                loverInfo.setNickname(userInfo.getNickname());
                loverInfo.setHeadimgurl(userInfo.getHeadimgurl());
                loverInfo.setHeadImgIconUrl(userInfo.getHeadImgIconUrl());
                loverInfo.setAction_time(userInfo.getAction_time());
                loverInfo.setAward_list(userInfo.getAward_list());

                // createOrUpdate can throw SQLException. It escapes onSuccess, which declares
                // throws Exception, and skips the broadcast and the UI updates that follow.
                ChatDbManager.getInstance().getWELoversUserInfoDao().createOrUpdate(loverInfo);

                Bundle bundle = new Bundle();
                bundle.putSerializable("user", loverInfo);
                BroadcastHelper.sendBroadcast(bundle, "refresh_harem_friend");

                onlineStateView.setVisibility(View.VISIBLE);
                onlineView.setText(DateTimeUtils.formatActiveTime(userInfo.getAction_time()));

                messageUserInfo.fromWELoversUserInfo(loverInfo);

                chatAdapter.setUserInfo(messageUserInfo);
                chatAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
                // Error code 1152 closes the chat after the toast.
                if (errorCode == 1152) {
                    PageStack.finish(mActivity);
                }
            }
        }.useDependContext(true, this));
    }

    /**
     * Does nothing without a draw model. A path that does not exist shows the image-not-found
     * toast instead of sending.
     */
    public void sendDrawMessage(String path, LoversDraw draw) {
        if (draw == null) {
            return;
        }
        if (!new File(path).exists()) {
            CommonUtils.showToastRes(R.string.image_not_found);
        } else {
            IMMessageSender.sendGuessDraw(imSender, draw, path, new MessageSendCallback(), imTarget);
        }
    }


    // 礼物动画效果
    private AniEggDyn aniEggDyn;

    @Override
    public boolean skipVerifyWhenGuest() {
        return false;
    }

    /**
     * Stops any unfinished run on the EggShowerView and restarts it with the bitmap drawable. It
     * returns when the activity is finishing or the bitmap is null.
     */
    private void showBitmapAnimation(Bitmap bitmap) {

        if (mActivity.isFinishing()) {
            return;
        }

        if (bitmap == null) {
            return;
        }

        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

        if (drawable == null) {
            return;
        }

        // Stopping first lets a new gift replace an animation that is still playing instead of
        // overlapping it.
        if (chatBodyHelper.hasUnfinishedEggs()) {
            chatBodyHelper.stop();
        }
        chatBodyHelper.setEggsWithDrawable(20, drawable);
        chatBodyHelper.start();
    }

    /**
     * Parses the message meta as a VGift and animates it. A message with empty meta is skipped. A
     * parse failure leaves gift null, and showGiftAnimation then returns.
     */
    private void showGiftFromHistory(MsgHistory msgHistory) {
        if (msgHistory == null) {
            return;
        }
        String meta = msgHistory.getMeta();
        if (TextUtils.isEmpty(meta)) {
            return;
        }
        // Marking read comes before parsing, so checkPendingGift will not replay this message even
        // if its meta fails to parse.
        markHistoryRead(msgHistory);
        VGift gift = null;
        try {
            gift = JSONObject.parseObject(meta, VGift.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showGiftAnimation(gift, msgHistory.getIsOut() == MessageDirection.isOut.code);
    }

    /**
     * Animated formats are preferred, in the order svga (type 4), webp (2), gif (0), and are
     * queued on AniEggDyn over the content view. Gifts with only a static image URL fall back to a
     * loaded bitmap shown by showBitmapAnimation.
     */
    private void showGiftAnimation(VGift gift, boolean self) {

        if (gift == null) {
            return;
        }
        // The sender and receiver avatars swap with self: an outgoing gift goes from the current
        // user to the friend, and an incoming one the other way.
        if (!TextUtils.isEmpty(gift.getWebpImgUrl()) || !TextUtils.isEmpty(gift.getDynImgUrl()) || !TextUtils.isEmpty(gift.getSvgaImgUrl())) {
            AniEggDyn.EggItem eggItem = new AniEggDyn.EggItem();
            eggItem.webpUrl = gift.getWebpImgUrl();
            eggItem.svgaUrl = gift.getSvgaImgUrl();
            eggItem.gifUrl = gift.getDynImgUrl();

            eggItem.fromAvatarUrl = self ? UserSession.currentUser.getHeadImgIconUrl() : loverInfo.getHeadimgSmallurl();
            eggItem.toAvatarUrl = self ? loverInfo.getHeadimgSmallurl() : UserSession.currentUser.getHeadImgIconUrl();

            // 4: svga, 2: webp, 0: gif
            if (!TextUtils.isEmpty(gift.getSvgaImgUrl())) {
                eggItem.type = 4;
            } else if (!TextUtils.isEmpty(gift.getWebpImgUrl())) {
                eggItem.type = 2;
            } else {
                eggItem.type = 0;
            }

            FrameLayout.LayoutParams layoutParams;
            // webp and svga fill the parent. A gif-only item spans the width, wraps its height and
            // sits at the bottom centre 40 dp above the edge.
            if (!TextUtils.isEmpty(gift.getWebpImgUrl()) || !TextUtils.isEmpty(gift.getSvgaImgUrl())) {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                layoutParams.bottomMargin = ViewUtils.dpToPx(mActivity, 40);

            }

            eggItem.layoutParams = layoutParams;
            aniEggDyn.enqueue(eggItem);
            aniEggDyn.show(((ViewGroup) getContentView()));
            return;
        }
        // Without any animated URL, the static image is downloaded and shown through the bitmap
        // shower.
        if (!TextUtils.isEmpty(gift.getVg_img_url())) {
            ImageLoader.loadBitmap(getContext(), gift.getVg_img_url(), new SimpleLoadListener() {
                @Override
                public void onLoadComplete(Object result) {
                    showBitmap((Bitmap) result);
                }

                public void showBitmap(Bitmap result) {
                    showBitmapAnimation(result); // 直接把礼物图片作为动画
                }
            });
        }
    }

    /**
     * The read flag changes in memory at once, and the database save runs on the shared thread
     * pool.
     */
    private void markHistoryRead(final MsgHistory msgHistory) {
        msgHistory.setUnread(ReadStatus.read.code);
        AppInitializer.getInstance().threadPool.execute(new Runnable() {
            @Override
            public void run() {
                ChatDbManager.getInstance().saveMsg(msgHistory);
            }
        });
    }

    /**
     * 展示最近一条未读礼物消息
     */
    private void checkPendingGift() {
        MsgHistory msgHistory = ChatDbManager.getInstance().findLatestMsg(friendUid, 23);
        // Only the latest type-23 message for this friend is checked. Older unread gifts are not
        // replayed.
        if (msgHistory == null || msgHistory.getUnread() == ReadStatus.read.code.intValue()) {
            return;
        }
        showGiftFromHistory(msgHistory);
    }

    /**
     * Rebinds a single row, and only when its index is on screen. Off-screen rows get fresh data
     * the next time the adapter binds them.
     */
    public void refreshItemAt(int index) {
        if (chatAdapter == null) {
            return;
        }
        int start = msgListView.getFirstVisiblePosition() - msgListView.getHeaderViewsCount();
        int end = msgListView.getLastVisiblePosition() - msgListView.getHeaderViewsCount();
        for (int i = start; i <= end; i++) {
            if (i == index) {
                View view = msgListView.getChildAt(i - start);
                chatAdapter.getView(i, view, msgListView);
                break;
            }
        }
    }

    /**
     * Copies only mt_id and mt_name from the broadcast record into loverInfo. It returns if there
     * is no lover record or the fragment is detached.
     */
    private void updateHaremInfo(WELoversUserInfo info) {
        if (loverInfo == null || isDetached()) {
            return;
        }
        loverInfo.setMt_id(info.getMt_id());
        loverInfo.setMt_name(info.getMt_name());
    }

    /**
     * Only downloads named "im" refresh the adapter, and only after the view exists.
     */
    public void onEventMainThread(DownloadDoneEvent event) {
        if (event == null) {
            return;
        }
        if (!TextUtils.equals("im", event.getEventName())) {
            return;
        }
        if (contentView == null) {
            return;
        }

        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Handles gifts sent from this chat's gift dialog: source 100001 and this friend only. It
     * builds a VGift from the event, sends it as a gift message and then plays it locally.
     */
    public void onEventMainThread(SendVgiftEvent event) {
        if (event == null) {
            return;
        }
        SendVgiftParams params = event.getParams();
        if (params == null) {
            return;
        }
        // Gift events from other screens or for other friends pass through untouched.
        if (params.getSendGiftFrom() != 100001 || !TextUtils.equals(params.getFriendUid(), friendUid)) {
            return;
        }

        SendVgiftsInfo sendVgiftsInfo = params.getSendVgiftsInfo();
        if (sendVgiftsInfo == null) {
            return;
        }
        VGift gift = new VGift();
        gift.setVg_id(sendVgiftsInfo.getVg_id());
        gift.setVg_name(sendVgiftsInfo.getVg_name());
        gift.setGift_amt(params.getCount());
        gift.setVg_img_url(sendVgiftsInfo.getImg_url());
        gift.setDynImgUrl(sendVgiftsInfo.getDynImgUrl());
        gift.setWebpImgUrl(sendVgiftsInfo.getWebpImgUrl());
        gift.setSvgaImgUrl(sendVgiftsInfo.getSvgaImgUrl());

        IMMessageSender.sendGift(imSender, gift, new MessageSendCallback(), imTarget);
        // Animated gifts use the shared animation path as outgoing. Otherwise the dialog's
        // drawable is drawn as a 32 dp bitmap and shown with the bitmap shower, when the dialog
        // supplied one.
        if (!TextUtils.isEmpty(gift.getWebpImgUrl()) || !TextUtils.isEmpty(gift.getDynImgUrl())
                || !TextUtils.isEmpty(gift.getSvgaImgUrl())) {
            // 显示动画效果
            showGiftAnimation(gift, true);
        } else {
            // 没有动画效果显示礼物静态图，同时要小一点
            int size = ViewUtils.dpToPx(getHttpContext(), 32);
            if (params.getSendVGiftImage() != null) {
                Bitmap bitmap = ImageUtil.drawableToBitmap(params.getSendVGiftImage(), size, size);
                showBitmapAnimation(bitmap);
            }
        }
    }

    @Override
    public void onFacePanelOpened() {

    }

    @Override
    public void onFacePanelClosed() {

    }

    /**
     * Builds a new gift dialog for the tool, titled with its name and valid time. It does not show
     * a count picker.
     */
    private void showToolsDialog(final StoreTools tools) {
        sendGiftDialog = new SendGiftDialog(mActivity);
        SendVgiftDialogParams params = new SendVgiftDialogParams();
        params.setNoticeBean(ConfigTable.config.getAnnce_beans());
        params.setSendVgiftType(100001);
        params.setImgUrl(tools.getImg());
        params.setTitle(tools.getName() + "/" + tools.getValidTime() + "天");
        params.setPrice(tools.getPrice());
        params.setShowGiftCount(false);
        sendGiftDialog.setData(params);
        sendGiftDialog.setSendGiftDialogClick(new SendGiftDialog.SendGiftDialogClick() {
            @Override
            public void onClick(View view, int gif_count, int annce, String giftname, int sendType) {
                if (sendGiftDialog != null) {
                    sendGiftDialog.dismiss();
                }
                // Only priced tools are sent, always as a single item with the chosen announce
                // option.
                if (tools.getPrice() > 0) {     //此处为赠送
                    sendToolsGift(tools, 1, annce);
                }
            }
        });
        sendGiftDialog.show();
    }

    /**
     * Sends the tool as a gift with count 1 and source 100001. On success it stamps the tool with
     * the count and the current user as sender and sends it as a prop message.
     */
    private void sendToolsGift(final StoreTools tools, final int giftCount, int annce) {
        SendVgiftParams params = new SendVgiftParams();
        params.setAnnce(annce);
        params.setCount(giftCount);
        params.setFriendUid(friendUid);
        params.setSendGiftType(0);
        params.setNickName(loverInfo.getNickname());
        params.setHeadImgUrl(loverInfo.getHeadimgSmallurl());
        params.setSendGiftFrom(100001);
        params.setPropId(tools.getId());
        VgiftSender.sendProp(this, params, new VgiftSender.SendCallback() {
            @Override
            public void onSuccess(long vgiftAmt, SendVgiftParams sentParams) {
                CommonUtils.showToast(mActivity.getString(R.string.give_away_succ));
                tools.setNum(giftCount);
                tools.setFromNickname(UserSession.getNickname());
                tools.setFromUid(UserSession.getUid());
                IMMessageSender.sendPropSingle(imSender, tools, new MessageSendCallback(), imTarget);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Error code 650 opens the top-up dialog with the server's message. Other errors
                // just show a toast.
                if (errorCode == 650) {
                    topupHelper.showWithContent(msg);
                } else {
                    CommonUtils.showToast(msg);
                }
            }
        });
    }

    // 菜单id对应的菜单标签
    private String getMenuTag(int menuId) {
        // Maps configured menu ids to the tags set in initMenu. Id 5 has no tag because
        // applyMenuRules handles it as the voice toggle. Unknown ids give an empty string.
        switch (menuId) {
            case 1:
                return "caiCai";
            case 2:
                return "gift";
            case 3:
                return "truth1";
            case 4:
                return "advanture";
            case 6:
                return "callMic";
            case 7:
                return "truth2";
            case 8:
                return "flashPic";
            case 9:
                return "image";
            default:
                return "";
        }
    }

    /**
     * startVoiceCall checks only CHECKING (0) and TOO_LOW (-1). Any other value, including those
     * from the server, lets the call go ahead.
     */
    private interface ChatStateCodes {

        int VERSION_CHECKING = 0;

        int VERSION_TOO_LOW = -1;

        int VERSION_SUPPORTED = 1;
    }
}
