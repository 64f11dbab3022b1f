/*
 * Receives MiPush callbacks. It keeps the latest registration id, topic, alias, account and
 * accept-time values in per-instance fields. When a notification is clicked, its title is looked
 * up as a lover's nickname, and the app opens that chat or just comes to the front. Command
 * results are logged, and a successful "register" sets the alias to the logged-in user's uid. A
 * successful register result stores the id in MMKV under "pref_miui_regid" and, if an IM user is
 * logged in, passes it to TIMManager as the offline push token.
 */
package com.selvolio.needu.lib.im.third;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.lover.constant.RelationType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MiuiPushMessageReceiver extends PushMessageReceiver {

	/**
	 * Each field holds the value from the latest matching callback on this instance. Apart from
	 * mRegId, which is also stored and registered as a token, these values are only used to build
	 * log text.
	 */
	private String mRegId;
	private String mTopic;
	private String mAlias;
	private String mAccount;
	private String mStartTime;
	private String mEndTime;
	public static final String TAG = "miui";


	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	    // A non-empty topic takes precedence, so the alias is recorded only when the topic is
	    // empty.
	    if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }

        String nickName = message.getTitle();
        // The notification title is matched as a nickname, against every relation (NORMAL).
        WELoversUserInfo loverInfo = ChatDbManager.getInstance().findLoversInfoByNickname(nickName, RelationType.NORMAL.code.intValue());
        // Both conditions are needed to open the chat. A matching nickname with Main not on the
        // page stack still only brings the app to the front.
        if (loverInfo != null && PageStack.containsClass(Main.class)) {
            // 进入聊天界面
            NotificationHelper.openLoverChat(context,loverInfo);
        } else {
            // 在前台显示主界面
            NotificationHelper.bringAppToFront(context);
        }

	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
	    List<String> arguments = message.getCommandArguments();
	    // A null or short argument list leaves the missing arguments null. For example, a
	    // one-element list sets cmdArg1 and leaves cmdArg2 null.
	    String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
	    String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
	    String log;
        if ("register".equals(command)) {
            // In every branch, a result code of 0 counts as success.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // A uid of 0 is treated as no signed-in user. Otherwise the uid's decimal string,
                // such as "1024" for uid 1024, becomes the MiPush alias.
                if (UserSession.userUid != 0) {
                    MiPushClient.setAlias(AppInitializer.getInstance().getApplication(), String.valueOf(UserSession.userUid), null);
                }
                log = "注册成功:"+mRegId;
            } else {
                log = "注册失败";
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = "设置别名成功:" + mAlias;
            } else {
                log = "设置别名失败:" + message.getReason();
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = "撤销别名成功:" + mAlias;
            } else {
                log = "撤销别名失败:" + message.getReason();
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log =  "设置账户成功:" + mAccount ;
            } else {
                log = "设置账户失败:" + message.getReason();
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = "撤销账户成功:" + mAccount;
            } else {
                log = "撤销账户失败:" + message.getReason();
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = "注册成功:" + mTopic;
            } else {
                log = "注册失败:" + message.getReason();
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log =  "注销成功:" + mTopic;
            } else {
                log = "注销失败:" + message.getReason();
            }
        } else if ("accept-time".equals(command)) {
            if(message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = "设置时间成功:" + mStartTime + mEndTime;
            } else {
                log = "设置时间失败:" + message.getReason();
            }
        } else {
            // An unrecognised command logs only the reason text, which may be null.
            log = message.getReason();
        }
		CcpLogHelper.error(TAG, log);
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
	    List<String> arguments = message.getCommandArguments();
	    String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
	    String log = null;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                MmkvUtils.putString3("pref_miui_regid",mRegId);
                if(ImManager.isCurrentUserLoggedIn()){
                	// The first constructor argument is AppConstants.ApiConfig.LAST_PING_TIME and
                	// the second is the MiPush registration id.
                	TIMOfflinePushToken miToken = new TIMOfflinePushToken(AppConstants.ApiConfig.LAST_PING_TIME,mRegId);
                	TIMManager.getInstance().setOfflinePushToken(miToken, null);
					// This uses the single-argument log overload, so no TAG is attached.
					CcpLogHelper.error( "设置小米离线token成功：" + mRegId);
				}
                log  = "注册成功";
            } else {
                log = "注册失败";
            }
        } else {
            // Any non-register command reaching this callback is only logged by its reason.
            log = message.getReason();
        }
        CcpLogHelper.error(TAG, log);
	}
	
	
    /**
     * Formats the current time as "MM-dd hh:mm:ss" on a 12-hour clock with no AM/PM marker. For
     * example, 14:05:09 on March 2 becomes "03-02 02:05:09".
     */
    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }
}
