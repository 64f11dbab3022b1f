/*
 * Abstract base for the screen of one multiplayer game room. It reads the room and its members
 * from the launching intent, builds the title bar, the exit popup, the message list, the input bar
 * and the avatar strip, then loads local history, registers for group broadcasts and enters the
 * room. Broadcasts reach GroupEventReceiver, which updates the shared messages list and the
 * groupMembers/membersByUid pair; avatar views are addressed by the same index as groupMembers.
 * Voice rooms also start and bind a voice service and listen for speaking updates. Leaving goes
 * through dialogs to exitRoom, which tears down voice, deletes local group data and notifies the
 * server before returning to the main page.
 */
package com.selvolio.needu.module.chat.ui.multiplayer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.HeartbeatTask;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.EggShowerView;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.view.pagedgridview.VoiceCallMemberInfo;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.chat.adapter.GroupMsgAdapter;
import com.selvolio.needu.module.chat.callback.BundleResultListener;
import com.selvolio.needu.module.chat.constant.GameTimeType;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.constant.MessageSendStatus;
import com.selvolio.needu.module.chat.constant.PlayerRole;
import com.selvolio.needu.module.chat.helper.ChatInputBar;
import com.selvolio.needu.module.chat.helper.CountdownTimer;
import com.selvolio.needu.module.chat.model.GroupGameCmd;
import com.selvolio.needu.module.chat.model.GroupKickUser;
import com.selvolio.needu.module.chat.model.GroupRoom;
import com.selvolio.needu.module.chat.model.GroupUserInfo;
import com.selvolio.needu.module.chat.model.GroupUserInfoHttp;
import com.selvolio.needu.module.chat.model.GroupUserState;
import com.selvolio.needu.module.chat.model.GroupUserVoiceState;
import com.selvolio.needu.module.chat.model.LoversDraw;
import com.selvolio.needu.module.chat.model.LoversPkGame;
import com.selvolio.needu.module.chat.model.QAItem;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.ui.ChatHistoryView;
import com.selvolio.needu.module.chat.ui.MUCChat;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.KeyboardHeightWatcher;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.AutoRefreshListView;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;
import com.selvolio.needu.module.common.widget.GoldTipsDialog;
import com.selvolio.needu.module.common.widget.TipsWhiteDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.melvevan.libs.constant.work.Gender;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 多人游戏基类Fragment
 */
public abstract class MUCChatFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
		ChatInputBar.InputCallback, CountdownTimer.CountdownListener, ChatHistoryView {

	/**
	 * Codes read by updateVoiceIcon: SILENCE shows the muted icon, NORMAL shows the talking icon,
	 * and any other value, NONE included, hides the icon.
	 */
	public static final int VOICE_STATE_NONE = 0;
	public static final int VOICE_STATE_SILENCE = 1;
	public static final int VOICE_STATE_NORMAL = 2;
	/**
	 * Mode values meant for sendVoiceState, which hands them to the subclass's setVoiceMode before
	 * posting them to the server.
	 */
	public static final int VOICE_MODE_OFF = 0;
	public static final int VOICE_MODE_ON = 1;
	/**
	 * Request codes handled in onActivityResult: a PK game result is sent as a PK message, and a
	 * draw result goes to onDrawResult.
	 */
	public static final int REQUEST_PK_GAME = 1024;
	public static final int REQUEST_DRAW = 1025;
	/**
	 * Static, so it is shared by every instance. onResume sets it to true and onStop sets it to
	 * false, so it reflects whichever instance ran those callbacks last.
	 */
	public static boolean isForeground;
	public static Map<String, Long> groupTimestamps = new HashMap<>();

	protected BaseActivity activity;
	protected HeaderBar titleBar;
	protected AutoRefreshListView msgListView;
	protected GroupMsgAdapter msgAdapter;
	protected LinearLayout membersLayout;
	protected RelativeLayout menuLayout;
	protected ChatInputBar chatInputHelper;
	protected String groupId;
	protected String groupType;
	protected String groupCategoryType;
	protected String gameRule;
	protected IMTO groupTarget;
	/**
	 * Created on first registration. dispatchGameCmd looks up the command's name here, and
	 * registering the same name again replaces the earlier listener.
	 */
	protected Map<String, BundleResultListener> commandListeners;
	protected Runnable scrollRunnable;
	protected GroupEventReceiver groupReceiver;
	protected MediaPlayNewHelper mediaPlayer;
	protected CountdownTimer chatBarHelper;
	protected WeAlertDialog leaveDialog;
	protected WeAlertDialog forceExitDialog;
	protected TipsWhiteDialog rulesDialog;
	protected GoldTipsDialog goldTipsDialog;
	/**
	 * Current user's PlayerRole code. It starts from the intent and is overwritten by
	 * updateReadyIcon whenever the user's own entry is drawn. The leave dialog reads it to decide
	 * whether a second confirmation is needed.
	 */
	protected int mineState;
	/**
	 * Written only by updateVoiceIcon, when the uid it is given is the current user's.
	 */
	protected int mineVoiceState;
	// 扬声器状态 0/1：0 为开，1 为关，交给 setSpeakerState
	protected int pendingTotal;
	protected EggShowerView goldCoinAnimator;
	protected PopupWindow menuPopup;
	protected TextView exitButton;
	protected MessageSender conversation;
	private ViewGroup chatContentView;
	private ViewGroup bodyView;
	/**
	 * Entry i corresponds to child view i of membersLayout. The ready, voice and remove helpers
	 * all rely on this, so every insertion or removal must touch the list and the view at the same
	 * index.
	 */
	protected ArrayList<GroupUserInfo> groupMembers = new ArrayList<>();
	/**
	 * Uid lookup over the same member objects; used to fill in missing sender nicknames on
	 * incoming messages.
	 */
	protected Map<Integer, GroupUserInfo> membersByUid = new HashMap<>();
	/**
	 * Backing list of msgAdapter. Older pages are inserted at the front and live messages are
	 * appended at the end.
	 */
	protected List<GroupMsgHistory> messages = new ArrayList<>();
	protected GroupRoom room = new GroupRoom();
	/**
	 * Cleared once a page query for older messages returns nothing; after that, pull-to-refresh
	 * stops querying the database.
	 */
	protected boolean moreHistoryAvailable = true;
	/**
	 * Highest PK score already sent. MUC_PK_GAME_SCORE broadcasts carrying an equal or lower score
	 * are dropped.
	 */
	protected int pkScore = 0;
	/**
	 * One reusable matrix: saturation 0 greys out an onlooker's avatar and saturation 1 restores
	 * colour.
	 */
	protected ColorMatrix grayMatrix = new ColorMatrix();
	/**
	 * Set once the room.out request has finished, whichever way, or when the server reports that
	 * this user left. tryLeave does nothing while this flag or leavingRoom is set.
	 */
	protected boolean outRoom = false;
	/**
	 * True while an exit is under way. Cancelling the leave dialog resets it, and so does the end
	 * of the room.out request.
	 */
	protected boolean leavingRoom = false;
	protected int gameRound = 0;

	/**
	 * Posts redraws of the member strip to the main thread: what 1 rebuilds the strip and hides
	 * the loading dialog, while what -1 only hides the dialog.
	 */
	private Handler loadHandler = new MembersHandler(this);
	
	/**
	 * 语音服务的Binder
	 */
	private VoiceChatService.LocalBinder voiceBinder = null;
	/**
	 * Kept in step by the connection callbacks. exitRoom and onDestroy both check it and clear it
	 * before unbinding, so the unbind happens at most once.
	 */
	private boolean voiceBound = false; //当前是否绑定到服务
	private ServiceConnection voiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service returns its LocalBinder; setMicState and
            // setSpeakerState do nothing while this is null.
            voiceBinder = (VoiceChatService.LocalBinder) service;
            voiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            voiceBinder = null;
            voiceBound = false;
        }
    };

	/**
	 * Receives speaking updates from the voice service. The value is passed unchanged as the voice
	 * state, so 1 shows the muted icon, 2 shows the talking icon, and any other value hides it.
	 */
	private BroadcastReceiver voiceStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			GroupUserVoiceState userState = new GroupUserVoiceState();
			// The uid arrives as a long and is narrowed to int to match the member uids; when the
			// extra is missing it defaults to 0, which findMemberIndex never matches.
			userState.setUid((int) intent.getLongExtra("uid", 0L));
			userState.setVoiceState(intent.getIntExtra("isSpeaking", 0));
			onVoiceStateChanged(userState);
		}

	};

	private boolean voiceReceiverRegistered = false;

	/**
	 * Handed to the adapter. A message with what 1 and an Integer obj redraws that single row
	 * through refreshItem.
	 */
	private Handler itemHandler = new ItemRefreshHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Room parameters come from the host activity's launch intent; if there is no intent, the
		// field defaults stay as they are.
		Intent intent = getActivity().getIntent();
		if (null == intent) {
			return;
		}
		groupId = intent.getStringExtra("group_id");
		groupType = intent.getStringExtra("group_type");
		groupCategoryType = intent.getStringExtra("group_category_type");
		// With no role extra, the user is treated as a joined player.
		mineState = intent.getIntExtra("group_mine_state", PlayerRole.join.code);
		gameRule = intent.getStringExtra("group_game_rule");
		Bundle extras = intent.getExtras();
		// Without extras the member list stays empty, so enterRoom will fetch members from the
		// server.
		if (null == extras) {
			return;
		}
		room = (GroupRoom) extras.getSerializable("group_room");
		ArrayList<GroupUserInfo> members = extras.getParcelableArrayList("group_members");
		// Falls back to the existing empty list so later loops need no null check.
		groupMembers = members == null ? groupMembers : members;
		int n = groupMembers.size();
		// Builds the uid index; if a uid appears twice, the later entry wins in the map.
		for (int i = 0; i < n; i++) {
			GroupUserInfo member = groupMembers.get(i);
			membersByUid.put(member.getFriendUid(), member);
		}
	}

	public boolean isOutRoom() {
		return outRoom;
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored before super.onAttach; the cast requires the host to be a BaseActivity.
		this.activity = (BaseActivity) activity;
		super.onAttach(activity);
		// groupId is read here as well because onAttach runs before onCreate, and the heartbeat
		// started below needs it.
		if (null != activity.getIntent()) {
			groupId = activity.getIntent().getStringExtra("group_id");
		}
		// One heartbeat per numeric room id; it starts on attach and stops again in onDetach.
		HeartbeatTask.getInstance(NumberParser.getInstance().parseInt(groupId)).start();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		HeartbeatTask.getInstance(NumberParser.getInstance().parseInt(groupId)).stop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// contentView survives view recreation, so setup runs only once. initViews must run first:
		// loadHistory needs msgAdapter, and the receiver is registered before enterRoom so that
		// membership broadcasts arriving during entry are handled.
		if (null == contentView) {
			contentView = inflater.inflate(R.layout.chat_muc, container, false);
			initViews();
			setupLayout();
			setupListeners();
			loadHistory();
			registerGroupReceiver();
			enterRoom();
			setUmPageInfo(getClass().getName());
		}
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		isForeground = true;
		// mediaPlayer is created in initViews, so this relies on onCreateView having run before
		// resume.
		mediaPlayer.start();
		// Marks this room as the open one in UserSession; onPause clears the mark with an empty
		// string.
		setCurrentGroupId(groupId);
		NotificationHelper.clearNotification(getContext(), 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		mediaPlayer.stopAll();
		setCurrentGroupId("");
	}

	@Override
	public void onStop() {
		super.onStop();
		isForeground = false;
	}

	@Override
	public void onVoiceStart() {
		// Stops any voice message that is playing when the input bar starts recording.
		if (null != mediaPlayer && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	protected CharSequence getTitleText() {
		if (null != titleBar) {
			return titleBar.getTitle();
		}
		return "";
	}

	protected void setTitleText(String title) {
		if (null != titleBar) {
			titleBar.setTitle((CharSequence) title);
		}
	}

	public void registerCommandListener(String cmd, BundleResultListener listener) {
		if (null == commandListeners) {
			commandListeners = new HashMap<>();
		}
		// Keyed by command name; only one listener per command is kept.
		commandListeners.put(cmd, listener);
	}

	@SuppressLint("WrongConstant")
	private void startVoiceService() {
		// Text rooms start no voice service and register no speaking receiver.
		if(!isVoiceRoom()){
			return;
		}
		final BroadcastReceiver receiver = voiceStateReceiver;
		Context context = getContext();
		// Registered on the fragment's context. It is unregistered in exitRoom or onDestroy, and
		// voiceReceiverRegistered guards against unregistering twice.
		context.registerReceiver(receiver, new IntentFilter("me.czhd.venus.game"));
		voiceReceiverRegistered = true;
		
		// Both ids are parsed from strings: the voice room id from the room, and groupId as the
		// request's uid field. Either parse throws NumberFormatException on text that is not a
		// number.
		VoiceChatService.ServiceRequest request = new VoiceChatService.ServiceRequest();
		request.setGroup(true);
		request.setRoomId(Integer.parseInt(room.getVoiceRoomId()));
		request.setUid(Long.parseLong(groupId));
		// The member list holds only the current user, taken from the local database and marked
		// unmuted.
		List<VoiceCallMemberInfo> members = new ArrayList<>();
		int uid = UserSession.userUid;
		VoiceCallMemberInfo info = new VoiceCallMemberInfo();
		WEUserInfo user = ChatDbManager.getInstance().findUserInfo(uid);
		info.setAvatarUrl(user.getHeadimgurl());
		info.setId(uid);
		info.setName(user.getNickname());
		info.setMuted(false);
		members.add(info);
		request.setMembers(members);
		request.setAction(4);
		Context ctx = getContext();
		Intent intent = new Intent(ctx, VoiceChatService.class);
        intent.setFlags(Context.BIND_AUTO_CREATE);
        intent.putExtra("service_request", request);
		//启动会话服务
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent.putExtra("foreground", true);
			ctx.startForegroundService(intent);
		} else {
			ctx.startService(intent);
		}
		//绑定会话服务
		Context appContext = ctx.getApplicationContext();
	    appContext.bindService(new Intent(ctx, VoiceChatService.class), voiceConnection, Context.BIND_AUTO_CREATE);  
	}

	@Override
	public void onTick(int millisUntilFinished) {
		// Stores the remaining time on the room. getGameState treats 0 or less as a game that has
		// not started.
		if (null == room) {
			return;
		}
		room.setGameTime(millisUntilFinished);
	}

	public void setCurrentGroupId(String groupId) {
		UserSession.openMucGroupId = groupId;
	}
	
	protected void initViews() {

		chatContentView = (ViewGroup) contentView.findViewById(R.id.chat_content);
		bodyView = (ViewGroup) contentView.findViewById(R.id.chat_body);
		mediaPlayer = new MediaPlayNewHelper(activity);
		
		titleBar = new HeaderBar(contentView.findViewById(R.id.head_include));
		titleBar.leftButton.setVisibility(View.GONE);
		
		// The title is either the default tab name or "<groupId>房间 <name>" with the text after the
		// first space at 70% size. For example, groupId "12" and name "Fun" give "12房间 Fun", and
		// the span covers indexes 5 to 8.
		SpannableStringBuilder title = new SpannableStringBuilder();
		if (TextUtils.isEmpty(room.getRoomName())) {
			title.append(getString(R.string.tab_multiplayergame));
		} else {
			String roomName = groupId + "房间 " + room.getRoomName();
			title.append(roomName);
			int start = roomName.indexOf(" ") + 1;
			if (start >= 0) {
				title.setSpan(new RelativeSizeSpan(0.7f), start, roomName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
				
		}
		// IM target with empty fields except the group id; used by every message the input bar and
		// the send helpers address to the room.
		groupTarget = new IMTO("", "", "");
		groupTarget.setGroupId(groupId);
		
		titleBar.setTitle(title);
		titleBar.setRightClickListener(this);
		titleBar.rightButton.setWidth(42);
		titleBar.rightButton.setHeight(42);
		titleBar.rightButton.setBackgroundResource(R.drawable.icon_more_qv);
		
		// Overflow popup whose first entry is the exit action. A background drawable is set so
		// that outside touches and the back key can dismiss it.
		View popView = LayoutInflater.from(activity).inflate(R.layout.popwin_draw, null);
		menuPopup = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		menuPopup.setOutsideTouchable(true);
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		menuPopup.setFocusable(true);
		exitButton = (TextView) popView.findViewById(R.id.first);
		exitButton.setText(R.string.hint_exit_group);
		exitButton.setOnClickListener(this);
		
		// The countdown writes to the title bar's left text and calls back onTick, which keeps
		// room.gameTime current.
		chatBarHelper = new CountdownTimer(titleBar.leftText);
		chatBarHelper.setListener(this);
		msgListView = (AutoRefreshListView) contentView.findViewById(R.id.msgListView);
		membersLayout = (LinearLayout) contentView.findViewById(R.id.members_layout);
		menuLayout = (RelativeLayout) contentView.findViewById(R.id.chat_menu_layout);
		
		msgAdapter = new GroupMsgAdapter(getContext(), messages, this, mediaPlayer, itemHandler, groupId);
		// Uses the same value 2 that this class passes to the database queries, the message sender
		// and the chatType checks.
		msgAdapter.setMode(2);
		msgListView.setAdapter(msgAdapter);
		// Loads older messages on pull. It takes the id of the oldest loaded message, queries the
		// rows before it and prepends them. Selecting count keeps the old first row in place: if
		// 15 rows are added, selection 15 is that row. An empty result disables further loading,
		// skips the notify and selects 0.
		msgListView.setAutoRefreshListener(new AutoRefreshListView.OnAutoRefreshListener() {

			@Override
			public void onAutoRefresh() {
				int firstMsgId = 0;
				int count = 0;
				if (null != messages && messages.size() > 0) {
					firstMsgId = messages.get(0).getId();
				}
				// With no messages loaded, firstMsgId stays 0 and no query is made.
				if (null != messages && firstMsgId > 0 && moreHistoryAvailable) {
					List<GroupMsgHistory> outList = ChatDbManager.getInstance().listGroupMsgsBefore(groupId, firstMsgId, 2);
					if (null != outList && outList.size() > 0) {
						count = outList.size();
						messages.addAll(0, outList);
					} else {
						moreHistoryAvailable = false;
					}
				}
				if (moreHistoryAvailable && null != msgAdapter) {
					msgAdapter.notifyDataSetChanged();
				}
				if (null != msgListView) {
					msgListView.setSelection(count);
				}
			}
		});
		msgListView.setOnTouchListener(this);
		
		// The same sender is used by every IMMessageSender call in this class and by the input
		// bar.
		conversation = new MessageSender(groupId, TIMConversationType.Group, 2);
		chatInputHelper = new ChatInputBar(this, contentView, conversation, this);
		chatInputHelper.setWrapperView(chatContentView);
		chatInputHelper.setChatTarget(groupTarget);
		// A shown keyboard hides the game menu. When the keyboard hides, the menu comes back only
		// if the face panel is not open.
		chatInputHelper.setKeyboardListener(new KeyboardHeightWatcher.KeyboardListener() {
			
			@Override
			public void onKeyboardShown(int height) {
				onFacePanelOpened();
				
			}
			
			@Override
			public void onKeyboardHidden() {
				if(chatInputHelper.isFacePanelShown()) {
					onFacePanelOpened();
				} else {
					onFacePanelClosed();
				}
			}
		});

		// Created once; the title and button text are set on every initViews run.
		if (rulesDialog == null) {
			rulesDialog = new TipsWhiteDialog(activity);
		}
		rulesDialog.setTitle(activity.getResources().getString(R.string.rules_title));
		rulesDialog.setConfirm(getString(R.string.close));

		goldTipsDialog = new GoldTipsDialog(activity, true);
		// The dialog's width is 60% of the screen width; for example, 1080 px gives 648 px.
		goldTipsDialog.setRootWidth((int)(AppInitializer.getInstance().screenWidth * 6f / 10));
		goldTipsDialog.setImage(UserSession.currentUser.getHeadimgSmallurl());
		// Recycled rows need no cleanup here, so the callback is empty.
		msgListView.setRecyclerListener(new AbsListView.RecyclerListener() {
			
			@Override
			public void onMovedToScrapHeap(View view) {
				
			}
		});
	}

    protected void enterRoom(){
		// Entering the room needs a logged-in IM session; otherwise a toast is shown and the user
		// goes back to the main page.
		if (!ImManager.isCurrentUserLoggedIn()) {
			CommonUtils.showToast(getString(R.string.into_group_xmpp_connect_error));
			PageStack.returnToMain(activity);
			return;
		}

		// Members from the intent are drawn at once through the handler; otherwise they are
		// fetched from the server, and that path also ends in handler message 1.
		if (groupMembers == null || groupMembers.size() == 0) {
			loadGameUsers();
		} else {
			Message msg = loadHandler.obtainMessage();
			msg.what = 1;
			loadHandler.sendMessage(msg);
		}
		startVoiceService();
    }

    /**
     * 语音房间中，本地发送当前用户的声音或语音状态给接口
     * @param voiceState
     */
    protected void sendVoiceState(int voiceState){
		if(!isVoiceRoom()){
			return;
		}
    	setVoiceMode(voiceState);
    	RequestParams params = new RequestParams();
		params.setPath("multiplayer.update.voiceState");
		params.putParam("roomId", groupId)
		.putParam("uid", UserSession.getUidString())
		.putParam("voiceState", voiceState + "");
		RequestManager.getInstance().send(params, new JsonResponseHandler() {

			@Override
			public void onFail(JSONObject response, int errorCode, String errorString) throws Exception {
				CommonUtils.showToast(errorString);
			}

			@Override
			public void onSuccess(JSONObject result, Object data) throws Exception {
			}
		}.useDependContext(true, mActivity));
    }
    
	private void loadGameUsers() {
		RequestParams params = new RequestParams();
		params.setPath("room.game.user.list");
		params.putParam("roomId", groupId);
		RequestManager.getInstance().send(params, new JsonResponseHandler() {

			@Override
			public void onSuccess(JSONObject result, Object data) throws Exception {
				// The member list arrives as a JSON string inside the result. A null or empty list
				// returns before the current members are touched or a redraw is posted.
				String strUserList = result.getString("groupGameUserList");
				List<GroupUserInfoHttp> httpGroupUserList = JSONObject.parseObject(strUserList, new TypeReference<List<GroupUserInfoHttp>>() {});
				if (httpGroupUserList == null || httpGroupUserList.isEmpty()) {
					return;
				}

				// Both collections are replaced together, then the list is sorted. The sort
				// changes only list order, which the redraw turns into view order.
				groupMembers.clear();
				membersByUid.clear();
				Set<Integer> group = new HashSet<Integer>();
				for (GroupUserInfoHttp user : httpGroupUserList) {
					GroupUserInfo groupUserInfo = new GroupUserInfo();
					groupUserInfo.setFriendUid(user.getUserId());
					groupUserInfo.setHeadimgurl(user.getHeadImage());
					groupUserInfo.setReady_condition(user.getReady());
					groupUserInfo.setSex(user.getSex());
					groupUserInfo.setIntoDate(NumberParser.getInstance().parseTimestamp(user.getCreateDate()));
					groupUserInfo.setNickname(user.getNickName());
					groupUserInfo.setVoiceState(user.getVoiceState());
					groupMembers.add(groupUserInfo);
					membersByUid.put(groupUserInfo.getFriendUid(), groupUserInfo);
					group.add(user.getUserId());
				}
				Collections.sort(groupMembers, GroupUserInfo.GroupUserInfoComparator);
				
				// Rebuilding views must happen on the main thread, so the redraw is posted to the
				// handler.
				Message msg = loadHandler.obtainMessage();
				msg.what = 1;
				loadHandler.sendMessage(msg);
			}
			
			@Override
			public void onFail(JSONObject response, int errorCode, String errorString) throws Exception {
				// A failed fetch leaves whatever members are already shown.
				CommonUtils.showToast(getString(R.string.can_not_get_group_members));
			}
		}.useDependContext(true, mActivity));
	}

	@Override
	public void showHistory(BaseHistory history) {
		try {
			// Re-sends a history item to the room; exceptions are only printed.
			IMMessageSender.sendHistory(conversation, history, new MessageSendCallback());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void removeHistory(BaseHistory history) {
		try {
			WEUserInfo user = UserSession.currentUser;
			// Sends a revocation for the message id, signed with the current user's uid and
			// nickname.
			IMMessageSender.sendRevocation(conversation, history.getMsgId(), user.getUid(), user.getNickname(), new MessageSendCallback(), groupTarget);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从本地加载聊天历史记录
	 */
	protected void loadHistory() {
		// Reloads from scratch with the same query the refresh listener uses, anchored at id 0,
		// then jumps to the bottom after 10 ms.
		messages.clear();
		List<GroupMsgHistory> msgs = ChatDbManager.getInstance().listGroupMsgsBefore(groupId, 0, 2);
		if (null != msgs) {
			messages.addAll(msgs);
		}
		msgAdapter.notifyDataSetChanged();
		scrollToBottom(10, true);
	}
	
	protected void refreshMembers() {
		// Skipped once the activity is finishing. Otherwise the strip is rebuilt completely,
		// holding the list's lock so that positions match list indexes.
		if(null == activity || activity.isFinishing()) {
			return;
		}
		membersLayout.removeAllViews();
		synchronized(groupMembers) {
			int i = 0;
			for(GroupUserInfo member : groupMembers) {
				addMemberView(member, i++);
			}
		}
	}
	
	protected void addMemberView(final GroupUserInfo user, int pos) {
		// Each cell is 45dp with a centred 42dp avatar and 3dp side margins. Children are added in
		// a fixed order that updateReadyIcon and updateVoiceIcon index into: 0 avatar, 1 gender
		// flag, 2 ready mark, and 3 voice mark in voice rooms only.
		int width = CommonUtils.dpToPx(activity, 45);// 单个用户头像的宽度
		int w2 = CommonUtils.dpToPx(activity, 42);// 头像图片的尺寸
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		params.leftMargin = CommonUtils.dpToPx(activity, 3);
		params.rightMargin = params.leftMargin;

		RelativeLayout memberView = new RelativeLayout(activity);
		memberView.setLayoutParams(params);
		memberView.setClickable(true);
		
		RelativeLayout.LayoutParams emphirsParams = new RelativeLayout.LayoutParams(w2, w2);
		emphirsParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView emphirs = new ImageView(activity);
		emphirs.setLayoutParams(emphirsParams);
		emphirs.setScaleType(ImageView.ScaleType.CENTER_CROP);

		RelativeLayout.LayoutParams flagParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flagParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		flagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ImageView flag = new ImageView(activity);
		flag.setLayoutParams(flagParams);
		// A sex value that is neither male nor female leaves the flag empty.
		if(user.getSex() == Gender.male.value) {
			flag.setImageResource(R.drawable.icon_man);
		} else if(user.getSex() == Gender.female.value) {
			flag.setImageResource(R.drawable.icon_woman);
		}
		
		RelativeLayout.LayoutParams readyParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		readyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		readyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ImageView readyMark = new ImageView(activity);
		readyMark.setLayoutParams(readyParams);
		readyMark.setImageResource(R.drawable.onlookers);
		
		memberView.addView(emphirs);
		memberView.addView(flag);
		memberView.addView(readyMark);
		
		if(isVoiceRoom()){
			RelativeLayout.LayoutParams voiceParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			voiceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			voiceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			voiceParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ImageView voiceMark = new ImageView(activity);
			voiceMark.setLayoutParams(voiceParams);
			voiceMark.setImageResource(R.drawable.talk);
			memberView.addView(voiceMark);
		}
		
		memberView.setTag(pos);
		memberView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseActivity.startPersonPage(activity, user.getFriendUid(), user.getNickname());
			}
		});

		String url = WEUserInfo.getSmallHeadImageUrl(user.getHeadimgurl());
		ImageLoader.displayImageWithScaleType(emphirs, url, R.drawable.default_portrait);

		membersLayout.addView(memberView);
		// Applies the stored ready and voice state right after the view is added; this also
		// updates mineState and mineVoiceState when the entry is the current user's.
		updateReadyIcon(pos, user.getReady_condition(), user.getFriendUid());
		updateVoiceIcon(pos, user.getVoiceState(), user.getFriendUid());
	}

	/**
	 * For example, a groupType of "game_voice" is a voice room, while null or empty is not.
	 */
	public boolean isVoiceRoom() {
		if (TextUtils.isEmpty(groupType)) {
			return false;
		}
		return groupType.endsWith("_voice");
	}
	
	protected synchronized void updateVoiceIcon(int pos, int state, int uid) {

		if(!isVoiceRoom()){
			return;
		}
		// The current user's state is recorded before the view checks, so it is kept even when the
		// view is not built yet.
		if(uid == UserSession.userUid) {
			mineVoiceState = state;
		}
		if(pos >= groupMembers.size()) {
			return;
		}
		RelativeLayout memberView = (RelativeLayout) membersLayout.getChildAt(pos);
		// Text-room cells have only 3 children, so the voice mark is never touched there.
		if (null == memberView || memberView.getChildCount() < 4) {
			return;
		}
		ImageView voiceMark = (ImageView) memberView.getChildAt(3);
		if(state == VOICE_STATE_SILENCE){// 禁言中
			voiceMark.setVisibility(View.VISIBLE);
			voiceMark.setImageResource(R.drawable.shut);
		} else if(state == VOICE_STATE_NORMAL){// 正常
			voiceMark.setVisibility(View.VISIBLE);
			voiceMark.setImageResource(R.drawable.talk);
		} else {
			voiceMark.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 1 enables the microphone and any other value disables it; nothing happens before the service
	 * is bound.
	 */
	protected void setMicState(int state){
		if(null == voiceBinder){
			return;
		}	
		voiceBinder.getService().setMicEnabled(state == 1);
	}
	
	/**
	 * The opposite convention: 0 enables the speaker and any other value disables it.
	 */
	protected void setSpeakerState(int state){
		if(null == voiceBinder){
			return;
		}	
		voiceBinder.getService().setSpeakerEnabled(state == 0);
	}
	
	/**
	 * PlayerRole codes: look greys the avatar and shows the onlooker mark; join restores colour
	 * and hides the mark; prepare restores colour and shows the ready mark. Other codes change no
	 * view, though mineState is still recorded.
	 */
	protected synchronized void updateReadyIcon(int pos, int state, int uid) {

		if(pos >= groupMembers.size()) {
			return;
		}
		if(uid == UserSession.userUid) {
			mineState = state;
		}
		RelativeLayout memberView = (RelativeLayout) membersLayout.getChildAt(pos);
		if (null == memberView || memberView.getChildCount() < 3) {
			return;
		}
		ImageView emphirs = (ImageView) memberView.getChildAt(0);
		ImageView flag = (ImageView) memberView.getChildAt(1);
		ImageView readyMark = (ImageView) memberView.getChildAt(2);
		if(state == PlayerRole.look.code) {// 围观
			grayMatrix.setSaturation(0);
			emphirs.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
			flag.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
			readyMark.setVisibility(View.VISIBLE);
			readyMark.setImageResource(R.drawable.onlookers);
		} else if(state == PlayerRole.join.code) {// 游戏中
			grayMatrix.setSaturation(1);
			emphirs.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
			flag.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
			readyMark.setVisibility(View.GONE);
		} else if(state == PlayerRole.prepare.code) {// 已准备
			grayMatrix.setSaturation(1);
			emphirs.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
			flag.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
			readyMark.setVisibility(View.VISIBLE);
			readyMark.setImageResource(R.drawable.ready);
		}
	}
	protected void updateReadyView(int idx, GroupUserInfo info) {
		// The list and the strip can briefly differ in size, so the view count is checked before
		// the index is used.
		if (idx >= membersLayout.getChildCount()) {
			return;
		}
		updateReadyIcon(idx, info.getReady_condition(), info.getFriendUid());
	}
	protected void updateVoiceView(int idx, GroupUserInfo info) {
		if (idx >= membersLayout.getChildCount()) {
			return;
		}
		updateVoiceIcon(idx, info.getVoiceState(), info.getFriendUid());
	}
	protected void removeMemberView(int pos) {
		if (pos >= membersLayout.getChildCount()) {
			return;
		}
		membersLayout.removeViewAt(pos);
	}

	/**
	 * Splits the space left after the 10dp side paddings and the buttons among childCount - 1
	 * gaps. For example, a 1080 px screen at 3x density, 150 px buttons and 4 children give (1080
	 * - 60 - 600) / 3 = 140.
	 */
	protected int calcMemberWidth(int childCount) {

		int button_w = getResources().getDimensionPixelSize(R.dimen.button_normal);
		int avail = AppInitializer.getInstance().screenWidth - CommonUtils.dpToPx(activity, 10)*2 - button_w*childCount;
		return avail / (childCount-1);
	}

	protected void registerGroupReceiver() {
		// Local broadcasts only; onDestroy unregisters the receiver.
		LocalBroadcastManager bcMgr = LocalBroadcastManager.getInstance(activity);
		groupReceiver = new GroupEventReceiver();
		IntentFilter filter = new IntentFilter("Group_Message_Action_Receive");
		filter.addAction("Group_Message_Action_Send");
		filter.addAction("GROUP_MSG_STATE");
		filter.addAction("IM_EXIST_GROUP");
		filter.addAction("IM_EXIST_GROUP_WITH_ERROR_NET");
		filter.addAction("GROUP_USER_JOINED");
		filter.addAction("action.im_group_cmd");
		filter.addAction("GROUP_USER_LEFT");
		filter.addAction("GROUP_USER_KICK");
		filter.addAction("MUC_PK_GAME_SCORE");
		filter.addAction("MUC_EARN_GOLD");
		filter.addAction("MUC_USER_STATE_CHANGE");
		filter.addAction("MUC_USER_VOICE_STATE_CHANGE");
		bcMgr.registerReceiver(groupReceiver, filter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's right button toggles the popup below itself, and the popup's first entry
		// opens the leave confirmation.
		case R.id.right_btn:
			if(null == menuPopup) {
				return;
			}
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				menuPopup.showAsDropDown(v);
			}
			break;
		case R.id.first:

			showLeaveDialog(true);
			break;
		default:
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	public void showGoldTips(String text1, String text2, int flag) {
		// The animator is created once over the body view with 30dp coins. Each call loads 10
		// coins but starts a new shower only when the previous one has finished; the dialog is
		// refreshed and shown every time.
		if (null == goldCoinAnimator) {
			goldCoinAnimator = new EggShowerView(bodyView);
			goldCoinAnimator.setSizePx(CommonUtils.dpToPx(contentView.getContext(), 30));// 设置图片的尺寸
		}

		goldCoinAnimator.setEggsWithDrawable(10, ContextCompat.getDrawable(activity, R.drawable.gold_coin));// 设置飞出的图片个数和图片内容
		if (!goldCoinAnimator.hasUnfinishedEggs()) {
			goldCoinAnimator.start();
		}
		
		goldTipsDialog.setText1(text1);
		goldTipsDialog.setText2(text2);
		goldTipsDialog.setFlag(flag);
		goldTipsDialog.show();
	}
	
	public void tryLeave(boolean sendCmd) {
		
		// Ignored while an exit is running or already done.
		if(outRoom || leavingRoom) {
			return;
		}
		
		showLeaveDialog(sendCmd);
	}
	
	private void showForceExitDialog() {
		// Created once, so its content is the room's exit tips as they were at first display.
		// Confirming sets leavingRoom, closes both dialogs and exits.
		if (forceExitDialog == null) {
			
			forceExitDialog = new WeAlertDialog(activity, false);
			forceExitDialog.setTitle(R.string.tips_force_exist);
			forceExitDialog.setContent(room.getOutRoomTips());
			
			forceExitDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {

				@Override
				public void onClick(View view) {
					
					forceExitDialog.dismiss();
				}

			});

			forceExitDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {

				@Override
				public void onClick(View view) {
					leavingRoom = true;
					forceExitDialog.dismiss();
					leaveDialog.dismiss();
					exitRoom();
				}
			});

		}

		if(!forceExitDialog.isShowing()) {
			forceExitDialog.show();
		}
	}
	/**
	 * 当退出群时，弹出提示
	 */
	private void showLeaveDialog(boolean sendExitCmd) {
		if (leaveDialog == null) {
			
			leaveDialog = new WeAlertDialog(activity, false);
			leaveDialog.setTitle(R.string.tips_title);
			leaveDialog.setContent(R.string.tips_sure_outroom);
			leaveDialog.setRightButton(getString(R.string.sure),new WeAlertDialog.WeDialogClick(){

				@Override
				public void onClick(View view) {
					
					// Onlookers and games that have not started exit directly; a running game asks
					// for a second, forced-exit confirmation.
					if(mineState == PlayerRole.look.code || getGameState() == GameTimeType.unstart.code) {
						// 围观状态或游戏未开始
						exitRoom();
					} else {
						showForceExitDialog();
					}
				}
			});
			leaveDialog.setLeftButton(getString(R.string.cancel),new WeAlertDialog.WeDialogClick() {

				@Override
				public void onClick(View view) {
					
					leaveDialog.dismiss();
					leavingRoom = false;
				}
			});
		}

		if (sendExitCmd) {
			leaveDialog.show();
		} else {
			leavingRoom = true;
			exitRoom();
		}
	}
	
	private void quitImGroup() {
		// Leaves the IM group; both outcomes are ignored, so room exit goes ahead either way.
		TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {

			@Override
			public void onError(int code, String msg) {

			}

			@Override
			public void onSuccess() {

			}
		});
	}

	protected int getGameState() {
		// Zero or negative remaining time counts as not started, whatever the game info says.
		if (room.getGameTime() <= 0) {
			return GameTimeType.unstart.code;
		} else {
			return room.getGameInfo().getState();
		}
	}
	
	/**
	 * Synchronized on the fragment. Voice is torn down first: the speaking receiver is
	 * unregistered, then the service is told to hang up and is unbound, each guarded by its flag.
	 * The current room is then cleared and the change broadcast, local group data is deleted, and
	 * room.out is posted with a loading dialog.
	 */
	private synchronized void exitRoom() {

		if(isVoiceRoom()){
			if(voiceReceiverRegistered) {
				voiceReceiverRegistered = false;
				getContext().unregisterReceiver(voiceStateReceiver);
			}
			if (voiceBound && null != voiceConnection) {
				voiceBinder.getService().handleHangUp();
				voiceBound = false;
				Context appContext = getContext().getApplicationContext();
				appContext.unbindService(voiceConnection);
			}
		}
		
		MUCChat.currentRoom = "";
		BroadcastHelper.sendBroadcast2(null, "GROUP_PLAYING_GAME_REFRESH");
		
		ChatDbManager.getInstance().deleteGroupData(groupId, 2);
		
		RequestParams params = new RequestParams();
		params.setPath("room.out");
		params.putParam("uid", String.valueOf(UserSession.userUid))
			  .putParam("roomId", groupId)
			  .putParam("resource", CommonUtils.getImSdkVersion())
			  .putParam("v", "2.0");

		RequestManager.getInstance().send(params, new JsonResponseHandler() {

			// On success the IM group is quit even if the activity is already finishing; only the
			// flag updates and navigation are skipped in that case.
			@Override
			public void onSuccess(JSONObject result, Object data) throws Exception {
				quitImGroup();
				if (null == activity || activity.isFinishing()) {
					return;
				}
				activity.hideLoadingDialog();
				String joinCnt = result.getString("joinCnt");

				// 退出成功
				outRoom = true;
				leavingRoom = false;

				PageStack.returnToMain(activity);
			}

			@Override
			public void onFail(JSONObject result, int flag, String errMsg) throws Exception {

				quitImGroup();

				outRoom = true;
				leavingRoom = false;

				PageStack.returnToMain(activity);
			}
		}.useDependContext(true, activity).useLoading(true));
	}

	@Override
	public void showError(String message) {
		CommonUtils.showToast(message);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		//输入状态处理
		switch (view.getId()) {
		
		case R.id.msgListView:
			// Touching the list closes the keyboard or panels; returning false lets the list still
			// scroll.
			chatInputHelper.resetInputState();
			break;

		default:
			break;
		}
		return false;
	}
	
	protected boolean isAtBottom() {
		// Anything within the last 4 rows counts as the bottom. For example, with 20 items, a last
		// visible position of 16 is at the bottom and 15 is not.
		return msgListView.getLastVisiblePosition() >= msgAdapter.getCount() - 4;
	}
	
	public abstract void setupListeners();
	
	public abstract void setupLayout();
	
	protected void dispatchGameCmd(GroupGameCmd cmd) {
		if(null == cmd) {
			return;
		}
		// The subclass builds the bundle even when no listener is registered for the command.
		Bundle bundle = buildGameBundle(cmd);
		if(null != commandListeners) {
			BundleResultListener listener = commandListeners.get(cmd.getCmd());
			if(null != listener) {
				listener.onResult(bundle);
			}
		}
	}
	
	public abstract Bundle buildGameBundle(GroupGameCmd cmd);
	
	private int findMemberIndex(int uid) {
		synchronized (groupMembers) {
			int n = groupMembers.size();
			for (int i = 0; i < n; i++) {
				GroupUserInfo u = groupMembers.get(i);
				// A uid of 0 never matches, so entries without a uid cannot be found.
				if (u.getFriendUid() == uid && u.getFriendUid() != 0) {
					return i;
				}
			}
			return -1;
		}
	}

	protected void addMember(GroupUserInfo user) {
		int uid = user.getFriendUid();
		// New members are appended, so their view goes at index size - 1. A member already present
		// only has its ready state refreshed.
		int idx = findMemberIndex(uid);
		synchronized (groupMembers) {
			if (idx == -1) {
				groupMembers.add(user);
				membersByUid.put(uid, user);
				addMemberView(user, groupMembers.size() - 1);
			} else {
				// 更新状态
				GroupUserInfo u = groupMembers.get(idx);
				u.setReady_condition(user.getReady_condition());
				updateReadyView(idx, u);
			}
		}
	}

	protected void removeMember(GroupUserInfo user) {
		// The list entry, the map key and the view at the same index are removed together, which
		// keeps later indexes aligned.
		int idx = findMemberIndex(user.getFriendUid());
		synchronized (groupMembers) {
			if (idx != -1) {
				groupMembers.remove(idx);
				membersByUid.remove(Integer.valueOf(user.getFriendUid()));
				removeMemberView(idx);
			}
		}
	}

	protected void updateReadyState(GroupUserState state) {
		int idx = findMemberIndex(state.getUid());
		synchronized (groupMembers) {
			if (idx != -1) {
				GroupUserInfo u = groupMembers.get(idx);
				u.setReady_condition(state.getReady());
				updateReadyView(idx, u);
			}
		}
	}
	
	
	/**
	 * Reached both from the voice-service receiver and from the voice-state broadcast; a missing
	 * uid does nothing.
	 */
	protected void onVoiceStateChanged(GroupUserVoiceState state) {
		int idx = findMemberIndex(state.getUid());
		if(idx != -1) {
			GroupUserInfo u = groupMembers.get(idx);
			u.setVoiceState(state.getVoiceState());
			updateVoiceView(idx, u);
		}
	}

	/**
	 * Scans every message. The one with a matching id is replaced and its row redrawn. If the
	 * update is a read receipt, every outgoing message still marked sent that comes before the
	 * match is marked read too. For example, in [A out/sent, B out/sent], reading B marks A read
	 * and replaces B.
	 */
	private void onGroupMessageState(GroupMsgHistory history) {
		if (null == history || null == messages || null == msgAdapter) {
			return;
		}
		if (!TextUtils.equals(history.getGroupId(), groupId)) {
			return;
		}
		int pos = -1;
		int i = 0;
		for (int n = messages.size(); i < n; ++i) {
			GroupMsgHistory item = messages.get(i);
			if (history.getId() == item.getId()) {// 找到改变状态的消息
				pos = i;
			} else if (pos == -1 && history.getState() == MessageSendStatus.read.code && item.getState() == MessageSendStatus.sent.code && item.getIsOut() == MessageDirection.isOut.code) {// 有新的消息已读，之前发出的消息均已读
				item.setState(MessageSendStatus.read.code);
			}
		}
		if (pos != -1) {
			messages.set(pos, history);
			refreshItem(pos);
		}
	}
	

	@Override
	public void onDestroy() {
		// Unregisters the receiver and releases the player, popup, countdown, dialogs and input
		// bar. The voice receiver and binding are guarded by flags, so cleanup already done in
		// exitRoom is not repeated.
		LocalBroadcastManager bcMgr = LocalBroadcastManager.getInstance(activity);
		if (null != bcMgr && null != groupReceiver) {
			bcMgr.unregisterReceiver(groupReceiver);
		}
		if (null != mediaPlayer) {
			mediaPlayer.release();
		}

		if (null != menuPopup) {
			menuPopup.dismiss();
			menuPopup = null;
		}

		if (null != chatBarHelper) {
			chatBarHelper.cancel();
		}
		if (null != leaveDialog) {
			leaveDialog.dismiss();
		}

		if (null != rulesDialog) {
			rulesDialog.dismiss();
		}
		
		if(null != chatInputHelper) {
			chatInputHelper.releaseResources();
		}

		if (voiceReceiverRegistered) {
			voiceReceiverRegistered = false;
			getContext().unregisterReceiver(voiceStateReceiver);
		}
		if (voiceBound) {
			voiceBound = false;
			getContext().getApplicationContext().unbindService(voiceConnection);
		}
		
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than OK go straight to super.
		if (resultCode != Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		switch (requestCode) {
		case ChangePortraitDialog.REQUEST_CAMERA:
		case ChangePortraitDialog.REQUEST_ALBUM:
			// Camera and album results are handled by the input bar.
			chatInputHelper.handleImageResult(requestCode);
			break;
		case REQUEST_PK_GAME:
			if (null == data) {
				break;
			}
			// The PK result is read from the returned extras and sent to the room as a PK game
			// message.
			final LoversPkGame game = (LoversPkGame) data.getExtras().getSerializable("serializableLoversPkGame");
			IMMessageSender.sendPkGame(conversation, game, new MessageSendCallback(), groupTarget);
			break;
		case REQUEST_DRAW:
			if (null == data) {
				break;
			}
			String filepath = data.getStringExtra("filepath");
			LoversDraw draw = (LoversDraw) data.getExtras().getSerializable("draw");
			onDrawResult(filepath, draw);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Hook for draw results; this base class ignores them.
	 */
	public void onDrawResult(String filepath, LoversDraw draw) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void sendPkGameOver() {
		// Broadcasts the end of a PK game, tagged with this room's id.
		Bundle params = new Bundle();
		params.putString("group_id", groupId);
		BroadcastHelper.sendBroadcast2(params, "MUC_PK_GAME_OVER");
	}

	@Override
	public void onAtTyped() {
	}

	@Override
	public void scrollToBottom(long delayTime, final boolean need) {
		// The runnable is created on the first call and reused, so the `need` value from that
		// first call applies to every later post. Jumping is used when `need` is true, smooth
		// scrolling otherwise.
		if (scrollRunnable == null) {
			scrollRunnable = new Runnable() {
				public void run() {
					if (msgListView == null) {
						return;
					}
					if (need) {
						msgListView.setSelection(msgAdapter != null ? msgAdapter.getCount() - 1 : 0);
					} else {
						msgListView.smoothScrollToPosition(msgAdapter != null ? msgAdapter.getCount() - 1 : 0);
					}
				}
			};
		}
		msgListView.postDelayed(scrollRunnable, delayTime);
	}

	@Override
	public void onFacePanelOpened() {
		menuLayout.setVisibility(View.GONE);
	}

	@Override
	public void onFacePanelClosed() {
		menuLayout.setVisibility(View.VISIBLE);
	}

	public void refreshItem(int index) {

		// Redraws one row in place by passing its current child view to the adapter; rows off
		// screen are skipped. For example, with one header and a first visible position of 10,
		// index 12 maps to child 3.
		int first = msgListView.getFirstVisiblePosition() - msgListView.getHeaderViewsCount();
		int last = msgListView.getLastVisiblePosition() - msgListView.getHeaderViewsCount();
		int p = 0;
		if (index >= first && index <= last) {
			p = index - first;
			msgAdapter.getView(index, msgListView.getChildAt(p), msgListView);
		}
	}

	@Override
	public void showQAItem(QAItem item) {
		if (item == null) {
			return;
		}
		IMMessageSender.sendQA(conversation, item, new MessageSendCallback(), groupTarget);
	}
	
	@Override
	public void showMessage(String content) {
		IMMessageSender.sendAnswer(conversation, content, new MessageSendCallback(), groupTarget);
	}
	
	@Override
	public boolean hasMoreHistory() {
		// Always reports more history; the refresh listener tracks the real limit in
		// moreHistoryAvailable.
		return true;
	}

	@Override
	public void onTickWithText(int ticksInMs, String text) {
		
	}

	@Override
	protected void loadData() {
	}

	protected abstract void setVoiceMode(int mode);

	public abstract void onGameCommand(Bundle bundle);
	public abstract void onGameStart(Bundle bundle);
	public abstract void onGameOver(Bundle bundle);
	public abstract void onGameScore(Bundle bundle);
	public abstract void onGameBundle(Bundle bundle);

	private static class ItemRefreshHandler extends Handler {
		WeakReference<MUCChatFragment> fragmentRef;

		public ItemRefreshHandler(MUCChatFragment fragment) {

			fragmentRef = new WeakReference<MUCChatFragment>(fragment);
		}

		@Override
		public void dispatchMessage(Message msg) {
			// The weak reference lets the fragment be collected; messages are dropped once it or
			// its activity is gone or finishing.
			if (null == fragmentRef.get() || null == fragmentRef.get().getActivity()
					|| fragmentRef.get().getActivity().isFinishing()) {
				return;
			}

			if (msg.what == 1) {
				int index = (Integer) msg.obj;
				fragmentRef.get().refreshItem(index);
			}
		}
	}

	private class GroupEventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every branch checks the room id or group id before acting, because the receiver
			// hears broadcasts for all rooms.
			if (null == activity || activity.isFinishing()) {
				return;
			}
			final String action = intent.getAction();
			final Bundle bundle = intent.getExtras();
			if (action.equals("Group_Message_Action_Receive") || action.equals("Group_Message_Action_Send")) {
				if (bundle == null) {
					return;
				}
				final GroupMsgHistory message = bundle.getParcelable("serializableGroupMsgHistory");
				if (message == null || !TextUtils.equals(message.getGroupId(), groupId)) {
					return;
				}
				if(!TextUtils.isEmpty(message.getFriendUsername())) {
					
				} else {// 旧消息，需要填充昵称
					// Messages without a sender name take the nickname of the member whose uid
					// matches the sender's jid.
					GroupUserInfo user = membersByUid.get(NumberParser.getInstance().parseInt(message.getFriendJid()));
					if(null != user) {
						message.setFriendUsername(user.getNickname());
					}
				}
				if (null != messages && msgAdapter != null) {
					messages.add(message);
					msgAdapter.notifyDataSetChanged();
					// Auto-scrolls only when the user is already near the bottom, so reading older
					// messages is not interrupted.
					if(isAtBottom()) {
						scrollToBottom(100, false);
					}
				}
			} else if (action.equals("action.im_group_cmd")) {
				if (bundle == null) {
					return;
				}
				GroupGameCmd cmd = (GroupGameCmd) bundle.getSerializable("group_cmd");
				if (cmd == null || !TextUtils.equals(groupId, cmd.getRoomId())) {
					return;
				}
				dispatchGameCmd(cmd);
			} else if (action.equals("GROUP_MSG_STATE")) {
				if (bundle == null) {
					return;
				}
				GroupMsgHistory message = (GroupMsgHistory) bundle.getParcelable("serializableGroupMsgHistory");
				onGroupMessageState(message);
			} else if (action.equals("IM_EXIST_GROUP")) {
				if (bundle == null) {
					return;
				}
				String group_id = bundle.getString("group_id", "");
				if (TextUtils.equals(groupId, group_id)) {
					CommonUtils.showToast(getString(R.string.im_close_out_room));
					// The IM layer has already closed the group, so the exit happens without
					// confirmation.
					showLeaveDialog(false);
				}
			} else if (action.equals("IM_EXIST_GROUP_WITH_ERROR_NET")) {
				if (bundle != null) {
					String content = bundle.getString("content");
					if (!TextUtils.isEmpty(content)) {
						CommonUtils.showToast(content);
					}
				}
				showLeaveDialog(false);
			} else if (action.equals("GROUP_USER_JOINED")) {
				if (bundle == null) {
					return;
				}
				int chatType = bundle.getInt("chatType");
				// Only chatType 2 events belong to this kind of room.
				if (chatType != 2) {
					return;
				}
				String group_id = bundle.getString("group_id");
				if (!groupId.equals(group_id)) {
					return;
				}
				GroupUserInfo user = (GroupUserInfo) bundle.getSerializable("group_user");
				if (null == user) {
					return;
				}
				addMember(user);
			} else if (action.equals("GROUP_USER_LEFT")) {
				if (bundle == null) {
					return;
				}
				int chatType = bundle.getInt("chatType");
				if (chatType != 2) {
					return;
				}
				String group_id = bundle.getString("group_id");
				if (!groupId.equals(group_id)) {
					return;
				}
				GroupUserInfo user = (GroupUserInfo) bundle.getSerializable("group_user");
				if (null == user) {
					return;
				}
				// 是否是自己退出的
				if (user.getFriendUid() == UserSession.userUid && user.getOut() == MessageDirection.isOut.code) {
					outRoom = true;
					CommonUtils.showToast(getString(R.string.xmpp_close_out_room2));
					PageStack.returnToMain(activity);
					return;
				}
				removeMember(user);
			} else if (action.equals("MUC_PK_GAME_SCORE")) {
				if (bundle == null) {
					return;
				}
				LoversPkGame game = (LoversPkGame) bundle.getSerializable("game");
				if (null == game) {
					return;
				}
				// A PK score belongs to this room when the game's other-half uid equals the room
				// id.
				if (!groupId.equals(game.getOther_half_uid() + "")) {
					return;
				}
				int score = NumberParser.getInstance().parseInt(game.getGame_score());
				// 只发送比上次更高的分数
				if (pkScore >= score) {
					return;
				}
				pkScore = score;
				IMMessageSender.sendGameScore(conversation, game.getGame_name(), String.valueOf(pkScore), new MessageSendCallback(), groupTarget);
				
			} else if (action.equals("MUC_EARN_GOLD")) {
				if (bundle == null) {
					return;
				}
				String group_id = bundle.getString("group_id");
				if (!groupId.equals(group_id)) {
					return;
				}
				String meta = bundle.getString("meta", "");
				// The extra is parsed as JSON; missing keys default to empty tips and flag 1.
				JSONObject data = JSONObject.parseObject(meta);
				if (null == data) {
					return;
				}
				String tip1 = data.containsKey("tip1") ? data.getString("tip1") : "";
				String tip2 = data.containsKey("tip2") ? data.getString("tip2") : "";
				int flag = data.containsKey("flag") ? data.getInteger("flag") : 1;
				showGoldTips(tip1, tip2, flag);
			} else if (TextUtils.equals(action, "MUC_USER_STATE_CHANGE")) {
				if (null == bundle) {
					return;
				}
				GroupUserState state = (GroupUserState) bundle.getSerializable("group_user_state");
				if (null == state) {
					return;
				}
				
				if (!TextUtils.equals(groupId, state.getGroupId())) {
					return;
				}
				updateReadyState(state);
			} else if (TextUtils.equals(action, "MUC_USER_VOICE_STATE_CHANGE")) {
				if (null == bundle) {
					return;
				}
				GroupUserVoiceState voicestate = (GroupUserVoiceState) bundle.getSerializable("group_user_voice_state");
				if (null == voicestate) {
					return;
				}
				if (!TextUtils.equals(groupId, voicestate.getGroupId())) {
					return;
				}
				onVoiceStateChanged(voicestate);
			} else if (TextUtils.equals(action, "GROUP_USER_KICK")) {
				if (bundle == null) {
					return;
				}
				int chatType = bundle.getInt("chatType");
				if (chatType != 2) {
					return;
				}
				GroupKickUser user = (GroupKickUser) bundle.getSerializable("group_kick_user");
				if (null == user) {
					return;
				}
				if (!TextUtils.equals(groupId, String.valueOf(user.getRoomId()))) {
					return;
				}
				// Kicks aimed at other users are ignored; the shown text is the server's tips, or
				// the default close message when they are empty.
				if(user.getUid() != UserSession.userUid) {
					return;
				}
				CommonUtils.showToast(!TextUtils.isEmpty(user.getTips()) ? user.getTips() : getString(R.string.im_close_out_room));
				showLeaveDialog(false);
			}
		}

	}

	/**
	 * Same weak-reference pattern as ItemRefreshHandler, and it stops acting once the fragment's
	 * activity is gone.
	 */
	private static class MembersHandler extends Handler {
		WeakReference<MUCChatFragment> fragmentRef;

		public MembersHandler(MUCChatFragment fragment) {
			fragmentRef = new WeakReference<MUCChatFragment>(fragment);
		}

		@Override
		public void dispatchMessage(Message msg) {
			if (null == fragmentRef.get() || null == fragmentRef.get().getActivity()
					|| fragmentRef.get().getActivity().isFinishing()) {
				return;
			}
			switch (msg.what) {
			case -1:
				fragmentRef.get().activity.hideLoadingDialog();
				break;
			case 1:
				fragmentRef.get().refreshMembers();
				fragmentRef.get().activity.hideLoadingDialog();
				break;
			default:
				break;
			}
			super.dispatchMessage(msg);
		}
	}
}
