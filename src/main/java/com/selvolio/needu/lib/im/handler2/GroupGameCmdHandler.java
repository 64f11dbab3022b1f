/*
 * Decodes an IMJudge body into a GroupGameCmd holding the command, content, game type and room id.
 * It then broadcasts that object under action.im_group_cmd.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.GroupGameCmd;

public class GroupGameCmdHandler extends BaseNotifyHandler {

    public GroupGameCmdHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        Message.IMJudge imJudge = Message.IMJudge.parseFrom(data.imMessage.getBody());
        GroupGameCmd gameCmd = new GroupGameCmd();
        gameCmd.setCmd(imJudge.getCmd());
        gameCmd.setContent(imJudge.getContent());
        gameCmd.setGameType(imJudge.getGameType());
        gameCmd.setRoomId(imJudge.getRoomId());
        postGroupCmd(gameCmd);
    }

    //发送群游戏命令广播
    private void postGroupCmd(GroupGameCmd gameCmd) {
        Bundle bundle = new Bundle();
        // Receivers read the command from the group_cmd extra, so GroupGameCmd has to stay
        // Serializable for putSerializable.
        bundle.putSerializable("group_cmd", gameCmd);
        BroadcastHelper.sendBroadcast2(bundle, "action.im_group_cmd");
    }
}
