/*
 * Handles joining a circle. The circle's name, images, member counts by sex, category and voice
 * room details are copied into a GroupDetailInfo. That record is marked with normal message
 * notification and handed to GroupDetailInfo.handleNewCircleInfo, and nothing is broadcast from
 * here.
 */
package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageFlag;
import com.selvolio.needu.module.common.helper.UserSession;

public class JoinCircleHandler extends BaseNotifyHandler {

    public JoinCircleHandler(BaseMessageWrapper context) {
        super(context);
    }

    @Override
    public void dispatch() throws Exception {

        Message.IMCircleJoinNotify imCircleJoinNotify = Message.IMCircleJoinNotify.parseFrom(wrapper.imMessage.getBody());

        GroupDetailInfo groupDetailInfo = new GroupDetailInfo();
        groupDetailInfo.setCircle_id(imCircleJoinNotify.getCircleId());
        groupDetailInfo.setCircle_name(imCircleJoinNotify.getCircleName());
        groupDetailInfo.setCircle_head_img(imCircleJoinNotify.getCircleHeadImg());
        groupDetailInfo.setCircle_head_img_icon(imCircleJoinNotify.getCircleHeadImgIcon());
        groupDetailInfo.setMan_cnt(imCircleJoinNotify.getManCnt());
        groupDetailInfo.setWoman_cnt(imCircleJoinNotify.getWomanCnt());
        // The record belongs to whoever is in UserSession.userUid when this message is handled.
        groupDetailInfo.setMy_uid(UserSession.userUid);
        // The flag is set to the normal value on every join; it is not taken from the message.
        groupDetailInfo.setMsg_notify(MessageFlag.MSG_FLAG_NORMAL.code);
        groupDetailInfo.setCircle_category(imCircleJoinNotify.getCircleCategory());

        // 语音房的信息
        groupDetailInfo.setVoice_room_id(imCircleJoinNotify.getVoiceRoomId());
        groupDetailInfo.setVoice_user_cnt(imCircleJoinNotify.getVoiceUserCnt());

        // Any further handling of the circle happens inside handleNewCircleInfo; this handler
        // keeps no state of its own.
        GroupDetailInfo.handleNewCircleInfo(groupDetailInfo);

    }

}
