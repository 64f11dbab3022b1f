/*
 * Drives a voice room over the Zego live-room SDK. Big-room messages of type 101 are parsed into
 * GameUCMessageCustom and handed to onCustomMessage, and room messages are sent with
 * sendBigRoomMessage. A sound-level monitor reports stream levels every 1000 ms, and
 * reportMicState turns a change in a seat's speaking state into a locally built ROOM_MIC_STATE
 * message for the bound listener. The floating window opens BigRoomForVoiceActivity, and
 * closeFloat relaunches the room service through RoomForVoiceActivity.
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
import com.selvolio.needu.module.chat.ui.room.BigRoomForVoiceActivity;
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

public class BigRoomService extends RoomBaseService {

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
				// The try wraps the whole loop, so an exception on one message skips the rest of
				// that batch, and the exception is only printed.
				try {
					for (; i < listMsg.length; i++) {
						// Messages of any other type are dropped without logging.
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
		// fastjson serializes the plain string, so the payload sent is its JSON-encoded form,
		// quoted and escaped; the send callback only logs the error code and IDs.
		liveRoom.sendBigRoomMessage(gameUCMessageRoom.getMessageType(), 1,JSONObject.toJSONString(message),new IZegoBigRoomMessageCallback() {
			@Override
			public void onSendBigRoomMessage(int errorCode, String roomID, String messageID) {
					CcpLogHelper.debug("onSendBigRoomMessage",  "listMsg[i].content=" + errorCode + "," + roomID  + "," + messageID);
			}
		});

	}

	/**
	 * Emits a ROOM_MIC_STATE message only when the level-derived state differs from the one the
	 * seat already records. Missing room info, a missing listener or seat, or a zero lookup result
	 * end it silently.
	 */
	private void reportMicState(ZegoSoundLevelInfo levelInfo) {
		if (getRoomInfo() == null) {
			return;
		}
		final RoomMessageListener listener = listenerRef == null ? null : listenerRef.get();
		if (listener == null) {
			return;
		}
		// The getSeatIndex result for the stream ID serves as the uid for both the UserSession
		// check and the seat lookup.
		final int uid = SeatUserTracker.getSeatIndex(levelInfo.streamID);
		if (uid == 0) {
			return;
		}

		boolean isRoomHost = UserSession.isUid(uid);

		// A level of 1.0 or more counts as open. When UserSession.isUid matches, the room mic
		// setting must also be enabled, so a level of 3.5 with that setting disabled reports
		// closed, while 0.4 reports closed for anyone.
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
		// The message is built here with sequence 0 and delivered, together with binder, straight
		// to the listener.
		gameUCMessageCustom.setSeq(0L);
		gameUCMessageCustom.setType("ROOM_MIC_STATE");
		gameUCMessageCustom.setData(roomMicState);
		listener.onCustomMessage(binder,gameUCMessageCustom);
	}

	private ZegoSoundLevelMonitor soundLevelMonitor;

	/**
	 * Created once and registered again on each start, because stopSoundLevelMonitor detaches it.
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
		// The callback is attached before start so the first cycle already reaches reportMicState.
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
		// The ID is stored first because the delete below uses it as its key.
		RoomPresenter.cachedRoomId = getRoomId();
		ChatDbManager.getInstance().deleteGroupData(RoomPresenter.cachedRoomId, 4);
		RoomForVoiceActivity.launchRoomService(this, true);
	}

	@Override
	public boolean shouldRun() {
		// True only when no float view sits in a parent, BigRoomForVoiceActivity is not on top of
		// PageStack, and a float was requested; failing any one of these makes it false.
		return !(floatAttached && floatRootView != null && floatRootView.getParent() != null)
				&& !PageStack.isTop(BigRoomForVoiceActivity.class)
				&& floatRequested;
	}

	@Override
	public void onTimeout() {
		// Margins of 15 dp from the left and 80 dp from the top are converted to pixels for the
		// float.
		int marginLeft = DisplayUtils.dpToPx(getApplicationContext(), 15.0F);
		int marginTop = DisplayUtils.dpToPx(getApplicationContext(), 80.0F);
		showFloat(com.selvolio.needu.R.layout.view_room_float, BigRoomForVoiceActivity.createIntent(this), marginLeft, marginTop);
	}

}
