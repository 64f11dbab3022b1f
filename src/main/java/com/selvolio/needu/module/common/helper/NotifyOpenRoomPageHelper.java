/*
 * Opens the room named in a tapped notification's extras. It enters through RoomEnterHelper2 from
 * the top page, or from Main when the top page is a room. If there is no room id or no usable
 * page, it only brings the app to the front.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.ui.room.RoomForMicActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForTextActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForVoiceActivity;
import com.selvolio.needu.module.common.ui.Main;

/**
 * 点击系统通知栏上的房间通知后，打开对应的房间；
 * 如果当前处在房间页面，则从主页进入房间
 */
public class NotifyOpenRoomPageHelper {

    public static final String EXTRA_ROOM_ID = "room_id";

    private Context context;


    /**
     * Static, so saveRoomId on one instance and openPendingRoom on another share the same id.
     */
    private static String pendingRoomId;// 房间号


    public NotifyOpenRoomPageHelper(Context context) {
        this.context = context;
    }

    /**
     * 保存房间Id
     * @param bundle
     */
    public void saveRoomId(Bundle bundle) {
        pendingRoomId = bundle.getString(EXTRA_ROOM_ID);
    }

    /**
     * 打开房间
     */
    public void openPendingRoom() {
        if (TextUtils.isEmpty(pendingRoomId)) {
            NotificationHelper.bringAppToFront(context);
            return;
        }

        PageStack.Page p = PageStack.peek();
        // When the top page is itself a room, entry starts from Main. If Main is not on the stack,
        // p becomes null and the app is just brought to the front.
        if (p instanceof RoomForVoiceActivity ||
                p instanceof RoomForMicActivity ||
                p instanceof RoomForTextActivity) {
            p = PageStack.findByClass(Main.class);
        }
        if (p != null) {
            RoomEnterHelper2 roomEnter = new RoomEnterHelper2((BaseActivity)p);
            roomEnter.enterRoomById(pendingRoomId, 0);

            // Cleared after entering so a later call does not reopen the same room;
            // NotificationHelper's helper reference is dropped as well.
            pendingRoomId = "";
            NotificationHelper.roomPageHelper = null;
        }
        else {
            NotificationHelper.bringAppToFront(context);
        }
    }

}
