// Stand-in for the ZegoLiveRoom voice engine (com.zego.zegoliveroom.ZegoLiveRoom). No sound and no
// network: init and login succeed, published and played streams are accepted, room messages are
// sent; each result comes to the app's callbacks on the main thread, as the engine reports them.
// Nobody else is in the room, so no remote stream, message or user update ever arrives.
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback2;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoBigRoomMessageCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;

public class ZegoLiveRoom {
    /** Error code reported for a call made outside a room. */
    private static final int ERROR_NOT_LOGGED_IN = 10000105;

    private static String userId;

    private final Handler main = new Handler(Looper.getMainLooper());
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback playerCallback;
    private String roomId;
    private long messageSeq;

    public static String version() {
        return "stand-in";
    }

    public static String version2() {
        return "stand-in";
    }

    public static void setAudioDeviceMode(int mode) {
    }

    public static boolean setUser(String id, String name) {
        userId = id;
        return id != null;
    }

    public boolean initSDK(long appId, byte[] signKey, final IZegoInitSDKCompletionCallback callback) {
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitSDK(0);
                }
            });
        }
        return true;
    }

    public boolean loginRoom(final String roomId, String roomName, int role, final IZegoLoginCompletionCallback callback) {
        this.roomId = roomId;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoginCompletion(userId == null ? ERROR_NOT_LOGGED_IN : 0, new ZegoStreamInfo[0]);
                }
            }
        });
        return true;
    }

    public boolean logoutRoom() {
        roomId = null;
        return true;
    }

    public boolean startPublishing(final String streamId, String title, int flag) {
        final int code = roomId == null ? ERROR_NOT_LOGGED_IN : 0;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (publisherCallback != null) {
                    publisherCallback.onPublishStateUpdate(code, streamId, new HashMap<String, Object>());
                }
            }
        });
        return code == 0;
    }

    public boolean stopPublishing() {
        return true;
    }

    public boolean startPlayingStream(final String streamId, View view) {
        final int code = roomId == null ? ERROR_NOT_LOGGED_IN : 0;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (playerCallback != null) {
                    playerCallback.onPlayStateUpdate(code, streamId);
                }
            }
        });
        return code == 0;
    }

    public boolean stopPlayingStream(String streamId) {
        return true;
    }

    public boolean updateStreamExtraInfo(String extraInfo) {
        return roomId != null;
    }

    public boolean sendBigRoomMessage(int type, int category, String content, final IZegoBigRoomMessageCallback callback) {
        final String room = roomId;
        final String messageId = userId + "-" + (++messageSeq);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSendBigRoomMessage(room == null ? ERROR_NOT_LOGGED_IN : 0, room, messageId);
                }
            }
        });
        return room != null;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        // nobody else is in the room, so no room event arrives
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
    }

    public void setZegoAudioPrepCallback2(IZegoAudioPrepCallback2 callback) {
    }

    public void setZegoIMCallback(IZegoIMCallback callback) {
        // nobody else is in the room, so no message arrives
    }

    public boolean setLatencyMode(int mode) {
        return true;
    }

    public void enableAECWhenHeadsetDetected(boolean enable) {
    }

    public boolean setAudioBitrate(int bitrate) {
        return true;
    }

    public boolean enableCamera(boolean enable) {
        return true;
    }

    public boolean enableAEC(boolean enable) {
        return true;
    }

    public boolean enableAGC(boolean enable) {
        return true;
    }

    public boolean enableNoiseSuppress(boolean enable) {
        return true;
    }

    public boolean enableDTX(boolean enable) {
        return true;
    }

    public boolean enableMic(boolean enable) {
        return true;
    }

    public boolean enableSpeaker(boolean enable) {
        return true;
    }

    public boolean setBuiltInSpeakerOn(boolean on) {
        return true;
    }

    public boolean enableAux(boolean enable) {
        return true;
    }

    public void setAuxVolume(int volume) {
    }

    public void pauseModule(int module) {
    }

    public void resumeModule(int module) {
    }
}
