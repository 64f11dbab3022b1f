package com.selvolio.needu.module.lover.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.MsgHistory;
import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.chat.adapter.FriendListAdapter;
import com.selvolio.needu.module.common.helper.FriendChatRefreshHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.contract.LoversFragmentContract;

import java.util.List;

/**
 * 恋人列表
 *
 */
public class LoverFriendPresenter implements LoversFragmentContract.LoversFragmentView {

	/**
	 * Lover list state lives in AppInitializer's loverMessageHelper and loversInfoHelper. This
	 * class edits them in place.
	 */
	private LoversFragmentContract.LoversFragmentPresenter view;

	public LoverFriendPresenter(LoversFragmentContract.LoversFragmentPresenter view) {
		this.view = view;
		start();
	}

	@Override
	public void showLoverId(long uid) {
		// Skipped while a refresh is already running.
		if (!FriendChatRefreshHelper.isRequesting()) {
			FriendChatRefreshHelper.load(true, uid);
		}
	}

	@Override
	public void restoreFragmentState(Bundle bundle) {
		applyFriendMsg(bundle, true);
	}

	@Override
	public void saveFragmentState(Bundle bundle) {
		applyFriendMsg(bundle, false);
	}

	@Override
	public void onFragmentResult(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		// An unknown friendUid is ignored. Otherwise its unread count is cleared and the tab index
		// is reported.
		String friendUid = bundle.getString("friendUid");
		int index = AppInitializer.getInstance().loverMessageHelper.indexOf(friendUid);
		if (index == -1) {
			return;
		}
		AppInitializer.getInstance().loverMessageHelper.getItemAt(index).setUnReadCount(0);
		view.onLoverTabChanged(index);
	}

	@Override
	public void showLovers(final List<WELoversUserInfo> lovers) {
		RequestParams params = new RequestParams();
		params.setPath("break.lover.batchdel");
		// "all" is "1" when the selection is at least as long as the whole lover list, else "0".
		// Example: 3 of 5 gives "0", 5 of 5 gives "1".
		params.putParam("all", lovers.size() < AppInitializer.getInstance().loverMessageHelper.getList().size() ? "0" : "1")
				.putParam("frienduids", joinUids(lovers));
		RequestManager.getInstance().send(params, new JsonResponseHandler() {

			@Override
			public void onSuccess(JSONObject response, Object handlerMsg) {
				view.onLoversEmpty();
			}

			@Override
			public void onFail(JSONObject resoonse, int errCode, String errMsg) {
				CommonUtils.showToast(errMsg);
			}
		}.useLoading(true).useDependContext(true, view.getFragment()));
	}

	/**
	 * Comma-separated uids with no trailing comma. An empty list gives "".
	 */
	private String joinUids(List<WELoversUserInfo> lovers) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < lovers.size(); i++) {
			if (i != 0) {
				builder.append(",");
			}
			builder.append(lovers.get(i).getUid());
		}
		return builder.toString();
	}

	/**
	 * reBind is true when restoring and false when saving.
	 */
	private void applyFriendMsg(Bundle bundle, boolean reBind) {
		if (bundle == null) {
			return;
		}
		MsgList msgList = bundle.getParcelable("serializableMsgList");
		MsgHistory msgHistory = bundle.getParcelable("serializableMsgHistory");
		if (msgList == null) {
			return;
		}
		String friendUid = msgList.getFriendJid();

		int index = AppInitializer.getInstance().loverMessageHelper.indexOf(friendUid);
		WELoversUserInfo friend = null;
		// A friend not in the message list is looked up in loversInfoHelper instead.
		if (index == -1) {
			friend = AppInitializer.getInstance().loversInfoHelper.getItem(friendUid);
		} else {
			friend = AppInitializer.getInstance().loverMessageHelper.findByUid(friendUid);
		}

		if (friend == null) {
			return;
		}

		// On restore, action_time keeps the later of its own value and the message list's last
		// timestamp.
		if (reBind) {
			friend.setAction_time(friend.getAction_time() > msgList.getLastTimestamp() ? friend.getAction_time() : msgList.getLastTimestamp());
		}

		// Reads as (not assistant and not -5) or saving. So saving always does the full update,
		// while restoring the assistant or -5 only copies the unread count.
		if (!TextUtils.equals(friendUid, String.valueOf(UserSession.ASSISTANT_UID)) && !TextUtils.equals(friendUid, String.valueOf(-5)) || !reBind) {
			friend.updateFromMsgList(msgList);
			// Intimacy is taken from the stored NORMAL-relation record when one exists.
			WELoversUserInfo oi = ChatDbManager.getInstance().findLoversInfo(friend.getUid(), RelationType.NORMAL.code);
			if (oi != null) {
				friend.setIntimacy(oi.getIntimacy());
			}
		} else {
			friend.setUnReadCount(msgList.getUnread());
		}

		if (isSpecialMsg(msgHistory)) {
			AppInitializer.getInstance().loverMessageHelper.updateAt(index, friend);
		} else {
			// HAREM_ROLE_CODE and -5 keep their position.
			if (friend.getUid() == FriendListAdapter.HAREM_ROLE_CODE || friend.getUid() == -5) {
				AppInitializer.getInstance().loverMessageHelper.updateAt(index, friend);
			} else {
				// Other friends are moved to position 2.
				AppInitializer.getInstance().loverMessageHelper.removeAt(index, true);
				AppInitializer.getInstance().loverMessageHelper.insert(2, friend);
			}
		}
	}

	// item types 44 and 45 are updated in place instead of moved
	private boolean isSpecialMsg(MsgHistory msgHistory) {
		if (msgHistory == null) {
			return false;
		}
		return msgHistory.getItemType() == 44 || msgHistory.getItemType() == 45;
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

}
