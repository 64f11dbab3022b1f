/*
 * Turns a circle notice into a GroupNotifyInfo by copying each field of the parsed body, then
 * broadcasts it so views can refresh. A system notification is posted only when the circle id is
 * positive and the wrapper's custom element supplies non-empty description text. After any
 * notification, the message is always passed to sendNotify as a received one with a final argument
 * of 0.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;
import android.text.TextUtils;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.model.GroupNotifyInfo;

/**
 * Description :圈子相关申请处理
 */
public class CircleNotifyHandler extends BaseNotifyHandler {

    public CircleNotifyHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {

        Message.IMCircleNotify imCircleInviteNotify = Message.IMCircleNotify.parseFrom(wrapper.imMessage.getBody());

        GroupNotifyInfo groupNotifyInfo = new GroupNotifyInfo();
        groupNotifyInfo.setCircle_id(imCircleInviteNotify.getCircleId());
        groupNotifyInfo.setName(imCircleInviteNotify.getName());
        groupNotifyInfo.setCreate_date(imCircleInviteNotify.getCreateDate());
        groupNotifyInfo.setHandle_type(imCircleInviteNotify.getHandleType());
        groupNotifyInfo.setHead_img_url(imCircleInviteNotify.getHeadImgUrl());
        groupNotifyInfo.setNotify_id(imCircleInviteNotify.getNotifyId());
        groupNotifyInfo.setReason(imCircleInviteNotify.getReason());
        groupNotifyInfo.setRemark(imCircleInviteNotify.getRemark());
        groupNotifyInfo.setStatus(imCircleInviteNotify.getStatus());
        groupNotifyInfo.setUid(imCircleInviteNotify.getUid());
        groupNotifyInfo.setMsg_type(imCircleInviteNotify.getMsgType());

        // The refresh broadcast goes out before any notification check, so it is sent even for
        // circle id 0.
        sendNotifyRefresh(groupNotifyInfo);

        // A missing custom element yields an empty string, which showGroupNotification then skips.
        String content = wrapper.customElem!=null?wrapper.customElem.getDesc():"";
        if (groupNotifyInfo.getCircle_id() > 0) {
            showGroupNotification("" +groupNotifyInfo.getCircle_id(), content);
        }

        // 添加消息通知
        sendNotify(MessageDirection.isReceive.code, getMsgType(), 0);

    }

    private void sendNotifyRefresh(GroupNotifyInfo groupNotifyInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("group_notify", groupNotifyInfo);
        BroadcastHelper.sendBroadcast2(bundle, "action.group_notify_refresh");
    }

    private void showGroupNotification(String groupId, String content) {
        // Null or empty content posts nothing.
        if (!TextUtils.isEmpty(content)) {
            NotificationHelper.showChatNotification(AppInitializer.getInstance().getApplication().getString(R.string.group_notify)
                    , groupId, content, getMsgType(), getItemType());
        }
    }

}
