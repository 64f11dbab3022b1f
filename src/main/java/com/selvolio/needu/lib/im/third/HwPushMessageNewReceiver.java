/*
 * Handles callbacks from the Huawei HMS push receiver. A new token is saved in MMKV under
 * "pref_hw_regid". If an IM user is logged in, the token is also handed to TIMManager as the
 * offline push token; otherwise it is only saved locally. Raw push payloads and push-state changes
 * are only logged. When a notification is opened or its button clicked, that notification is
 * cancelled by its id and the "pushMsg" JSON array is parsed before the event goes on to the
 * superclass.
 */
package com.selvolio.needu.lib.im.third;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.lib.im.ImManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为平台新版的pushClient
 */

public class HwPushMessageNewReceiver extends PushReceiver {

	public static final String TAG = "huawei";

	@Override
	public void onToken(Context context, String token, Bundle extras) {
		String belongId = extras.getString("belongId");
		// The token is saved before the login check, so it is kept even when no user is logged in
		// yet.
		MmkvUtils.putString3("pref_hw_regid",token);
		CcpLogHelper.error(TAG,"获取token和belongId成功，token = " + token
				+ ",belongId = " + belongId);
		if(ImManager.isCurrentUserLoggedIn()){
			// The first constructor argument is AppConstants.ApiConfig.LAST_LOGIN_TIME and the
			// second is the HMS token.
			TIMOfflinePushToken hwoken = new TIMOfflinePushToken(AppConstants.ApiConfig.LAST_LOGIN_TIME,token);
			TIMManager.getInstance().setOfflinePushToken(hwoken, null);
			CcpLogHelper.error(TAG,"华为token 离线设置成功");
		}

	}

	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
		try {
			// The bytes are decoded with the platform default charset; any exception here is
			// printed and the method still returns false.
			CcpLogHelper.error(TAG, "收到一条华为Push消息： " + new String(msg));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onEvent(Context context, Event event, Bundle extras) {
		if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
			// A missing key yields 0, which is treated as "no notification to cancel".
			int notifyId = extras.getInt("pushNotifyId", 0);
			if (0 != notifyId) {
				NotificationManager manager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				manager.cancel(notifyId);
			}
			JSONArray textArray = null;
			try {
				// Each array element is read as a JSON object; a malformed string or non-object
				// element ends the loop through the JSONException catch.
				textArray = new JSONArray(extras.getString("pushMsg"));
				JSONObject json = null;
				for (int i = 0; i < textArray.length(); i++) {
					json = textArray.getJSONObject(i);
					json.has("msgid");
					json.has("ext");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The superclass gets every event, including the opened or clicked ones handled above.
		super.onEvent(context, event, extras);
	}

	@Override
	public void onPushState(Context context, boolean pushState) {
		CcpLogHelper.error(TAG, "pushState:" + pushState);
	}
}
