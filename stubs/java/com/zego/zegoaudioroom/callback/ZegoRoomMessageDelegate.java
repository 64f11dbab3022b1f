// Stand-in for the ZegoAudioRoom room-message send result.
package com.zego.zegoaudioroom.callback;

public interface ZegoRoomMessageDelegate {
    void onSendRoomMessage(int errorCode, String roomId, long messageId);
}
