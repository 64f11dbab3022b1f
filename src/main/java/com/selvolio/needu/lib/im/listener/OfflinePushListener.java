/*
 * Turns an SDK offline push into a local notification, but only when AppInitializer has no
 * instance. Pushes with an empty sender, sender "0" or the current user's uid are dropped. C2C
 * pushes show a typed notification. Other pushes read ext as JSON: type 1 opens the room page with
 * room_id, and anything else, including a missing or empty ext, shows a simple notification if
 * there is a name or content.
 */
package com.selvolio.needu.lib.im.listener;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.module.common.helper.UserSession;

/**
 * 离线推送通知监听，已废弃。
 */
@Deprecated
public class OfflinePushListener implements TIMOfflinePushListener {
    // 房间消息的推送类型
    private static final int ROOM_PUSH_TYPE = 1;

    @Override
    public void handleNotification(TIMOfflinePushNotification timOfflinePushNotification) {
        if (AppInitializer.getInstance() != null) {//在程序运行中时，就拦截。通知提示通过全局变量的方式来判断
            return;
        }
        // The ext bytes are decoded with the platform default charset.
        String ext = new String(timOfflinePushNotification.getExt());
        String senderIdentifier = timOfflinePushNotification.getSenderIdentifier();
        String senderNickName = timOfflinePushNotification.getSenderNickName();
        String content = timOfflinePushNotification.getContent();
        if (TextUtils.isEmpty(senderIdentifier)) {
            //没有发送者，不显示通知
            return;
        }
        if (TextUtils.equals(senderIdentifier, "0")) {
            //某些异常消息，屏蔽掉离线通知
            return;
        }
        // 自己发的消息
        if (TextUtils.equals(senderIdentifier, UserSession.getUidString())) {
            return;
        }
        // 单聊消息通知
        if (timOfflinePushNotification.getConversationType() == TIMConversationType.C2C) {
            NotificationHelper.showTypedNotification(getDisplayName(senderNickName), senderIdentifier, content, 0, 0);
        } else {
            if (!TextUtils.isEmpty(ext)) {
                JSONObject object = JSONObject.parseObject(ext);
                // A missing type stays -1, which falls to the simple-notification branch.
                int type = -1;
                if (object.containsKey("type")) {
                    type = object.getIntValue("type");
                }
                String roomId = "";
                //房间
                if (type == ROOM_PUSH_TYPE) {
                    if (object.containsKey("room_id")) {
                        roomId = object.getString("room_id");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("room_id", roomId);
                    NotificationHelper.openRoomPage(AppInitializer.getInstance().getApplication(), bundle);
                } else {
                    if (!TextUtils.isEmpty(getDisplayName(senderNickName)) || !TextUtils.isEmpty(content)) {
                        NotificationHelper.showSimpleNotification(getDisplayName(senderNickName), content);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(getDisplayName(senderNickName)) || !TextUtils.isEmpty(content)) {
                    NotificationHelper.showSimpleNotification(getDisplayName(senderNickName), content);
                }
            }
        }
    }

    /**
     * A null or empty nickname is replaced by the new_message string resource.
     */
    private String getDisplayName(String senderNickName) {
        return TextUtils.isEmpty(senderNickName) ? AppInitializer.getInstance().getApplication().getString(R.string.new_message) : senderNickName;
    }
}
