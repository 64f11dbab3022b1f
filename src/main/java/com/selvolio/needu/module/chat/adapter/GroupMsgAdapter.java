/*
 * Group-chat variant of ChatMessageAdapter that fills the hooks the base adapter calls for group
 * messages. Tapping a circle gift or prop bubble sends a claim request and, when it succeeds,
 * opens a detail screen with the parsed result. Messages are saved to the group-message store, and
 * sender info comes from an optional UserInfoCache or is built from the message's own fields. A
 * single mode2 value, 2 by default and changed only through setMode, decides which of isGroupChat,
 * isPlayingAudio and isScrollable returns true.
 */
package com.selvolio.needu.module.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.common.util.BadApkDetector;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.module.chat.helper.UserInfoCache;
import com.selvolio.needu.module.chat.model.GroupGetGiftInfo;
import com.selvolio.needu.module.chat.model.GroupGetToolsInfo;
import com.selvolio.needu.module.chat.model.MessageUserInfo;
import com.selvolio.needu.module.chat.ui.ChatHistoryView;
import com.selvolio.needu.module.chat.ui.group.GroupReceiveGiftDetail;
import com.selvolio.needu.module.chat.ui.group.GroupReceiveToolsDetailActivity;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;

import java.util.List;

/**
 * Description: 群聊聊天Adapter
 * <p/>
 */
public class GroupMsgAdapter extends ChatMessageAdapter {

	/**
	 * Optional sender-info source set through setConverter; while it is null, getUserInfo builds
	 * the info from the message itself.
	 */
	private UserInfoCache userInfoCache;
	/**
	 * Drives the flag methods: 2 makes isGroupChat true, 3 isPlayingAudio, 4 isScrollable, and any
	 * other value makes all three false. It is separate from the mode passed to the base
	 * constructor.
	 */
	private int mode2 = 2;

	public GroupMsgAdapter(Context context, List<? extends BaseHistory> data, ChatHistoryView chatView, MediaPlayNewHelper audioHelper,
	                       Handler chatCallback, String session) {
		// Uses MODE_NORMAL as the base adapter's mode.
		this(context, data, chatView, audioHelper, chatCallback, session, MODE_NORMAL);
	}

	public GroupMsgAdapter(Context context, List<? extends BaseHistory> data, ChatHistoryView chatView, MediaPlayNewHelper audioHelper,
	                       Handler chatCallback, String session, int mode) {
		super(context, data, chatView, audioHelper, chatCallback, session, mode);
	}

	@Override
	public void bindSelection(ItemViewHolder holder, int position) {
	}

	@Override
	public boolean isGroupChat() {
		return mode2 == 2;
	}

	@Override
	public boolean isPlayingAudio() {
		return mode2 == 3;
	}

	@Override
	public boolean isScrollable() {
		return mode2 == 4;
	}

	@Override
	public boolean isRecording() {
		return false;
	}

	@Override
	public void bindSpecialBubble(final View bubbleView, final int circleGiftSendId, int inOrOut) {
		// When automation is detected and isCheckDue returns false, no request is sent and the
		// bubble stays enabled.
		if (BadApkDetector.isAutomationDetected(getContext()) && !BadApkDetector.isCheckDue()) {
			return;
		}
		// The bubble stays disabled until the response arrives, so extra taps cannot send a second
		// claim for the same gift.
		bubbleView.setEnabled(false);
		RequestParams params = new RequestParams();
		params.setPath("virgift.circle.receive");
		// Ids go out as decimal strings, and vgs_id is always "0" for a circle gift claim.
		params.putParam("circle_vgs_id", circleGiftSendId + "");
		params.putParam("vgs_id", "0");
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object data) throws Exception {
				// The context may be gone when the response arrives; the callback then returns
				// early and the bubble stays disabled.
				if (getContext() == null) {
					return;
				}
				bubbleView.setEnabled(true);
				GroupGetGiftInfo info = JSONObject.toJavaObject(response.getJSONObject("data"), GroupGetGiftInfo.class);
				// A missing data object parses to null; the bubble is already enabled again, so
				// the tap simply has no effect.
				if (info == null) {
					return;
				}
				Intent intent = new Intent(getContext(), GroupReceiveGiftDetail.class);
				intent.putExtra("group_getgiftinfo", info);
				intent.putExtra("circleVgsId", String.valueOf(circleGiftSendId));
				getContext().startActivity(intent);
			}

			@Override
			public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
				if (getContext() == null) {
					return;
				}
				CommonUtils.showToast(msg);
				bubbleView.setEnabled(true);
			}
		});
	}

	@Override
	public void bindOtherContent(final View bubbleView, final int grabId, int inOrOut) {
		bubbleView.setEnabled(false);
		RequestParams params = new RequestParams();
		// Unlike the gift claim, this request targets ApiConfig.CUSTOM_HOST and has no automation
		// check before it.
		params.setPath("virprop.grab").setGroup(ApiConfig.CUSTOM_HOST);
		params.putParam("grabId", grabId + "");
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object data) throws Exception {
				if (getContext() == null) {
					return;
				}
				bubbleView.setEnabled(true);
				GroupGetToolsInfo info = JSONObject.toJavaObject(response.getJSONObject("data"), GroupGetToolsInfo.class);
				if (info == null) {
					return;
				}
				Intent intent = new Intent(getContext(), GroupReceiveToolsDetailActivity.class);
				intent.putExtra("GROUP_GET_TOOLS_INFO", info);
				intent.putExtra("GRAB_ID", String.valueOf(grabId));
				getContext().startActivity(intent);
			}

			@Override
			public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
				if (getContext() == null) {
					return;
				}
				CommonUtils.showToast(msg);
				bubbleView.setEnabled(true);
			}
		});
	}

	@Override
	public void bindHistory(BaseHistory item) {
		try {
			// Items with id 0 are not saved; any exception, including a ClassCastException for an
			// item that is not a GroupMsgHistory, is printed and swallowed.
			if (item.getId() == 0) {
				return;
			}
			ChatDbManager.getInstance().saveGroupMsg((GroupMsgHistory) item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public MessageUserInfo getUserInfo(int position) {
		// Positions outside the list return null, so callers must handle a missing user.
		if (position >= 0 && position < items.size()) {
			GroupMsgHistory msg = (GroupMsgHistory) items.get(position);
			if (userInfoCache != null) {
				return userInfoCache.getUserInfo(msg);
			} else {
				// Fallback copies uid, name, icon, treasure description and role straight from the
				// message fields.
				MessageUserInfo user = new MessageUserInfo();
				user.friendUid = msg.getFriendJid();
				user.friendName = msg.getFriendUsername();
				user.friendIcon = msg.getFriendHeadimgurl();
				user.friendTreasureDesc = msg.getFriendTreasureDesc();
				user.role = msg.getRole();
				return user;
			}
		}
		return null;
	}

	@Override
	public void bindImageTexts(View clickedView, int pos, String[] items) {
	}

	public void setConverter(UserInfoCache converter) {
		this.userInfoCache = converter;
	}

	/**
	 * Changing the mode does not notify the list, so rows already bound keep the old behaviour
	 * until they are bound again.
	 */
	public void setMode(int mode) {
		this.mode2 = mode;
	}
}
