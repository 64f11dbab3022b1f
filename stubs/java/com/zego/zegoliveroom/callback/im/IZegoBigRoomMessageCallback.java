// Stand-in for the ZegoLiveRoom big-room message send result.
package com.zego.zegoliveroom.callback.im;

public interface IZegoBigRoomMessageCallback {
    void onSendBigRoomMessage(int errorCode, String roomId, String messageId);
}
