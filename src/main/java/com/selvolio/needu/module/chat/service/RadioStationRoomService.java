/*
 * Runs a radio-station voice room over the Zego live-room SDK. Big-room messages of type 101 are
 * parsed into GameUCMessageCustom and passed on to onCustomMessage, and room messages leave
 * through sendBigRoomMessage. A sound-level monitor reports every 1000 ms, and reportMicState
 * turns a change in a seat's speaking state into a locally built ROOM_MIC_STATE message for the
 * bound listener. The float opens RadioStationRoomForVoiceActivity, and closeFloat relaunches the
 * room service through RoomForVoiceActivity.
 */
package com.selvolio.needu.module.chat.service;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.libs.util.DisplayUtils;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.module.chat.hint.SeatUserTracker;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.presenter.RoomPresenter;
import com.selvolio.needu.module.chat.ui.room.RadioStationRoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForVoiceActivity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.game.model.GameUCMessageRoom;
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.callback.im.IZegoBigRoomMessageCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoUserState;

public class RadioStationRoomService extends RoomBaseService {

	@Override
	protected void setupImCallback() {
		liveRoom.setZegoIMCallback(new IZegoIMCallback() {

			@Override
			public void onUserUpdate(ZegoUserState[] updateUserList, int updateType) {

				if (getRoomInfo() != null) {
					return;
				}
			}

			@Override
			public void onUpdateOnlineCount(String roomID, int count) {

			}

			@Override
			public void onRecvRoomMessage(String roomID, ZegoRoomMessage[] roomMessageList) {//房间里聊天的消息

			}

			@Override
			public void onRecvBigRoomMessage(String roomID, ZegoBigRoomMessage[] listMsg) {//自定义消息

				if (listMsg == null || listMsg.length == 0) {
					return;
				}
				int i = 0;
				// The loop sits inside one try, so a failure on any message leaves the remaining
				// messages of the batch unprocessed; the exception is only printed.
				try {
					for (; i < listMsg.length; i++) {
						// Only type 101 is handled here; other types pass without any effect.
						if (listMsg[i].messageType == 101) {
							CcpLogHelper.logJson("onRecvCustomCommand", listMsg[i].content);

							GameUCMessageCustom gameUCMessageCustomt = GameUCMessageCustom.createFromJSONObject(listMsg[i].content);
							onCustomMessage(gameUCMessageCustomt);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

				}

			}

		});
	}


	@Override
	protected void sendRoomMessage(GameUCMessageRoom gameUCMessageRoom,String message) {
		// Serializing the plain string with fastjson sends its JSON-encoded, quoted and escaped
		// form, typed by the room message; the callback only logs the outcome.
		liveRoom.sendBigRoomMessage(gameUCMessageRoom.getMessageType(), 1,JSONObject.toJSONString(message),new IZegoBigRoomMessageCallback() {
			@Override
			public void onSendBigRoomMessage(int errorCode, String roomID, String messageID) {
				CcpLogHelper.debug("onSendBigRoomMessage",  "listMsg[i].content=" + errorCode + "," + roomID  + "," + messageID);
			}
		});

	}

	/**
	 * Reports a seat's mic change only when the level-derived state differs from the state the
	 * seat already holds. It stops silently on missing room info, a missing listener or seat, or a
	 * lookup result of 0.
	 */
	private void reportMicState(ZegoSoundLevelInfo levelInfo) {
		if (getRoomInfo() == null) {
			return;
		}
		final RoomMessageListener listener = listenerRef == null ? null : listenerRef.get();
		if (listener == null) {
			return;
		}
		// The result of getSeatIndex for the stream ID is used as the uid for the UserSession
		// check and for getSeat.
		final int uid = SeatUserTracker.getSeatIndex(levelInfo.streamID);
		if (uid == 0) {
			return;
		}

		boolean isRoomHost = UserSession.isUid(uid);

		// A level of 1.0 or more means open. For a uid that UserSession.isUid accepts, the room
		// mic setting must also be enabled, so 4.0 with it disabled gives closed, and 0.5 gives
		// closed for any uid.
		boolean isMicOpen = isRoomHost ? (levelInfo.soundLevel >= 1.0f && CommonUtils.isRoomMicEnabled()) : levelInfo.soundLevel >= 1.0f;

		final VoiceRoomSeat seat = getRoomInfo().getSeat(uid);
		if (seat == null || seat.isMicOpen() == isMicOpen) {
			return;
		}
		int index = seat.getIndex();
		GameUCMessageCustom gameUCMessageCustom = new GameUCMessageCustom();
		GameUCMessageCustom.RoomMicState roomMicState = new GameUCMessageCustom.RoomMicState();
		roomMicState.index = index;
		roomMicState.open = isMicOpen ? 1 : 0;
		// Sequence 0 is set on this locally built message, which goes with binder directly to the
		// listener.
		gameUCMessageCustom.setSeq(0L);
		gameUCMessageCustom.setType("ROOM_MIC_STATE");
		gameUCMessageCustom.setData(roomMicState);
		listener.onCustomMessage(binder,gameUCMessageCustom);
	}

	private ZegoSoundLevelMonitor soundLevelMonitor;

	/**
	 * Created on the first start and attached again on later starts, because stopSoundLevelMonitor
	 * clears it from the monitor.
	 */
	private IZegoSoundLevelCallback soundLevelCallback;

	@Override
	protected void startSoundLevelMonitor() {
		if (soundLevelMonitor == null) {
			soundLevelMonitor = ZegoSoundLevelMonitor.getInstance();
			soundLevelMonitor.setCycle(1000);
		}
		if (soundLevelCallback == null) {
			soundLevelCallback = new IZegoSoundLevelCallback() {
				@Override
				public void onSoundLevelUpdate(ZegoSoundLevelInfo[] soundList) {
					if (soundList != null) {
						for (ZegoSoundLevelInfo levelInfo : soundList) {
							reportMicState(levelInfo);
						}
					}
				}

				@Override
				public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo soundInfo) {
					reportMicState(soundInfo);
				}
			};
		}
		// Setting the callback before start ensures the first cycle is delivered to
		// reportMicState.
		soundLevelMonitor.setCallback(soundLevelCallback);
		soundLevelMonitor.start();
	}

	@Override
	protected void stopSoundLevelMonitor() {
		if (soundLevelMonitor != null) {
			soundLevelMonitor.stop();
			soundLevelMonitor.setCallback(null);
		}
	}

	@Override
	protected void closeFloat() {
		// Stored first because deleteGroupData reads the room ID from RoomPresenter.cachedRoomId.
		RoomPresenter.cachedRoomId = getRoomId();
		ChatDbManager.getInstance().deleteGroupData(RoomPresenter.cachedRoomId, 4);
		RoomForVoiceActivity.launchRoomService(this, true);
	}

	@Override
	public boolean shouldRun() {
		// True only if no float view currently has a parent, RadioStationRoomForVoiceActivity is
		// not on top of PageStack, and a float was requested; any one condition failing makes it
		// false.
		return !(floatAttached && floatRootView != null && floatRootView.getParent() != null)
				&& !PageStack.isTop(RadioStationRoomForVoiceActivity.class)
				&& floatRequested;
	}

	@Override
	public void onTimeout() {
		// The 15 dp left margin and 80 dp top margin are converted to pixels before the float is
		// shown.
		int marginLeft = DisplayUtils.dpToPx(getApplicationContext(), 15.0F);
		int marginTop = DisplayUtils.dpToPx(getApplicationContext(), 80.0F);
		showFloat(com.selvolio.needu.R.layout.view_room_float, RadioStationRoomForVoiceActivity.createIntent(this), marginLeft, marginTop);
	}

}
