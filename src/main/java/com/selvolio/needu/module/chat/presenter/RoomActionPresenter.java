/*
 * Carries out a chat room screen's user actions and incoming push events on behalf of a View2,
 * which supplies the room id, the shared RoomInfo, the context, the IM chat target and the message
 * list. User actions become either RequestManager calls or intents that open room sub-screens;
 * JSON responses are parsed with fastjson and pushed back into the view. Push events arrive as
 * Bundles and are checked against this room's id. They then change the view's RoomInfo member list
 * and refresh the affected slots. The static RoomPresenter.cachedRoomId is shared with other code:
 * construction clears it, and isCurrentRoom compares it with the view's room id.
 */
package com.selvolio.needu.module.chat.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.melvevan.libs.util.StringUtils;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AniEggDyn;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.EggShowerView;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.model.DfaceMeta;
import com.selvolio.needu.module.bbs.helper.ReportHelper;
import com.selvolio.needu.module.chat.constant.ChatMenuAction;
import com.selvolio.needu.module.chat.contract.RoomMainContract;
import com.selvolio.needu.module.chat.helper.DatingRoom;
import com.selvolio.needu.module.chat.helper.GiftEffectHelper;
import com.selvolio.needu.module.chat.helper.RoomJoinBanner;
import com.selvolio.needu.module.chat.helper.RoomKickHelper;
import com.selvolio.needu.module.chat.helper.RoomMemberGrid;
import com.selvolio.needu.module.chat.model.GroupKickUser;
import com.selvolio.needu.module.chat.model.GroupUserInfo;
import com.selvolio.needu.module.chat.model.LoversTruth;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomSilent;
import com.selvolio.needu.module.chat.model.SimpleRoomInfo;
import com.selvolio.needu.module.chat.ui.room.InviteActivity;
import com.selvolio.needu.module.chat.ui.room.RoomAdminListActivity;
import com.selvolio.needu.module.chat.ui.room.RoomBlackListActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForTextBaseActivity;
import com.selvolio.needu.module.chat.ui.room.RoomOnlineMemberActivity;
import com.selvolio.needu.module.chat.ui.room.RoomSetAdminActivity;
import com.selvolio.needu.module.chat.ui.room.ToApplyRecommendActivity;
import com.selvolio.needu.module.common.helper.ShareForwarder;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.constant.GiftType;
import com.selvolio.needu.module.lover.helper.LoverAcceptRequest;
import com.selvolio.needu.module.lover.model.LoversRequestInfo;
import com.selvolio.needu.module.lover.model.event.RoomKickEvent;
import com.selvolio.needu.module.lover.ui.gift.fragment.GiftDialogFragment;
import com.selvolio.needu.module.user.model.StoreTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间操作代理
 */
public class RoomActionPresenter implements RoomMainContract.Presenter {
	/**
	 * Every method reads the room id and RoomInfo through the view when it runs, so async
	 * callbacks act on whatever room state the view holds at that moment.
	 */
	RoomMainContract.View2 view;

	public RoomActionPresenter(RoomMainContract.View2 view) {
		this.view = view;
		// Clearing the shared id here makes isCurrentRoom false for this view until another caller
		// stores a matching id.
		reset();
	}

	@Override
	public void reset() {
		RoomPresenter.cachedRoomId = "";
	}

	@Override
	public boolean isCurrentRoom() {
		// TextUtils.equals is null-safe, so a null cached id and a null view id count as equal.
		return TextUtils.equals(RoomPresenter.cachedRoomId, view.getRoomId());
	}

	@Override
	public void release() {
		// loverHelper is only created when a lover request is accepted, so it can still be null
		// here.
		if (loverHelper != null) {
			loverHelper.release();
		}
		if (timer != null)
			timer.unregister();
	}

	// static stuff ------
	public static boolean isManager(RoomInfo info) {
		boolean isManager = false;
		// getMemberIndex can return -1, so the bounds check below guards the get call and a
		// missing member simply yields false.
		int indexOfMe = info.getMemberIndex(UserSession.userUid);
		if (indexOfMe >= 0 && indexOfMe < info.getOnlineRoomMembers().size()) {
			OnlineRoomMember roomMember = info.getOnlineRoomMembers().get(indexOfMe);
			if (roomMember != null && roomMember.getIs_master() == OnlineRoomMember.ISMASTER) {
				isManager = true;
			}
		}
		return isManager;
	}

	public static boolean isOwner(RoomInfo info) {
		// A null own-member entry yields false rather than throwing; the role is read from
		// is_master and compared against ISADMIN.
		OnlineRoomMember myRoomMember = info.getMyRoomMember();
		return myRoomMember != null && myRoomMember.getIs_master() == OnlineRoomMember.ISADMIN;
	}

	public static boolean isMember(RoomInfo info) {
		OnlineRoomMember myRoomMember = info.getMyRoomMember();
		// Same null handling as isOwner, but compared against ISAUDIENCE.
		return myRoomMember != null && myRoomMember.getIs_master() == OnlineRoomMember.ISAUDIENCE;
	}


	/**
	 * Sentinel -1 for a value that is not set.
	 */
	public static final int NO_VALUE = -1;

	@Override
	public void loadMemberList() {
		RequestParams params = new RequestParams();
		params.setPath("chat.room.user.list").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
		// Requests the member list with type "0" and API version "2.0"; the response's data field
		// is parsed as a list of OnlineRoomMember.
		params.putParam("room_id", view.getRoomId()).putParam("type", "0").putParam("v", "2.0");
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object data) throws Exception {
				List<OnlineRoomMember> onlineRoomMembers = JSONObject.parseObject(response.getString("data"),
						new TypeReference<List<OnlineRoomMember>>() {});
				RoomInfo roomInfo = view.getRoomInfo();
				// The list is created if absent and then cleared and refilled, not replaced, so
				// existing references to RoomInfo's list see the new members.
				if (roomInfo.getOnlineRoomMembers() == null) roomInfo.setOnlineRoomMembers(new ArrayList<OnlineRoomMember>());
				roomInfo.getOnlineRoomMembers().clear();
				// Voice rooms pass the list and member_max to padWithEmptySlots; all other room
				// types pass it with the fixed value 6 to moveMastersToTop.
				if (roomInfo.room_type == RoomInfo.TYPE_VOICE) {
					roomInfo.getOnlineRoomMembers().addAll(RoomMemberGrid.padWithEmptySlots(onlineRoomMembers, roomInfo.member_max));
				} else {
					roomInfo.getOnlineRoomMembers().addAll(RoomMemberGrid.moveMastersToTop(onlineRoomMembers, 6));
				}
				// The own-member view is refreshed only after the list is rebuilt, so it reads the
				// fresh entries.
				view.refreshSelfMember();
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
				// Failures only show the server's message; the existing member list is left
				// untouched.
				CommonUtils.showToast(errMsg);
			}
		}.useDependContext(true, view.getMContext()));
	}

	/**
	 * 修改房间密码和类型
	 */
	@Override
	public void updateRoom(final DatingRoom.RoomInfo2 roomInfo) {
		RequestParams params = new RequestParams();
		params.setPath("room.update").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
		// A null password is sent as an empty string, so the pwd parameter is always present;
		// room_type is sent as its decimal string.
		params.putParam("pwd", roomInfo.password == null ? "" : roomInfo.password).putParam("room_id", view.getRoomId())
				.putParam("room_type", String.valueOf(roomInfo.roomType)).putParam("v", "1.0");
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object data) throws Exception {
				// The server's returned RoomInfo, not the request values, is what the view
				// receives.
				RoomInfo newRoomInfo = JSONObject.parseObject(response.getString("data"), RoomInfo.class);
				view.updateRoomInfo(newRoomInfo);
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
				CommonUtils.showToast(errMsg);
			}
		}.useDependContext(true, view.getMContext()).useLoading(true));

	}

	/**
	 * 修改房间名字
	 *
	 * @param roomName
	 */
	@Override
	public void auditRoomName(String roomName) {
		// Success only shows a toast; the local room_name is not changed here. In this class,
		// onRoomInfoChange is what writes it.
		RequestParams params = new RequestParams();
		params.setPath("chat.room.name.audit").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
		params.putParam("room_id", view.getRoomId());
		params.putParam("room_name", roomName);
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object data) {
				CommonUtils.showToast(view.getMContext().getString(R.string.master_setting_roomname_success));
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) {
				CommonUtils.showToast(errMsg);
			}
		}.useDependContext(true, view.getMContext()).useLoading(true));
	}

	/**
	 * 设置是否显示头像
	 *
	 * @param isShow
	 */
	@Override
	public void setProfileShow(final int isShow) {
		RequestParams params = new RequestParams();
		params.setPath("chat.room.profile.show").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
		params.putParam("room_id", view.getRoomId());
		params.putParam("is_show", String.valueOf(isShow));
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object data) {
				// The flag reaches the view only after the server accepts it, so a failed request
				// leaves the displayed state as it was.
				view.setIsShow(isShow);
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) {
				CommonUtils.showToast(errMsg);
			}
		}.useDependContext(true, view.getMContext()).useLoading(true));
	}

	/**
	 * 设置公屏开关
	 *
	 * @param enable
	 */
	@Override
	public void setTextSwitch(int enable) {
		RequestParams params = new RequestParams();
		params.setPath("chat.room.text.switch").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
		// uid "-1" is the same whole-room value that applySilent tests for; enable is sent as its
		// decimal string.
		params.putParam("enable", String.valueOf(enable)).putParam("room_id", view.getRoomId()).putParam("uid", "-1");
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object data) throws Exception {
				// The text-state UI is rebuilt from the RoomInfo the server returns.
				RoomInfo roomInfo = JSONObject.parseObject(response.getString("data"), RoomInfo.class);
				view.updateTextState(roomInfo);
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
				CommonUtils.showToast(errMsg);
			}
		}.useDependContext(true, view.getMContext()).useLoading(true));
	}

	/**
	 * 发送表情
	 *
	 * @param meta 表情数据, {@link DfaceMeta}
	 */
	@Override
	public void sendDface(DfaceMeta meta) {
		// A null emoticon is ignored silently.
		if (meta == null) {
			return;
		}
		// Resources in the older format go through sendDFace and all others through sendDFace2;
		// both send to the view's IM chat and target.
		if (DfaceMeta.isOld4_13_1Type(meta.getRes())) {
			IMMessageSender.sendDFace(view.getImChat(), meta, new MessageSendCallback(), view.getImTarget());
		} else {
			IMMessageSender.sendDFace2(view.getImChat(), meta, new MessageSendCallback(), view.getImTarget());
		}
	}

	@Override
	public void nextQuestion() {
		// Passes false, so requestNextQuestion sends bnormal "1"; nextHardQuestion passes true,
		// which sends "0".
		requestNextQuestion(false);
	}

	@Override
	public void nextHardQuestion() {
		requestNextQuestion(true);
	}

	/**
	 * 获取惩罚列表
	 */
	@Override
	public void loadPunishmentList() {
		RequestParams params = new RequestParams();
		// No host group is set, unlike the room endpoints above.
		params.setPath("system.queryPunishmentList");
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object data) throws Exception {
				// A response without a data key sends nothing; otherwise the data string is posted
				// verbatim to the room as tagged text.
				if (!response.containsKey("data"))
					return;
				String content = response.getString("data");
				IMMessageSender.sendTextWithTag(view.getImChat(), content, new MessageSendCallback(), view.getImTarget());
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
				CommonUtils.showToast(errMsg);
			}
		}.useDependContext(true, view.getMContext()));
	}

	// 房内操作.
	@Override
	public void openOnlineMembers() {
		Intent intent = new Intent(view.getMContext(), RoomOnlineMemberActivity.class);
		intent.putExtra("INTENT_CHAT_ROOM_ID", view.getRoomId());
		// The online-member screen is opened in the ccp list mode.
		intent.putExtra("INTENT_MEMBER_LIST_TYPE", ChatMenuAction.ccp.code);
		view.getMContext().startActivity(intent);
	}

	/**
	 * Opens the gift picker for the whole room: the room id goes in as group_id with the roomAll
	 * gift type, and the fragment is tagged with this class's simple name.
	 */
	private void showGiftDialog() {
		GiftDialogFragment fragment = new GiftDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("group_id", view.getRoomId());
		bundle.putInt("group_sendgift", GiftType.roomAll.code);
		fragment.setArguments(bundle);
		fragment.show(view.getMContext().getSupportFragmentManager(),getClass().getSimpleName());
	}

	@Override
	public void showSendGiftDialog() {
		// One dialog instance is reused; its title, content view and both buttons are set again on
		// every call, so each showing gets a freshly inflated pair of radio buttons.
		if (dialog == null) {
			dialog = new WeAlertDialog(view.getMContext(), false);
		}
		dialog.setTitle(R.string.choice_sendgift_type);
		View view1 = LayoutInflater.from(view.getMContext()).inflate(R.layout.view_dialog_radiobutton, null);
		RadioGroup gruop = (RadioGroup) view1.findViewById(R.id.radiogroup);
		final RadioButton radioOne = (RadioButton) view1.findViewById(R.id.radio_one);
		final RadioButton radioAll = (RadioButton) view1.findViewById(R.id.radio_all);
		// The single-recipient option starts checked, so confirming without a change takes the
		// member-picker branch.
		radioOne.setChecked(true);
		dialog.setDefineContentView(view1);
		dialog.setLeftButton(view.getMContext().getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setRightButton(view.getMContext().getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (radioOne.isChecked()) {
					Intent intent = new Intent(view.getMContext(), RoomOnlineMemberActivity.class);
					intent.putExtra("INTENT_CHAT_ROOM_ID", view.getRoomId());
					intent.putExtra("INTENT_MEMBER_LIST_TYPE", ChatMenuAction.sendVgift.code);
					// The member picker is opened for a result under REQUEST_SEND_GIFT; the
					// whole-room option instead opens the gift dialog directly.
					view.getMContext().startActivityForResult(intent, REQUEST_SEND_GIFT);
				} else if (radioAll.isChecked()) {
					showGiftDialog();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Request code used by showSendGiftDialog when it starts the member picker for a result.
	 */
	public static final int REQUEST_SEND_GIFT = 101;

	WeAlertDialog dialog;

	@Override
	public void openMemberList() {
		// The next lines read getIs_master from the own member, so a null entry must return early.
		if (view.getRoomInfo().getMyRoomMember() == null) {
			// cannot be true
			return;
		}
		Intent intent = new Intent(view.getMContext(), RoomOnlineMemberActivity.class);
		intent.putExtra("INTENT_CHAT_ROOM_ID", view.getRoomId());
		// The caller's own is_master value is passed along with the online list mode.
		intent.putExtra("INTENT_CHAT_ROOM_MYSELFT_MASTER_STATE", view.getRoomInfo().getMyRoomMember().getIs_master());
		intent.putExtra("INTENT_MEMBER_LIST_TYPE", ChatMenuAction.online.code);
		view.getMContext().startActivity(intent);
	}

	@Override
	public void openInvite() {
		Intent intent = new Intent(view.getMContext(), InviteActivity.class);
		// Only the id, image, name and type are copied into a serializable SimpleRoomInfo for the
		// invite screen.
		SimpleRoomInfo simpleRoomInfo = new SimpleRoomInfo();
		simpleRoomInfo.setRoomId(view.getRoomInfo().room_id);
		simpleRoomInfo.setRoomImage(view.getRoomInfo().room_img);
		simpleRoomInfo.setRoomName(view.getRoomInfo().room_name);
		simpleRoomInfo.setRoomType(view.getRoomInfo().room_type);
		Bundle extras = new Bundle();
		extras.putSerializable("INTENT_ROOM_INFO", simpleRoomInfo);
		intent.putExtras(extras);
		view.getMContext().startActivity(intent);
	}

	// callbacks -----------------
	private boolean isRoomMessage(Bundle bundle) {
		// Accepts a bundle only when chatType is 4 and group_id equals the view's room id. A
		// missing chatType reads as 0 and a missing group_id as "", so such bundles are rejected.
		if (bundle == null) {
			return false;
		}
		int chatType = bundle.getInt("chatType");
		if (chatType != 4) {
			return false;
		}
		String roomId = bundle.getString("group_id", "");
		if (!TextUtils.equals(view.getRoomId(), roomId)) {
			return false;
		}
		return true;
	}

	/**
	 * 朋友加入房间
	 */
	@Override
	public void onMemberJoin(Bundle bundle) {
		if (!isRoomMessage(bundle)) return;
		GroupUserInfo groupUserInfo = (GroupUserInfo) bundle.getSerializable("group_user");
		if (groupUserInfo == null) {
			return;
		}
		// member join banner.
		RoomJoinBanner.JoinMessage message = new RoomJoinBanner.JoinMessage();
		// The same user data feeds both the join banner and the new member entry.
		message.userId = groupUserInfo.getFriendUid();
		message.nickname = groupUserInfo.getNickname();
		message.avatarUrl = groupUserInfo.getHeadimgurl();
		view.onMemberJoined(message);

		// member list
		OnlineRoomMember onlineRoomMember = new OnlineRoomMember();
		onlineRoomMember.setUid(groupUserInfo.getFriendUid());
		onlineRoomMember.setNickname(groupUserInfo.getNickname());
		onlineRoomMember.setHeadImgIconUrl(groupUserInfo.getHeadimgurl());
		onlineRoomMember.setSex(groupUserInfo.getSex());
		onlineRoomMember.setIndex(groupUserInfo.getIndex());
		onlineRoomMember.setIs_master(groupUserInfo.getIsMaster());
		// A joiner is marked muted (1) only when the room's text is closed and the joiner is not
		// ISMASTER. For example, with text closed, an audience member gets 1 and a master gets 0;
		// with text open, everyone gets 0.
		onlineRoomMember.setIs_speak(view.getRoomInfo().is_text == RoomInfo.ROOM_CLOSE_TEXT && onlineRoomMember.getIs_master() != OnlineRoomMember.ISMASTER ? 1 : 0);
		onlineRoomMember.setSession_id(groupUserInfo.getSessionId());

		// The member is added to RoomInfo before the refresh so the refreshed view includes it.
		view.getRoomInfo().addRoomMember(onlineRoomMember);

		if (view.getRoomInfo().room_type == RoomInfo.TYPE_VOICE) {
			// Voice rooms refresh just the joiner's slot at index minus one; for example, index 3
			// refreshes position 2. Other rooms refresh the whole list.
			view.refreshOnlineMembers(onlineRoomMember.getIndex() - 1);
		} else {
			view.refreshOnlineMembers(NO_INDEX);
		}
		// Called with every joiner, not only the current user.
		view.updateSelfSpeakState(onlineRoomMember);

		// ride effect on join
		if (!TextUtils.isEmpty(groupUserInfo.getRidePropSvga())) {
			StoreTools tools = new StoreTools();
			tools.setSvga(groupUserInfo.getRidePropSvga());
			tools.setName(groupUserInfo.getRidePropName());
			// Nicknames longer than four characters are cut to four plus an ellipsis; for example,
			// "abcdefg" becomes "abcd…".
			String nickname = message.nickname.length() > 4 ? message.nickname.substring(0, 4) + "…" :  message.nickname;
			String tips = nickname + " 坐着 " + tools.getName() + " 进入房间";
			// The rounding parameter is joined with & when the avatar URL already has a query
			// string, and with ? otherwise.
			String url = message.avatarUrl + (message.avatarUrl.contains("?") ? "&" : "?") + "roundPic/radius/!50p";
			// The context is cast to RoomForTextBaseActivity to reach its content layout and egg
			// view, so this branch requires the view's context to be that activity.
			GiftEffectHelper.showStoreToolEffect(((RoomForTextBaseActivity) view.getMContext()).getContentLayout(), tools, url, tips, ((RoomForTextBaseActivity) view.getMContext()).getAniEggView());
		}
	}

	/**
	 * 用户收到房间踢人信息后，会收到这个消息
	 */
	@Override
	public void onMemberKick(Bundle bundle) {
		if (!isRoomMessage(bundle)) return;
		GroupKickUser groupKickUser = (GroupKickUser) bundle.getSerializable("group_kick_user");
		if (groupKickUser == null) {
			return;
		}
		// Three cases: the current user is kicked, the whole room is closed (uid -1), or another
		// member is removed.
		if (groupKickUser.getUid() == UserSession.userUid) {
			// A kick carrying a different session id than the room's current session is ignored,
			// so it cannot close a session it does not belong to.
			if (!TextUtils.equals(groupKickUser.getSessionId(), view.getRoomInfo().session_id)) {
				return;
			}
			// it me kicked
			view.closeRoom();
			// show a dialog(current on top activity)
			if (!isCurrentRoom()) {
				new RoomKickHelper().handleKickEvent(new RoomKickEvent()
						.setRoomId(view.getRoomId())
						.setContent(groupKickUser.getTips())
						.setType(groupKickUser.getType()));
			}
		} else if (groupKickUser.getUid() == -1) {
			// For a whole-room kick, the room is closed and the kick event is always handed to
			// RoomKickHelper.
			view.closeRoom();
			new RoomKickHelper().handleKickEvent(new RoomKickEvent()
					.setRoomId(view.getRoomId())
					.setContent(groupKickUser.getTips())
					.setType(groupKickUser.getType()));
		} else {
			RoomInfo roomInfo = view.getRoomInfo();
			int indexOfRoomMember = roomInfo.getMemberIndex(groupKickUser.getUid());
			// NO_INDEX is the -1 value getMemberIndex uses for a uid that is not found.
			if (indexOfRoomMember == NO_INDEX) {
				// wil not be true
				return;
			}
			OnlineRoomMember roomMember = roomInfo.getOnlineRoomMembers().get(indexOfRoomMember);
			// The member is removed only when the kick's session matches the one stored on that
			// member, so a stale kick for an earlier session does not remove a rejoined user.
			if (!TextUtils.equals(groupKickUser.getSessionId(), roomMember.getSession_id())) {
				return;
			}
			roomInfo.removeRoomMember(indexOfRoomMember);
			// In voice rooms only the removed position is refreshed; other rooms redraw the whole
			// list.
			if (view.getRoomInfo().room_type == RoomInfo.TYPE_VOICE) {
				view.refreshOnlineMembers(indexOfRoomMember);
			} else {
				view.refreshOnlineMembers(NO_INDEX);
			}
		}
	}

	/**
	 * 群消息
	 */
	@Override
	public void onGroupMessage(Bundle bundle, EggShowerView showerView, AniEggDyn aniEggDyn) {
		if (bundle == null) return;
		// The group message travels as a Parcelable under a key that reads as serializable.
		GroupMsgHistory groupMsgHistory = bundle.getParcelable("serializableGroupMsgHistory");

		// The empty branch is the accepted case: only type-4 messages for this room pass;
		// everything else returns.
		if (groupMsgHistory != null && groupMsgHistory.getChatType() == 4
				&& TextUtils.equals(groupMsgHistory.getGroupId(), view.getRoomId())) {
		} else {
			return;
		}

		// skip dface messages without usable data
		if (groupMsgHistory.getItemType() == 37) {
			DfaceMeta dfaceMeta = JSONObject.parseObject(groupMsgHistory.getMeta(), DfaceMeta.class);
			// The && binds tighter than ||, so a message is dropped when the meta fails to parse,
			// or when its resource is not local and it has no URL. A local resource with an empty
			// URL is kept.
			if (dfaceMeta == null || !DfaceMeta.isLocalType(dfaceMeta.getRes()) && TextUtils.isEmpty(dfaceMeta.getUrl())) {
				return;
			}
		}

		// The message is shown only when both the list and the adapter exist; the whole adapter is
		// notified, and auto-scroll after 100 ms happens only when the user is already near the
		// bottom.
		if (view.getMessageList() != null && view.getMessageAdapter() != null) {
			view.getMessageList().add(groupMsgHistory);
			view.getMessageAdapter().notifyDataSetChanged();
			if (view.isNearBottom()) {
				view.scrollToBottom(100L, false);
			}
		}

		// The gift effect runs for every accepted message, even when the list or adapter is
		// missing.
		GiftEffectHelper.showGiftMessageEffect(view.getMContext(),
				view.getContentLayout(), groupMsgHistory, showerView, aniEggDyn);
	}

	/**
	 * 收到告白请求
	 */
	@Override
	public void onLoverRequest(Bundle bundle) {
		if (bundle == null) return;
		// Unlike the other room events, this is not checked against the room id; any lover request
		// in the bundle produces the dialog.
		LoversRequestInfo requestInfo = (LoversRequestInfo) bundle.getSerializable("SERIALIZABLE_LOVERREQUESTINFO");
		showLoverRequestDialog(requestInfo);
	}

	/**
	 * 收到成为cp的消息
	 */
	@Override
	public void onCpBecome(Bundle bundle) {
		if (bundle == null) return;
		String toNickName = bundle.getString("friendNickname");
		String friendUid = bundle.getString("friendUid");
		// Only bundles whose from value is 0 go on; getInt returns 0 when the key is missing, so
		// such bundles also go on.
		if (bundle.getInt("from") != 0) {
			return;
		}

		// The uid string is parsed with parseIntSafe, and the dialog appears only when that user
		// is currently a member of this room.
		if (view.getRoomInfo().getMemberIndex(StringUtils.getInstance().parseIntSafe(friendUid)) != -1) {
			showCpDialog(view.getMContext().getString(R.string.become_cp, toNickName));
		}
	}

	/**
	 * 房主变更
	 */
	@Override
	public void onMasterChange(Bundle bundle) {
		if (!isRoomMessage(bundle)) return;
		GroupUserInfo groupUserInfo = (GroupUserInfo) bundle.getSerializable("group_user");
		if (groupUserInfo == null) {
			return;
		}

		// The new master entry is built without is_master or session fields; changeMaster on
		// RoomInfo decides how roles change.
		OnlineRoomMember onlineRoomMember = new OnlineRoomMember();
		onlineRoomMember.setUid(groupUserInfo.getFriendUid());
		onlineRoomMember.setNickname(groupUserInfo.getNickname());
		onlineRoomMember.setHeadImgIconUrl(groupUserInfo.getHeadimgurl());
		onlineRoomMember.setSex(groupUserInfo.getSex());
		onlineRoomMember.setIndex(groupUserInfo.getIndex());

		view.getRoomInfo().changeMaster(onlineRoomMember);

		view.refreshOnlineMembers(NO_INDEX);

		ChatDbManager chatDbManager = ChatDbManager.getInstance();
		// A notice naming the new master is saved to the chat database under chat type 4 with the
		// current time.
		chatDbManager.saveNoticeMessage(view.getRoomId(),
				view.getMContext().getString(R.string.someone_become_room_master_, onlineRoomMember.getNickname()),
				System.currentTimeMillis(), 4);
	}

	/**
	 * 房间信息修改
	 */
	@Override
	public void onRoomInfoChange(Bundle bundle) {
		if (!isRoomMessage(bundle)) return;
		RoomInfo roomInfo = (RoomInfo) bundle.getSerializable("ROOM_INFO");
		if (roomInfo == null) {
			return;
		}
		// Only the name, password and notice are copied; other fields of the view's RoomInfo are
		// left as they were.
		view.getRoomInfo().room_name = roomInfo.room_name;
		view.getRoomInfo().pwd = roomInfo.pwd;
		view.getRoomInfo().room_notice = roomInfo.room_notice;
		view.refreshRoomName();
	}

	/**
	 * 全麦禁言/封麦
	 */
	@Override
	public void onRoomSilent(Bundle bundle) {
		if (!isRoomMessage(bundle)) return;
		RoomSilent silent = (RoomSilent) bundle.getSerializable("ROOM_SILENT");
		if (silent == null) {
			return;
		}
		applySilent(silent);
	}

	@Override
	public void applySilent(RoomSilent silent) {
		RoomInfo roomInfo = view.getRoomInfo();
		// Member silent flags in RoomInfo are updated first, so every refresh below reads the new
		// state.
		roomInfo.setMembersSilentType(silent.getType(), silent.getUid());
		// 说话按钮/封麦图标 更新
		if (silent.getUid() == -1) {
			// For a whole-room change, type 0 closes text, and managers do not get their own
			// controls switched; any other type reopens text and updates everyone's controls.
			if (silent.getType() == 0) {
				roomInfo.is_text = RoomInfo.ROOM_CLOSE_TEXT;
				if (!isManager(view.getRoomInfo())) {
					view.updateTextState(roomInfo);
					view.setSilentState(silent.getType());
				}
			} else {
				roomInfo.is_text = RoomInfo.ROOM_OPEN_TEXT;
				view.updateTextState(roomInfo);
				view.setSilentState(silent.getType());
			}
			// A whole-room change touches every member, so the full list is redrawn.
			view.refreshOnlineMembers(NO_INDEX);
		} else {
			// For a single user, the speak controls are updated only when that user is the current
			// user, while the member's slot is refreshed for everyone.
			if (silent.getUid() == UserSession.userUid) {
				view.updateTextState(roomInfo);
				view.setSilentState(silent.getType());
			}
			// 用户状态更新
			int userIndex = roomInfo.getMemberIndex(silent.getUid());
			if (userIndex == NO_INDEX) {
				// actually, will not be true
				return;
			}
			if (view.getRoomInfo().room_type == RoomInfo.TYPE_VOICE) {
				view.refreshOnlineMembers(userIndex);
			} else {
				view.refreshOnlineMembers(NO_INDEX);
			}
		}
		// When the event carries text, it is stored as a room notice with chat type 4.
		if (!TextUtils.isEmpty(silent.getContent())) {
			ChatDbManager chatDbManager = ChatDbManager.getInstance();
			chatDbManager.saveNoticeMessage(view.getRoomId(), silent.getContent(),
					System.currentTimeMillis(), 4);
		}
	}

	/**
	 * 关注房间
	 */
	@Override
	public void followRoom(int state) {
		RequestParams params = new RequestParams();
		params.setPath("chat.room.follow").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
		// The state is sent as given; success only triggers the view's follow feedback, and no
		// local follow flag is changed here.
		params.putParam("room_id", view.getRoomId()).putParam("state", String.valueOf(state));
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object data) throws Exception {
				view.showFollowSuccess();
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
				CommonUtils.showToast(errMsg);
			}
		}.useDependContext(true, view.getMContext()));
	}

	/**
	 * 房间论坛
	 */
	@Override
	public void reportRoom() {
		// Reporting is handed to ReportHelper with the room id.
		ReportHelper.reportRoom(view.getMContext(), view.getRoomId());
	}

	/**
	 * 黑名单
	 */
	@Override
	public void openBlackList() {
		Intent intent = new Intent(view.getMContext(), RoomBlackListActivity.class);
		intent.putExtra("INTENT_ROOM_ID", view.getRoomId());
		view.getMContext().startActivity(intent);
	}

	/**
	 * 设置与取消管理员
	 */
	@Override
	public void openAdminManage() {
		// is_manage equal to 1 opens the admin list; any other value opens the set-admin screen.
		if (view.getRoomInfo().is_manage == 1) {
			Intent intent = new Intent(view.getMContext(), RoomAdminListActivity.class);
			intent.putExtra("INTENT_ROOM_ID", view.getRoomId());
			view.getMContext().startActivity(intent);
		} else {
			Intent intent = new Intent(view.getMContext(), RoomSetAdminActivity.class);
			intent.putExtra("INTENT_ROOM_ID", view.getRoomId());
			view.getMContext().startActivity(intent);
		}
	}

	/**
	 * 申请推荐
	 */
	@Override
	public void openApplyRecommend() {
		Intent intent = new Intent(view.getMContext(), ToApplyRecommendActivity.class);
		intent.putExtra("INTENT_ROOM_ID", view.getRoomId());
		view.getMContext().startActivity(intent);
	}

	/**
	 * 全麦禁言/封麦
	 *
	 * @param enable
	 */
	@Override
	public void setTalkSwitch(final int enable) {
		RequestParams params = new RequestParams();
		params.setPath("chat.room.talk.switch").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
		// Sends enable with micro_index "0" and no room_id parameter; the enable value captured
		// here is what the view is shown on success.
		params.putParam("enable", String.valueOf(enable)).putParam("micro_index", "0");
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object data) throws Exception {
				view.showAllMuteResult(enable);
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
				CommonUtils.showToast(errMsg);
			}
		}.useDependContext(true, view.getMContext()).useLoading(true));
	}

	/**
	 * 抱麦上麦
	 */
	@Override
	public void onHoldUpMicro(Bundle bundle) {
		if (!isRoomMessage(bundle)) return;
		// getInt returns 0 when the key is absent, so a bundle without it reaches the dialog with
		// 0.
		int index1 = bundle.getInt("ROOM_HOLD_UP_MIRCO");
		int index2 = bundle.getInt("ROOM_HOLD_UP_MIRCO");
		view.showHoldUpMicDialog(index1, index2);
	}

	/**
	 * 退出房间
	 */
	@Override
	public void exitRoom() {
		RequestParams params = new RequestParams();
		params.setPath("chat.room.out").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
		params.putParam("room_id", view.getRoomId());
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object data) throws Exception {
				// The screen closes only after the server confirms the exit; on failure the user
				// stays in the room with a toast.
				view.exitActivity();
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
				CommonUtils.showToast(errMsg);
			}
		}.useDependContext(true, view.getMContext()).useLoading(true));
	}

	// ------------- utils -------------------
	protected void requestNextQuestion(final boolean isNormal) {
		RequestParams params = new RequestParams();
		params.setPath("circle.truth.nextQuestion");
		// isNormal true sends bnormal "0", false sends "1"; the room id is sent as circleId and no
		// host group is set.
		params.putParam("circleId", view.getRoomId()).putParam("bnormal", isNormal ? "0" : "1");
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object data) throws Exception {
				// The question is read from the top-level question key, not from data; a response
				// without it sends nothing.
				if (!response.containsKey("question"))
					return;
				LoversTruth loversTruth = JSONObject.toJavaObject(response.getJSONObject("question"), LoversTruth.class);
				// The same isNormal flag is passed to sendTruth along with the parsed question.
				IMMessageSender.sendTruth(view.getImChat(), loversTruth, isNormal, new MessageSendCallback(), view.getImTarget());
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
				CommonUtils.showToast(errMsg);
			}
		}.useDependContext(true, view.getMContext()).useLoading(true));

	}

	private void showCpDialog(String content) {
		// A new title-less dialog with one confirm button that only dismisses it.
		final WeAlertDialog alertDialog = new WeAlertDialog(view.getMContext(), false);
		alertDialog.hideTitleViews();
		alertDialog.setContent(content);
		alertDialog.setRightButton(view.getMContext().getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Created on the first accepted request, reused for later ones, and released in release.
	 */
	LoverAcceptRequest loverHelper;

	private void showLoverRequestDialog(final LoversRequestInfo info) {
		final WeAlertDialog alertDialog = new WeAlertDialog(view.getMContext(), false);
		alertDialog.hideTitleViews();
		alertDialog.setContent(view.getMContext().getString(R.string.someone_lover_request, info.getNickname()));
		// Ignoring only closes the dialog; nothing is sent.
		alertDialog.setLeftButton(view.getMContext().getString(R.string.ignore), new WeAlertDialog.WeDialogClick() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setRightButton(view.getMContext().getString(R.string.agree), new WeAlertDialog.WeDialogClick() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// The helper is built lazily so release can skip it when no request was ever
				// accepted.
				if (loverHelper == null) {
					loverHelper = new LoverAcceptRequest(view.getMContext());
				}
				loverHelper.accept(info);
			}
		});
		alertDialog.show();
	}

	// ----------------- constants --------
	public static final int MODE_NORMAL = 0;
	public static final int MODE_SINGLE = 1;
	public static final int MODE_ONLINE = 1;
	public static final int NO_ROLE = -1;
	/**
	 * Matches the -1 value getMemberIndex returns for a missing member; it is also passed to
	 * refreshOnlineMembers to redraw the whole list.
	 */
	public static final int NO_INDEX = -1;

	/**
	 * Only touched in release, where it is unregistered when not null.
	 */
	ShareForwarder timer;
}
