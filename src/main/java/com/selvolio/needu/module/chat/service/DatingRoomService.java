/*
 * Runs a dating voice room on the Zego live-room SDK. Incoming big-room messages of type 101
 * become GameUCMessageCustom objects passed to onCustomMessage, and outgoing room messages use
 * sendBigRoomMessage. A sound-level monitor samples streams every 1000 ms, and reportMicState
 * converts a change in a seat's speaking state into a local ROOM_MIC_STATE message for the bound
 * listener. onTimeout builds a float that reopens DatingRoomForVoiceActivity, and closeFloat
 * relaunches the room service through RoomForVoiceActivity.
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
import com.selvolio.needu.module.chat.ui.room.DatingRoomForVoiceActivity;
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

public class DatingRoomService extends RoomBaseService {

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
				// Because the try encloses the loop, one failing message aborts every later
				// message in the same batch, and the error is only printed.
				try {
					for (; i < listMsg.length; i++) {
						// Every other message type is ignored.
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
		// fastjson serializes the plain string, so what is sent is its quoted, escaped JSON form;
		// the completion callback only logs the error code, room ID and message ID.
		liveRoom.sendBigRoomMessage(gameUCMessageRoom.getMessageType(), 1,JSONObject.toJSONString(message),new IZegoBigRoomMessageCallback() {
			@Override
			public void onSendBigRoomMessage(int errorCode, String roomID, String messageID) {
					CcpLogHelper.debug("onSendBigRoomMessage",  "listMsg[i].content=" + errorCode + "," + roomID  + "," + messageID);
			}
		});

	}

	/**
	 * Produces a ROOM_MIC_STATE message only when the level-derived open state differs from the
	 * seat's recorded one. No room info, no live listener, a zero lookup result or no matching
	 * seat each make it return without effect.
	 */
	private void reportMicState(ZegoSoundLevelInfo levelInfo) {
		if (getRoomInfo() == null) {
			return;
		}
		final RoomMessageListener listener = listenerRef == null ? null : listenerRef.get();
		if (listener == null) {
			return;
		}
		// The value that getSeatIndex gives for the stream ID is used as the uid in both the
		// UserSession check and getSeat.
		final int uid = SeatUserTracker.getSeatIndex(levelInfo.streamID);
		if (uid == 0) {
			return;
		}

		boolean isRoomHost = UserSession.isUid(uid);

		// A level at or above 1.0 means open. For a uid that UserSession.isUid accepts, the room
		// mic setting must also be on, so 2.0 with it off yields closed, while 0.7 yields closed
		// for every uid.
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
		// Built locally with sequence 0 and passed with binder directly to the listener.
		gameUCMessageCustom.setSeq(0L);
		gameUCMessageCustom.setType("ROOM_MIC_STATE");
		gameUCMessageCustom.setData(roomMicState);
		listener.onCustomMessage(binder,gameUCMessageCustom);
	}

	private ZegoSoundLevelMonitor soundLevelMonitor;

	/**
	 * Made once, then attached again on every start, since stopSoundLevelMonitor sets the
	 * monitor's callback to null.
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
		// Attaching before start lets the first sampling cycle reach reportMicState.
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
		// Assigned before the delete because that call reads the ID back from
		// RoomPresenter.cachedRoomId.
		RoomPresenter.cachedRoomId = getRoomId();
		ChatDbManager.getInstance().deleteGroupData(RoomPresenter.cachedRoomId, 4);
		RoomForVoiceActivity.launchRoomService(this, true);
	}

	@Override
	public boolean shouldRun() {
		// False whenever a float view is already in a parent, DatingRoomForVoiceActivity is top of
		// PageStack, or no float was requested; true only when none of these apply.
		return !(floatAttached && floatRootView != null && floatRootView.getParent() != null)
				&& !PageStack.isTop(DatingRoomForVoiceActivity.class)
				&& floatRequested;
	}

	@Override
	public void onTimeout() {
		// The float is placed 15 dp from the left and 80 dp from the top, both converted to
		// pixels.
		int marginLeft = DisplayUtils.dpToPx(getApplicationContext(), 15.0F);
		int marginTop = DisplayUtils.dpToPx(getApplicationContext(), 80.0F);
		showFloat(com.selvolio.needu.R.layout.view_room_float, DatingRoomForVoiceActivity.createIntent(this), marginLeft, marginTop);
	}

}
