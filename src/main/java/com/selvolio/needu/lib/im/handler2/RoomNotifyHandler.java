/*
 * Handles room notices from other parties by type code. It saves the tip text as a local message
 * for codes 0 to 3, clears stored room background data and broadcasts a dissolve for 0, broadcasts
 * not-pass for 2, and broadcasts a kick of the current user for 4, 5, 7 and 8. Any other code,
 * such as 6, is parsed and then ignored. Messages not marked isOther return before parsing.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.FileUtil;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.IMRoomNotifyMeta;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.GroupKickUser;
import com.selvolio.needu.module.common.helper.UserSession;

import java.io.File;

/**
 * 群通知
 */
public class RoomNotifyHandler extends BaseNotifyHandler {


    public RoomNotifyHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {
        // Own messages are ignored, so nothing is saved or broadcast for them.
        if (!this.wrapper.isOther) {
            return;
        }
        Message.IMChatRoomNotify msg = Message.IMChatRoomNotify.parseFrom(this.wrapper.imMessage.getBody());
        IMRoomNotifyMeta notify = new IMRoomNotifyMeta();
        notify.setRoomId(msg.getRoomId());
        notify.setTips(msg.getTips());
        notify.setType(msg.getType());
        notify.setSessionId(msg.getSessionId());
        if (notify.getType() == 0) {//房间解散，清除房间背景
            // The tip is saved before the cleanup, so it is stored even if the cleanup below
            // fails.
            ChatDbManager.getInstance().saveLoversMessage(notify.getTips(), System.currentTimeMillis());
            // Cleanup errors are only printed, so the dissolve broadcast below still runs.
            try {
                FileUtil.deleteRecursively(new File(ImageUtil.buildFilePath("", "NeedU")), null);
                // Overwrites the background entry for this room, keyed by the room id appended to
                // PREF_ROOM_BG_KEY; for example, room 88 uses PREF_ROOM_BG_KEY88.
                MmkvUtils.putString3("PREF_ROOM_BG_KEY" + msg.getRoomId(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            broadcastDissolve(notify);
        } else if (notify.getType() == 1) {
            ChatDbManager.getInstance().saveLoversMessage(notify.getTips(), System.currentTimeMillis());
        } else if (notify.getType() == 2) {//房间未通过
            ChatDbManager.getInstance().saveLoversMessage(notify.getTips(), System.currentTimeMillis());
            broadcastNotPass(notify);
        } else if (notify.getType() == 3) {
            ChatDbManager.getInstance().saveLoversMessage(notify.getTips(), System.currentTimeMillis());
        } else if (notify.getType() == 4 ||
                notify.getType() == 5 ||
                notify.getType() == 7 || notify.getType() == 8) {//当前用户离开房间
            // Leave codes skip the local message save and only broadcast; for example, type 7 goes
            // straight to broadcastKickUser.
            broadcastKickUser(notify);
        }
    }


    /**
     * Builds a GroupKickUser that names the local session user and carries the notice's room, tip,
     * session id and type. It logs the tip and type, then broadcasts GROUP_USER_KICK with the room
     * id as group_id and chatType 4.
     */
    private void broadcastKickUser(IMRoomNotifyMeta notify) {
        GroupKickUser user = new GroupKickUser();
        user.setRoomId(notify.getRoomId());
        user.setUid(UserSession.userUid);
        user.setTips(notify.getTips());
        user.setSessionId(notify.getSessionId());
        user.setType(notify.getType());
        CcpLogHelper.debug("sendRoomNoOpBroadcast", notify.getTips() + ":" + notify.getType());
        Bundle extras = new Bundle();
        extras.putString("group_id", String.valueOf(notify.getRoomId()));
        extras.putInt("chatType", 4);
        extras.putSerializable("group_kick_user", user);
        BroadcastHelper.sendBroadcast2(extras, "GROUP_USER_KICK");
    }

    /**
     * Unlike the kick broadcast, the dissolve and not-pass bundles carry only the notify object
     * under ROOM_NOTIFY, with no group_id or chatType.
     */
    private void broadcastDissolve(IMRoomNotifyMeta notify) {
        Bundle extras = new Bundle();
        extras.putSerializable("ROOM_NOTIFY", notify);
        BroadcastHelper.sendBroadcast2(extras, "ACTION_ROOM_DISSOLVE");
    }

    private void broadcastNotPass(IMRoomNotifyMeta notify) {
        Bundle extras = new Bundle();
        extras.putSerializable("ROOM_NOTIFY", notify);
        BroadcastHelper.sendBroadcast2(extras, "ACTION_ROOM_NOT_PASS");
    }
}
