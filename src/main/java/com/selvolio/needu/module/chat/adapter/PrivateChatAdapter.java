/*
 * One-to-one chat variant of ChatMessageAdapter: every row shares one MessageUserInfo, messages
 * are saved with createOrUpdate, and a selection mode lets the user tick messages. bindImageTexts
 * opens a popup whose copy, add-emoji, delete and revoke handlers are each bound to the tapped
 * row's position. Delete and revoke also rewrite the conversation's MsgList summary in the
 * database and broadcast it under "Message_Action_Refresh". Ticked messages are tracked twice, in
 * checkedMessages and in selectedMsgIds, and the click handler changes both together.
 */
package com.selvolio.needu.module.chat.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.HtmlUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.MsgHistory;
import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.lib.emoji.manager.EmojiDataManager;
import com.selvolio.needu.lib.emoji.model.EmojiInfo;
import com.selvolio.needu.lib.im.message2.MessageUtils;
import com.selvolio.needu.module.chat.adapter.holder.ChatItemHolder;
import com.selvolio.needu.module.chat.model.DefineBiaoQing;
import com.selvolio.needu.module.chat.model.MessageUserInfo;
import com.selvolio.needu.module.chat.ui.ChatHistoryView;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.widget.CopyPopWindow;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 私聊聊天Adapter
 * <p/>
 */
public class PrivateChatAdapter extends ChatMessageAdapter {

	/**
	 * Most recently opened popup; each showPopMenu call replaces it.
	 */
	private CopyPopWindow copyPopWindow;
	/**
	 * Set through getCommonLayout; while true, bindSelection swaps the send-status widgets for a
	 * checkbox.
	 */
	private boolean selectionMode = false;
	/**
	 * Keyed by message id, and presence means ticked; selectedMsgIds holds the same ids in the
	 * order they were ticked and is public for callers that read the selection.
	 */
	private HashMap<String, MsgHistory> checkedMessages = new HashMap<String, MsgHistory>();
	private MessageUserInfo userInfo;
	public List<String> selectedMsgIds;

	public PrivateChatAdapter(Context context, List<? extends BaseHistory> data, ChatHistoryView chatView,
	                          MediaPlayNewHelper audioHelper,
	                          Handler chatCallback, MessageUserInfo userInfo) {
		// userInfo must not be null, since its friendUid becomes the session passed to the base
		// adapter.
		super(context, data, chatView, audioHelper, chatCallback, userInfo.friendUid);
		this.userInfo = userInfo;
        selectedMsgIds = new ArrayList<>();
    }

    public void setUserInfo(MessageUserInfo userInfo) {
        // Does not notify, so rows already on screen keep the old user until they are bound again.
        this.userInfo = userInfo;
    }

	@Override
	public boolean isGroupChat() {
		return false;
	}

	@Override
	public boolean isPlayingAudio() {
		return false;
	}

	@Override
	public boolean isRecording() {
		return true;
	}

	@Override
	public boolean isScrollable() {
		return false;
	}

	@Override
	public void bindHistory(BaseHistory item) {
		try {
			ChatDbManager.getInstance().getMsgHistoryDao().createOrUpdate((MsgHistory) item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public MessageUserInfo getUserInfo(int position) {
		if (position >= 0 && position < items.size()) {
			// Every valid position gets the same shared user info.
			return userInfo;
		}
		return null;
	}

    /**
     * Stops the voice message that is playing in the list, if any.
     */
    public void stopPlayback() {
        // Stops playback only when the base adapter holds a player; otherwise the call does
        // nothing.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void getCommonLayout(boolean selectionMode){  //设置成selectionMode模式
        // Only stores the flag; rows switch to selection layout when they are next bound.
        this.selectionMode = selectionMode;
    }
	@Override
	public void bindSelection(ItemViewHolder holder, int position) {
		if (selectionMode) {
			ChatItemHolder chatItemHolder = (ChatItemHolder) holder;
			chatItemHolder.stateView.setVisibility(View.GONE);
			chatItemHolder.stateImageButton.setVisibility(View.GONE);
			chatItemHolder.progressBar.setVisibility(View.GONE);
			chatItemHolder.selectCheckBox.setVisibility(View.VISIBLE);
			final MsgHistory msg = (MsgHistory) items.get(position);
			final String msgId = msg.getMsgId();
			chatItemHolder.chatItemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A second tap on the same message unticks it from both collections; the full
					// refresh then redraws every checkbox.
					if (checkedMessages.get(msgId) != null) {
						checkedMessages.remove(msgId);
                        selectedMsgIds.remove(msgId);
					} else {
                        checkedMessages.put(msgId, msg);
                        selectedMsgIds.add(msgId);
					}
					notifyDataSetChanged();
				}
			});
			// The checkbox state is set from the map on every bind, because recycled holders would
			// otherwise keep another row's tick.
			if (null != checkedMessages.get(msgId)) {
				chatItemHolder.selectCheckBox.setChecked(true);
			} else {
				chatItemHolder.selectCheckBox.setChecked(false);
			}
		}
	}

	@Override
	public void bindSpecialBubble(View bubbleView, int vgsId, int inOrOut) {

	}

	@Override
	public void bindOtherContent(View grabView, int grabId, int inOrOut) {

	}

	@Override
	public void bindImageTexts(View clickedView, int pos, final String[] items) {
		showPopMenu(clickedView, pos, items);
	}


	/**
	 * Each handler stores the position at creation through setData and rechecks it against the
	 * current list when tapped, so it acts on whatever message sits at that index by then.
	 */
	private void showPopMenu(View view, int position, String[] items) {
		copyPopWindow = new CopyPopWindow(getContext(), view, items);
		CopyPopWindow.OnCopyItemMsg mOnCopyItemMsg = new CopyPopWindow.OnCopyItemMsg() {
			private int itemPosition;
			@Override
			public void copyItemMsg() {
				if (PrivateChatAdapter.this.items != null) {
					if (itemPosition >= 0 && itemPosition < PrivateChatAdapter.this.items.size()) {
						MsgHistory item = (MsgHistory) PrivateChatAdapter.this.items.get(itemPosition);
						// Copies the message text with its HTML stripped.
						CommonUtils.copyToClipboard(getContext(), HtmlUtils.stripHtml(item.getContent()));
					}
				}
			}

			@Override
			public void setData(Object o) {
				itemPosition = (int) o;
			}
		};
		mOnCopyItemMsg.setData(position);
		copyPopWindow.setOnCopyItemMsg(mOnCopyItemMsg);

		CopyPopWindow.OnAddEmojiItemMsg mOnAddEmojiItemMsg = new CopyPopWindow.OnAddEmojiItemMsg() {
			private int itemPosition;
			@Override
			public void addEmojiItemMsg() {
				if (PrivateChatAdapter.this.items != null) {
					if (itemPosition >= 0 && itemPosition < PrivateChatAdapter.this.items.size()) {
						MsgHistory item = (MsgHistory) PrivateChatAdapter.this.items.get(itemPosition);
					}
				}
			}

			@Override
			public void setData(Object o) {
				itemPosition = (int) o;
			}
		};
		mOnAddEmojiItemMsg.setData(position);
		copyPopWindow.setOnAddEmojiItemMsg(mOnAddEmojiItemMsg);

		CopyPopWindow.OnDeleteItemMsg mOnDeleteItemMsg = new CopyPopWindow.OnDeleteItemMsg() {
			private int itemPosition;
			@Override
			public void deleteItemMsg() {
				if (PrivateChatAdapter.this.items != null) {
					if (itemPosition >= 0 && itemPosition < PrivateChatAdapter.this.items.size()) {
						MsgHistory item = (MsgHistory) PrivateChatAdapter.this.items.get(itemPosition);
						deleteMsg(item);
					}
				}
			}

			@Override
			public void setData(Object o) {
				itemPosition = (int) o;
			}
		};
		mOnDeleteItemMsg.setData(position);
		copyPopWindow.setOnDeleteItemMsg(mOnDeleteItemMsg);

		CopyPopWindow.OnRevocationItemMsg mOnRevocationItemMsg = new CopyPopWindow.OnRevocationItemMsg() {
			private int itemPosition;
			@Override
			public void revocationItemMsg() {
				if (PrivateChatAdapter.this.items != null) {
					if (itemPosition >= 0 && itemPosition < PrivateChatAdapter.this.items.size()) {
						MsgHistory item = (MsgHistory) PrivateChatAdapter.this.items.get(itemPosition);
						revokeMsg(item);
					}
				}
			}

			@Override
			public void setData(Object o) {
				itemPosition = (int) o;
			}
		};
		mOnRevocationItemMsg.setData(position);
		copyPopWindow.setOnRevocationItemMsg(mOnRevocationItemMsg);
	}

	private void addEmojiFromMsg(MsgHistory item) {
		if (item == null) {
			return;
		}
		DefineBiaoQing data = JSONObject.parseObject(item.getMeta(), DefineBiaoQing.class);
		if (data == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.setPath("weshine.collect.save");
		params.putParam("ws_id", data.getWsId());
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object data) throws Exception {
				EmojiInfo info = JSONObject.parseObject(response.getString("data"), EmojiInfo.class);
				EmojiDataManager.getInstance().addCollectEmoji(info);
				CommonUtils.showToast(getContext().getString(R.string.add_succ));
			}

			@Override
			public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
				CommonUtils.showToast(msg);
			}
		}.useDependContext(false, null));
	}

	private void deleteMsg(MsgHistory item) {
		try {
			// The message is marked read before it is removed from the list.
			ChatDbManager.getInstance().markMsgReadById(item.getId());
			// Looks the item up again because the list may have changed since the popup opened; if
			// it is no longer present nothing is removed.
			int dex = items.indexOf(item);
			if (dex < 0) {
				return;
			} else if (dex == items.size() - 1) {
				//删除的是最后一条数据，需重置MsgList
				MsgList lastMsgList = ChatDbManager.getInstance().findMsgList(item.getFriendJid());
				if (lastMsgList != null) {
					MsgHistory lastMsg = new MsgHistory();
					lastMsg.setFriendJid(item.getFriendJid());
					// The summary is taken from the message just before the deleted one, e.g. with
					// 5 items deleting index 4 uses index 3; empty content is replaced by a
					// description built from message type and item type.
					if (items.size() >= 2) {
						lastMsg = (MsgHistory) items.get(items.size() - 2);
						lastMsgList.setLastItemType(lastMsg.getItemType());
						if (TextUtils.isEmpty(lastMsg.getContent())) {
							lastMsgList.setLastMsg(MessageUtils.getInstance().getMessageDescription(lastMsg.getMsgType(),
									lastMsg.getItemType(), lastMsg.getContent()));
						} else {
							lastMsgList.setLastMsg(lastMsg.getContent());
						}
						ChatDbManager.getInstance().getMsgListDao().createOrUpdate(lastMsgList);
					}
					// The broadcast goes out even when only one message existed, carrying the
					// summary unchanged.
					Bundle bundle = new Bundle();
					bundle.putParcelable("serializableMsgList", lastMsgList);
					BroadcastHelper.sendBroadcast2(bundle, "Message_Action_Refresh");

				}
			}
			// Any exception above is printed and swallowed, in which case the row stays and no
			// toast is shown.
			items.remove(item);
			notifyDataSetChanged();
			CommonUtils.showToastRes(R.string.delete_bbs_success);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void revokeMsg(MsgHistory item) {
		// Rewrites the message in place with item type 57 and the localized revocation text, then
		// saves it.
		item.setItemType(57);
		String revocationMsg = getContext().getString(R.string.you_revocation_a_message);
		item.setContent(revocationMsg);
		ChatDbManager.getInstance().saveMsg(item);

		// The summary becomes the revocation text whatever position the revoked message holds in
		// the list.
		MsgList lastMsgList = ChatDbManager.getInstance().findMsgList(item.getFriendJid());

		if (lastMsgList != null) {
			lastMsgList.setLastItemType(57);
			lastMsgList.setLastMsg(revocationMsg);
			try {
				ChatDbManager.getInstance().getMsgListDao().createOrUpdate(lastMsgList);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable("serializableMsgList", lastMsgList);
			BroadcastHelper.sendBroadcast2(bundle, "Message_Action_Refresh");
		}

		notifyDataSetChanged();
		// After the refresh, the chat view is told to remove this history item as well.
		chatView.removeHistory(item);
	}
}
