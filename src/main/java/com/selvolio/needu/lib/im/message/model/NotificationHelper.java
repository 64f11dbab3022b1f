package com.selvolio.needu.lib.im.message.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.HtmlUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.im.message2.MessageUtils;
import com.selvolio.needu.module.chat.ui.Chat;
import com.selvolio.needu.module.chat.ui.fragment.HaremMainFragment;
import com.selvolio.needu.module.common.helper.NotifyOpenRoomPageHelper;
import com.selvolio.needu.module.common.ui.Main;

/**
 * 系统通知栏: new-message notifications and the ongoing notifications of the room and call
 * services, and the pages a tap on them opens. A chat's notification uses the friend's uid or
 * the group id as its id, so a newer message replaces the older one.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "needu_message";
    /** Id of the notifications that belong to no chat. */
    private static final int SIMPLE_NOTIFY_ID = 0;

    /** The room a tapped room notification is opening. */
    public static NotifyOpenRoomPageHelper roomPageHelper;

    private static NotificationManager manager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }

    private static Context app() {
        return AppInitializer.getInstance().getApplication();
    }

    private static Intent launchIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(context, Main.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    private static Intent mainIntent(Context context, String tab) {
        Intent intent = new Intent(context, Main.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (tab != null) {
            intent.putExtra(Main.EXTRA_CURRENT, tab);
        }
        return intent;
    }

    private static Intent chatIntent(Context context, int friendUid, String nickname, String icon) {
        Intent intent = new Intent(context, Chat.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("friendUid", friendUid);
        intent.putExtra("friendNickname", nickname);
        intent.putExtra("friendIcon", icon);
        return intent;
    }

    private static void show(int id, String title, String content, int msgType, int itemType, Intent target) {
        Context context = app();
        String text = TextUtils.isEmpty(content) ? MessageUtils.getInstance().getMessageDescription(msgType, itemType, "") : content;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_notify_small)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title)
                .setContentText(HtmlUtils.stripHtml(text == null ? "" : text))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(PendingIntent.getActivity(context, id, target, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager manager = manager(context);
        if (manager != null) {
            manager.notify(id, builder.build());
        }
    }

    /** A new message in the one-to-one chat with friendJid; a tap opens that chat. */
    public static void showMessageNotification(String nickname, String friendJid, String content, int msgType, int itemType) {
        int uid = NumberParser.getInstance().parseInt(friendJid);
        show(uid, nickname, content, msgType, itemType, chatIntent(app(), uid, nickname, null));
    }

    /** A new message in the group groupId; a tap opens the message tab. */
    public static void showChatNotification(String title, String groupId, String content, int msgType, int itemType) {
        show(NumberParser.getInstance().parseInt(groupId), title, content, msgType, itemType,
                mainIntent(app(), HaremMainFragment.class.getSimpleName()));
    }

    /**
     * A notice of the given message and item type, from the user uid when there is one (a tap then
     * opens the chat with uid) or else from the app (a tap opens the message tab).
     */
    public static void showTypedNotification(String title, String uid, String content, int msgType, int itemType) {
        if (TextUtils.isEmpty(uid)) {
            show(SIMPLE_NOTIFY_ID, title, content, msgType, itemType, mainIntent(app(), HaremMainFragment.class.getSimpleName()));
        } else {
            int friendUid = NumberParser.getInstance().parseInt(uid);
            show(friendUid, title, content, msgType, itemType, chatIntent(app(), friendUid, title, null));
        }
    }

    public static void showSimpleNotification(String title, String content) {
        show(SIMPLE_NOTIFY_ID, title, content, 0, 0, launchIntent(app()));
    }

    /** The ongoing notification of a foreground service; a tap brings the app back. */
    public static Notification buildNotification(Context service, String title, String content) {
        Notification notification = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_notify_small)
                .setContentTitle(TextUtils.isEmpty(title) ? service.getString(R.string.app_name) : title)
                .setContentText(content)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(service, 0, launchIntent(service), PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        manager(service);
        return notification;
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager manager = manager(context);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    public static void clearNotification(Context context, int id) {
        cancelNotification(context, id);
    }

    /** Removes every notification of the app. */
    public static void cancelAllNotifications() {
        NotificationManager manager = manager(app());
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public static void cancelNotification() {
        cancelAllNotifications();
    }

    public static void clearNotifications() {
        cancelAllNotifications();
    }

    public static void clearAllNotifications() {
        cancelAllNotifications();
    }

    public static void bringAppToFront(Context context) {
        context.startActivity(launchIntent(context));
    }

    public static void openMainPage(Context context) {
        context.startActivity(mainIntent(context, null));
    }

    public static void openHaremPage(Context context) {
        context.startActivity(mainIntent(context, HaremMainFragment.class.getSimpleName()));
    }

    public static void openLoverChat(Context context, WELoversUserInfo lover) {
        context.startActivity(chatIntent(context, lover.getUid(), lover.getNickname(), lover.getHeadimgurl()));
    }

    /** Opens the room of bundle's room_id, from the main page when a room page is on top. */
    public static void openRoomPage(Context context, Bundle bundle) {
        roomPageHelper = new NotifyOpenRoomPageHelper(context);
        roomPageHelper.saveRoomId(bundle);
        roomPageHelper.openPendingRoom();
    }
}
