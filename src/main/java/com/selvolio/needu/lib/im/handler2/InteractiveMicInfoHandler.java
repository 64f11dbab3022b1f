/*
 * Relays interactive-mic info from another user as a broadcast on
 * action.group_interactive_mic_info. The broadcast carries the circle id, voice room id and user
 * count, and is sent only when getChatType() returns 3.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

public class InteractiveMicInfoHandler extends BaseNotifyHandler {

    public InteractiveMicInfoHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        if (!data.isOther) return;
        Message.IMInteractiveMicInfo info = Message.IMInteractiveMicInfo.parseFrom(data.imMessage.getBody());
        // The body is parsed before the chat-type check, so a malformed body throws even for chat
        // types that broadcast nothing.
        if (getChatType() == 3) {
            //互动麦信息通知
            Bundle bundle = new Bundle();
            bundle.putInt("group_id", info.getCircleId());
            bundle.putString("room_key", info.getVoiceRoomId());
            bundle.putInt("user_count", info.getUserCnt());
            BroadcastHelper.sendBroadcast2(bundle, "action.group_interactive_mic_info");
        }
    }


}
