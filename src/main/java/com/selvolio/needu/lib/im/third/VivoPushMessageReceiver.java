/*
 * Handles vivo push callbacks. A notification click logs the message id and skip content, then
 * brings the app to the front without routing by that content. A new registration id is saved in
 * MMKV under "vivo_regid" and, if an IM user is logged in, set on TIMManager as the offline push
 * token.
 */
package com.selvolio.needu.lib.im.third;

import android.content.Context;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;

/**
 * VIVO推送接收
 */
public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        // The skip content only goes into the log line below.
        String customContent = msg.getSkipContent();

        String content = "通知点击";
        content += (" msgId " + msg.getMsgId() + " ;customContent=" + customContent);

        CcpLogHelper.error("wx","vivo push msg click"+"="+content);

        //打开主页
        NotificationHelper.bringAppToFront(context);

    }

    //接收第三方推送Token
    @Override
    public void onReceiveRegId(Context context, String regId) {
        CcpLogHelper.error("wx", "vivo push regId=" + regId);
        // The id is saved before the login check, so it is kept even when no user is logged in.
        MmkvUtils.putString3("vivo_regid",regId);
        if (ImManager.isCurrentUserLoggedIn()) {
            // The first constructor argument is AppConstants.ApiConfig.LAST_CHECK_TIME, and no
            // callback is passed.
            TIMOfflinePushToken vivoToken = new TIMOfflinePushToken(AppConstants.ApiConfig.LAST_CHECK_TIME, regId);
            TIMManager.getInstance().setOfflinePushToken(vivoToken, null);
        }

    }

}
