/*
 * Runs a group chat screen for a view that exposes its group id, message list, member list and IM
 * target. Bundles from broadcasts (new or read messages, kicks, joins, leaves, resets, room
 * updates) are filtered by group id, and sometimes by chat type 3, before they touch the view, the
 * local database or the gift effects. History is paged either from the local database or from the
 * IM conversation, using `lastMessage` as the cursor, and each page goes to a Handler. In that
 * message `what` is the result code, `arg1` is the refresh flag and `arg2` marks a jump-to-mention
 * load. State shared across calls is the `loading` guard, the `pendingRefresh` flag (locked on the
 * view), the `loadedMsgIds` dedup set and the pending mention id. Other methods call circle
 * endpoints or send group game, gift, truth and voice messages through IMMessageSender.
 */
package com.selvolio.needu.module.chat.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.SimpleLoadListener;
import com.selvolio.needu.common.util.AniEggDyn;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ConfigUtil;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.EggShowerView;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.common.view.pagedgridview.VoiceCallMemberInfo;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.db.model.GroupMsgAction;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.im.callback.EmptyCallback;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message2.ConversationHelper;
import com.selvolio.needu.lib.im.message2.MessageUtils;
import com.selvolio.needu.lib.im.message.MessageParser;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.constant.MessageSendStatus;
import com.selvolio.needu.module.chat.constant.ReadStatus;
import com.selvolio.needu.module.chat.contract.GroupChatContract;
import com.selvolio.needu.module.chat.helper.GiftEffectHelper;
import com.selvolio.needu.module.chat.model.GroupGift;
import com.selvolio.needu.module.chat.model.GroupKickUser;
import com.selvolio.needu.module.chat.model.GroupMemberInfo;
import com.selvolio.needu.module.chat.model.GroupUserInfo;
import com.selvolio.needu.module.chat.model.LoversDraw;
import com.selvolio.needu.module.chat.model.LoversPkGame;
import com.selvolio.needu.module.chat.model.LoversTruth;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.chat.ui.MyDraw;
import com.selvolio.needu.module.chat.ui.VoiceCallActivity;
import com.selvolio.needu.module.chat.ui.group.GroupMembers;
import com.selvolio.needu.module.chat.ui.group.GroupNews;
import com.selvolio.needu.module.chat.ui.group.fragment.GroupChatFragment;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.game.service.UndercoverService;
import com.selvolio.needu.module.lover.constant.GiftType;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.model.MsgTips;
import com.selvolio.needu.module.lover.model.RandomLovers;
import com.selvolio.needu.module.lover.ui.gift.SendVgiftsActivity;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class GroupChatPresenter implements GroupChatContract.Presenter {
    /**
     * Chat-type tag used in two places: bundles whose "chatType" extra differs are ignored, and it
     * is passed to every database query and unread-count update here.
     */
    public static final int GROUP_CHAT_TYPE = 3;
    /**
     * Scales Math.random() so that a dice roll comes out in the range 1 to DICE_SIDES.
     */
    public static final int DICE_SIDES = 6;

    /**
     * Turns the view's string group id into the circle id that the database lookups and new member
     * records use.
     */
    private NumberParser circleHelper = NumberParser.getInstance();
    /**
     * When true and no refresh is pending, loadMessages pages from the local database before the
     * view's last message id instead of fetching from the IM SDK.
     */
    private boolean loadFromUnread = false;
    /**
     * Paging cursor for remote fetches. Null means start from the newest messages; each page moves
     * it to the message at the last index of the fetched list. resetLastMessage clears it.
     */
    private TIMMessage lastMessage;
    /**
     * Created on the first gift click and reused afterwards; each call to showGiftTypeDialog
     * replaces its title, content view and buttons.
     */
    private WeAlertDialog dialog;
    /**
     * Blocks a second loadMessages while a remote fetch is running. sendLoadResult clears it, as
     * do the remote error and empty-page paths.
     */
    private boolean loading = false;
    /**
     * Set by requestRefresh and consumed once by loadMessages. Both sides lock on the view, so a
     * refresh request can't be lost between the read and the reset.
     */
    private boolean pendingRefresh = false;
    /**
     * Message ids already handed to the view. It is written from the UI path (onNewMessage, local
     * loads) and read on the thread pool during remote paging, which is why the set is
     * synchronized. It keeps a message that is both in the database and in a remote page from
     * appearing twice.
     */
    private Set<String> loadedMsgIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * Database id of the message where the user was mentioned, captured by markAtMessagesRead and
     * consumed by loadAtMessages; 0 means no pending jump.
     */
    private int atMessageId = 0;
    private GroupChatContract.View2 view;

    /**
     * Registers itself back on the view, so the view must already be able to accept its presenter
     * when it is constructed.
     */
    public GroupChatPresenter(GroupChatContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onLoadFinished(List<GroupMsgHistory> messages, long oldLastItemId) {

    }

    /**
     * Handles a pushed group message: checks it is for this group, stores it, appends it to the
     * list and plays any gift effect.
     */
    @Override
    public void onNewMessage(Bundle data, EggShowerView eggShower, AniEggDyn dyn) {
        if (data == null) return;

        GroupMsgHistory msg =
                data.getParcelable("serializableGroupMsgHistory");

        if (msg == null) return;
        // Messages for other groups are dropped before any database write, so another group's
        // screen never stores or shows them.
        if (!TextUtils.equals(msg.getGroupId(), view.getGroupId())) return;

        // The message is saved and its id recorded before it is added to the list, so a later
        // remote page holding the same id is filtered out in loadRemoteMessages.
        ChatDbManager.getInstance().saveGroupMsg(msg);
        loadedMsgIds.add(msg.getMsgId());

        // The list and adapter can be null before the view has finished setting up; the message is
        // still saved to the database and still drives the gift effect below.
        if (view.getMessages() != null && view.getAdapter() != null) {
            view.getMessages().add(msg);
            view.getAdapter().notifyDataSetChanged();

            // The list is only auto-scrolled if the user is already at the bottom, so someone
            // reading older history is not pulled away from it.
            if (view.isAtBottom()) {
                view.scrollToBottom(100, false);
            }
        }

        // Runs for every accepted message; GiftEffectHelper works out from the message whether an
        // effect applies.
        GiftEffectHelper.showGiftMessageEffect(
                view.getContext(),
                view.getContentViewGroup(),
                msg,
                eggShower,
                dyn
        );
    }

    /**
     * Applies a read receipt. The row with the same database id is replaced by the incoming copy,
     * and if that copy is marked read, every outgoing row still marked sent is upgraded to read in
     * place.
     */
    @Override
    public void onMessageRead(Bundle data) {
        if (data == null) return;

        GroupMsgHistory msg =
                data.getParcelable("serializableGroupMsgHistory");

        if (msg == null || view.getMessages() == null || view.getAdapter() == null) {
            return;
        }

        if (!TextUtils.equals(msg.getGroupId(), view.getGroupId())) return;

        // Example: rows [out/sent id5, out/sent id7, in id8] and a read receipt for id7. Id5
        // becomes read in the loop, index ends at 1, and row 1 is replaced by the receipt's
        // object.
        int index = -1;
        int length = view.getMessages().size();

        for (int i = 0; i < length; i++) {
            GroupMsgHistory item = view.getMessages().get(i);
            if (msg.getId() == item.getId()) {
                index = i;
            } else if (msg.getState() == MessageSendStatus.read.code
                    && item.getState() == MessageSendStatus.sent.code
                    && item.getIsOut() == MessageDirection.isOut.code) {
                item.setState(MessageSendStatus.read.code);
            }
        }

        // Only the matched row is passed to refreshItem; rows upgraded in the loop were changed on
        // the same objects the list holds.
        if (index != -1) {
            view.getMessages().set(index, msg);
            view.refreshItem(index);
        }
    }

    /**
     * Sends the name and score of the LoversPkGame found under the "game" key; a missing bundle or
     * game sends nothing.
     */
    @Override
    public void sendPkGameScore(Bundle data) {
        if (data == null) return;

        LoversPkGame game = (LoversPkGame) data.getSerializable("game");
        if (game == null) return;

        IMMessageSender.sendGameScore(
                view.getChatGroup(),
                game.getGame_name(),
                game.getGame_score(),
                new MessageSendCallback(),
                view.getImTarget()
        );
    }

    /**
     * Closes the hosting activity through PageStack, by its class, when the dismissed group is the
     * one on screen.
     */
    @Override
    public void onGroupDismissed(Bundle data) {
        if (data == null) return;

        String groupId = data.getString("group_id", "");
        if (!TextUtils.equals(groupId, view.getGroupId())) return;

        PageStack.finishByClass(view.asFragment().getActivity().getClass());
    }

    /**
     * Reacts only to kicks of the current user from this group; a kick of anyone else leaves the
     * screen alone here.
     */
    @Override
    public void onUserKicked(Bundle data) {
        if (data == null) return;

        int chatType = data.getInt("chatType");
        if (chatType != GROUP_CHAT_TYPE) return;

        GroupKickUser groupKickUser =
                (GroupKickUser) data.getSerializable("group_user");

        if (groupKickUser == null) return;

        // Room ids in the kick payload are numeric, so the id is turned into a string before it is
        // compared with the view's group id.
        if (TextUtils.equals(
                view.getGroupId(),
                String.valueOf(groupKickUser.getRoomId())) &&
                groupKickUser.getUid() == UserSession.userUid) {

            CommonUtils.showToast(
                    view.getContext().getString(R.string.tips_no_exist_in_group)
            );

            PageStack.finishByClass(view.asFragment().getActivity().getClass());
        }
    }

    /**
     * Reloads the conversation from scratch when this group is reset.
     */
    @Override
    public void onGroupReset(Bundle data) {
        if (data == null) return;

        String groupId = data.getString("group_id", "");
        if (!TextUtils.equals(view.getGroupId(), groupId)) return;

        // The order matters. Unread mode is switched off and a refresh is queued so the next load
        // reads the database from position 0. The dedup set is cleared so those reloaded rows are
        // not filtered out. Only then does view.loadData start the load.
        setLoadFromUnread(false);
        requestRefresh();
        loadedMsgIds.clear();
        view.loadData();
    }

    /**
     * Adds a joined user to the member list unless that uid is already in it, so a repeated join
     * event creates no duplicate. The count is refreshed in both cases.
     */
    @Override
    public void onUserJoined(Bundle data) {
        if (data == null) return;

        int chatType = data.getInt("chatType");
        if (chatType != GROUP_CHAT_TYPE) return;

        String groupId = data.getString("group_id", "");
        if (!TextUtils.equals(view.getGroupId(), groupId)) return;

        GroupUserInfo groupUserInfo =
                (GroupUserInfo) data.getSerializable("group_user");

        if (groupUserInfo == null) return;

        int index = findMemberIndex(groupUserInfo.getFriendUid());
        if (index == -1) {
            GroupMemberInfo newMember = new GroupMemberInfo();
            newMember.setUid(groupUserInfo.getFriendUid());
            // The new member is built from the broadcast's user fields alone; the circle id comes
            // from the current group id, not from the payload.
            newMember.setCircle_id(circleHelper.parseCircleId(view.getGroupId()));

            User userInfo = new User();
            userInfo.setSex(groupUserInfo.getSex());
            userInfo.setUid(groupUserInfo.getFriendUid());
            userInfo.setNickname(groupUserInfo.getNickname());
            userInfo.setHeadimgurl(groupUserInfo.getHeadimgurl());
            newMember.setUser_info(userInfo);

            // The list returned by getMembers is appended directly, and addMember is called
            // afterwards so the view can show the new entry.
            view.getMembers().add(newMember);
            view.addMember(newMember);
        }

        view.updateMemberCount();
    }

    /**
     * Removes a departed user by position. If the uid is not in the list, nothing changes and the
     * count is not refreshed.
     */
    @Override
    public void onUserLeft(Bundle data) {
        if (data == null) return;

        int chatType = data.getInt("chatType");
        if (chatType != GROUP_CHAT_TYPE) return;

        String groupId = data.getString("group_id", "");
        if (!TextUtils.equals(view.getGroupId(), groupId)) return;

        GroupUserInfo groupUserInfo =
                (GroupUserInfo) data.getSerializable("group_user");

        if (groupUserInfo == null) return;

        int index = findMemberIndex(groupUserInfo.getFriendUid());
        if (index == -1) return;

        view.removeMember(index);
        view.updateMemberCount();
    }

    /**
     * Updates the voice-room state shown for this group from a broadcast.
     */
    @Override
    public void onRoomInfoUpdated(Bundle data) {
        if (data == null) return;

        // This broadcast carries the group id as an int, so it is compared as a string. A missing
        // key gives 0, which becomes "0" and matches only a group whose id is "0".
        int groupId = data.getInt("group_id", 0);
        String roomKey = data.getString("room_key", "");
        int userCount = data.getInt("user_count", 0);

        if (!TextUtils.equals("" + groupId, view.getGroupId())) return;

        view.updateMicState(roomKey, userCount);
    }

    /**
     * Linear scan that returns the first index whose uid matches, or -1; the view's member list
     * must not be null.
     */
    private int findMemberIndex(int uid) {
        List<GroupMemberInfo> members = view.getMembers();
        int size = members.size();

        for (int i = 0; i < size; i++) {
            if (members.get(i).getUid() == uid) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Needs the group detail to be loaded already: admins get the admin menu, everyone else the
     * member menu.
     */
    @Override
    public void onVoiceButtonClick() {
        if (view.getGroupDetail().isAdmin()) {
            view.showGroupAdminMenu();
        } else {
            view.showGroupMemberMenu();
        }
    }

    @Override
    public void requestNormalTruth() {
        loadTruthQuestion(false);
    }

    @Override
    public void requestSpicyTruth() {
        loadTruthQuestion(true);
    }

    /**
     * Opens or rejoins the group voice room after a series of guards, then fetches the current
     * voice members and hands them to the view.
     */
    @Override
    public void onVoiceRoomClick() {
        if (InteractiveMicManager.getInstance().isActive()) {
            CommonUtils.showToastRes(R.string.tips_interactive_mic_has);
            return;
        }

        // This check comes before the non-zero room-id check below. Otherwise a user already in
        // this group's call would be told they are in another call instead of being taken back to
        // it. Example: call room 1234 with group "1234" reopens the call; with group "99" it
        // reaches the toast below.
        if (TextUtils.equals(
                view.getGroupId(),
                String.valueOf(VoiceChatService.getCallInfo().getRoomId()))) {
            Intent intent = new Intent(view.getContext(), VoiceCallActivity.class);
            intent.putExtra("type", 1);
            // NEW_TASK lets the activity start from any context, and CLEAR_TOP brings an existing
            // VoiceCallActivity to the front instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            view.getContext().startActivity(intent);
            return;
        }

        if (RoomBaseService.hasCurrentRoom() || RoomMicService.isInRoom()) {
            CommonUtils.showToastRes(R.string.tips_need_exit_room);
            return;
        }

        if (UndercoverService.isLogin) {
            CommonUtils.showToastRes(R.string.tips_need_exit_undercover);
            return;
        }

        // Any non-zero call room still active at this point belongs to a different group, because
        // a match with this group returned above.
        if (!"0".equals(String.valueOf(VoiceChatService.getCallInfo().getRoomId()))) {
            CommonUtils.showToastRes(R.string.tips_interactive_mic_has);
            return;
        }

        if (VoiceMatchService.hasLoveState()) {
            CommonUtils.showToastRes(R.string.tips_need_exit_room);
            return;
        }

        RequestParams params = new RequestParams();
        params.setPath("user.cirlce.voice.list").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("circle_id", view.getGroupId());

        RequestManager.getInstance().send(params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object data) {
                        // The "data" field holds a JSON array of users, which is parsed into User
                        // objects before the view starts the call.
                        String dataStr = response.getString("data");
                        List<User> _users = JSONObject.parseObject(dataStr,
                                new TypeReference<List<User>>() {
                                });
                        view.startVoiceCall(_users);
                    }

                    @Override
                    public void onFail(JSONObject response, int errcode, String errmsg) {
                        CommonUtils.showToast(errmsg);
                    }
                }.useDependContext(true, view.asFragment()).useLoading(true));
    }

    /**
     * Checks circle permission on the server, then refreshes the mic state from its reply and
     * starts the voice service.
     */
    @Override
    public void joinVoiceRoom(final String roomKey, final String userIds, final int micType) {
        RequestParams params = new RequestParams();
        params.setPath("user.circle.permission").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("circle_id", view.getGroupId());

        RequestManager.getInstance().send(params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object data) {
                        JSONObject dataObj = response.getJSONObject("data");
                        final String voiceRoomId = dataObj.getString("voice_room_id");
                        final int voiceUserCnt = dataObj.getInteger("voice_user_cnt");
                        // updateMicState runs before startVoiceService, which reads the view's mic
                        // room id and mic user count.
                        view.updateMicState(voiceRoomId, voiceUserCnt);
                        startVoiceService(roomKey, userIds, micType);
                    }

                    @Override
                    public void onFail(JSONObject response, int errcode, String errmsg) {
                        CommonUtils.showToast(errmsg);
                    }
                }.useDependContext(true, view.asFragment()).useLoading(true));
    }

    /**
     * Opens the drawing screen for a result; the fragment receives it under DRAW_REQUEST_CODE and
     * passes the returned Intent to sendDrawImage.
     */
    @Override
    public void onDrawClick() {
        Intent intent = new Intent(view.getContext(), MyDraw.class);
        intent.putExtra("friendUid", "");
        intent.putExtra("from", 1);
        view.asFragment().startActivityForResult(intent, GroupChatFragment.DRAW_REQUEST_CODE);
    }

    @Override
    public void onSendGiftClick() {
        showGiftTypeDialog();
    }

    /**
     * Shows a two-choice dialog for sending a gift to one member or to the whole group.
     */
    private void showGiftTypeDialog() {
        if (dialog == null) {
            dialog = new WeAlertDialog(view.getContext(), false);
        }
        dialog.setTitle(R.string.choice_sendgift_type);

        // A fresh radio layout is inflated each time, so the single-member option is checked again
        // on every opening, even though the dialog object is reused.
        View radioView = LayoutInflater.from(view.getContext()).inflate(R.layout.view_dialog_radiobutton, null);
        RadioGroup radioGroup = (RadioGroup) radioView.findViewById(R.id.radiogroup);
        final RadioButton single = (RadioButton) radioView.findViewById(R.id.radio_one);
        final RadioButton all = (RadioButton) radioView.findViewById(R.id.radio_all);
        single.setChecked(true);

        dialog.setDefineContentView(radioView);
        dialog.setLeftButton(view.getContext().getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(view.getContext().getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // One member goes through the member picker, tagged GiftType.one; all members go
                // straight to the gift sending screen, tagged GiftType.all together with its
                // source extra.
                if (single.isChecked()) {
                    Intent giftOne = new Intent(view.getContext(), GroupMembers.class);
                    giftOne.putExtra("group_id", view.getGroupId());
                    giftOne.putExtra("group_sendgift", GiftType.one.code);
                    view.asFragment().startActivity(giftOne);

                } else if (all.isChecked()) {
                    Intent giftAll = new Intent(view.getContext(), SendVgiftsActivity.class);
                    giftAll.putExtra("group_id", view.getGroupId());
                    giftAll.putExtra("group_sendgift", GiftType.all.code);
                    giftAll.putExtra("INTENT_SENDVGIFT_FROM", 100002);
                    view.asFragment().startActivity(giftAll);
                }
            }
        });
        dialog.show();
    }

    /**
     * Rolls the dice on this device and sends the result to the group as text.
     */
    @Override
    public void sendRandomDice() {
        // 本地, 随機1-6
        final int myDice = (int) (Math.random() * DICE_SIDES) + 1;
        // Math.random() is in [0, 1), so times 6 gives [0, 6); the cast truncates to 0–5 and the
        // +1 gives 1–6. Example: 0.999 → 5.994 → 5 → 6.
        IMMessageSender.sendAdventureDice(view.getChatGroup(), String.valueOf(myDice), new MessageSendCallback(), view.getImTarget());
    }

    @Override
    public void openGroupNews() {
        Intent newsGroup = new Intent(view.getContext(), GroupNews.class);
        newsGroup.putExtra("group_id", view.getGroupId());
        view.getContext().startActivity(newsGroup);
    }

    @Override
    public void onRandomMatchClick() {
        startRandomMatch();
    }

    @Override
    public void onPunishmentClick() {
        queryPunishmentList();
    }

    /**
     * Stores the id in the static UserSession field, where it is visible process-wide rather than
     * only to this presenter.
     */
    @Override
    public void setOpenGroupId(String groupId) {
        UserSession.openGroupId = groupId;
    }

    /**
     * Sends the drawing returned by the drawing screen as a guess-draw message, using the image
     * path from the "filepath" extra.
     */
    @Override
    public void sendDrawImage(Intent data) {
        if (data == null) return;

        String path = data.getStringExtra("filepath");
        LoversDraw groupDraw = (LoversDraw) data.getExtras().getSerializable("draw");

        if (groupDraw == null) return;

        File imageFile = new File(path);
        // The file is only sent if it still exists on disk; otherwise the user gets an
        // image-not-found toast and nothing is sent.
        if (imageFile.exists()) {
            IMMessageSender.sendGuessDraw(
                    view.getChatGroup(),
                    groupDraw,
                    imageFile.getAbsolutePath(),
                    new MessageSendCallback(),
                    view.getImTarget()
            );
        } else {
            CommonUtils.showToast(view.getContext().getString(R.string.image_not_found));
        }
    }

    /**
     * Forwards the LoversPkGame found under the "serializableLoversPkGame" extra to the group.
     */
    @Override
    public void sendPkGameFromIntent(Intent data) {
        if (data == null) return;

        LoversPkGame pkGame =
                (LoversPkGame) data.getExtras().getSerializable("serializableLoversPkGame");

        IMMessageSender.sendPkGame(
                view.getChatGroup(),
                pkGame,
                new MessageSendCallback(),
                view.getImTarget()
        );
    }

    /**
     * Plays the gift described by a history row's JSON meta. The row is saved first, so it is
     * stored even if the meta fails to parse.
     */
    private void playGiftFromMeta(GroupMsgHistory msgHistory, EggShowerView eggShower, AniEggDyn dyn) {
        if (msgHistory == null) return;

        String meta = msgHistory.getMeta();
        if (TextUtils.isEmpty(meta)) return;

        saveHistory(msgHistory);

        GroupGift giftMsg = null;
        try {
            // A parse failure is only logged and leaves giftMsg null, and playGiftAnimation then
            // returns without showing anything.
            giftMsg = JSONObject.parseObject(meta, GroupGift.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        playGiftAnimation(giftMsg, eggShower, dyn);
    }

    /**
     * Chooses between a static-image egg shower and a queued animated effect, depending on which
     * gift URLs are set.
     */
    private void playGiftAnimation(GroupGift giftMsg, EggShowerView eggShower, AniEggDyn dyn) {
        if (giftMsg == null) return;

        // With no webp, dynamic or svga URL, the gift falls back to its static image. If that is
        // also empty, nothing plays.
        if (TextUtils.isEmpty(giftMsg.getWebpImgUrl())
                && TextUtils.isEmpty(giftMsg.getDynImgUrl())
                && TextUtils.isEmpty(giftMsg.getSvgaImgUrl())) {

            if (TextUtils.isEmpty(giftMsg.getGiftUrl())) return;

            ImageLoader.loadBitmap(view.getContext(), giftMsg.getGiftUrl(), new SimpleLoadListener() {
                @Override
                public void onLoadComplete(Object data) {
                    showBitmap((Bitmap) data);
                }

                public void showBitmap(Bitmap bitmap) {
                    showGiftBitmap(bitmap, eggShower);
                }
            });

        } else {
            AniEggDyn.EggItem ei = new AniEggDyn.EggItem();
            ei.webpUrl = giftMsg.getWebpImgUrl();
            ei.gifUrl = giftMsg.getDynImgUrl();
            ei.fromAvatarUrl = giftMsg.getFromHeadImgUrl();
            ei.toAvatarUrl = giftMsg.getToHeadImgUrl();
            ei.svgaUrl = giftMsg.getSvgaImgUrl();

            // The type priority is svga, then webp, then the dynamic image. Example: a gift with
            // both an svga and a webp URL gets type 4.
            if (!TextUtils.isEmpty(giftMsg.getSvgaImgUrl())) {
                ei.type = 4;
            } else if (!TextUtils.isEmpty(giftMsg.getWebpImgUrl())) {
                ei.type = 2;
            } else {
                ei.type = 0;
            }

            LayoutParams layoutParams;
            // Webp and svga effects fill the content area. A dynamic-image-only effect wraps its
            // height and is centred at the bottom, 30dp above the edge.
            if (!TextUtils.isEmpty(giftMsg.getWebpImgUrl()) || !TextUtils.isEmpty(giftMsg.getSvgaImgUrl())) {
                layoutParams = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                );
            } else {
                layoutParams = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                );
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                int margin = ViewUtils.dpToPx(view.getContext(), 30.0F);
                layoutParams.bottomMargin = margin;
            }

            ei.layoutParams = layoutParams;
            // The item is enqueued before show, so the content view group plays it along with
            // anything already queued.
            dyn.enqueue(ei);
            dyn.show(view.getContentViewGroup());
        }
    }

    /**
     * Shows a downloaded gift bitmap as a shower; it returns early if the view has lost its
     * context or the bitmap failed to load.
     */
    private void showGiftBitmap(Bitmap bitmap, EggShowerView eggShower) {
        if (view.getContext() == null) return;
        if (bitmap == null) return;

        BitmapDrawable drawable = new BitmapDrawable(view.getContext().getResources(), bitmap);
        if (drawable != null) {
            // A running shower is stopped first so that the new drawable replaces the old eggs
            // instead of mixing with them.
            if (eggShower.hasUnfinishedEggs()) {
                eggShower.stop();
            }
            eggShower.setEggsWithDrawable(20, drawable);
            eggShower.start();
        }
    }

    /**
     * Received messages are marked read before saving, and the database write runs on the shared
     * thread pool rather than on the caller's thread.
     */
    private void saveHistory(final GroupMsgHistory msgHistory) {
        if (msgHistory.getIsOut() == MessageDirection.isReceive.code) {
            msgHistory.setUnread(ReadStatus.read.code);
        }

        AppInitializer.getInstance().threadPool.execute(new Runnable() {
            @Override
            public void run() {
                ChatDbManager.getInstance().saveGroupMsg(msgHistory);
            }
        });
    }

    /**
     * Marks the group as read: at-mentions are handled first (which also captures the jump
     * target), then the unread count is reset to 0, other screens are told to clear the item, and
     * group list stats are sent.
     */
    @Override
    public void clearGroupItem(String groupId) {
        markAtMessagesRead();

        ChatDbManager mgr = ChatDbManager.getInstance();
        mgr.updateUnreadCount(circleHelper.parseCircleId(groupId), 0, GROUP_CHAT_TYPE);

        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupId);

        BroadcastHelper.sendBroadcast2(bundle, "action.clear_group_item");
        ConfigUtil.sendGroupListStat();
    }

    /**
     * Replays the gift effect for the latest stored copy of a message id, but only while it is
     * still unread, so a read message does not animate again. Any lookup error is logged and
     * ignored.
     */
    @Override
    public void playMessageById(String msgId, EggShowerView eggShower, AniEggDyn dyn) {
        try {
            GroupMsgHistory msg = ChatDbManager.getInstance().findLatestGroupMsg(msgId, GROUP_CHAT_TYPE);

            if (msg == null) return;
            if (msg.getUnread() == ReadStatus.read.code.intValue()) return;

            GiftEffectHelper.showGiftMessageEffect(
                    view.getContext(),
                    view.getContentViewGroup(),
                    msg,
                    eggShower,
                    dyn
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears a pending @-mention for this group in the stored action row and in the cached group
     * detail, and remembers where the mention was.
     */
    private void markAtMessagesRead() {
        GroupMsgAction action = ChatDbManager.getInstance()
                .findGroupAction(circleHelper.parseCircleId(view.getGroupId()), GROUP_CHAT_TYPE);

        // An `at` value of 0 or less means there is no pending mention, so the row is left
        // untouched.
        if (action == null || action.getAt() <= 0) return;

        // The mention id is copied before it is zeroed in the row; loadAtMessages later uses this
        // copy to jump.
        atMessageId = action.getAtId();
        action.setAt(0);
        action.setAtId(0);

        // Removes the highlighted mention marker from the last-message preview and prefixes the
        // sender's nickname. Example: nickname X and a last message of marker+"hi" becomes "X:
        // hi".
        if (!TextUtils.isEmpty(action.getLastMsg())) {
            action.setLastMsg(action.getLastNickname() + ": " +
                    action.getLastMsg().replace("<font color=\"#E76049\">[有人@我]</font>", ""));
        }

        try {
            ChatDbManager.getInstance().getGroupMsgActionDao().createOrUpdate(action);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The in-memory group detail gets the same cleaned preview, so group lists built from it
        // no longer show the marker.
        GroupDetailInfo detail = AppInitializer.getInstance().groupMessages
                .getItem(view.getGroupId());

        if (detail != null) {
            detail.setLastMessage(action.getLastMsg());
        }

        // The jump button is shown only if the list has more than 5 rows and the mention is older
        // than the fifth row. Example: rows with ids 100–110 put id 104 at index 4, so a mention
        // at id 90 shows the button and one at id 106 does not.
        if (atMessageId != 0 &&
                view.getMessages() != null &&
                !view.getMessages().isEmpty() &&
                view.getMessages().size() > 5 &&
                atMessageId < view.getMessages().get(4).getId()) {

            view.setAtVisible(true);
        }
    }

    /**
     * Loads one page of history through one of three paths and reports it to the handler.
     */
    @Override
    public void loadMessages(Handler handler) {
        if (loading) return;

        int fromIndex = view.getLastMessageId();
        boolean refresh;

        // The refresh flag is read and cleared as a single step under the same lock requestRefresh
        // takes, so a request made during this call is kept for the next one.
        synchronized (view) {
            refresh = pendingRefresh;
            setPendingRefresh(false);
        }

        showCpHintIfNeeded();

        // A pending refresh takes priority over unread mode: the database is read from position 0.
        // Remote paging is the default when not in unread mode. Unread mode pages the database
        // before the view's last message id.
        if (refresh) {
            List<GroupMsgHistory> _history = ChatDbManager.getInstance()
                    .listGroupMsgsBefore(view.getGroupId(), 0, GROUP_CHAT_TYPE);

            recordLoadedIds(_history);
            sendLoadResult(handler, _history, refresh, 1, 0);

        } else if (!loadFromUnread) {
            // Only the remote path sets loading, because the local paths finish at once and
            // sendLoadResult clears the flag.
            loading = true;
            loadRemoteMessages(handler);

        } else {
            List<GroupMsgHistory> _history = ChatDbManager.getInstance()
                    .listGroupMsgsBefore(view.getGroupId(), fromIndex, GROUP_CHAT_TYPE);

            recordLoadedIds(_history);
            sendLoadResult(handler, _history, refresh, 1, 0);
        }
    }

    /**
     * Inserts the daily hint as a local system message, at most once per day per group.
     */
    private void showCpHintIfNeeded() {
        long lastShowTime = MmkvUtils.getLong3(view.getGroupId() + "PREF_GROUP_CP_HINT_TIME", 0);
        // A stored time at or after today's start means the hint was already shown today. Example:
        // shown at 09:00 today, so a visit at 15:00 skips; a visit tomorrow shows it again.
        if (lastShowTime != 0 && lastShowTime >= DateTimeUtils.getTodayStartMillis()) return;

        // The timestamp is written before the insert, so repeated loads on the same day skip even
        // if the insert below fails.
        MmkvUtils.putLong3(view.getGroupId() + "PREF_GROUP_CP_HINT_TIME", System.currentTimeMillis());

        // The hint always uses message id "-1", and any previous copy is deleted first, so a group
        // holds only one hint row.
        if (ChatDbManager.getInstance().findGroupMsgByGroupAndMsgId(view.getGroupId(), "-1") != null) {
            ChatDbManager.getInstance().deleteGroupMsgByMsgId(view.getGroupId(), "-1");
        }

        ChatDbManager.getInstance().saveGroupSystemMessage("-1", view.getGroupId(), view.getContext().getString(R.string.group_cp_hint),
                System.currentTimeMillis(), 3);
    }

    /**
     * Refreshes the voice room id and user count shown for the group from the server.
     */
    @Override
    public void loadVoiceInfo() {
        RequestParams params = new RequestParams();
        params.setPath("user.circle.voiceinfo").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("circle_id", view.getGroupId());

        RequestManager.getInstance().send(params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object data) {
                        JSONObject dataObj = response.getJSONObject("data");
                        final String voiceRoomId = dataObj.getString("voice_room_id");
                        final int voiceUserCnt = dataObj.getInteger("voice_user_cnt");
                        view.updateMicState(voiceRoomId, voiceUserCnt);
                    }

                    @Override
                    public void onFail(JSONObject response, int errcode, String errmsg) {
                        CommonUtils.showToast(errmsg);
                    }
                }.useDependContext(true, (BaseActivity) view.getContext()));
    }

    /**
     * Replaces the whole member list with page 1 of the circle users. Unlike the other endpoints
     * here, the list is read from the top-level "circle_users" key.
     */
    @Override
    public void loadCircleUsers() {
        RequestParams params = new RequestParams();
        params.setPath("circle.user.list").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("circle_id", view.getGroupId())
                .putParam("page", "1");

        RequestManager.getInstance().send(params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object data) {
                        String dataStr = response.getString("circle_users");
                        List<GroupMemberInfo> _users = JSONObject.parseObject(dataStr,
                                new TypeReference<List<GroupMemberInfo>>() {
                                });
                        view.setMembers(_users);
                        view.updateMemberCount();
                    }

                    @Override
                    public void onFail(JSONObject response, int errcode, String errmsg) {
                        CommonUtils.showToast(errmsg);
                    }
                }.useDependContext(true, (BaseActivity) view.getContext()));
    }

    /**
     * Fetches up to MAX_PAGE_SIZE messages older than lastMessage from the IM conversation and
     * turns them into history rows on the thread pool.
     */
    private void loadRemoteMessages(Handler handler) {
        final Handler _handler = handler;

        ConversationHelper.fetchMessages(view.getConversation(), AppConstants.MAX_PAGE_SIZE, lastMessage, new TIMValueCallBack() {
            @Override
            public void onError(int i, String s) {
                // On error, loading is cleared and the handler gets what = -1 with no data.
                loading = false;
                _handler.sendEmptyMessage(-1);
            }

            @Override
            public void onSuccess(Object o) {
                handleFetched((List<TIMMessage>) o);
            }

            public void handleFetched(final List<TIMMessage> timMessages) {
                AppInitializer.getInstance().threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Work stops if the page closed while the fetch was running, so nothing is
                        // sent to a dead handler.
                        if (view.isPageClosed()) return;

                        // A page shorter than DEFAULT_PAGE_SIZE is taken as the last one, which is
                        // reported to the handler as result code 2.
                        final boolean noMore = timMessages == null || timMessages.isEmpty() || timMessages.size() < AppConstants.DEFAULT_PAGE_SIZE;
                        // Captured before the loop moves the cursor, so it is true only for the
                        // first page since the last reset.
                        final boolean noLastMessage = lastMessage == null;

                        if (timMessages != null && !timMessages.isEmpty()) {
                            List<GroupMsgHistory> outMessageBeans = new LinkedList<>();

                            int length = timMessages.size();
                            // Walks the SDK list from its end, so rows are output in the reverse
                            // of the SDK order. The element at the last index becomes the next
                            // paging cursor.
                            for (int i = length - 1; i >= 0; i--) {
                                TIMMessage msg = timMessages.get(i);
                                if (i == length - 1) {
                                    lastMessage = msg;
                                }

                                String messageId = msg.getMsgId();
                                GroupMsgHistory msgHistory = ChatDbManager.getInstance().findGroupMsgByMsgId(messageId);

                                // A message already in the database reuses that stored row, unless
                                // the view already has it.
                                if (msgHistory != null) {
                                    if (!loadedMsgIds.contains(msgHistory.getMsgId())) {
                                        outMessageBeans.add(msgHistory);
                                    }
                                } else {
                                    // Rows that fail to parse, carry no history object or are
                                    // group tip messages are skipped instead of being shown.
                                    AbstractIMMessage imMessage = MessageParser.parse(msg);
                                    if (imMessage == null) continue;

                                    GroupMsgHistory groupMsgHistory = (GroupMsgHistory) imMessage.getHistory();
                                    if (groupMsgHistory == null) continue;

                                    if (MessageUtils.getInstance().hasGroupTips(msg)) {
                                        continue;
                                    }

                                    // Remote messages are written to local storage only on the
                                    // first page and only when nothing has been loaded yet, so
                                    // later pages do not save again.
                                    if (noLastMessage && loadedMsgIds.size() == 0) {
                                        imMessage.saveRemote();
                                    }

                                    if (groupMsgHistory != null) {
                                        outMessageBeans.add(groupMsgHistory);
                                    }
                                }
                            }

                            if (noMore) {
                                sendLoadResult(_handler, outMessageBeans, false, 2, 0);
                            } else {
                                sendLoadResult(_handler, outMessageBeans, false, 1, 0);
                            }
                            return;
                        }

                        // An empty page reports what = 0 and clears loading without sending any
                        // list.
                        _handler.sendEmptyMessage(0);
                        loading = false;
                    }
                });
            }
        });
    }

    /**
     * Records the ids of locally loaded rows, so the same messages coming back in a remote page
     * are filtered out.
     */
    private void recordLoadedIds(List<GroupMsgHistory> _history) {
        if (_history == null || _history.isEmpty()) return;

        for (GroupMsgHistory history : _history) {
            loadedMsgIds.add(history.getMsgId());
        }
    }

    /**
     * Clears loading before posting, so the handler may start the next load at once. `what`
     * carries the result code, `arg1` is 1 for a refresh and `arg2` carries the caller's origin
     * flag.
     */
    private void sendLoadResult(Handler handler, List<GroupMsgHistory> history, boolean pending, int resultCode, int what) {
        loading = false;
        Message message = handler.obtainMessage();
        message.obj = history;
        message.what = resultCode;
        message.arg1 = pending ? 1 : 0;
        message.arg2 = what;
        handler.sendMessage(message);
    }

    @Override
    public void resetLastMessage() {
        lastMessage = null;
    }

    @Override
    public void setLoadFromUnread(boolean loadFromUnread) {
        this.loadFromUnread = loadFromUnread;
    }

    @Override
    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    /**
     * Takes the same lock on the view as loadMessages, so the flag can't be lost between that
     * method's read and its reset.
     */
    @Override
    public void requestRefresh() {
        synchronized (view) {
            setPendingRefresh(true);
        }
    }

    /**
     * Tells the server that the current user joined the circle's voice room; only failures are
     * shown, as a toast.
     */
    public static void putVoiceUser(String circleId) {
        RequestParams params = new RequestParams();
        params.setPath("user.circle.voice.put").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("circle_id", circleId)
                .putParam("uid", UserSession.getUidString());

        RequestManager.getInstance().send(params,
                new JsonResponseHandler() {
                    @Override
                    public void onFail(JSONObject response, int errcode, String errmsg) {
                        CommonUtils.showToast(errmsg);
                    }

                    @Override
                    public void onSuccess(JSONObject response, Object data) {
                    }
                });
    }

    /**
     * Tells the server that the given users left the circle's voice room. Null arguments are sent
     * as empty strings.
     */
    public static void removeVoiceUsers(String circleId, String uids) {
        RequestParams params = new RequestParams();
        params.setPath("user.circle.voice.out").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("circle_id", (circleId == null ? "" : circleId))
                .putParam("other_uids", (uids == null ? "" : uids))
                .putParam("uid", UserSession.getUidString());

        RequestManager.getInstance().send(params,
                new JsonResponseHandler() {
                    @Override
                    public void onFail(JSONObject response, int errcode, String errmsg) {
                        CommonUtils.showToast(errmsg);
                    }

                    @Override
                    public void onSuccess(JSONObject response, Object data) {
                    }
                });
    }

    /**
     * Starts the voice chat service for this group's mic room, with the current user as the only
     * member, and may notify the group.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void startVoiceService(String roomKey, String userIds, int micType) {
        VoiceChatService.ServiceRequest request = new VoiceChatService.ServiceRequest();
        request.setGroup(true);
        // The room id comes from the view's mic room id and the uid field from the group id. Both
        // must be numeric strings, otherwise parsing throws.
        request.setRoomId(Integer.parseInt(view.getMicRoomId()));
        request.setUid(Long.parseLong(view.getGroupId()));
        request.setAction(3);

        List<VoiceCallMemberInfo> anotherCallers = new ArrayList<>();
        int currUid = UserSession.userUid;

        VoiceCallMemberInfo callMemberInfo = new VoiceCallMemberInfo();
        // The current user's avatar and nickname are read from the local user table, so that row
        // must exist.
        WEUserInfo userInfo = ChatDbManager.getInstance().findUserInfo(currUid);
        callMemberInfo.setAvatarUrl(userInfo.getHeadimgurl());
        callMemberInfo.setId(currUid);
        callMemberInfo.setName(userInfo.getNickname());
        callMemberInfo.setMuted(false);
        anotherCallers.add(callMemberInfo);
        request.setMembers(anotherCallers);
        request.setUid(Long.parseLong(view.getGroupId()));

        Intent intent = new Intent(view.getContext(), VoiceChatService.class);
        // The intent flag is a raw int, which is why lint's WrongConstant check is suppressed on
        // this method.
        intent.setFlags(1);
        intent.putExtra("service_request", request);

        // From Android O a background app must use startForegroundService, and the service then
        // has to call startForeground soon after. The extra marks the intent for that case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("foreground", true);
            view.getContext().startForegroundService(intent);
            CcpLogHelper.writeToFile("VoiceChatService startForegroundService 3");
        } else {
            view.getContext().startService(intent);
        }

        // The interactive-mic message is sent to the group only when the view reports 0 mic users.
        if (view.getMicUserCount() == 0) {
            IMMessageSender.sendInteractiveMic(
                    view.getChatGroup(),
                    roomKey,
                    userIds,
                    micType,
                    new EmptyCallback(),
                    view.getImTarget()
            );
        }
    }

    /**
     * Loads the messages around the remembered @-mention and hides the jump button.
     */
    @Override
    public void loadAtMessages(Handler handler) {
        view.setAtVisible(false);
        if (atMessageId <= 0) return;

        // The load starts three ids before the mention so that some context shows above it.
        // Example: mention 50 loads from 47; mention 2 gives -1, so it loads from 2.
        final int start = atMessageId - 3;
        final int position = start > 0 ? start : atMessageId;
        List<GroupMsgHistory> _history = ChatDbManager.getInstance()
                .listGroupMsgsAfter(view.getGroupId(), GROUP_CHAT_TYPE, position);

        if (_history != null && !_history.isEmpty()) {
            recordLoadedIds(_history);
            // Delivered as a refresh page with origin flag 1; if no rows are found, nothing is
            // sent.
            sendLoadResult(handler, _history, true, 1, 1);
        }

        // Reset whether or not rows were found, so each mention triggers at most one jump.
        atMessageId = 0;
    }

    /**
     * 请求随机真心话
     */
    protected void loadTruthQuestion(final boolean spicy) {
        // Asks the server for the next truth question; a spicy request sends bnormal "0", a normal
        // one "1".
        RequestParams params = new RequestParams();
        params.setPath("circle.truth.nextQuestion");
        params.putParam("circleId", view.getGroupId()).putParam("bnormal", spicy ? "0" : "1");

        RequestManager.getInstance().send(params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object data) {
                        // 暂时没有真心话
                        if (!response.containsKey("question")) {
                            return;
                        }

                        // The question object becomes a LoversTruth, and the spicy flag is sent
                        // with it so receivers can tell the two kinds apart.
                        LoversTruth truth = JSONObject.toJavaObject(response.getJSONObject("question"), LoversTruth.class);

                        // 成功取得真心话后发送一条给群
                        IMMessageSender.sendTruth(view.getChatGroup(), truth, spicy, new MessageSendCallback(),
                                view.getImTarget());
                    }

                    @Override
                    public void onFail(JSONObject response, int errcode, String errmsg) {
                        CommonUtils.showToast(errmsg);
                    }
                }.useDependContext(true, (BaseActivity) view.getContext())
        );
    }

    /**
     * 开始随机匹配
     */
    private void startRandomMatch() {
        // Asks the server for a random partner from the circle, registers that user locally and
        // announces the pairing in the group.
        RequestParams params = new RequestParams();
        params.setPath("circle.play.randomMatch").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("circle_id", view.getGroupId());

        RequestManager.getInstance().send(params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object data) throws Exception {
                        WELoversUserInfo loversUserInfo = JSONObject.toJavaObject(response.getJSONObject("user"), WELoversUserInfo.class);
                        // The local user is marked as the initiator before the new relation is
                        // created with type PRETEND and broadcast by event.
                        loversUserInfo.setInitiative(1);

                        WELoversUserInfo.actionNewUserInfo(loversUserInfo, RelationType.PRETEND.code);
                        WELoversUserInfo.actionNewUserInfoEventBus(loversUserInfo, 0, false);

                        // tips消息生成并本地存储
                        MsgTips tips = JSONObject.parseObject(response.getString("msgTips"), MsgTips.class);
                        if (tips != null) {
                            WELoversUserInfo.addLocalMsgForNewLover(loversUserInfo.getUid(), loversUserInfo.getNickname(),
                                    tips);
                        }

                        // 要发送随机配对的氣泡
                        RandomLovers ranLovers = new RandomLovers();
                        // The bubble pairs the current user's uid and nickname with the matched
                        // user's; UserSession.currentUser must be set.
                        ranLovers.setFromUid(UserSession.userUid);
                        ranLovers.setFromNickname(UserSession.currentUser.getNickname());
                        ranLovers.setToUid(loversUserInfo.getUid());
                        ranLovers.setToNickname(loversUserInfo.getNickname());

                        IMMessageSender.sendRandomLovers(view.getChatGroup(), ranLovers, new MessageSendCallback(),
                                view.getImTarget());
                    }

                    @Override
                    public void onFail(JSONObject response, int errcode, String errmsg) {
                        CommonUtils.showToast(errmsg);
                    }
                }.useDependContext(true, (BaseActivity) view.getContext())
        );
    }

    /**
     * 惩罚列表
     */
    private void queryPunishmentList() {
        // Fetches the punishment list from the system endpoint and sends the raw "data" string to
        // the group as tagged text.
        RequestParams params = new RequestParams();
        params.setPath("system.queryPunishmentList");
        RequestManager.getInstance().send(params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object data) {
                        // 暂时没有惩罚列表
                        if (!response.containsKey("data")) {
                            return;
                        }
                        String punishmentData = response.getString("data");

                        // 成功取得惩罚列表后发送一条给群
                        IMMessageSender.sendTextWithTag(view.getChatGroup(), punishmentData, new MessageSendCallback(),
                                view.getImTarget());
                    }

                    @Override
                    public void onFail(JSONObject response, int errcode, String errmsg) {
                        CommonUtils.showToast(errmsg);
                    }
                }.useDependContext(true, (BaseActivity) view.getContext())
        );
    }
}
