/*
 * Queries the server for the user's chat room application state and opens one of two screens with
 * the result. A single shared instance, created by the holder class on the first getInstance call,
 * sends the request. The parsed RoomSupportInfo is passed as the "info" extra in both cases, and a
 * failure only shows the server message as a toast.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.constant.LiveApplyStatus;
import com.selvolio.needu.module.chat.model.RoomSupportInfo;
import com.selvolio.needu.module.chat.ui.room.RoomSupport2Activity;
import com.selvolio.needu.module.chat.ui.room.RoomSupportApply2Activity;

public class RoomSupportHelper {

	private RoomSupportHelper() {
		super();
	}

	public static RoomSupportHelper getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void queryApplyState(final BaseActivity activity) {
		RequestParams params = new RequestParams();
		params.setPath("chatroom.highGrade.queryApplyState").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
		RequestManager.getInstance().send(params, new JsonResponseHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject, Object msgTag) {
				RoomSupportInfo info = JSONObject.parseObject(jsonObject.getString("data"), RoomSupportInfo.class);
				Intent intent;
				// A missing data object or the noPermission state opens RoomSupport2Activity,
				// possibly with a null info. Any other state opens RoomSupportApply2Activity.
				if (info == null || info.getState() == LiveApplyStatus.noPermission.code.intValue()) {
					intent = new Intent(activity, RoomSupport2Activity.class);
					intent.putExtra("info", info);
					activity.startActivity(intent);
				}
				else {
					intent = new Intent(activity, RoomSupportApply2Activity.class);
					intent.putExtra("info", info);
					activity.startActivity(intent);
				}
			}

			@Override
			public void onFail(JSONObject jsonObject, int ret, String msg) {
				CommonUtils.showToast(msg);
			}
		}.useDependContext(true, activity).useLoading(true));
	}

	/**
	 * Holder-class idiom: the JVM creates INSTANCE once, thread-safely, when the holder class is
	 * first used.
	 */
	private static class InstanceHolder {
		private static final RoomSupportHelper INSTANCE = new RoomSupportHelper();
	}

}
