// Stand-in for the Zego AVKit voice room (com.zego.AVRoom). No sound and no network: a room is
// joined at once, the member list holds this user only, and a broadcast text is accepted. Results
// come through the callback on the main thread, as the engine reports them.
package com.zego;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AVRoom {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AVRoomCallback callback;
    private RoomUser self;
    private boolean speakerOn = true;

    public void SetCallback(AVRoomCallback callback) {
        this.callback = callback;
    }

    public void SetLogLevel(Context context, int level, String logDir) {
    }

    public boolean Init(int appId, byte[] signKey, Context context) {
        return true;
    }

    public boolean GetInRoom(final int roomId, final RoomUser user) {
        this.self = user;
        main.post(new Runnable() {
            @Override
            public void run() {
                AVRoomCallback cb = callback;
                if (cb != null && self == user) {
                    cb.OnGetInResult(0, roomId);
                    cb.OnRoomUserUpdateAll(GetRoomUsers());
                }
            }
        });
        return true;
    }

    public void LeaveRoom() {
        self = null;
    }

    public RoomUser[] GetRoomUsers() {
        return self == null ? new RoomUser[0] : new RoomUser[]{self};
    }

    public boolean SendBroadcastTextMsg(final String text) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.OnSendBroadcastTextMsgResult(self == null ? -1 : 0, text, System.currentTimeMillis());
                }
            }
        });
        return self != null;
    }

    public void EnableMic(boolean enable) {
    }

    public void EnableMute(boolean mute) {
    }

    public void EnableSpeaker(boolean enable) {
        speakerOn = enable;
    }

    public boolean GetSpeakerState() {
        return speakerOn;
    }

    /** Nothing is captured, so the level is always 0. */
    public float GetCaptureSoundLevel() {
        return 0f;
    }
}
