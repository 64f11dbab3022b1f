/*
 * Handles an upgrade to sweet lovers. The body's user info is copied into a WELoversUserInfo owned
 * by the current user, and any existing PRETEND record for that uid lends its id, so
 * createOrUpdate targets that row. A congratulation message with a user link is then saved. Two
 * broadcasts follow: one adds the uid to the harem list, and one carries a plain-text tip with
 * type 1.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.common.helper.StringHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.constant.RelationType;

/**
 * 升级到甜蜜恋人
 */
public class UpgradeSweetLoversHandler extends BaseNotifyHandler {

    public UpgradeSweetLoversHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {
        Message.IMUpgradeSweetLovers value = Message.IMUpgradeSweetLovers.parseFrom(wrapper.imMessage.getBody());
        Message.IMLoversUserInfo userInfo = value.getUserInfo();

        final String uid = String.valueOf(userInfo.getUid());
        final String nickName = userInfo.getNickname();
        //通知已升级为甜蜜恋人
        WELoversUserInfo weLoversUserInfo = new WELoversUserInfo();
        weLoversUserInfo.setUid(userInfo.getUid());
        weLoversUserInfo.setNickname(StringHelper.nullToEmpty(nickName));
        weLoversUserInfo.setSex(userInfo.getSex());
        weLoversUserInfo.setHeadimgurl(StringHelper.nullToEmpty(userInfo.getHeadImgUrl()));
        weLoversUserInfo.setRemark(StringHelper.nullToEmpty(userInfo.getRemark()));
        weLoversUserInfo.setStart_time(userInfo.getStartTime());

        weLoversUserInfo.setMyJid(UserSession.getUidString());

        // Captured once, before the database work, and used as the saved message's time.
        Long create = System.currentTimeMillis();
        //-------------------------------------------去新增通知好友--------------------------------



        WELoversUserInfo dbInfo = ChatDbManager.getInstance().findLoversInfo(userInfo.getUid(), RelationType.PRETEND.code); // 先去 好友中查找
        // With no PRETEND record the id is not set, and createOrUpdate decides from the record as
        // it stands.
        if (dbInfo != null) {
            weLoversUserInfo.setId(dbInfo.getId());
        }
        ChatDbManager.getInstance().getWELoversUserInfoDao().createOrUpdate(weLoversUserInfo);


        // The saved message embeds a link built by CommonUtils.buildUserLink, while the broadcast
        // tip below uses the bare nickname.
        final String content = "恭喜，" + CommonUtils.buildUserLink(uid, nickName) + "已纳入好友";
        ChatDbManager.getInstance().saveLoversMessage(content, create);

        broadcastHaremListAdd(uid);
        // Reuses the action MESSAGE_ACTION_LOVERS_BREAK_UP with type 1. BreakUpHandler sends the
        // same action and keys with type 2.
        broadcastLoversBreakUp(uid,  "恭喜，" + nickName + "已纳入好友", 1);

       }

    //发送广播刷新数据
    private void broadcastHaremListAdd(String mPretendUid) {
        // Only the friend uid is sent, as a string under friendUid.
        Bundle bundle = new Bundle();
        bundle.putString("friendUid", mPretendUid);
        BroadcastHelper.sendBroadcast2(bundle, "ACTION_HAREM_LIST_ADD");
    }

    private void broadcastLoversBreakUp(String fromUid, String content, int type) {
        // Same bundle keys as BreakUpHandler's method of the same name: friendUid, tips and type.
        Bundle bundle = new Bundle();
        bundle.putString("friendUid", fromUid);
        bundle.putString("tips", content);
        bundle.putInt("type", type);
        BroadcastHelper.sendBroadcast2(bundle, "MESSAGE_ACTION_LOVERS_BREAK_UP");
    }


}
