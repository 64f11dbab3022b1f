package com.selvolio.needu.lib.im.handler2;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.NotificationClickReceiver;
import com.selvolio.needu.common.util.HtmlUtils;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

/**
 * 配对卡片召回: a notification that opens the main page and reports the click (see
 * NotificationClickReceiver, msgType 244). The IMString body is the notification text; the
 * sender, item type and time of the message go into the click report.
 */
public class MatchCardRecallHandler extends BaseNotifyHandler {
    public static final String UID_KEY = "uid";
    public static final String TYPE_KEY = "type";
    public static final String DATE_STR_KEY = "dateStr";

    public MatchCardRecallHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {
        Message.IMString body = Message.IMString.parseFrom(wrapper.imMessage.getBody());
        Context context = AppInitializer.getInstance().getApplication();
        Intent click = new Intent(context, NotificationClickReceiver.class);
        click.putExtra(NotificationClickReceiver.msgTypeKey, 244);
        click.putExtra(UID_KEY, wrapper.sender);
        click.putExtra(TYPE_KEY, String.valueOf(getItemType()));
        click.putExtra(DATE_STR_KEY, String.valueOf(wrapper.timestamp));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "needu_message")
                .setSmallIcon(R.drawable.icon_notify_small)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(HtmlUtils.stripHtml(body.getContent()))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, 244, click, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(244, builder.build());
        }
    }
}
