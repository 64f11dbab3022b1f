// Stand-in for the ZegoLiveRoom room IM callback.
package com.zego.zegoliveroom.callback.im;

import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoUserState;

public interface IZegoIMCallback {
    void onUserUpdate(ZegoUserState[] userList, int updateType);

    void onRecvRoomMessage(String roomId, ZegoRoomMessage[] messageList);

    void onUpdateOnlineCount(String roomId, int count);

    void onRecvBigRoomMessage(String roomId, ZegoBigRoomMessage[] messageList);
}
