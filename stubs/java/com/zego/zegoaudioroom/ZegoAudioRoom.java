// Stand-in for the ZegoAudioRoom voice engine (com.zego.zegoaudioroom.ZegoAudioRoom). No sound
// and no network: login succeeds, room messages and custom commands are sent; each result comes
// to the app's callbacks on the main thread, as the engine reports them. Nobody else is in the
// room, so no remote stream, message or command ever arrives.
package com.zego.zegoaudioroom;

import android.os.Handler;
import android.os.Looper;

import com.zego.zegoaudioroom.callback.ZegoCustomCommandDelegate;
import com.zego.zegoaudioroom.callback.ZegoRoomMessageDelegate;
import com.zego.zegoliveroom.entity.ZegoUser;

public class ZegoAudioRoom {
    /** Error code reported for a call made outside a room. */
    private static final int ERROR_NOT_LOGGED_IN = 10000105;

    private static String userId;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String roomId;
    private long messageSeq;

    public static boolean setUser(String id, String name) {
        userId = id;
        return id != null;
    }

    public boolean loginRoom(final String roomId, final ZegoLoginAudioRoomCallback callback) {
        this.roomId = roomId;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoginCompletion(userId == null ? ERROR_NOT_LOGGED_IN : 0);
                }
            }
        });
        return true;
    }

    public boolean logoutRoom() {
        roomId = null;
        return true;
    }

    public boolean sendRoomMessage(int type, int category, int priority, String content, final ZegoRoomMessageDelegate callback) {
        final String room = roomId;
        final long messageId = ++messageSeq;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSendRoomMessage(room == null ? ERROR_NOT_LOGGED_IN : 0, room, messageId);
                }
            }
        });
        return room != null;
    }

    public boolean sendCustomCommand(ZegoUser[] users, String content, final ZegoCustomCommandDelegate callback) {
        final String room = roomId;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSendCustomCommand(room == null ? ERROR_NOT_LOGGED_IN : 0, room);
                }
            }
        });
        return room != null;
    }

    /** Nothing is captured, so the level is always 0. */
    public float getCaptureSoundLevel() {
        return 0f;
    }

    // Nobody else is in the room and nothing is published, so the delegates below get no event.

    public void setAudioRoomDelegate(ZegoAudioRoomDelegate delegate) {
    }

    public void setAudioPublisherDelegate(ZegoAudioLivePublisherDelegate delegate) {
    }

    public void setAudioPlayerDelegate(ZegoAudioLivePlayerDelegate delegate) {
    }

    public void setAudioLiveEventDelegate(ZegoAudioLiveEventDelegate delegate) {
    }

    public void setAudioRecordDelegate(ZegoAudioLiveRecordDelegate delegate) {
    }

    public void setAudioPrepDelegate2(ZegoAudioPrepDelegate2 delegate) {
    }

    public void setUserStateUpdate(boolean enable) {
    }

    public void setManualPublish(boolean manual) {
    }

    public boolean enableSpeaker(boolean enable) {
        return true;
    }

    public boolean enableMic(boolean enable) {
        return true;
    }

    public void enableDTX(boolean enable) {
    }
}
