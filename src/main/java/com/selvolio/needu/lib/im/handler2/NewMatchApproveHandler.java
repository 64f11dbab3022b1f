package com.selvolio.needu.lib.im.handler2;

import android.text.TextUtils;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.common.helper.StringHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.model.MsgTips;

/**
 * 配对通过: the other side accepted, so the user of the IMCallLoverNotify body becomes a lover.
 */
public class NewMatchApproveHandler extends BaseNotifyHandler {

    public NewMatchApproveHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {
        Message.IMCallLoverNotify value = Message.IMCallLoverNotify.parseFrom(wrapper.imMessage.getBody());
        Message.IMLoversUserInfo userInfo = value.getUserInfo();
        WELoversUserInfo info = new WELoversUserInfo();
        info.setUid(userInfo.getUid());
        info.setNickname(StringHelper.nullToEmpty(userInfo.getNickname()));
        info.setSex(userInfo.getSex());
        info.setHeadimgurl(StringHelper.nullToEmpty(userInfo.getHeadImgUrl()));
        info.setStart_time(userInfo.getStartTime());
        info.setInitiative(1);
        MsgTips tips = TextUtils.isEmpty(value.getMsgTips()) ? null : JSONObject.parseObject(value.getMsgTips(), MsgTips.class);
        saveLoversInfo(info, value.getFromType(), RelationType.NORMAL.code, tips, wrapper.isOther);
    }

    /**
     * Stores info as a lover of the given relation (a RelationType code) from the request source
     * fromType, posts the event, adds the tip message when there is one, then notifies.
     */
    public static void saveLoversInfo(WELoversUserInfo info, int fromType, int relation, MsgTips tips, boolean isOther) throws Exception {
        info.setFromType(fromType);
        info.setMyJid(UserSession.getUidString());
        WELoversUserInfo.actionNewUserInfo(info, relation);
        WELoversUserInfo.actionNewUserInfoEventBus(info, fromType, isOther);
        if (tips != null) {
            WELoversUserInfo.addLocalMsgForNewLover(info.getUid(), info.getNickname(), tips);
        }
        sendNotify(MessageDirection.isReceive.code, 10, info.getLovers_type());
    }
}
