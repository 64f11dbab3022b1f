/*
 * Runs a one-to-one chat screen. onCreate reads the friend from the host activity's intent, and
 * onCreateView validates that friend, builds the IM sender and target, loads recent rows from the
 * local chat database into messageList, and shows them through PrivateChatAdapter. Later changes
 * reach the same shared list from three sources: a local broadcast receiver, an IM history
 * listener and EventBus events. Each of them appends, updates or removes entries and then notifies
 * the adapter, and broadcasts also reorder the app-wide conversation list kept by messageHelper.
 * The fragment also runs a tool menu (truth question, image, gift, adventure score), starts voice
 * calls through VoiceChatService and plays gift animations.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.network.api.HttpHost;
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
import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.im.message2.MessageUtils;
import com.selvolio.needu.lib.im.message2.MsgHistoryCache;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.chat.adapter.FriendListAdapter;
import com.selvolio.needu.module.chat.adapter.PrivateChatAdapter;
import com.selvolio.needu.module.chat.adapter.holder.MessageMatchQLineHolder;
import com.selvolio.needu.module.chat.adapter.holder.MessageToolsSendSingleHolder;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.constant.ReadStatus;
import com.selvolio.needu.module.chat.contract.RoomMessageContract;
import com.selvolio.needu.module.chat.helper.ChatInputBar;
import com.selvolio.needu.module.chat.helper.ChatMenuHelper;
import com.selvolio.needu.module.chat.helper.MsgHistorySaver;
import com.selvolio.needu.module.chat.model.ChatMenuModel;
import com.selvolio.needu.module.chat.model.LoversDraw;
import com.selvolio.needu.module.chat.model.LoversPkGame;
import com.selvolio.needu.module.chat.model.LoversTruth;
import com.selvolio.needu.module.chat.model.MessageUserInfo;
import com.selvolio.needu.module.chat.model.QAItem;
import com.selvolio.needu.module.chat.presenter.RoomMessagePresenter;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.chat.ui.ChatHistoryView;
import com.selvolio.needu.module.chat.ui.VoiceCallActivity;
import com.selvolio.needu.module.common.helper.KeyboardHeightWatcher;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.helper.UseGuideView;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.model.event.RevocationImageEvent;
import com.selvolio.needu.module.common.model.event.SendVgiftEvent;
import com.selvolio.needu.module.common.widget.AutoRefreshListView;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;
import com.selvolio.needu.module.common.widget.CheckBottomDialog;
import com.selvolio.needu.module.common.widget.SVGAPreview;
import com.selvolio.needu.module.common.widget.SendGiftDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.game.service.UndercoverService;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.helper.MoreMenuHelper;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 私聊
 */
public class PrivateChatFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        RoomMessageContract.RoomMessageView, ChatInputBar.InputCallback, ChatHistoryView {
    /**
     * Request codes matched in onActivityResult: a RESULT_OK reply under REQUEST_PK_GAME carries a
     * PK game to send, and one under REQUEST_DRAW carries a drawing file and its draw data.
     */
    public static final int REQUEST_PK_GAME = 1024;
    public static final int REQUEST_DRAW = 1025;

    /**
     * Taken from the intent extra "friendNickname". It is used when opening the friend's profile
     * and in the text of the store-tool preview.
     */
    public String friendNickname;

    /**
     * String form of the int extra "friendUid", so a missing extra gives "0". Broadcast bundles,
     * message jids and UserSession.openChatUid are all compared against this string form.
     */
    public String friendUid;

    /**
     * Starts as QUERYING and is overwritten from friendInfo while the views are built.
     * startVoiceCall refuses to go on while it is QUERYING or TOO_OLD.
     */
    private int versionState = VersionState.QUERYING;

    /**
     * Cleared once a pull-to-refresh finds no older rows in the database. After that, later pulls
     * skip the database query and no longer notify the adapter.
     */
    private boolean hasMoreHistory = true;
    /**
     * The same list object is handed to PrivateChatAdapter, so changing it and then calling
     * notifyDataSetChanged is how rows change on screen. The oldest message is at index 0 and the
     * newest is last; older pages are inserted at the front.
     */
    private List<MsgHistory> messageList = new ArrayList<MsgHistory>();
    private AutoRefreshListView messageListView;
    private String friendIcon;

    private MediaPlayNewHelper mediaPlayHelper;
    private WEUserInfo friendInfo;
    private MessageUserInfo messageUserInfo;

    private ChatReceiver chatReceiver;

    private RoomMessageContract.RoomMessagePresenter presenter;

    private MoreMenuHelper headerHelper;

    private ChatInputBar inputHelper;

    private List<ChatMenuModel> menuModels;

    private NumberParser numberParser = NumberParser.getInstance();

    /**
     * Lets the adapter ask for a single row to be redrawn without keeping the fragment alive. The
     * fragment is held only through a WeakReference, and the adapter receives this handler in its
     * constructor.
     */
    private static class MessageHandler extends Handler {
        WeakReference<PrivateChatFragment> fragmentRef;

        public MessageHandler(PrivateChatFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Work is done here directly rather than in handleMessage. Every message is dropped once
         * the fragment has been collected or its activity is gone or finishing.
         */
        @Override
        public void dispatchMessage(Message msg) {

            if (fragmentRef.get() == null || fragmentRef.get().getActivity() == null
                    || fragmentRef.get().getActivity().isFinishing()) {
                return;
            }
            if (msg.what == 1) {
                // obj must hold an Integer list position, and a negative position is ignored. For
                // example, what=1 with obj=3 redraws row 3, but only if that row is currently on
                // screen.
                int pos = (Integer) msg.obj;
                if (pos < 0) {
                    return;
                }

                fragmentRef.get().refreshMessageAt(pos);
            }
        }
    }

    private Handler handler = new MessageHandler(this);

    /**
     * Handles the actions registered in registerChatReceiver. Each branch checks that the bundle
     * belongs to this friend before touching messageList, and all work stops once the activity is
     * gone or finishing.
     */
    private class ChatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (getActivity() == null
                    || getActivity().isFinishing()) {
                return;
            }

            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (action.equals("Message_Action_Receive")
                    || action.equals("Message_Action_Send")) {
                // Received and sent messages take the same path. The message is appended only if
                // it belongs to this chat, but the conversation list is updated for whichever
                // friend the bundle names.
                appendMessageFromBundle(bundle);
                handleMsgListBroadcast(bundle);
            } else if (action.equals("Message_Action_Msg_Retransmission")) {
                if (bundle == null)
                    return;
                // A retransmission request for another friend is ignored. For this friend, the
                // stored greeting text, if any, is sent again.
                String friendUid = bundle.getString("friendUid");
                if (!PrivateChatFragment.this.friendUid.equals(friendUid))
                    return;
                sendUnsentMessage();
            } else if (action.equals("Message_Action_State")) {
                if (bundle == null) {
                    return;
                }
                String friendUid = bundle.getString("friendUid", "");
                int ID = bundle.getInt("ID", 0);
                int STATE = bundle.getInt("STATE", 0);
                int type = bundle.getInt("type", 0);
                // An ID of 0 means the extra was missing. Together with the friend check, this
                // keeps state updates meant for other chats from changing this list.
                if (ID == 0
                        || !TextUtils.equals(friendUid, PrivateChatFragment.this.friendUid)) {// 不是自己处理的
                    return;
                }
                updateMessageState(ID, STATE, type);
            } else if (action.equals("update_headimg_Success")) {
                if (headerHelper == null) {
                    return;
                }
                // A new head image redraws every row. headerHelper being non-null serves as proof
                // that the views have been built.
                chatAdapter.notifyDataSetChanged();
            }
            else if (TextUtils.equals(action, "Message_Action_chat_delete")) {
                removeMessageFromBundle(bundle, true);
            }
            else if (TextUtils.equals(action, "Message_Action_Msg_Refresh")) {
                updateMessageFromBundle(bundle, true);
            }
            else if (TextUtils.equals(action, "ACTION_SWEET_LOVERS_CHANGE_HAREMTITLE")) {
                if (bundle == null) {
                    return;
                }
            }
            else if (TextUtils.equals(action, "INPUT_STATE")) {
                if (bundle == null) {
                    return;
                }
                CcpLogHelper.e("xx","chatFragment.sendBroadcast");
                // data carries the typing user's uid as an int and must equal friendUid parsed as
                // a number. The assistant account is excluded. With type 1 the title shows the
                // typing label at 20sp and cannot be tapped; any other type restores the nickname
                // at 15sp and makes it tappable again.
                int type = bundle.getInt("type", 0);
                int data = bundle.getInt("data", 0);
                if (data == 0) {
                    return;
                }
                if (NumberParser.getInstance().parseInt(friendUid)!=data) {
                    return;
                }
                if (headerHelper == null) {
                    return;
                }
                if (UserSession.isAssistantId(String.valueOf(data))) { // 小秘书不提示输入状态
                    return;
                }
                CcpLogHelper.e("xx","type=" +type);
                headerHelper.leftTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, type == 1 ? 20 : 15);
                headerHelper.leftTxt.setEnabled(type == 0);
                headerHelper.leftTxt.setText(type == 1 ? getString(R.string.friend_inputing) : friendInfo.getNickname());
            }
        }
    }

    /**
     * 新的消息列表广播消息，更新消息列表
     * @param bundle 消息列表广播
     */
    private void handleMsgListBroadcast(Bundle bundle) {
        // Keeps the app-wide conversation list (messageHelper) in display order. An unknown friend
        // jid is inserted at the top. A known one is merged into its existing entry and then
        // either updated in place or moved to index 0.
        if (bundle == null) return;
        MsgList msgList = (MsgList) bundle.getParcelable("serializableMsgList");
        MsgHistory msgHistory = (MsgHistory) bundle.getParcelable("serializableMsgHistory");
        if (msgList == null) return;
        String friendUid = msgList.getFriendJid();
        int index = AppInitializer.getInstance().messageHelper.indexOf(friendUid);
        if (index == -1) { // 新加消息
            if (!TextUtils.isEmpty(msgList.getFriendJid())) {
                AppInitializer.getInstance().messageHelper.insert(0, msgList);
            }
        }
        else {
            MsgList oldList = AppInitializer.getInstance().messageHelper.find(friendUid);
            // For a received message, action_time keeps the larger of the old value and the new
            // last timestamp. For example, old 1000 and new 900 leaves 1000.
            if (msgHistory.getIsOut() == MessageDirection.isReceive.code) {
                oldList.setAction_time(oldList.getAction_time() > msgList.getLastTimestamp() ? oldList
                        .getAction_time() : msgList.getLastTimestamp());
            }
            // For the assistant uid and for -5, a received message copies only the unread count
            // into the existing entry, while a sent one merges fully. Every other friend always
            // gets the full merge.
            if (TextUtils.equals(friendUid, String.valueOf(UserSession.ASSISTANT_UID))
                    || TextUtils.equals(friendUid, String.valueOf(-5))) {
                if (msgHistory.getIsOut() == MessageDirection.isReceive.code) {
                    oldList.setUnread(msgList.getUnread());
                } else {
                    oldList.updateFromMsgList(msgList);
                }
            } else {
                oldList.updateFromMsgList(msgList);
            }
            // 互动消息在原位置更新
            if (isInteractionMessage(msgHistory)) {
                AppInitializer.getInstance().messageHelper.update(index, oldList);
            } else {
                // Entries whose jid equals HAREM_ROLE_CODE or -5 also stay where they are. Every
                // other entry is removed and re-inserted at index 0, so the most recently active
                // chat appears first.
                if (NumberParser.getInstance().parseLong(oldList.getFriendJid()) == FriendListAdapter.HAREM_ROLE_CODE
                        || NumberParser.getInstance().parseLong(oldList.getFriendJid()) == -5L) {
                    AppInitializer.getInstance().messageHelper.update(index, oldList);
                } else {
                    AppInitializer.getInstance().messageHelper.remove(index, true);
                    AppInitializer.getInstance().messageHelper.insert(0, oldList);
                }
            }
        }
    }

    /**
     * 判断是不是互动消息 type 44或者45
     * @param msgHistory 消息记录
     * @return boolean
     */
    private boolean isInteractionMessage(MsgHistory msgHistory) {
        // A null message counts as not interactive, so callers need no null check before this
        // test.
        if (msgHistory == null) return false;
        return msgHistory.getItemType() == 44
                || msgHistory.getItemType() == 45;
    }

    /**
     * 从广播中解析消息，并添加消息
     * @param bundle 消息广播
     */
    private void appendMessageFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Messages for other friends are skipped here. This keeps another chat's traffic out of
        // this screen while the caller still updates the conversation list.
        MsgHistory msgHistory = (MsgHistory) bundle.getParcelable("serializableMsgHistory");
        if (msgHistory != null && msgHistory.getFriendJid().equals(friendUid)) {
            appendMessage(msgHistory);
            // 收到礼物后播放效果
            if (msgHistory.getIsOut() == MessageDirection.isReceive.code) {
                handleGiftMessage(msgHistory);
            }
        }
    }

    /**
     * 添加消息并刷新显示
     * @param message 消息
     */
    private void appendMessage(MsgHistory message) {
        // Both may still be unset if a broadcast arrives before the views are built. In that case
        // the message is dropped rather than queued.
        if (messageList == null || chatAdapter == null) {
            return;
        }
        // 删除同类型的旧互动消息
        if (message.getItemType() == 44
                || message.getItemType() == 45) {
            // For types 44 and 45, the scan from the end finds the newest on-screen message of the
            // same type. It asks the database to delete that type for this friend, then removes
            // that one message from the list before the new one is added, so the new message takes
            // its place.
            for (int i = messageList.size() - 1; i >= 0; i--) {
                MsgHistory msg = messageList.get(i);
                if (msg.getItemType() == message.getItemType()) {
                    ChatDbManager.getInstance().deleteMsgsByType(message.getFriendJid(), message.getItemType());
                    messageList.remove(msg);
                    break;
                }
            }
        }
        messageList.add(message);

        chatAdapter.notifyDataSetChanged();
        // Passing false means the list follows new messages only when the user is already within
        // five rows of the bottom.
        scrollToBottom(false);
    }

    /**
     * 处理送礼的消息，接收礼物消息后需要播放送礼特效
     * @param msgHistory 消息记录
     */
    private void handleGiftMessage(MsgHistory msgHistory) {
        // Plays only when UserSession records this chat as the open one; that value is set in
        // onResume and cleared in onPause. A gift that arrives while the chat is paused is not
        // marked read here, so showLastGift can play it on the next resume.
        if (UserSession.openChatUid.equals(friendUid)) {
            if (msgHistory.getItemType() == 23) {
                showGiftAnimation(msgHistory);
            }
        }
    }

    private void updateMessageFromBundle(Bundle bundle, boolean needUpdateRoundList) {
        if (bundle == null) {
            return;
        }
        MsgHistory msgHistory = (MsgHistory) bundle.getParcelable("serializableMsgHistory");
        if (msgHistory == null || messageList == null || chatAdapter == null) {
            return;
        }
        if (!TextUtils.equals(friendUid, msgHistory.getFriendJid())) {
            return;
        }
        // A type-57 message whose ext parses to 4 also posts a RevocationImageEvent on EventBus,
        // for subscribers elsewhere.
        if (msgHistory.getItemType() == 57 && NumberParser.getInstance().parseInt(msgHistory.getExt()) == 4) {
            EventBus.getDefault().post(new RevocationImageEvent());
        }
        String type = bundle.getString("action_tag");
        // "action_tag_refresh_all" removes the entry by database id. Any other tag updates the
        // matching entry in place instead.
        if (TextUtils.equals(type, "action_tag_refresh_all")) {
            removeMessage(msgHistory);
        } else {
            boolean handledMsg = false;

            // Entries are matched by msgId and the scan starts from the newest, stopping at the
            // first match. The new fields are copied into the existing object, so the adapter
            // keeps the same instance.
            for (int i = messageList.size() - 1; i >= 0; i--) {
                MsgHistory msg = messageList.get(i);
                if (TextUtils.equals(msgHistory.getMsgId(), msg.getMsgId())) {
                    msg.setMsgHistory(msgHistory);
                    handledMsg = true;
                    break;
                }
            }
            if (handledMsg) {
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Acts only for the "action_tag_refresh_all" tag. Delete broadcasts with any other tag, or for
     * another friend, leave the list unchanged.
     */
    private void removeMessageFromBundle(Bundle bundle, boolean needUpdateRoundList) {
        if (bundle == null) {
            return;
        }
        MsgHistory msgHistory = (MsgHistory) bundle.getParcelable("serializableMsgHistory");
        if (msgHistory == null || messageList == null || chatAdapter == null) {
            return;
        }
        if (!TextUtils.equals(friendUid, msgHistory.getFriendJid())) {
            return;
        }
        String type = bundle.getString("action_tag");
        if (TextUtils.equals(type, "action_tag_refresh_all")) {
            removeMessage(msgHistory);
        }
    }

    /**
     * Matches on the local database id rather than msgId and removes only the first hit. The
     * adapter is notified even when nothing matched.
     */
    private void removeMessage(MsgHistory msgHistory) {
        for (Iterator<MsgHistory> i = messageList.iterator(); i.hasNext();) {
            MsgHistory msg = i.next();
            if (msg.getId() == msgHistory.getId()) {
                i.remove();
                break;
            }
        }
        chatAdapter.notifyDataSetChanged();
    }

    private void updateMessageState(int ID, int State, int type) {// type=1
        // 表示更新一条，type=0表示更新多条
        if (messageList == null || chatAdapter == null || messageList.isEmpty()) {
            return;
        }
        // With type 0, every message whose id is at or below ID gets the new state; for example,
        // ID=50 updates ids 48, 49 and 50 and keeps scanning. With type 1, only the exact id
        // changes and the loop stops there. Rows that are off screen are not redrawn, but they
        // show the new state once scrolled into view because the objects themselves were changed.
        for (int i = messageList.size() - 1; i >= 0; i--) {
            MsgHistory msgHistory = messageList.get(i);
            if (type == 0 && msgHistory.getId() <= ID) {
                msgHistory.setState(State);
                refreshMessageAt(i);
            } else if (type == 1 && ID == msgHistory.getId()) {
                msgHistory.setState(State);
                refreshMessageAt(i);
                break;
            }
        }
    }

    /**
     * Created in validateFriend and also installed on imClient. Each menu button checks it before
     * acting and returns early when it reports blocked.
     */
    private MessageSender.BlockChecker checkListener;

    private interface VersionState {
        int QUERYING = 0;
        int TOO_OLD = -1;
        int SUPPORTED = 1;
    }

    /**
     * Static, so it is shared by every instance. It is set in onResume and cleared in onPause.
     */
    public static boolean isChatVisible;

    @Override
    public void setPresenter(Object presenter) {
        // Casts its argument to the contract's presenter type, so passing any other type throws
        // ClassCastException.
        setChatPresenter((RoomMessageContract.RoomMessagePresenter) presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is read here so that friendUid and friendInfo exist before onCreateView.
        // friendInfo comes from the Serializable extra "user"; when it is missing, validateFriend
        // closes the screen.
        Intent intent = mActivity.getIntent();
        if (intent != null) {
            friendUid = String.valueOf(intent.getIntExtra("friendUid", 0));
            friendIcon = intent.getStringExtra("friendIcon");
            friendNickname = intent.getStringExtra("friendNickname");
            friendInfo = (WEUserInfo) intent.getSerializableExtra("user");
        }

        setUmPageInfo(this.getClass().getName());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Without a logged-in user no view is created at all. Otherwise a fresh presenter is built
        // each time this method runs.
        if(UserSession.currentUser == null) return null;
        presenter = new RoomMessagePresenter(this);
        // Validation runs before anything is inflated. On failure the activity is finished and
        // contentView, which may still be null, is returned.
        if (!validateFriend()) {
            return contentView;
        }
        // contentView survives view recreation, so the views, history load and receiver
        // registration happen only once. The view is then detached from its previous parent,
        // because a view that still has a parent cannot be attached again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_private_chat, container, false);

            // Order matters here: initChatViews creates chatAdapter and messageListView, and
            // loadHistoryMessages uses both.
            initChatViews();

            loadHistoryMessages();

            registerChatReceiver();

            versionState = friendInfo.getVersionState();
        }
        ViewGroup parent = ((ViewGroup) contentView.getParent());
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resumes media playback and marks this chat as open while clearing its unread
        // count. It then sends any pending greeting and replays the latest unread gift.
        isChatVisible = true;
        if (mediaPlayHelper != null) {
            mediaPlayHelper.start();
        }
        refreshPageState();
        sendUnsentMessage();
        showLastGift();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayHelper != null) {
            mediaPlayHelper.stopAll();
        }
        isChatVisible = false;
        // Clearing happens only if UserSession still points at this friend. That way a chat opened
        // after this one keeps its own entry.
        clearActiveChatInfo();
    }

    /**
     * The greeting text is stored per friend. It is sent once and then overwritten with an empty
     * string, so a second call finds nothing to send. This runs on each resume and on a
     * retransmission broadcast for this friend.
     */
    private void sendUnsentMessage() {
        String tips = ConfigUtil.getSayHello(friendUid);
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        IMMessageSender.sendText(imClient,tips,new MessageSendCallback(),imTo);
        ConfigUtil.setSayHello(friendUid, "");
    }

    public void refreshPageState() {
        setActiveChatInfo();
        releaseChatCache();
    }

    private void setActiveChatInfo() {
        UserSession.openChatUid = friendUid;
        UserSession.openChatNickname = null == friendInfo ? "" : friendInfo.getNickname();
    }

    public void clearActiveChatInfo() {
        if (TextUtils.equals(friendUid, UserSession.openChatUid)) {
            UserSession.openChatUid = "";
            UserSession.openChatNickname = "";
        }
    }

    /**
     * 验证私聊的好友信息
     * @return boolean
     */
    private boolean validateFriend() {
        // Builds the IM target and sender used by every send in this fragment, so it has to run
        // before initChatViews passes imClient to ChatInputBar. A missing friend shows a toast and
        // finishes the activity instead.
        if (friendInfo == null) {
            CommonUtils.showToast("用户不存在");
            PageStack.finishActivity(mActivity);
            return false;
        }
        imTo = new IMTO(friendUid, friendInfo.getNickname(), friendInfo.getHeadImgIconUrl());
        imTo.setFriendSex(friendInfo == null ? 0 : friendInfo.getSex());
        imClient = new MessageSender(friendUid,1);
        checkListener = new MessageSender.BlockChecker() {
            // true表示不能发送
            @Override
            public boolean isBlocked() {
                if (friendInfo == null) {
                    return false;
                }
                if (ConfigTable.config.getCp_conf() == null){
                    return false;
                }
                return false;
            }
        };
        imClient.setBlockChecker(checkListener);
        imTo.setCheckCloseValue(true);
        return true;
    }

    /**
     * Does nothing until the view exists. It then clears this friend's unread count, sends the
     * stat update and clears notifications.
     */
    private void releaseChatCache() {
        if (contentView == null)
            return;
        ConfigUtil.clearMsgListUnread(friendUid);
        ConfigUtil.sendMsgListLoversStat();
        NotificationHelper.clearNotifications();
    }

    @SuppressLint("WrongConstant")
    private void startVoiceCall() {
        // The version check comes first. Any versionState other than QUERYING or TOO_OLD is
        // allowed to continue.
        if (versionState == VersionState.QUERYING) {
            CommonUtils.showToast("正在查询对方版本是否支持连麦，请稍后重试！");
            return;
        } else if (versionState == VersionState.TOO_OLD) {
            CommonUtils.showToast("对方版本过低，不支持连麦功能，请提醒对方升级！");
            return;
        }
        // If a mic session with this friend is already running, the call screen is reopened.
        // Otherwise a new call is refused while the user is in a room, has a love match, is in the
        // undercover game, is in another interactive session, or has a call whose uid is not 0.
        if (!InteractiveMicManager.getInstance().isInSessionWith(numberParser.parseInt(friendUid))) {
            if (!RoomBaseService.hasCurrentRoom() && !RoomMicService.isInRoom()) {
                if (VoiceMatchService.hasLoveState()) {
                    CommonUtils.showToastRes(R.string.tips_interactive_mic_has);
                    return;
                }
                if (UndercoverService.isLogin) {
                    CommonUtils.showToastRes(R.string.tips_need_exit_undercover);
                    return;
                }
                if (InteractiveMicManager.getInstance().isActive()) {
                    CommonUtils.showToastRes(R.string.tips_interactive_mic_has);
                    return;
                }
                if (!TextUtils.equals("0", String.valueOf(VoiceChatService.getCallInfo().getUid()))) {
                    CommonUtils.showToastRes(R.string.tips_interactive_mic_has);
                    return;
                }
                Intent service = new Intent(getContext(), VoiceChatService.class);
                service.setFlags(Service.START_FLAG_REDELIVERY);
                // The request asks for action 1, a non-group call, and a member list with exactly
                // one entry: the friend, with id, nickname and small avatar.
                VoiceChatService.ServiceRequest request = new VoiceChatService.ServiceRequest();
                request.setAction(1);
                request.setGroup(false);
                VoiceCallMemberInfo memberInfo = new VoiceCallMemberInfo();
                memberInfo.setId(NumberParser.getInstance().parseLong(friendUid));
                memberInfo.setName(friendInfo.getNickname());
                memberInfo.setAvatarUrl(friendInfo.getHeadimgSmallurl());
                List<VoiceCallMemberInfo> members = new ArrayList<>();
                members.add(memberInfo);
                request.setMembers(members);
                service.putExtra("service_request", request);
                // From API 26 the service is started with startForegroundService, which requires
                // the started service to call startForeground soon afterwards. Older releases use
                // plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    service.putExtra("foreground", true);
                    getContext().startForegroundService(service);
                } else {
                    getContext().startService(service);
                }
            } else {
                CommonUtils.showToastRes(R.string.tips_need_exit_room);
            }
        } else {
            // CLEAR_TOP brings an existing VoiceCallActivity to the front instead of stacking a
            // second one. NEW_TASK allows the start from this context.
            Intent intent = new Intent(getContext(), VoiceCallActivity.class);
            intent.putExtra("type", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Builds the four menu buttons, each with a click handler, three drawable ids and a generated
     * view id. Every handler first checks checkListener. The order of the add calls is the display
     * order: image, truth, adventure, gift.
     */
    private void initMenuItems() {

        menuModels = new ArrayList<ChatMenuModel>();

        final ChatMenuModel btn1 = new ChatMenuModel("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkListener != null) {
                    if (checkListener.isBlocked()) {
                        return;
                    }
                }

                // Passing false sends bnormal "1" in the truth request.
                requestNextTruthQuestion(false);
            }
        }, new int[] {
                R.drawable.lovers_truth_1, R.drawable.lovers_truth_1_pr,
                R.drawable.lovers_truth_1_lock }, BaseActivity.generateViewId());

        final ChatMenuModel btn2 = new ChatMenuModel("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkListener != null) {
                    if (checkListener.isBlocked()) {
                        return;
                    }
                }

                inputHelper.showImagePicker();
            }
        }, new int[] {
                R.drawable.lovers_picture, R.drawable.lovers_picture_pr,
                R.drawable.lovers_picture_lock }, BaseActivity.generateViewId());

        final ChatMenuModel btn3 = new ChatMenuModel("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkListener != null) {
                    if (checkListener.isBlocked()) {
                        return;
                    }
                }

                openGiftDialog();
            }
        }, new int[] {
                R.drawable.lovers_truth_6, R.drawable.lovers_truth_6,
                R.drawable.lovers_truth_6}, BaseActivity.generateViewId());

        final ChatMenuModel btn4 = new ChatMenuModel("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    if (checkListener.isBlocked()) {
                        return;
                    }
                }
                // The score is loaded through the presenter, which reports back through the view
                // callbacks.
                presenter.loadAdventureScore(friendUid);
            }
        }, new int[] {
                R.drawable.menu_adventure, R.drawable.menu_adventure_pr,
                R.drawable.menu_adventure }, BaseActivity.generateViewId());

        btn1.tag = "truth1";
        btn2.tag = "image";
        btn3.tag = "gift";
        btn4.tag = "advanture";

        // 图片
        menuModels.add(btn2);
        // 真心话
        menuModels.add(btn1);
        menuModels.add(btn4);
        // 礼物
        menuModels.add(btn3);
    }

    /**
     * INTENT_SENDVGIFT_FROM is 100001, the same value that onEventMainThread(SendVgiftEvent)
     * requires before it sends a gift message. Along with friendUid, this ties dialog results to
     * this chat.
     */
    public void openGiftDialog() {
        ChatGiftDialogFragment giftDialogFragment = new ChatGiftDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("friendUid", friendUid);
        arguments.putString("portraitUrl", friendIcon);
        arguments.putInt("INTENT_SENDVGIFT_FROM", 100001);
        arguments.putBoolean("show_gift_continue_tip", true);
        arguments.putString("source", "normal");
        giftDialogFragment.setArguments(arguments);

        giftDialogFragment.show(mActivity.getSupportFragmentManager(), getClass().getSimpleName());

    }

    /**
     * Needs contentView, friendInfo and chatMenuLayout. initChatViews assigns chatMenuLayout
     * before it calls this method, and the menu strip is hidden for the assistant account.
     */
    private void initHeaderView() {
        headerHelper = new MoreMenuHelper(mActivity, contentView.findViewById(R.id.head_include));
        headerHelper.targetUid = friendUid;
        headerHelper.setUserInfo(friendInfo);

        headerHelper.rightBtnImage.setImageResource(R.drawable.icon_more_black);

        chatMenuHelper = new ChatMenuHelper(getContext());

        chatMenuLayout.setVisibility(UserSession.isAssistantId(friendUid) ? View.GONE : View.VISIBLE);
        chatMenuLayout.addView(chatMenuHelper.menuView);

        initMenuItems();

        final int colorTextQv = ContextCompat.getColor(getHttpHost().getHttpContext(), R.color.text_desc_qv);
        chatMenuHelper.setTextColor(colorTextQv);

        // Descriptions and highlights in the menu strip use the two colours read from resources
        // here.
        final int colorTagQv = ContextCompat.getColor(getHttpHost().getHttpContext(), R.color.text_tag_qv);
        chatMenuHelper.setHighlightColor(colorTagQv);

        /**
         * 10dp默认左右有边距
         */
        chatMenuHelper.bindMenus(AppInitializer.getInstance().screenWidth - CommonUtils.dpToPx(mActivity, 10f),
                menuModels);

        headerHelper.rootView.setVisibility(View.VISIBLE);

        headerHelper.leftBtn.setOnClickListener(this);
        headerHelper.leftTxt.setText(friendInfo.getNickname());
        headerHelper.leftTxt.setTextSize(15);
        headerHelper.leftTxt.setOnClickListener(this);

        // Confirming delete marks the friend read and empties the in-memory list. It then blanks
        // the last message both in the database and in the conversation list entry, if one exists,
        // and refreshes that list.
        headerHelper.setDeleteConfirmListener(new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                if (headerHelper.deleteDialog != null && headerHelper.deleteDialog.isShowing()) {
                    headerHelper.deleteDialog.dismiss();
                }
                mActivity.showLoadingDialog();
                ChatDbManager.getInstance().markFriendRead(friendUid);
                messageList.clear();
                chatAdapter.notifyDataSetChanged();
                mActivity.hideLoadingDialog();
                CommonUtils.showToastRes(R.string.delete_bbs_success);

                MsgList msgList = AppInitializer.getInstance().messageHelper.find(friendUid);
                if (null != msgList) {
                    ChatDbManager.getInstance().setLastMessage(friendUid, "");
                    msgList.setLastMsg("");
                    AppInitializer.getInstance().messageHelper.notifyChanged();
                }
            }
        });

        headerHelper.updateRightButton(friendUid);
    }

    private void initChatViews() {
        // EventBus registration happens here and is undone in onDestroy; it enables the
        // onEventMainThread handlers below.
        EventBus.getDefault().register(this);
        chatContentView = (ViewGroup) contentView.findViewById(R.id.chat_content);
        chatBodyView = (ViewGroup) contentView.findViewById(R.id.chat_body);

        mediaPlayHelper = new MediaPlayNewHelper(mActivity);
        topupHelper = new TopupDialogHelper(mActivity);
        inputHelper = new ChatInputBar(this, contentView, imClient, this);
        inputHelper.setWrapperView(chatContentView);
        inputHelper.setChatTarget(imTo);
        inputHelper.setKeyboardSyncEnabled(true);
        // Whenever the keyboard shows or hides, the visible rows are rebound so each row is
        // redrawn for the new layout. The face-panel callbacks in this class are empty.
        inputHelper.setKeyboardListener(new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                onFacePanelOpened();
                PrivateChatFragment.this.refreshVisibleItems();
            }

            @Override
            public void onKeyboardHidden() {
                if (inputHelper.isFacePanelShown()) {
                    onFacePanelOpened();
                } else {
                    onFacePanelClosed();
                }
                PrivateChatFragment.this.refreshVisibleItems();
            }
        });

        chatMenuLayout = (ViewGroup) contentView.findViewById(R.id.chat_menu_layout);
        guideHelper = new UseGuideView(contentView.findViewById(R.id.use_guide_layout));


        onlineText = (TextView) contentView.findViewById(R.id.online);
        onlineStateView = contentView.findViewById(R.id.online_state);

        versionState = friendInfo.getVersionState();

        animHelper = new EggShowerView(chatBodyView);
        eggAnimation = new AniEggDyn(mActivity);

        messageListView = (AutoRefreshListView) contentView.findViewById(R.id.msgListView);
        initHeaderView();
        messageListView.setAutoRefreshListener(new AutoRefreshListView.OnAutoRefreshListener() {
            @Override
            public void onAutoRefresh() {
                // Each pull also asks the presenter for history with a count of 10, before the
                // local query below runs.
                presenter.loadHistory(friendUid, 10);
                int selectIndex = 0;
                List<MsgHistory> historyList = messageList;
                int lastID = 0;
                if (historyList != null && messageList.size() > 0) {
                    MsgHistory message = messageList.get(0);
                    lastID = message.getId();
                }
                // The id of the oldest shown row is the query anchor. For example, if the query
                // returns 10 rows, they go in at index 0 and the selection moves to 10, so the
                // message that was on top stays in view. An empty result clears hasMoreHistory,
                // and an empty list skips the query and selects 0.
                if (messageList != null && lastID > 0 && hasMoreHistory) {
                    List<MsgHistory> histories = ChatDbManager.getInstance().listRecentMsgs(friendUid,
                            lastID, false);
                    if (histories != null && histories.size() > 0) {
                        selectIndex = histories.size();
                        messageList.addAll(0, histories);
                    } else {
                        hasMoreHistory = false;
                    }
                }
                if (hasMoreHistory && chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }
                if (messageListView != null) {
                    messageListView.setSelection(selectIndex);
                }
            }
        });

        messageListView.setOnTouchListener(this);
        messageListView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount == 0) {
                    return;
                }

                // Each visible message is queued to MsgHistorySaver as it scrolls into view. The
                // null check covers scroll events that arrive before scrollHelper is assigned
                // further down.
                for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                    if (scrollHelper != null) {
                        scrollHelper.enqueue(messageList.get(i));
                    }
                }
            }
        });

        // 初始化私聊界面适配器，并显示历史消息记录
        messageUserInfo = new MessageUserInfo().fromWEUserInfo(friendInfo);
        // The adapter shares messageList and the row-refresh handler with this fragment, and
        // receives mediaPlayHelper for playback.
        chatAdapter = new PrivateChatAdapter(mActivity, messageList, this, mediaPlayHelper,
                handler, messageUserInfo);
        messageListView.setAdapter(chatAdapter);

        scrollHelper = new MsgHistorySaver(imClient, imTo);

        // The assistant chat skips this setup. For everyone else, the online label shows the time
        // since the friend's action_time and the adapter gets the friend's info.
        if (TextUtils.equals(friendUid,
                String.valueOf(UserSession.assistantMsgList.getFriendJid()))) {

        } else {
            onlineText.setText(DateTimeUtils.formatTimeAgo(friendInfo.getAction_time()));
            versionState = friendInfo.getVersionState();
            chatAdapter.setUserInfo(messageUserInfo);
            chatAdapter.notifyDataSetChanged();
        }
    }

    public void refreshVisibleItems() {
        if (chatAdapter == null || messageList.isEmpty()) {
            return;
        }
        // Positions are corrected for header views. For example, a first visible position of 3
        // with 1 header gives item 2, which is child view 0.
        int visiblePosFirst = messageListView.getFirstVisiblePosition() - messageListView.getHeaderViewsCount();
        int visiblePosLast = messageListView.getLastVisiblePosition() - messageListView.getHeaderViewsCount();

        for (int pos = visiblePosFirst; pos <= visiblePosLast; pos++) {
            View view = messageListView.getChildAt(pos - visiblePosFirst);
            // Rebinds each visible row into its existing child view instead of calling
            // notifyDataSetChanged, so only what is on screen is redrawn.
            chatAdapter.getView(pos, view, messageListView);
        }
    }

    /**
     * 加载聊天列表的历史消息
     */
    private void loadHistoryMessages() {
        ConfigUtil.setFlag(getString(R.string.tips_securety), friendUid);
        messageList.clear();
        // Anchor 0 loads the newest page. When it returns rows, the presenter clears the last
        // message and also requests history with count 10. The selection is then set to the item
        // count so the list opens at the bottom.
        messageList.addAll(ChatDbManager.getInstance().listRecentMsgs(friendUid, 0, false));
        if (messageList != null && !messageList.isEmpty()) {
            for (MsgHistory msgHistory : messageList) {
                if (msgHistory.getIsOut() == MessageDirection.isReceive.code) {
                }
            }
        }
        if (messageList.size() > 0) {
            presenter.clearLastMessage();
            presenter.loadHistory(friendUid, 10);
        }
        chatAdapter.notifyDataSetChanged();
        messageListView.setSelection(chatAdapter.getCount());
        // The cast holds because getHttpHost returns this as an HttpHost.
        chatAdapter.setCallback((HttpHost) this);
        chatAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During a mic session with this friend, tapping a message reopens the call
                // screen. Otherwise it opens the bottom menu, whose only entry starts a voice
                // call.
                if (InteractiveMicManager.getInstance().isInSessionWith(numberParser.parseInt(friendUid))) {
                    Intent intent = new Intent(getContext(), VoiceCallActivity.class);
                    intent.putExtra("type", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return;
                }
                showChatMenu();
            }
        });
        chatAdapter.setQLineListener(new MessageMatchQLineHolder.GiftResultListener() {
            @Override
            public void onGiftUpdated(int sender, int msgId) {
                // When sender is 1, an automatic thank-you text is sent before the row is redrawn.
                if (sender == 1) {
                    IMMessageSender.sendText(imClient,"谢谢礼物哦~",new MessageSendCallback(),imTo);
                }
                refreshMessageAt(msgId);
            }

            @Override
            public void onGiftFailed(int sender, String msg) {
                CommonUtils.showToast(msg);
            }
        });
        chatAdapter.setToolsSendListener(new MessageToolsSendSingleHolder.OnToolsClickListener() {
            @Override
            public void onClick(View v, StoreTools sendTools, int type) {
                if (type == 1) {
                    // The full-screen SVGA preview is created on first use, added to the content
                    // view and then reused. onDestroy releases it.
                    if (svgaPreview == null) {
                        svgaPreview = new SVGAPreview(mActivity);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                        svgaPreview.setLayoutParams(lp);
                        ((ViewGroup) getContentView()).addView(svgaPreview);
                    }
                    // When the tool came from the friend and its send type is 1, the preview shows
                    // the current user's name and avatar; otherwise it shows the friend's.
                    boolean isAddHaremLover = sendTools.getFromUid() == NumberParser.getInstance().parseInt(friendUid)
                            && sendTools.getSendType() == 1;

                    String nickname = isAddHaremLover ? UserSession.getNickname() : friendNickname;
                    String avatar = isAddHaremLover ? UserSession.getHeadIconUrl() : friendIcon;
                    // Names longer than four characters are cut to four plus an ellipsis; for
                    // example, "Alexander" becomes "Alex…".
                    if (nickname.length() > 4) {
                        nickname = nickname.substring(0, 4) + "…";
                    }
                    String desc = nickname + " 坐着 " + sendTools.getName() + " 进入房间";
                    // The rounding suffix joins the URL with "&" when it already has a query and
                    // with "?" otherwise. For example, "a.jpg" becomes
                    // "a.jpg?roundPic/radius/!50p".
                    String imgUrl = avatar + (avatar.contains("?") ? "&" : "?") + "roundPic/radius/!50p";

                    svgaPreview.loadAnimation(
                            sendTools.getSvga(),
                            imgUrl,// 头像地址
                            desc // 展示的文字
                    );
                } else if (type == 2) {// 礼物
                    showStoreGiftDialog(sendTools);
                }
            }
        });

        // Registers messageListener under this friend's uid, so messages loaded by MsgHistoryCache
        // arrive in onLoaded.
        MessageUtils.getInstance().addListener(friendUid, messageListener);
    }

    private CheckBottomDialog bottomDialog;

    /**
     * The dialog is created once and reused. Any showing instance is dismissed before the item
     * list is replaced.
     */
    private void showChatMenu() {
        if (bottomDialog == null) {
            bottomDialog = new CheckBottomDialog(getHttpHost().getHttpContext());
        }
        if (bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        List<CheckBottomDialog.CheckBottomItem> items = new ArrayList<>();
        items.add(new CheckBottomDialog.CheckBottomItem("连麦", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                startVoiceCall();
            }
        }));
        bottomDialog.setItemList(items);
        bottomDialog.show();
    }

    /**
     * 新增消息后滚动到最后一条；用户在看历史聊天记录时不强制跳转
     * @param delayed 延迟时长
     * @param forced 是否强制滚动
     */
    @Override
    public void scrollToBottom(final long delayed, final boolean forced) {
        // A delay of zero or less scrolls at once. Otherwise the scroll is posted to the list and
        // re-checks that the list still exists.
        if (delayed <= 0) {
            scrollToBottom(forced);
        } else {
            messageListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (messageListView == null) {
                        return;
                    }
                    scrollToBottom(forced);
                }
            }, delayed);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                closeChat();
                break;
            case R.id.left_txt:
                // Tapping the title opens the friend's profile, except for the assistant account.
                if (UserSession.isAssistantId(friendUid)) {
                    return;
                }
                BaseActivity.startPersonPage(mActivity, NumberParser.getInstance().parseInt(friendUid), friendNickname);
                break;
        }
    }

    /**
     * 停止聊天列表的播放
     */
    public void stopAdapterPlayback() {
        if (chatAdapter != null) {
            chatAdapter.stopPlayback();
        }
    }

    public void closeChat() {
        // 关闭键盘
        CommonUtils.hideKeyboard(mActivity);
        PageStack.finishActivity(mActivity);
    }

    private void showGuideTip(String method) {
        guideHelper.showGuide(method);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled. super is called for every result. Camera and album
        // results are passed to the input bar, which owns the image flow.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PK_GAME:// 返回PK信息，然后发送游戏
                    if (data == null)
                        break;
                    sendPkGame((LoversPkGame) data.getExtras().getSerializable("serializableLoversPkGame"));
                    break;
                case REQUEST_DRAW:
                    if (data == null)
                        break;
                    sendDrawImage(data.getStringExtra("filepath"), (LoversDraw) data.getExtras().getSerializable("draw"));
                    break;
                case ChangePortraitDialog.REQUEST_CAMERA:
                case ChangePortraitDialog.REQUEST_ALBUM:
                    inputHelper.handleImageResult(requestCode);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the message list resets the input bar's state. Returning false lets the list
        // still scroll and handle the touch.
        switch (v.getId()) {
            case R.id.msgListView:
                inputHelper.resetInputState();
                break;
        }
        return false;
    }

    /**
     * 滚动到聊天列表到最底部
     *
     * @param forced 是否强制滚动
     */
    protected void scrollToBottom(boolean forced) {
        if (chatAdapter == null) {
            return;
        }
        int lastVisiblePosition = messageListView.getLastVisiblePosition();
        int totalCount = chatAdapter.getCount();
        // "Near the bottom" means the last visible position is within five of the item count. For
        // example, with 40 items a last visible position of 36 scrolls (36 >= 35) and 30 does not;
        // forced skips this test.
        boolean isLastRowVisible = lastVisiblePosition >= totalCount - 5;

        if (forced) {
            messageListView.setSelection(chatAdapter.getCount());
        } else if (isLastRowVisible) {
            messageListView.setSelection(chatAdapter.getCount());
        }
    }

    public void setChatPresenter(RoomMessageContract.RoomMessagePresenter presenter) {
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
    public boolean isActivityFinishing() {
        return mActivity == null || mActivity.isFinishing();
    }

    @Override
    public MessageSender getMessageSender() {
        return imClient;
    }

    @Override
    public IMTO getImTo() {
        return imTo;
    }

    /**
     * normal=true sends bnormal "0" and false sends "1". On success, a reply containing "question"
     * is converted to LoversTruth and sent as an IM truth message; a reply without it is ignored.
     */
    private void requestNextTruthQuestion(final boolean normal) {
        RequestParams params = new RequestParams();
        params.setApi("pretendLovers.truth.nextQuestion");
        params.put("uid", String.valueOf(UserSession.userUid)).put("other_half_uid", friendUid)
                .put("bnormal", normal ? "0" : "1");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject object, Object tag) throws Exception {
                if (!object.containsKey("question")) {
                    return;
                }
                LoversTruth truth = JSONObject.toJavaObject(object.getJSONObject("question"), LoversTruth.class);
                IMMessageSender.sendTruth(imClient, truth, normal, new MessageSendCallback(), imTo);
            }

            @Override
            public void onFail(JSONObject object, int errorCode, String errorMsg) throws Exception {
                CommonUtils.showToast(errorMsg);
                // Error code 8 also stores the pretend relation type for this friend and closes
                // the chat, after the error text has been shown.
                if (errorCode == 8) {
                    ConfigUtil.setLoversType(friendUid, RelationType.PRETEND.code.intValue());
                    PageStack.finishActivity(mActivity);
                }
            }
        }.useDependContext(true, this));
    }

    private void sendPkGame(LoversPkGame pkGame) {
        IMMessageSender.sendPkGame(imClient,pkGame,new MessageSendCallback(),imTo);
    }

    /**
     * 处理按键
     *
     * @param keyCode
     * @param event
     * @return
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Back closes the face panel first and consumes the key. Any other case returns false so
        // the host activity handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // hide message face panel first
            if (inputHelper.isFacePanelShown()) {
                inputHelper.hideFacePanel(true);
                return true;
            }
        }

        return false;
    }

    private UseGuideView guideHelper;

    private PrivateChatAdapter chatAdapter;

    private ViewGroup chatBodyView;

    private TextView onlineText;
    private View onlineStateView;

    private EggShowerView animHelper;
    private AniEggDyn eggAnimation;

    private ViewGroup chatContentView;

    private ViewGroup chatMenuLayout;

    private MessageSender imClient;
    private IMTO imTo;

    private ChatMenuHelper chatMenuHelper;
    private TopupDialogHelper topupHelper;

    private MsgHistorySaver scrollHelper;

    @Override
    public void showMessage(String content) {
        // The text goes out as an IM tips message in this chat rather than as a toast.
        imClient.sendNormal(IMMessageSender.buildTips(content),new MessageSendCallback(),imTo);
    }

    @Override
    public void showQAItem(QAItem qaItem) {
        if (qaItem == null) {
            return;
        }
        IMMessageSender.sendQA(imClient,qaItem,new MessageSendCallback(),imTo);
    }

    @Override
    public void showError(String error) {
        CommonUtils.showToast(error);
    }

    private void saveHistoryIds() {
        // Collects the ids of this friend's unsent messages into a comma-separated list and marks
        // them failed. For example, ids 3 and 7 give "3,7,", and the trailing comma is cut before
        // the call.
        List<MsgHistory> messageList = ChatDbManager.getInstance().listUnsentMsgs(friendUid);
        if(messageList == null || messageList.isEmpty()) return;
        StringBuilder ids = new StringBuilder();
        int size = messageList.size();
        for(int i = 0; i<size; i++) {
            ids.append(messageList.get(i).getId());
            ids.append(",");
        }
        if(ids.length() > 0) {
            ChatDbManager.getInstance().markMsgsFailed(friendUid, ids.substring(0, ids.length() - 1));
        }
    }

    private void registerChatReceiver() {
        // LocalBroadcastManager keeps these actions inside the app. Registration happens only in
        // the one-time view setup, so there is a single receiver per fragment.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mActivity);
        chatReceiver = new ChatReceiver();
        IntentFilter intentFilter = new IntentFilter("Message_Action_Receive");
        intentFilter.addAction("Message_Action_Send");
        intentFilter.addAction("Message_Action_Msg_Retransmission");
        intentFilter.addAction("Message_Action_State");
        intentFilter.addAction("update_headimg_Success");
        intentFilter.addAction("Message_Action_Msg_Refresh");
        intentFilter.addAction("Message_Action_chat_delete");
        intentFilter.addAction("INPUT_STATE");
        broadcastManager.registerReceiver(chatReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before the adapter is released. chatAdapter is then set to
        // null, so later callbacks that check it do nothing.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mActivity);
        if (broadcastManager != null && chatReceiver != null) {
            broadcastManager.unregisterReceiver(chatReceiver);
        }
        if (mediaPlayHelper != null) {
            mediaPlayHelper.release();
        }

        if(chatAdapter != null) {
            chatAdapter.releaseResources();
            chatAdapter = null;
        }

        if (headerHelper != null) {
            headerHelper.dismissDialogs();
        }

        if (inputHelper != null) {
            inputHelper.releaseResources();
        }

        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        if (svgaPreview != null) {
            svgaPreview.onDestroy();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The presenter is stopped and egg animations cleared after super.onDestroy.
        if (presenter != null) {
            presenter.stop();
        }
        if (eggAnimation != null) {
            eggAnimation.clear();
        }
    }

    public void sendDrawImage(String filePath, LoversDraw draw) {
        if (draw == null) {
            return;
        }
        // A drawing is sent only if its file exists on disk; otherwise an image-not-found toast is
        // shown. A null draw is ignored.
        if (new File(filePath).exists()) {
            IMMessageSender.sendGuessDraw(imClient, draw, filePath, new MessageSendCallback(), imTo);
        } else {
            CommonUtils.showToastRes(R.string.image_not_found);
        }
    }

    @Override
    public void onVoiceStart() {
        // Starting a voice recording stops any message audio that is playing.
        if (mediaPlayHelper != null && mediaPlayHelper.isPlaying()) {
            mediaPlayHelper.stop();
        }
    }

    @Override
    public void showHistory(BaseHistory base) {
        // Send errors are printed and swallowed, so the caller never sees a failure.
        try {
            IMMessageSender.sendHistory(imClient,base,new MessageSendCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeHistory(BaseHistory base) {
        try {

            WEUserInfo userInfo = UserSession.currentUser;
            // The revocation names the message by msgId and carries the current user's uid and
            // nickname.
            IMMessageSender.sendRevocation(imClient, base.getMsgId(), userInfo.getUid(), userInfo.getNickname(), new MessageSendCallback(), imTo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBitmapEffect(Bitmap bitmap) {
        if (mActivity.isFinishing()) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        int particleCount = 20;
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        if (bitmapDrawable != null) {
            // A running particle shower is stopped first, so the new gift replaces it. The shower
            // uses 20 copies of the bitmap.
            if (animHelper.hasUnfinishedEggs()) {
                animHelper.stop();
            }
            animHelper.setEggsWithDrawable(particleCount, bitmapDrawable);
            animHelper.start();
        }
    }

    private void showGiftAnimation(MsgHistory msgHistory) {
        if (msgHistory == null) {
            return;
        }
        String meta = msgHistory.getMeta();
        if (TextUtils.isEmpty(meta)) {
            return;
        }
        // The message is marked read before its meta is parsed, so a gift whose JSON fails to
        // parse still counts as seen and is not replayed. In that case vGift stays null and no
        // effect is shown.
        markMessageRead(msgHistory);
        VGift vGift = null;
        try {
            vGift = JSONObject.parseObject(meta, VGift.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        playGiftEffect(vGift, msgHistory.getIsOut() == MessageDirection.isOut.code);
    }

    private void playGiftEffect(final VGift vGift, boolean isOut) {
        if (vGift == null) {
            return;
        }
        // A gift with no WebP, dynamic or SVGA URL falls back to loading its static image as a
        // particle shower. Any animated URL goes through the AniEggDyn queue instead.
        if (TextUtils.isEmpty(vGift.getWebpImgUrl()) && TextUtils.isEmpty(vGift.getDynImgUrl()) && TextUtils.isEmpty(vGift.getSvgaImgUrl())) {
            if (!TextUtils.isEmpty(vGift.getVg_img_url())) {
                ImageLoader.loadBitmap(getContext(), vGift.getVg_img_url(), new SimpleLoadListener() {
                    @Override
                    public void onLoadComplete(Object result) {
                        showBitmap((Bitmap) result);
                    }

                    public void showBitmap(Bitmap bitmap) {
                        showBitmapEffect(bitmap);
                    }
                });
            }
        } else {
            AniEggDyn.EggItem eggItem = new AniEggDyn.EggItem();
            eggItem.webpUrl = vGift.getWebpImgUrl();
            eggItem.svgaUrl = vGift.getSvgaImgUrl();
            eggItem.gifUrl = vGift.getDynImgUrl();
            // The from and to avatars swap with direction: for an outgoing gift the current user
            // is the sender, and for an incoming one the friend is.
            eggItem.fromAvatarUrl = isOut ? UserSession.currentUser.getHeadImgIconUrl() : friendInfo.getHeadimgSmallurl();
            eggItem.toAvatarUrl = isOut ? friendInfo.getHeadimgSmallurl() : UserSession.currentUser.getHeadImgIconUrl();
            // SVGA takes priority, giving 4; otherwise WebP gives 2; otherwise 0. For example, an
            // empty SVGA URL with a WebP URL gives 2.
            eggItem.type = TextUtils.isEmpty(vGift.getSvgaImgUrl()) ? TextUtils.isEmpty(vGift.getWebpImgUrl()) ? 0 : 2 : 4;

            FrameLayout.LayoutParams flp;
            // WebP and SVGA animations fill the screen. The dynamic image sits bottom-centred 40dp
            // above the edge.
            if ((!TextUtils.isEmpty(vGift.getWebpImgUrl())) || !TextUtils.isEmpty(vGift.getSvgaImgUrl())) {
                flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
            } else {
                flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                flp.bottomMargin = ViewUtils.dpToPx(mActivity, 40);
            }
            eggItem.layoutParams = flp;
            eggAnimation.enqueue(eggItem);

            eggAnimation.show((ViewGroup) getContentView());
        }
    }

    private void markMessageRead(final MsgHistory msgHistory) {
        // The flag is set on the shared object at once so the screen reflects it. The database
        // write runs on the thread pool to keep it off the main thread.
        msgHistory.setUnread(ReadStatus.read.code);
        AppInitializer.getInstance().threadPool.execute(new Runnable() {
            @Override
            public void run() {
                ChatDbManager.getInstance().saveMsg(msgHistory);
            }
        });
    }

    private void showLastGift() {
        // 进来时显示本地最后一条未读礼物消息
        MsgHistory lastGiftMsgHistory = ChatDbManager.getInstance().findLatestMsg(friendUid, 23);
        if (lastGiftMsgHistory == null) {
            return;
        }
        if (lastGiftMsgHistory.getUnread() != ReadStatus.read.code.intValue()) {
            showGiftAnimation(lastGiftMsgHistory);
        }
    }

    /**
     * 刷新指定位置的消息视图
     *
     * @param position 消息位置
     */
    public void refreshMessageAt(int position) {
        if (chatAdapter == null) {
            return;
        }
        // The loop only checks whether the position is on screen; off-screen positions do nothing.
        // For example, with rows 5 to 12 visible, position 8 rebinds child 3.
        int visiblePosFirst = messageListView.getFirstVisiblePosition() - messageListView.getHeaderViewsCount();
        int visiblePosLast = messageListView.getLastVisiblePosition() - messageListView.getHeaderViewsCount();
        for (int i = visiblePosFirst; i <= visiblePosLast; i++) {
            if (i == position) {
                View v = messageListView.getChildAt(i - visiblePosFirst);
                chatAdapter.getView(i, v, messageListView);
                break;
            }
        }
    }

    private SendGiftDialog sendGiftDialog;

    private SVGAPreview svgaPreview;

    private MsgHistoryCache.HistoryCallback messageListener = new MsgHistoryCache.HistoryCallback() {
        @Override
        public void onLoaded(final List<MsgHistory> messageList) {
            // Loaded messages are de-duplicated against the current list by msgId. Only unseen
            // ones are appended, and each append notifies the adapter and may scroll.
            if (messageList == null || messageList.isEmpty()) {
                return;
            }

            // If the list field is null, a new list is built from the loaded messages and handed
            // to the adapter with setItems, since the adapter would otherwise keep its old list.
            if (PrivateChatFragment.this.messageList == null) {
                PrivateChatFragment.this.messageList = new ArrayList<MsgHistory>();
                PrivateChatFragment.this.messageList.addAll(messageList);
                chatAdapter.setItems(PrivateChatFragment.this.messageList);
                chatAdapter.notifyDataSetChanged();
                return;
            }

            for (MsgHistory item : messageList) {
                boolean find = false;
                int size = PrivateChatFragment.this.messageList.size();
                for(int i = 0; i < size; i ++) {
                    MsgHistory msg = PrivateChatFragment.this.messageList.get(i);
                    if(TextUtils.equals(item.getMsgId(), msg.getMsgId())) {
                        find = true;
                    }
                }
                if (!find) {
                    appendMessage(item);
                }
            }
        }
    };

    public void onEventMainThread(DownloadDoneEvent event) {
        // Only download events named "im" redraw the list, and only after the view exists.
        if (event == null || !TextUtils.equals("im", event.getEventName())) {
            return;
        }
        if (contentView == null) {
            return;
        }
        chatAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(SendVgiftEvent event) {

        if (event == null || event.getParams() == null) {
            return;
        }
        SendVgiftParams vgiftParams = event.getParams();
        // Only gifts tagged 100001 for this friend are handled, matching what openGiftDialog and
        // sendStoreGift set.
        if (vgiftParams.getSendGiftFrom() != 100001) {
            return;
        }
        if (!TextUtils.equals(vgiftParams.getFriendUid(), friendUid)) {
            return;
        }

        SendVgiftsInfo vgiftsInfo = vgiftParams.getSendVgiftsInfo();
        if (vgiftsInfo == null) {
            return;
        }

        // The VGift is built from the event's gift info and count, sent as an IM gift message, and
        // then played locally as an outgoing gift.
        VGift vGift = new VGift();
        vGift.setVg_id(vgiftsInfo.getVg_id());
        vGift.setVg_name(vgiftsInfo.getVg_name());
        vGift.setGift_amt(vgiftParams.getCount());
        vGift.setVg_img_url(vgiftsInfo.getImg_url());
        vGift.setDynImgUrl(vgiftsInfo.getDynImgUrl());
        vGift.setWebpImgUrl(vgiftsInfo.getWebpImgUrl());
        vGift.setSvgaImgUrl(vgiftsInfo.getSvgaImgUrl());

        IMMessageSender.sendGift(imClient, vGift,new MessageSendCallback(),imTo);
        if (TextUtils.isEmpty(vGift.getWebpImgUrl()) && TextUtils.isEmpty(vGift.getDynImgUrl()) && TextUtils.isEmpty(vGift.getSvgaImgUrl())) {
            // Static gifts reuse the dialog's image, scaled to 32dp square, as the particle
            // bitmap. If the event carries no image, nothing plays.
            int size = ViewUtils.dpToPx(getHttpContext(), 32);
            if(vgiftParams.getSendVGiftImage() != null ) {
                Bitmap bitmap = ImageUtil.drawableToBitmap(vgiftParams.getSendVGiftImage(), size, size);
                showBitmapEffect(bitmap);
            }
        } else {
            playGiftEffect(vGift, true);
        }
    }

    private void showStoreGiftDialog(final StoreTools sendTools) {
        // A new dialog is built each time. Its title reads as the tool name, "/", then the valid
        // days, and the count picker is hidden.
        sendGiftDialog = new SendGiftDialog(mActivity);

        SendVgiftDialogParams dialogParams = new SendVgiftDialogParams();
        dialogParams.setNoticeBean(ConfigTable.config.getAnnce_beans());
        dialogParams.setSendVgiftType(100001);
        dialogParams.setImgUrl(sendTools.getImg());
        dialogParams.setTitle(sendTools.getName() + "/" + sendTools.getValidTime() + "天");
        dialogParams.setPrice(sendTools.getPrice());
        dialogParams.setShowGiftCount(false);

        sendGiftDialog.setData(dialogParams);
        sendGiftDialog.setSendGiftDialogClick(new SendGiftDialog.SendGiftDialogClick() {
            @Override
            public void onClick(View v, int count, int annce, String userid, int type) {

                if (sendGiftDialog != null) {
                    sendGiftDialog.dismiss();
                }
                // Sends exactly one item, and only when the price is above zero. Free tools just
                // close the dialog.
                if (sendTools.getPrice() > 0) {
                    sendStoreGift(sendTools, 1, annce);
                }
            }
        });
        sendGiftDialog.show();
    }

    private void sendStoreGift(final StoreTools sendTools, final int count, int annce) {

        // The tool is sent as count 1 with send type 0, under the same 100001 origin tag that the
        // SendVgiftEvent handler checks.
        SendVgiftParams vgiftParams = new SendVgiftParams();
        vgiftParams.setAnnce(annce);
        vgiftParams.setCount(count);
        vgiftParams.setFriendUid(friendUid);
        vgiftParams.setSendGiftType(0);
        vgiftParams.setNickName(friendInfo.getNickname());
        vgiftParams.setHeadImgUrl(friendInfo.getHeadimgSmallurl());
        vgiftParams.setSendGiftFrom(100001);
        vgiftParams.setPropId(sendTools.getId());

        VgiftSender.sendProp(this, vgiftParams, new VgiftSender.SendCallback() {
            @Override
            public void onSuccess(long giftRecordId, SendVgiftParams newVgiftParams) {
                CommonUtils.showToast(mActivity.getString(R.string.give_away_succ));
                // After the server accepts, the tool record is stamped with the count and with the
                // current user as sender, then sent as a single-prop IM message.
                sendTools.setNum(count);

                sendTools.setFromNickname(UserSession.getNickname());
                sendTools.setFromUid(UserSession.getUid());

                IMMessageSender.sendPropSingle(imClient, sendTools, new MessageSendCallback(), imTo);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Error 650 opens the top-up dialog with the server's message. Any other error is
                // only shown as a toast.
                if (errorCode == 650) {
                    // 提示余额不足
                    topupHelper.showWithContent(errorMsg);
                } else {
                    CommonUtils.showToast(errorMsg);
                }
            }
        });
    }

    @Override
    public void onFacePanelOpened() {

    }

    @Override
    public void onFacePanelClosed() {

    }

    @Override
    public void onAtTyped() {

    }

    @Override
    public boolean hasMoreHistory() {
        return false;
    }

    @Override
    public HttpHost getHttpHost() {
        // The fragment acts as its own HttpHost. This is why the (HttpHost) cast in
        // loadHistoryMessages and getHttpHost().getHttpContext() work.
        return this;
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void loadData() {

    }

}
