/*
 * Runs the voice room from a service that can show a floating window after the room page has gone.
 * Room and big-room IM messages of type 101 are parsed into GameUCMessageCustom objects and handed
 * to onCustomMessage. Outgoing room messages are sent as big-room messages. A sound-level monitor
 * feeds updateMicState, which maps each stream to a seat through SeatUserTracker. When a seat's
 * open state changes, it builds a ROOM_MIC_STATE message and gives it to the bound listener.
 * liveRoom, listenerRef, binder and the float fields are shared with RoomBaseService.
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

/**
 * 包房悬浮窗 Service.
 */
public class RoomService extends RoomBaseService {

    /**
     * Obtained lazily on the first startSoundLevelMonitor call and kept afterwards, so later stop
     * and start calls reuse the same monitor.
     */
    private ZegoSoundLevelMonitor soundLevelMonitor;
    /**
     * Created once and kept, so each restart registers the same callback object again instead of
     * building a new one.
     */
    private IZegoSoundLevelCallback soundLevelCallback;

    @Override
    protected void setupImCallback() {
        liveRoom.setZegoIMCallback(new IZegoIMCallback() {
            @Override
            public void onUserUpdate(ZegoUserState[] listUser,
                                     int updateType) {
                if (null != getRoomInfo()) {
                    return;
                }
            }

            @Override
            public void onRecvRoomMessage(String roomID,
                                          ZegoRoomMessage[] listMsg) {
                // An empty or null batch returns before any parsing.
                if (null == listMsg || listMsg.length == 0) {
                    return;
                }
                // The try wraps the whole loop, so one message that fails to parse also drops
                // every message after it in the batch.
                try {
                    for (int i = 0; i < listMsg.length; i++) {
                        // Messages of any other type are skipped.
                        if (listMsg[i].messageType == 101) {//定制消息
                            GameUCMessageCustom custom = GameUCMessageCustom.createFromJSONObject(listMsg[i].content);
                            onCustomMessage(custom);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRecvBigRoomMessage(String roomID,
                                             ZegoBigRoomMessage[] listMsg) {
                // Mirrors onRecvRoomMessage for big-room messages, including dropping the rest of
                // the batch when one message fails to parse.
                if (null == listMsg || listMsg.length == 0) {
                    return;
                }
                try {
                    for (int i = 0; i < listMsg.length; i++) {
                        if (listMsg[i].messageType == 101) {//定制消息
                            GameUCMessageCustom custom = GameUCMessageCustom.createFromJSONObject(listMsg[i].content);
                            onCustomMessage(custom);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUpdateOnlineCount(String roomID, int count) {
            }
        });
    }

    @Override
    public boolean shouldRun() {
        // True only when the float was requested, no page on PageStack has a name ending with the
        // room activity's simple name, and the float view is not already attached with a parent.
        // For example, a requested float with the room page closed and no view attached gives
        // true; the same case with the view attached gives false.
        if (!(floatAttached && floatRootView != null && floatRootView.getParent() != null) && !PageStack.hasPageEndingWith(RoomForVoiceActivity.class.getSimpleName()) && floatRequested)
            return true;
        return false;
    }

    @Override
    public void onTimeout() {
        // The margins are given in dp and converted to pixels; on a density-2 screen, 15 dp and 80
        // dp become 30 px and 160 px. The float also gets an intent that reopens the room page.
        int marginX = DisplayUtils.dpToPx(getApplicationContext(), 15);
        int marginY = DisplayUtils.dpToPx(getApplicationContext(), 80);
        showFloat(com.selvolio.needu.R.layout.view_room_float, RoomForVoiceActivity.createOpenPageIntent(this), marginX, marginY);
    }

    @Override
    protected void sendRoomMessage(GameUCMessageRoom message, String toUserId) {
        // Only the message's type is taken from the GameUCMessageRoom. The content is toUserId
        // encoded as a JSON string, so "42" is sent as "\"42\"".
        liveRoom.sendBigRoomMessage(message.getMessageType(), 1,
                JSONObject.toJSONString(toUserId), new IZegoBigRoomMessageCallback() {
                    @Override
                    public void onSendBigRoomMessage(int i, String responseMsg, String id) {
                        // The send result (code, response and id) is only logged; nothing is
                        // retried.
                        CcpLogHelper.debug("onSendRoomMessage", "listMsg[i].content=" + i + "," + responseMsg + "," + id);
                    }
                });
    }

    @Override
    protected void closeFloat() {
        // The room id is cached on RoomPresenter, and stored group data for the room is deleted
        // before the room service is told to leave.
        String roomId = RoomPresenter.cachedRoomId = getRoomId();
        ChatDbManager.getInstance().deleteGroupData(roomId, 4);
        RoomForVoiceActivity.launchRoomService(RoomService.this, true);
    }

    @Override
    protected void stopSoundLevelMonitor() {
        if (soundLevelMonitor != null) {
            // Stops sampling and detaches the callback so no more updates reach updateMicState.
            // The monitor object is kept for the next start.
            soundLevelMonitor.stop();
            soundLevelMonitor.setCallback(null);
        }
    }

    @Override
    protected void startSoundLevelMonitor() {
        // 设置流音量监听
        if (soundLevelMonitor == null) {
            soundLevelMonitor = ZegoSoundLevelMonitor.getInstance();
            // The reporting cycle is set only once, when the monitor is first obtained.
            soundLevelMonitor.setCycle(1000);
        }
        if (soundLevelCallback == null) {
            soundLevelCallback = new IZegoSoundLevelCallback() {
                @Override
                public void onSoundLevelUpdate(ZegoSoundLevelInfo[] listInfo) {
                    // Remote stream levels arrive as an array; a null array is ignored.
                    if (null != listInfo) {
                        for (ZegoSoundLevelInfo info : listInfo) {
                            updateMicState(info);
                        }
                    }
                }

                @Override
                public void onCaptureSoundLevelUpdate(
                        ZegoSoundLevelInfo info) {
                    // The local capture level goes through the same seat lookup as remote streams.
                    updateMicState(info);
                }
            };
        }
        // The callback is set again before every start because stopSoundLevelMonitor clears it.
        soundLevelMonitor.setCallback(soundLevelCallback);
        soundLevelMonitor.start();
    }

    /**
     * Turns one sound-level sample into an open or closed mic state for its seat and notifies the
     * listener only when that state differs from the seat's current state.
     */
    private void updateMicState(ZegoSoundLevelInfo info) {
        if (getRoomInfo() == null) {
            return;
        }
        if (listenerRef == null || listenerRef.get() == null) {
            return;
        }
        int index = SeatUserTracker.getSeatIndex(info.streamID);
        // 非麦位的流
        if (index == 0) {
            return;
        }
        // 是用户而非嘉宾需要判断喇叭状态
        boolean open = false;
        // The current user's seat needs a level of at least 1 and the room mic enabled; any other
        // seat needs only a level of at least 1. For example, the user's own stream at level 5
        // with the mic disabled counts as closed, another seat at level 5 counts as open, and any
        // stream at level 0 counts as closed.
        if (UserSession.isUid(index)) {
            if (info.soundLevel >= 1 && CommonUtils.isRoomMicEnabled()) {
                open = true;
            }
        } else {
            if (info.soundLevel >= 1) {
                open = true;
            }
        }
        // 更新显示
        VoiceRoomSeat seat = getRoomInfo().getSeat(index);
        if (seat == null) {
            return;
        }

        // Samples that match the current state stop here, so steady levels send nothing.
        if (seat.isMicOpen() == open) {
            return;
        }
        if (listenerRef == null || listenerRef.get() == null) {
            return;
        }
        // The outgoing index is taken from the seat object, not from the tracker lookup.
        int seatindex = seat.getIndex();
        GameUCMessageCustom customs = new GameUCMessageCustom<>();
        GameUCMessageCustom.RoomMicState individualMessageCustom = new GameUCMessageCustom.RoomMicState();
        individualMessageCustom.index = seatindex;
        individualMessageCustom.open = open ? 1 : 0;
        // Built in the same shape as a received custom message: sequence 0, type ROOM_MIC_STATE,
        // and open as 1 or 0.
        customs.setSeq(0);
        customs.setType("ROOM_MIC_STATE");
        customs.setData(individualMessageCustom);
        // Delivered straight to the listener together with the binder, the same way as incoming
        // custom messages.
        listenerRef.get().onCustomMessage(binder, customs);
    }
}
