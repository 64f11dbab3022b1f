/*
 * Runs a bound service that holds a voice room session for an undercover word game while a game
 * screen is bound to it. Binding reads the GameUC from the intent, configures the shared
 * ZegoAudioRoom, registers callbacks and logs in. Unbinding logs out, releases the room and
 * reports the exit to the server. Incoming room messages become chat items, and custom commands
 * pass a sequence check before UndercoverMessageHandler dispatches them. Views reach the service
 * through ServiceBinder, and the service reaches the current view through the same binder's weak
 * references, so each UI call first checks that a view is still attached.
 */
package com.selvolio.needu.module.game.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.libs.util.StringUtils;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseService;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.game.enums.PlayerState;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.model.GameUCItem;
import com.selvolio.needu.module.game.model.GameUCMember;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.game.model.GameUCMessageRoom;
import com.selvolio.needu.module.game.timer.UndercoverMessageHandler;
import com.selvolio.needu.module.game.ui.UndercoverGameView;
import com.selvolio.needu.module.game.ui.UndercoverRoomActivity;
import com.selvolio.needu.module.game.ui.UndercoverRoomView;
import com.zego.zegoaudioroom.ZegoAudioLiveEvent;
import com.zego.zegoaudioroom.ZegoAudioLiveEventDelegate;
import com.zego.zegoaudioroom.ZegoAudioLivePlayerDelegate;
import com.zego.zegoaudioroom.ZegoAudioLivePublisherDelegate;
import com.zego.zegoaudioroom.ZegoAudioLiveRecordDelegate;
import com.zego.zegoaudioroom.ZegoAudioPrepDelegate2;
import com.zego.zegoaudioroom.ZegoAudioRoom;
import com.zego.zegoaudioroom.ZegoAudioRoomDelegate;
import com.zego.zegoaudioroom.ZegoAudioStream;
import com.zego.zegoaudioroom.ZegoAudioStreamType;
import com.zego.zegoaudioroom.ZegoAuxData;
import com.zego.zegoaudioroom.ZegoLoginAudioRoomCallback;
import com.zego.zegoaudioroom.callback.ZegoCustomCommandDelegate;
import com.zego.zegoaudioroom.callback.ZegoRoomMessageDelegate;
import com.zego.zegoliveroom.entity.ZegoAudioFrame;
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoConversationMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoUser;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 进入游戏界面,绑定  UndercoverService ,表明游戏在进行中
 */
public class UndercoverService extends BaseService implements UndercoverRoomView {
	/**
	 * Shared by startGame and endGame, so the notification posted on start is the one cancelled on
	 * end.
	 */
	public static final int notifyId = 1011;

	/**
	 * Request code of the PendingIntent that reopens UndercoverRoomActivity from the notification.
	 */
	public static final int notifyRequestCode = 100;

	/**
	 * 登录房间最大尝试次数
	 */
	public static final int MAX_LOGIN_NUM = 3;

	/**
	 * 是否登录房间成功
	 */
	public static boolean isLogin = false;

	/**
	 * Static, so it holds across service instances: set when the ongoing notification is posted
	 * and cleared when it is cancelled, which makes repeated startGame or endGame calls no-ops.
	 */
	private static boolean isServiceStarted = false;

	/**
	 * Created in onCreate with this service as its listener, and returned from onBind.
	 */
	private ServiceBinder binder;

	private ZegoAudioRoom audioRoom;

	/**
	 * Timer task that feeds the microphone capture level to the view. It holds the service weakly,
	 * so a pending task does not keep a destroyed service reachable.
	 */
	public static class SoundLevelTask extends TimerTask {
		WeakReference<UndercoverService> serviceRef;

		public SoundLevelTask(UndercoverService service) {
			serviceRef = new WeakReference<UndercoverService>(service);
		}

		@Override public void run() {
			// The Timer runs on its own thread, so the view update is posted to the main handler.
			// The service, binder and view are checked again there because any of them may be gone
			// by the time the post runs.
			AppInitializer.getInstance().mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (serviceRef.get() != null && serviceRef.get().binder != null
							&& serviceRef.get().binder.getView() != null) {
						serviceRef.get().binder.getView().showCountdown(
								serviceRef.get().audioRoom.getCaptureSoundLevel());
					}
				}
			});
		}
	}

	/**
	 * Used only for parseIntSafe when a seat number is turned into a list index.
	 */
	private StringUtils seatCalculator = StringUtils.getInstance();
	/**
	 * Kept in a field so sendCustomMessage can push its own commands through the same receive path
	 * as remote ones.
	 */
	private ZegoAudioRoomDelegate roomDelegate;
	private GameUC game;
	private Timer pollTimer;
	private TimerTask pollTask;
	/**
	 * Login attempts since onCreate or the last successful login, compared against MAX_LOGIN_NUM.
	 */
	private int loginNum = 0;
	/**
	 * True while the sound-level timer runs; it stops showRule from starting a second timer.
	 */
	private boolean pollSoundLevel = false;

	@Override public void onCreate() {
		super.onCreate();
		loginNum = 0;
		binder = new ServiceBinder(this);
		binder.setListener(this);

		audioRoom = AppInitializer.getInstance().getAudioRoom();

		// 开始页面统计
		startPageTracking();
	}

	@Nullable @Override public IBinder onBind(Intent intent) {
		// The game must come with the bind intent before initAudioRoom runs, because the login
		// uses its Zego room id.
		game = (GameUC) intent.getSerializableExtra("gameUC");

		initAudioRoom();

		return binder;
	}

	@Override public boolean onUnbind(Intent intent) {
		// Unbinding ends the whole room session: leaving the room, releasing it and reporting the
		// exit.
		logoutAudioRoom();
		return super.onUnbind(intent);
	}

	@Override public void onDestroy() {
		// Stops the sound-level timer and clears the ongoing notification before the service goes
		// away.
		showSettings();
		endGame();
		super.onDestroy();

		// 关闭页面统计
		stopPageTracking();
	}

	@Override public void onPixReceived(Object obj) {
		logoutAudioRoom();
		stopSelf();
	}

	/**
	 * 初始化 Zego
	 */
	private void initAudioRoom() {
		ZegoAudioRoom.setUser(UserSession.getUidString(), UserSession.currentUser.getNickname());
		audioRoom.setUserStateUpdate(true);
		audioRoom.setManualPublish(false);
		audioRoom.enableSpeaker(true);
		// Joins with the speaker on and the microphone off; startVoting turns the microphone on
		// later.
		audioRoom.enableMic(false);
		audioRoom.enableDTX(true);

		// Callbacks are registered before login, so messages that arrive right after joining are
		// handled.
		registerAudioCallbacks();
		loginAudioRoom();
		exitRoom();
	}

	/**
	 * 登录房间
	 */
	private void loginAudioRoom() {
		// The counter goes up before the check. After three failed attempts the next call raises
		// it to 4, which exceeds MAX_LOGIN_NUM, and retries stop. A success resets it to 0.
		loginNum++;
		// isLogin is static and is cleared only when the server answers the exit report. A rebind
		// that happens before that answer skips login.
		if (audioRoom != null && !isLogin && loginNum <= MAX_LOGIN_NUM) {
			audioRoom.loginRoom(game.getZegoRoomId() + "", new ZegoLoginAudioRoomCallback() {
				@Override
				public void onLoginCompletion(int code) {
					if (code == 0) {
						isLogin = true;
						loginNum = 0;
						AnalyticsUtil.reportEventValue("ZEGO_LOGIN_SUCC", "code", "login code=" + code);
					} else {
						AnalyticsUtil.reportEventValue("ZEGO_LOGIN_ERR", "code", "login code=" + code);
						// A failed login retries at once through this same method, bounded by
						// loginNum.
						loginAudioRoom();
					}
				}
			});
		}
	}

	private void logoutAudioRoom() {
		// Steps run in this order: reset the handler's sequence state, mute, leave the room,
		// release the shared room, drop the callbacks, then notify the server.
		UndercoverMessageHandler.reset();
		exitRoom();
		audioRoom.logoutRoom();
		AppInitializer.getInstance().releaseAudioRoom();
		unregisterAudioCallbacks();
		reportRoomExit();
	}

	@Override public void startGame() {
		// Posts the ongoing game notification once per started game; further calls return until
		// endGame clears the flag.
		if (isServiceStarted) {
			return;
		}

		isServiceStarted = true;

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "me.czhd.venus");
		Intent intent = new Intent(UndercoverService.this, UndercoverRoomActivity.class);
		// NEW_TASK lets the activity start from a service context. CLEAR_TOP removes any
		// activities stacked above an existing room screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		PendingIntent pend = PendingIntent
				.getActivity(UndercoverService.this, notifyRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pend);
		builder.setSmallIcon(R.drawable.icon_notify_small);
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_notify_large));
		builder.setShowWhen(true);

		builder.setPriority(NotificationCompat.PRIORITY_HIGH);

		builder.setAutoCancel(false);
		builder.setWhen(System.currentTimeMillis());
		builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

		builder.setContentTitle("谁是卧底");
		builder.setContentText("轻触返回游戏");
		builder.setTicker("");
		// The notification is ongoing and not auto-cancelled, so neither a swipe nor a tap removes
		// it; only endGame cancels it.
		builder.setOngoing(true);

		NotificationManagerCompat.from(this).notify(notifyId, builder.build());
	}

	@Override public void endGame() {
		if (!isServiceStarted) {
			return;
		}

		NotificationManagerCompat.from(this).cancel(notifyId);
		isServiceStarted = false;
	}

	private void reportRoomExit() {
		RequestParams params = new RequestParams();
		params.setPath("spy.room.out");
		params.putParam("room_id", "" + getRoomId());
		// isLogin is reset whether the server accepts or rejects the exit, so the next bind can
		// log in again.
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override public void onSuccess(JSONObject response, Object extra) throws Exception {
				isLogin = false;
			}

			@Override public void onFail(JSONObject response, int errCode, String msg) throws Exception {
				isLogin = false;
			}
		}.useDependContext(false, null));
	}

	/**
	 * Handles a player leaving. The first member with that uid is marked out while a game runs, or
	 * gets uid -1 otherwise. Its seat is then redrawn and a system hint is added. Seat numbers are
	 * 1-based, so number "3" updates view index 2. If the leaver is the local user, the view
	 * switches to waiting.
	 */
	@Override public void updateState(int uid) {
		List<GameUCMember> mList = getMembers();
		if (mList == null || mList.isEmpty()) {
			return;
		}

		for (GameUCMember member : mList) {
			if (uid == member.getUid()) {
				if (game.isGameRunning()) {
					member.setType(PlayerState.out.code);
				} else {
					member.setUid(-1);
				}
				int index = seatCalculator.parseIntSafe(member.getNumber()) - 1;
				if (binder != null && binder.getView() != null) {
					binder.getView().updateMember(index, member);
					if (uid == UserSession.userUid) {
						binder.getView().showWaiting();
					}
					GameUCItem item = new GameUCItem();
					item.setContent(member.getNickName() + "退出房间");
					item.setItemType("systemHint");
					binder.getView().showItem(item);
				}
				break;
			}
		}
	}

	/**
	 * 注册 Zego 回调
	 */
	private void registerAudioCallbacks() {
		roomDelegate = new ZegoAudioRoomDelegate() {
			@Override public void onRecvRoomMessage(String roomId, ZegoRoomMessage[] zegoRoomMessages) {
				if (zegoRoomMessages == null || zegoRoomMessages.length == 0) {
					return;
				}

				// Each message is parsed on its own, so invalid JSON or a null result skips only
				// that message and the rest are still shown.
				for (int i = 0; i < zegoRoomMessages.length; i++) {
					GameUCMessageRoom msgRoom;
					try {
						msgRoom = JSONObject.parseObject(zegoRoomMessages[i].content, GameUCMessageRoom.class);
						if (msgRoom == null) {
							continue;
						}
					} catch (Exception ignore) {
						continue;
					}
					try {
						GameUCItem item = new GameUCItem().fromParent(msgRoom);
						if (binder != null && binder.getView() != null && item != null) {
							binder.getView().showItem(item);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override public void onKickOut(int i, String s, String s1) {
			}

			// On disconnect the user gets a toast and the view falls back to the waiting state.
			@Override public void onDisconnect(int i, String s) {
				CommonUtils.showToastRes(R.string.tips_uc_lose_connect);
				if (binder != null && binder.getView() != null) {
					binder.getView().showWaiting();
				}
			}

			@Override public void onStreamUpdate(ZegoAudioStreamType zegoAudioStreamType, ZegoAudioStream zegoAudioStream) {
			}

			@Override public void onRecvCustomCommand(String senderId, String senderName, String content, String roomId) {
				try {
					GameUCMessageCustom msgCustom = GameUCMessageCustom.createFromJSONObject(content);
					// For known types, messageTypes holds the last accepted seq. A command is
					// dropped if its seq equals that value, or if it is below the seq stored for
					// SPY_GAME_RESULT. Otherwise its seq becomes the new stored value. Example:
					// stored 5 for its type and 3 for the result, so seq 5 is dropped, seq 2 is
					// dropped, and seq 7 is stored and dispatched.
					if (UndercoverMessageHandler.messageTypes.containsKey(msgCustom.getType())) {
						int messageType = UndercoverMessageHandler.messageTypes.get(msgCustom.getType());
						int roomType = UndercoverMessageHandler.messageTypes.get("SPY_GAME_RESULT");
						if (msgCustom.getSeq() == messageType || msgCustom.getSeq() < roomType) {
							return;
						}
						UndercoverMessageHandler.messageTypes.put(msgCustom.getType(), (int) msgCustom.getSeq());
					}
					// Types absent from the map skip the sequence check and go straight to
					// dispatch.
					UndercoverMessageHandler.dispatch(binder, msgCustom);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override public void onRecvConversationMessage(String s, String s1, ZegoConversationMessage zegoConversationMessage) {
			}

			@Override public void onUpdateOnlineCount(String s, int i) {
			}

			@Override public void onUserUpdate(ZegoUserState[] zegoUserStates, int i) {
			}

			@Override public void onRecvBigRoomMessage(String s, ZegoBigRoomMessage[] zegoBigRoomMessages) {
			}
		};

		audioRoom.setAudioRoomDelegate(roomDelegate);
		audioRoom.setAudioPublisherDelegate(new ZegoAudioLivePublisherDelegate() {
			@Override public void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> info) {
				// Publish and play state changes are only reported to analytics, with code 0
				// counted as success.
				if (stateCode != 0) {
					AnalyticsUtil.reportEventValue("ZEGO_PUBLISH_ERR", "code", "publish code = " + stateCode);
				} else {
					AnalyticsUtil.reportEventValue("ZEGO_PUBLISH_SUCC", "code", "publish code = " + stateCode);
				}
			}

			@Override public ZegoAuxData onAuxCallback(int dataLen) {
				return null;
			}
		});

		audioRoom.setAudioPlayerDelegate(new ZegoAudioLivePlayerDelegate() {
			@Override public void onPlayStateUpdate(int stateCode, ZegoAudioStream zegoAudioStream) {
				if (stateCode != 0) {
					AnalyticsUtil.reportEventValue("ZEGO_PLAYER_ERR", "code", "player code = " + stateCode);
				} else {
					AnalyticsUtil.reportEventValue("ZEGO_PLAYER_SUCC", "code", "player code = " + stateCode);
				}
			}
		});

		audioRoom.setAudioLiveEventDelegate(new ZegoAudioLiveEventDelegate() {
			@Override public void onAudioLiveEvent(ZegoAudioLiveEvent zegoAudioLiveEvent, HashMap<String, String> hashMap) {
			}
		});

		audioRoom.setAudioRecordDelegate(new ZegoAudioLiveRecordDelegate() {
			@Override public void onAudioRecord(byte[] bytes, int i, int i1, int i2, int i3) {
			}
		});

		audioRoom.setAudioPrepDelegate2(new ZegoAudioPrepDelegate2() {
			// Audio frames pass through unchanged.
			@Override public ZegoAudioFrame onAudioPrep(ZegoAudioFrame audioFrame) {
				return audioFrame;
			}
		});
	}

	private void unregisterAudioCallbacks() {
		// Clears every delegate set in registerAudioCallbacks, so the room no longer calls into
		// this service.
		audioRoom.setAudioRoomDelegate(null);
		audioRoom.setAudioPublisherDelegate(null);
		audioRoom.setAudioPlayerDelegate(null);
		audioRoom.setAudioLiveEventDelegate(null);
		audioRoom.setAudioRecordDelegate(null);
		audioRoom.setAudioPrepDelegate2(null);
	}

	/**
	 * Returns the game's running flag.
	 */
	@Override public boolean isOwner() {
		return game.isGameRunning();
	}

	@Override public GameUC getGame() {
		return game;
	}

	@Override public List<GameUCMember> getMembers() {
		return game == null ? null : game.getUsers();
	}

	@Override public int getRoomId() {
		return game == null ? 0 : game.getRoomId();
	}

	/**
	 * Returns the game's Zego room id, or 0 when there is no game.
	 */
	@Override public int getState() {
		return game == null ? 0 : game.getZegoRoomId();
	}

	/**
	 * Opens the microphone; exitRoom below mutes it and is also called on bind and on logout.
	 */
	@Override public void startVoting() {
		audioRoom.enableMic(true);
	}

	@Override public void exitRoom() {
		audioRoom.enableMic(false);
	}

	// 服务提供的操作

	@Override public void sendRoomMessage(GameUCMessageRoom msg) {
		if (msg == null) {
			return;
		}

		// The send callback is empty, so the message is added to the local view right away,
		// whether or not the send succeeds.
		audioRoom.sendRoomMessage(1, 1, 3, JSONObject.toJSONString(msg), new ZegoRoomMessageDelegate() {
			@Override public void onSendRoomMessage(int i, String s, long l) {
			}
		});

		if (binder != null && binder.getView() != null) {
			binder.getView().showItem(new GameUCItem().fromParent(msg));
		}
	}

	@Override public void sendTextMessage(String itemType, String msg) {
		// Builds a room message stamped with the local member's seat number, uid and nickname.
		// Nothing is sent when there is no game or no local member.
		GameUCMember user = game == null ? null : game.getMySelf();
		if (user == null) {
			return;
		}

		GameUCMessageRoom msgRoom = new GameUCMessageRoom();
		msgRoom.setNumber(user.getNumber());
		msgRoom.setUid(user.getUid());
		msgRoom.setName(user.getNickName());
		msgRoom.setItemType(itemType);
		msgRoom.setContent(msg);

		sendRoomMessage(msgRoom);
	}

	@Override public void sendCustomMessage(GameUCMessageCustom msg) {
		GameUCMember user = game == null ? null : game.getMySelf();
		if (user == null) {
			return;
		}
		// The command first runs through this service's own receive handler, so the local side
		// goes through the same sequence check and dispatch as remote players.
		roomDelegate.onRecvCustomCommand(user.getUid() + "",
				user.getNickName(), JSONObject.toJSONString(msg), game.getZegoRoomId() + "");

		// It is then sent to the users from toZegoUsers(true). When there are none, only the local
		// dispatch happens.
		ZegoUser[] users = game == null ? null : game.toZegoUsers(true);
		if (users == null || users.length == 0) {
			return;
		}

		audioRoom.sendCustomCommand(users, JSONObject.toJSONString(msg), new ZegoCustomCommandDelegate() {
			@Override public void onSendCustomCommand(int i, String s) {
			}
		});
	}

	/**
	 * 服务和外界 Activity 通过 Binder 互相持有的中介
	 */
	public static class ServiceBinder extends Binder {
		/**
		 * All three references are weak, so a binder the system still holds does not keep the
		 * service, listener or view alive. The view stays null until setView is called, which is
		 * why callers null-check getView.
		 */
		private WeakReference<UndercoverService> service;
		private WeakReference<UndercoverRoomView> listener;
		private WeakReference<UndercoverGameView> view;

		public ServiceBinder(UndercoverService service) {
			this.service = new WeakReference<UndercoverService>(service);
		}

		public UndercoverService getService() {
			return service.get();
		}

		public UndercoverGameView getView() {
			return view == null ? null : view.get();
		}

		public void setView(UndercoverGameView view) {
			this.view = new WeakReference<UndercoverGameView>(view);
		}

		public UndercoverRoomView getListener() {
			return listener == null ? null : listener.get();
		}

		public void setListener(UndercoverRoomView listener) {
			this.listener = new WeakReference<UndercoverRoomView>(listener);
		}
	}

	/**
	 * Starts polling the capture sound level every 200 ms on a daemon timer, with the first run
	 * immediate. It is synchronized with showSettings so the flag and the timer change together.
	 */
	@Override public synchronized void showRule() {
		if (pollSoundLevel) {
			return;
		}
		pollSoundLevel = true;
		pollTimer = new Timer(true);
		pollTask = new SoundLevelTask(UndercoverService.this);
		pollTimer.schedule(pollTask, 0, 200);
	}

	@Override public synchronized void showSettings() {
		// A cancelled Timer cannot be scheduled again, so showRule builds a new one each time it
		// starts polling.
		pollSoundLevel = false;
		if (pollTimer != null) {
			pollTimer.cancel();
		}
	}
}
