/*
 * Reacts to connectivity changes and to the screen turning on or off. Static fields keep the last
 * network state so that only real transitions act. Going online posts ConnectEvent(true) and then
 * either starts an IM login or, if logged in or logging in, may send a probe message. Going
 * offline posts ConnectEvent(false) and, when IM is not logged in, broadcasts
 * imExistGroupWithErrorNet. Screen off starts SpecPixActivity and screen on closes it, both only
 * when the config's and_pix value is positive.
 */
package com.selvolio.needu.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.lib.im.model.IMModelHelper;
import com.selvolio.needu.lib.im.model.IMText;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.model.event.ConnectEvent;
import com.selvolio.needu.module.common.ui.SpecPixActivity;

import de.greenrobot.event.EventBus;

/**
 * BroadcastReceiver for network and screen state
 */
public class WeBroadcastReceiver extends BroadcastReceiver {
    public static final int STATE_DISCONNECTED = -1;// 断连
    public static final int STATE_CONNECTED = 1;// 连接

    /*以下值仅本类使用*/
    private static int lastNetworkState;// 上一次的网络状态
    /**
     * Zero means no disconnect has been recorded since the last reconnect.
     */
    private static long lastDisconnectTime;// 上一次断连的毫秒数

    @Override
    public void onReceive(Context appWrapper, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (CommonUtils.isNetworkConnected(appWrapper)) {//断开->连接, 连接->连接
                if (lastNetworkState != STATE_CONNECTED) {//断开->连接
                    // Must run before lastDisconnectTime is reset, because notifyConnected reads
                    // that value to decide whether to probe.
                    notifyConnected(appWrapper);
                    // reset lastDisconnectTime
                    lastDisconnectTime = 0;
                }
                lastNetworkState = STATE_CONNECTED;
            } else {
                if (lastNetworkState != STATE_DISCONNECTED) {//连接->断开
                    lastDisconnectTime = System.currentTimeMillis();
                    notifyDisconnected(appWrapper);
                }
                lastNetworkState = STATE_DISCONNECTED;
            }
        } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
            ConfigTable.Config config = ConfigTable.config;
            // When ConfigTable.config is null, or and_pix is zero or less, screen events do
            // nothing.
            if (config != null && config.getAnd_pix() > 0) {
                SpecPixActivity.close();
            }
        } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
            ConfigTable.Config config = ConfigTable.config;
            if (config != null && config.getAnd_pix() > 0) {
                SpecPixActivity.start(appWrapper, null);
            }
        }
    }

    private void notifyDisconnected(Context appWrapper) {
        EventBus.getDefault().post(new ConnectEvent(false));
        if (!ImManager.isCurrentUserLoggedIn()) {
            Bundle data = new Bundle();
            // The text comes from the resource im_close_out_room_with_error_net and travels under
            // the content extra.
            data.putString("content", appWrapper.getString(R.string.im_close_out_room_with_error_net));
            BroadcastHelper.sendBroadcast2(data, BroadcastActions.imExistGroupWithErrorNet);
        }
    }

    private void notifyConnected(Context appWrapper) {
        EventBus.getDefault().post(new ConnectEvent(true));
        // 未登录且不在登录中时重新登录IM
        if (!ImManager.isCurrentUserLoggedIn() && !ImManager.isLoggingIn()) {
            LocalBroadcastReceiver.imLogin(appWrapper);
        } else {
            long connectedTime = System.currentTimeMillis();
            // A probe is sent when no disconnect was recorded or the outage lasted over one
            // second. For example, a disconnect at 10000 ms and a reconnect at 10600 ms gives 600,
            // so no probe is sent.
            if (lastDisconnectTime == 0 || connectedTime - lastDisconnectTime > 1 * 1000) {
                sendOnlineProbe();
            }
        }
    }

    /**
     * 向 "-1" 会话发送一条在线消息
     */
    private void sendOnlineProbe() {
        IMText mText = new IMText();
        mText.setText(" ");
        // getTIMMessage returns an array, and only its first element is sent, cast to TIMMessage.
        TIMMessage message = (TIMMessage) IMModelHelper.getInstance().getTIMMessage(mText)[0];

        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "-1");
        // The outcome is not acted on, since the success path ends in an empty method and onError
        // is empty.
        conversation.sendOnlineMessage(message, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                onMessageSent((TIMMessage) o);
            }

            public void onMessageSent(TIMMessage timMessage) {

            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }
}
