/*
 * Runs a single process-wide voice invite between the local user and one other user. startSession
 * or acceptSession builds a MicSession and an IM sender. The handshake, stop and over senders use
 * that sender, so one of these methods has to run first. handleRemoteEnd asks the server for an
 * audio room and passes its id to the registered listener on the main thread. openInteractivePage
 * broadcasts the data needed to open the page. onSessionFinished resets the state, the session and
 * all three timers, then notifies the listener once.
 */
package com.selvolio.needu.lib.interactive;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.lib.interactive.timer.CancellableTask;
import com.selvolio.needu.lib.interactive.timer.DelayedRetryTask;
import com.selvolio.needu.lib.interactive.timer.DelayedUploadTask;
import com.selvolio.needu.lib.interactive.timer.PeriodicPollTask;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.constant.RelationType;

/**
 * 互动语音管理
 */
public class InteractiveMicManager {

	// IM消息发送器
	private MessageSender imSession;

	// 互动语音状态
	private int state;

	// 当前会话
	public MicSession currentSession;

	// 主线程Handler
	private Handler handler;

	// 会话监听器
	private InteractiveMicListener listener;

	// 房间计时器
	private CancellableTask roomTimer;

	// 倒计时器
	private CancellableTask countdownTimer;

	// 网络检查计时器
	private CancellableTask networkCheckTimer;

	// 挂机原因：拒绝
	public static final int REASON_REJECT = 1;
	// 挂机原因：超时
	public static final int REASON_TIMEOUT = 2;
	// 挂机原因：主动取消
	public static final int REASON_CANCEL = 3;
	// 挂机原因：通话完成
	public static final int REASON_DONE = 4;
	// 挂机原因：网络异常
	public static final int REASON_NET_BREAK = 5;

	// 会话状态: 空闲
	public static final int STATE_IDLE = 0;
	// 会话状态: 声音相邀
	public static final int STATE_RINGING = 1;
	// 会话状态: 连接中
	public static final int STATE_CONNECTING = STATE_RINGING;
	// 会话状态: 连接建立
	public static final int STATE_ACTIVE = 2;
	// 会话状态: 结束
	public static final int STATE_ENDED = 3;

	// 会话角色: 我是发消息的人
	public static final int ROLE_CALLER = 1;
	// 会话角色: 我是收消息的人
	public static final int ROLE_CALLEE = 2;

	// Singleton implementation
	private static class SingletonHolder {
		/**
		 * The holder class is loaded on the first getInstance call, which creates the single
		 * instance at that time.
		 */
		private static final InteractiveMicManager INSTANCE = new InteractiveMicManager();
	}

	public static InteractiveMicManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private InteractiveMicManager() {

	}

	/**
	 * handler is only created here, so init has to run before any path that posts to it, such as
	 * onSessionFinished or a room-id response.
	 */
	public void init() {
		state = STATE_IDLE;
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 发起通话
	 * 
	 * @param targetUid
	 *            目标用户的id
	 * @return 是否发起成功
	 */
	public boolean startSession(int targetUid) {
		// A new call can start only from STATE_IDLE; a call that is ringing or in any other state
		// makes this return false.
		if (state != STATE_IDLE) {
			return false;
		}

		// 创建消息发送器
		createImSession(targetUid + "", 1);

		// 设置状态: 声音相邀
		setState(STATE_RINGING);

		// 生成会话
		currentSession = new MicSession();

		// 设置自己的信息
		WEUserInfo userInfo = UserSession.currentUser;
		// UserSession.currentUser must be non-null here; it is not checked.
		currentSession.uid = userInfo.getUid();
		currentSession.nickname = userInfo.getNickname();
		currentSession.headImageUrl = userInfo.getHeadimgSmallurl();

		// 设置目标用户的信息
		currentSession.targetUid = targetUid;
		// Runs after uid and targetUid are set because the id embeds both of them.
		currentSession.generateSessionId();

		// The target's display name and avatar come from the local database; if there is no record
		// they stay null.
		WELoversUserInfo targetInfo = ChatDbManager.getInstance().findLoversInfo(targetUid, RelationType.NORMAL.code);
		if (null != targetInfo) {
			currentSession.targetNickname = targetInfo.getNickname();
			currentSession.targetHeadImageUrl = targetInfo.getHeadimgSmallurl();
		}

		// 开始进入计时过程
		startRoomTimer();

		// 开始通话质量检测
		startNetworkCheck();

		return true;
	}

	/**
	 * 发送邀请消息
	 */
	public void sendInviteMessage(boolean isMoto) {
		// 创建消息的接收者
		IMTO target = new IMTO(currentSession.targetUid + "", "", "");

		// 消息发送结果回调
		TIMValueCallBack message_callback = new TIMValueCallBack() {
			@Override
			public void onSuccess(Object arg0) {
				TIMMessage msg = (TIMMessage) arg0;
				onSent(msg);
			}

			public void onSent(TIMMessage msg) {
			}

			@Override
			public void onError(int arg0, String arg1) {
			}
		};

		// The silent handshake carries no nickname. The normal one sends the local nickname, or an
		// empty one when no user is signed in.
		if (isMoto) {
			// 发送消息
			IMMessageSender.sendMicHandshakeSilent(imSession, currentSession.sessionId, ROLE_CALLER, "",
					message_callback, target);

		} else {
			// 发送消息
			String nickname = "";
			if (UserSession.currentUser != null) {
				nickname = UserSession.currentUser.getNickname();
			}
			IMMessageSender.sendMicHandshake(imSession, currentSession.sessionId, ROLE_CALLER, "", nickname,
					message_callback, target);

		}
	}

	/**
	 * 发送接受消息
	 */
	public void sendAudioInvite(int uid, String roomId) {
		// 创建消息的接收者
		IMTO target = new IMTO(uid + "", "", "");

		// 发送消息
		IMMessageSender.sendMicHandshakeSilent(imSession, roomId, ROLE_CALLEE, "", new TIMValueCallBack() {
			@Override
			public void onSuccess(Object arg0) {
				TIMMessage msg = (TIMMessage) arg0;
				onSent(msg);
			}

			public void onSent(TIMMessage msg) {
			}

			@Override
			public void onError(int arg0, String arg1) {
			}
		}, target);
	}

	/**
	 * 接受通话请求
	 * 
	 * @param uid
	 *            请求方的用户id
	 * @param roomId
	 *            会话id
	 */
	public void acceptSession(int uid, String roomId) {
		// Returns when a call is already ringing. This method leaves state unchanged;
		// openInteractivePage sets the ringing state later.
		if (isActive()) {
			return;
		}

		// 创建消息发送器
		createImSession(uid + "", 1);

		// 生成会话
		currentSession = new MicSession();

		// 设置请求方的信息
		currentSession.uid = uid;

		// 设置自己的信息
		currentSession.targetUid = UserSession.userUid;
		// On the answering side the session reuses the caller's room id instead of generating one.
		currentSession.sessionId = roomId;

		WEUserInfo userInfo = UserSession.currentUser;

		// The fields are mirrored here: the target fields hold the local user's own profile, and
		// nickname and headImageUrl hold the caller's.
		currentSession.targetNickname = userInfo.getNickname();
		currentSession.targetHeadImageUrl = userInfo.getHeadimgSmallurl();

		WELoversUserInfo my = ChatDbManager.getInstance().findLoversInfo(uid, RelationType.NORMAL.code);

		if (null != my) {
			currentSession.nickname = my.getNickname();
			currentSession.headImageUrl = my.getHeadimgSmallurl();
		}

		// 发送消息
		sendAudioInvite(uid, roomId);
	}

	/**
	 * 会话id与当前会话一致时，停止房间计时并请求语音房间
	 * 
	 * @param roomId
	 *            会话id
	 */
	public void handleRemoteEnd(String roomId) {
		// 判断是否在通话中
		if (!isActive())
			return;

		// A room id from an older or different session is ignored, so one session cannot stop
		// another session's timer.
		if (currentSession == null || !TextUtils.equals(roomId, currentSession.sessionId))
			return;

		// 停止房间计时器
		stopRoomTimer();

		// 请求房间号
		requestAudioRoomId(1, UserSession.userUid);
	}

	/**
	 * 请求房间ID
	 * @param type 音频房间类型
	 * @param tid  目标用户ID
	 */
	public void requestAudioRoomId(int type, int tid) {
		RequestParams req = new RequestParams();
		req.setPath("system.audio.room.id");
		req.putParam("type", type + "");
		req.putParam("tid", tid + "");
		RequestManager.getInstance().send(req, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object tag) throws Exception {
				JSONObject data = response.getJSONObject("data");
				final int audioRoomId = data.getIntValue("audioRoomId");

				// Response callbacks can arrive after reset, so the listener and session are
				// checked again inside the posted Runnable before use.
				if (isActive() && listener != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null && currentSession != null) {
								listener.onRoomReady(currentSession.sessionId, audioRoomId + "");
							}
						}
					});
				}
			}

			@Override
			public void onFail(JSONObject response, int error_code, String errmsg) throws Exception {
				if (isActive()) {
					// A failed room request while ringing ends the session with REASON_NET_BREAK,
					// which resets everything and notifies the listener.
					onSessionFinished(REASON_NET_BREAK);
				}
			}
		}.useDependContext(false, null));
	}

	public void sendStopMessage(String roomId) {
		if (null == currentSession) {
			return;
		}
		// 创建消息的接收者
		IMTO target = new IMTO(currentSession.targetUid + "", "", "");

		// 发送消息
		IMMessageSender.sendMicHandshakeSilent(imSession, currentSession.sessionId, 3, roomId, new TIMValueCallBack() {
			@Override
			public void onSuccess(Object arg0) {
				TIMMessage msg = (TIMMessage) arg0;
				onSent(msg);
			}

			public void onSent(TIMMessage msg) {
			}

			@Override
			public void onError(int arg0, String arg1) {
			}
		}, target);

	}

	/**
	 * 打开互动语音页面
	 * 
	 * @param roomId
	 *            会话id
	 * @param gameConfig
	 *            房间key
	 */
	public void openInteractivePage(String roomId, String gameConfig) {
		if (isActive())
			return;

		// Runs only when no call is ringing and roomId matches the current session. Setting the
		// ringing state next makes a repeat call return early.
		if (null == currentSession || !TextUtils.equals(roomId, currentSession.sessionId))
			return;

		setState(STATE_RINGING);

		// 打开互动语音页面
		Bundle params = new Bundle();
		params.putString("session_id", roomId);
		// On the answering side currentSession.uid is the caller, so from_uid names the user who
		// started the call.
		params.putInt("from_uid", currentSession.uid);
		params.putInt("type", 1);
		params.putString("room_key", gameConfig);

		BroadcastHelper.sendBroadcast2(params, "action.open_interactive_mic_page");
	}

	/**
	 * Each of the three timers is created once on first start and then reused. The stop methods do
	 * nothing if their timer was never created.
	 */
	public void startRoomTimer() {
		if (null == roomTimer) {
			roomTimer = new PeriodicPollTask();
		}
		roomTimer.start();
	}

	public void startCountdown() {
		if (null == countdownTimer) {
			countdownTimer = new DelayedUploadTask();
		}
		countdownTimer.start();
	}

	public void stopCountdown() {
		if (null != countdownTimer) {
			countdownTimer.stop();
		}

	}

	public void stopRoomTimer() {
		if (null != roomTimer) {
			roomTimer.stop();
		}

	}

	public void startNetworkCheck() {
		if (null == networkCheckTimer) {
			networkCheckTimer = new DelayedRetryTask();
		}
		networkCheckTimer.start();
	}

	public void stopNetworkCheck() {
		if (null != networkCheckTimer) {
			networkCheckTimer.stop();
		}

	}

	public void sendMicMessage(int overReason) {
		if (null == currentSession) {
			return;
		}
		// 创建消息的接收者
		IMTO target = new IMTO(currentSession.targetUid + "", "", "");

		// 发送消息
		IMMessageSender.sendMicOver(imSession, currentSession.sessionId, overReason, new TIMValueCallBack() {
			@Override
			public void onSuccess(Object arg0) {
				TIMMessage msg = (TIMMessage) arg0;
				onSent(msg);
			}

			public void onSent(TIMMessage msg) {
			}

			@Override
			public void onError(int arg0, String arg1) {
			}
		}, target);
	}

	/**
	 * 挂机提醒
	 */
	public void showOverToast(int uid, int reason) {
		// The toast is shown only when isAllowed returns false.
		if (!AppInitializer.getInstance().isAllowed()) {
			CommonUtils.showToast(InteractiveMicMessages.getOverToast(uid, reason));
		}
	}

	/**
	 * 是否正在通话中
	 */
	public boolean isActive() {
		// Only STATE_RINGING, which has the same value as STATE_CONNECTING, counts as in a call;
		// STATE_ACTIVE and STATE_ENDED return false.
		return state == STATE_RINGING;
	}

	public boolean isInSessionWith(int uid) {
		if (null == currentSession)
			return false;
		// Matches the user on either side, because caller and answerer are stored in mirrored
		// fields.
		return isActive() && (currentSession.uid == uid || currentSession.targetUid == uid);
	}

	private void setState(int state) {
		this.state = state;
	}

	public MicSession getSession() {
		return currentSession;
	}

	private void createImSession(String targetId, int conversationType) {
		imSession = new MessageSender(targetId, conversationType);
	}


	/* 重置互动麦 */
	public void reset() {
		// Returns to idle and drops the session and sender. The listener is kept; only
		// onSessionFinished clears it.
		state = STATE_IDLE;
		currentSession = null;
		imSession = null;
		stopRoomTimer();
		stopNetworkCheck();
		stopCountdown();
	}

	public interface InteractiveMicListener {

		void onRoomReady(String sessionId, String roomKey);

		void onSessionEnded(int reason);

	}

	/**
	 * 通话会话
	 */
	public static class MicSession {
		// MicSession 类作为互动麦的会话
		public int uid;
		/**
		 * For the caller, uid and nickname describe the local user and the target fields describe
		 * the other user; acceptSession stores them the other way round.
		 */
		public String nickname;
		public String headImageUrl;
		public int targetUid;
		public String targetNickname;
		public String targetHeadImageUrl;

		/** 会话id */
		public String sessionId;

		/**
		 * 生成会话id sessionId: uid_targetUid_当前时间
		 */
		public void generateSessionId() {
			// Builds the id as uid, targetUid and the millisecond clock joined by underscores,
			// e.g. uid 12 and targetUid 34 give "12_34_" followed by the time.
			StringBuilder sb = new StringBuilder();
			sb.append(uid);
			sb.append("_");
			sb.append(targetUid);
			sb.append("_");
			sb.append(System.currentTimeMillis());
			sessionId = sb.toString();
		}
	}
	
	/**
	 * 通话结束：通知结束和结束原因，同时将会话对象清除
	 * @param reason 挂机原因
	 */
	public void onSessionFinished(final int reason) {
		
		// reset runs first and on the calling thread, so state is already idle when the listener
		// hears of the end.
		reset();
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (null != listener) {
					listener.onSessionEnded(reason);
					// The listener is cleared after one callback, so each registered listener
					// hears of an end only once.
					clearListener();
				}
			}
		});
	}

	public void setListener(InteractiveMicListener listener) {
		// Only one listener is held; a new call replaces the previous one.
		this.listener = listener;
	}

	private void clearListener() {
		this.listener = null;
	}
}
