/*
 * Receives app broadcasts, throttles a few session actions, and routes each action string to a
 * private handler that reads the intent extras. onReceive first seeds the per-instance throttle
 * map and drops a repeat of a throttled action that arrives within 2.5 seconds. Handlers cover IM
 * logout, relogin and login, updates to the chat and group lists, red-point refresh, starting or
 * stopping VoiceChatService, leaving room pages to follow a marquee, ending a voice match,
 * dating-room reconnects and the match dialog. They share state through app singletons such as
 * AppInitializer, PageStack, ServiceRegistry and UserSession. Any exception a handler throws is
 * caught and printed in onReceive, so a bad extra only aborts that one broadcast.
 */
package com.selvolio.needu.common;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.ServiceRegistry;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DictStore;
import com.selvolio.needu.common.util.marquee.MarqueeQueue;
import com.selvolio.needu.common.view.pagedgridview.VoiceCallMemberInfo;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.db.model.GroupMsgAction;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.db.model.MsgHistory;
import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.lib.im.callback.LoginCallback;
import com.selvolio.needu.lib.im.message2.MessageUtils;
import com.selvolio.needu.lib.im.model.IMMarquee;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.selvolio.needu.lib.redpoint.RedPointCache;
import com.selvolio.needu.lib.redpoint.RedPointNode;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.helper.DatingRecDialogHelper;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.helper.WELoversIntimacyHelper;
import com.selvolio.needu.module.chat.model.RoomDatingRecInfo;
import com.selvolio.needu.module.chat.model.event.DatingRecEvent;
import com.selvolio.needu.module.chat.service.BigRoomService;
import com.selvolio.needu.module.chat.service.DatingRoomService;
import com.selvolio.needu.module.chat.service.RadioStationRoomService;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.chat.service.RoomService;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.chat.ui.Chat;
import com.selvolio.needu.module.chat.ui.fragment.HaremFragment;
import com.selvolio.needu.module.chat.ui.group.GroupChat;
import com.selvolio.needu.module.chat.ui.room.BigRoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.DatingRoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.DatingRoomUserAboutActivity;
import com.selvolio.needu.module.chat.ui.room.RadioStationRoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForMicActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForTextActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.RoomMessageActivity;
import com.selvolio.needu.module.chat.ui.room.VoiceMatchAppraiseActivity;
import com.selvolio.needu.module.chat.ui.room.VoiceMatchFailActivity;
import com.selvolio.needu.module.chat.ui.room.VoiceMatchRoomActivity;
import com.selvolio.needu.module.common.helper.ExitHandler;
import com.selvolio.needu.module.common.helper.LoginHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.common.widget.LoveGodMatchDialog;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.model.BaseUser;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static, so the 2000 ms window in imLogin is shared by every caller of imLogin, not just by
     * this receiver instance. It starts at 0, so the first call always passes that check.
     */
    private static long lastImLoginTime = 0;
    /**
     * Holds the most recently posted marquee task; each new marquee broadcast replaces it.
     */
    private MarqueeIntoRoomTask marqueeTask;

    /**
     * Minimum gap in milliseconds between two handled broadcasts of the same throttled action, as
     * checked in tryAcquireAction.
     */
    public static final long THROTTLE_INTERVAL = 2500;
    public static final int MAX_COUNT = 3;
    public static int counter = 0;
    /**
     * Last handled time per throttled action. Only keys seeded by initThrottleTimes are throttled,
     * and because the map is an instance field the history lasts only as long as this receiver
     * object.
     */
    private Map<String, Long> lastHandledTimes = new HashMap<String, Long>();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Seeding runs on every broadcast but only fills the map the first time, while it is
            // empty, so later calls return at once.
            initThrottleTimes();
            String action = intent.getAction();
            // 限流触发
            if (!tryAcquireAction(action)) {
                return;
            }
            // Actions are matched by exact string; an action that no branch matches is ignored
            // without effect.
            if (TextUtils.equals(action, "event.conflict_need_logout")) {
                conflictLogout(context);
            } else if (TextUtils.equals(action, "event.need_relogin")) {
                needRelogin(context);
            } else if (TextUtils.equals(action, "event.im_login")) {
                CcpLogHelper.error("wx","autoImLogin -1");
                imLogin(context);
            } else if (TextUtils.equals(action, "action.refresh.red_point")) {
                refreshRedPoint(intent.getExtras());
            } else if (TextUtils.equals(action, "event.im_init")) {
                // The IM client is initialised before the login attempt. imLogin may destroy and
                // initialise it again when a stored sign exists.
                AppInitializer.getInstance().initImClient();
                CcpLogHelper.error("wx","autoImLogin -2");
                imLogin(context);
            } else if (TextUtils.equals(action, "action.open_interactive_mic_page")) {
                openInteractiveMic(context, intent.getExtras());
            } else if (TextUtils.equals(action, "action.close_interactive_mic")) {
                closeInteractiveMic(context, intent.getExtras());
            } else if (TextUtils.equals(action, "Message_Action_Receive") || TextUtils.equals(action, "Message_Action_Send")) {
                handleMessageReceive(intent.getExtras());
            } else if (TextUtils.equals(action, "Group_Message_Action_Receive") || TextUtils.equals(action, "Group_Message_Action_Send")) {
                handleGroupMessageReceive(intent.getExtras());
            } else if (TextUtils.equals(action, "ACTION_DISABLE_USER")) {
                disableUser(context);
            } else if (TextUtils.equals(action, "ACTION_MARQUEE")) {
                showMarquee(context, intent.getExtras());
            } else if (TextUtils.equals(action, "Message_Action_Refresh")) {
                handleMessageRefresh(intent.getExtras());
            } else if (TextUtils.equals(action, "ROOM_DATING_RECONNECT")) {
                handleDatingReconnect(intent.getExtras());
            } else if (TextUtils.equals(action, "VOICE_MATCH_OVER")) {
                voiceMatchOver(context, intent.getExtras());
            } else if (TextUtils.equals(action, "LOVE_GOD_MATCH")) {
                showLoveGodMatch(context, intent.getExtras());
            } else if (TextUtils.equals(action, "ROOM_MARQUEE_INTO")) {
                marqueeIntoRoom(context, intent.getExtras());
            }
        } catch (Exception e) {
            // Catching here also covers parse errors in the handlers, such as a non-numeric
            // room_key or friend id.
            e.printStackTrace();
        }
    }

    /**
     * 跑马灯进入房间
     *
     * @param context
     * @param extras
     */
    private void marqueeIntoRoom(Context context, Bundle extras) {
        // Delay example: with Main, Chat or GroupChat on top the room is entered at once; from any
        // other page the room screens are closed first and entry waits 1000 ms.
        if (context == null || extras == null) {
            return;
        }
        String data = extras.getString("data");
        if (TextUtils.isEmpty(data)) {
            return;
        }
        long time = 1000;
        if (PageStack.isTop(Main.class) || PageStack.isTop(Chat.class) || PageStack.isTop(GroupChat.class)) {
            time = 0;
        } else {
            if (!TextUtils.isEmpty(RoomForTextActivity.getCurrentRoomId())) {
                // A text room is only closed; no service is restarted for it.
                PageStack.finishByClass(RoomForTextActivity.class);
            }
            if (ServiceRegistry.containsClass(RoomService.class)) {
                PageStack.finishByClass(RoomForVoiceActivity.class);
                // Each voice room type has its page closed, and the room service is launched again
                // with true, so the room stays active without its page on screen.
                RoomForVoiceActivity.launchRoomService(context, true);
            }
            if (ServiceRegistry.containsClass(BigRoomService.class)) {
                PageStack.finishByClass(BigRoomForVoiceActivity.class);
                RoomForVoiceActivity.launchRoomService(context, true);
            }
            if (ServiceRegistry.containsClass(RadioStationRoomService.class)) {
                PageStack.finishByClass(RadioStationRoomForVoiceActivity.class);
                RoomForVoiceActivity.launchRoomService(context, true);
            }
            // 交友房
            if (ServiceRegistry.containsClass(DatingRoomService.class)) {
                PageStack.finishByClass(DatingRoomForVoiceActivity.class);
                RoomForVoiceActivity.launchRoomService(context, true);
            }
            // The mic room is left alone while roomState reports matching.
            if (RoomMicService.isInRoom() && !AppInitializer.getInstance().roomState.isMatching()) {
                PageStack.finishByClass(RoomForMicActivity.class);
                RoomMicService.start(context, true);
            }

            // Secondary room and voice-match pages are closed without any check, so they cannot be
            // left covering the page the entry is made from.
            PageStack.finishByClass(RoomMessageActivity.class);
            PageStack.finishByClass(DatingRoomUserAboutActivity.class);

            PageStack.finishByClass(VoiceMatchAppraiseActivity.class);
            PageStack.finishByClass(VoiceMatchFailActivity.class);

        }
        // The top page is read after the pages above have been closed, so the entry is made from
        // whatever page is left on top. If there is none, or it is finishing, nothing is posted.
        BaseActivity activity = (BaseActivity) PageStack.peek();
        if (null == activity || activity.isFinishing()) {
            return;
        }
        CcpLogHelper.error("xx", "marqueeIntoRoom==delayMillis==" + time);
        marqueeTask = new MarqueeIntoRoomTask(activity, data);
        // The task is posted on the main handler, so the room entry runs on the UI thread after
        // the chosen delay.
        AppInitializer.getInstance().mainHandler.postDelayed(marqueeTask, time);
    }

    /**
     * Deferred room entry. It keeps only a weak reference to the activity, so a pending post does
     * not keep that activity alive.
     */
    private class MarqueeIntoRoomTask implements Runnable {

        WeakReference<BaseActivity> activityRef;
        String data;

        public MarqueeIntoRoomTask(BaseActivity activity, String data) {
            this.data = data;
            activityRef = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void run() {
            // The data string from the broadcast is passed through to the room-enter helper as it
            // is.
            new RoomEnterHelper2(activityRef.get(), 10).enterRoomById(data, 0);
        }
    }

    /**
     * 声音匹配结束
     *
     * @param context
     */
    private void voiceMatchOver(Context context, Bundle extras) {
        // The broadcast is acted on only while VoiceMatchService is registered and its
        // getLoveState value equals the group_id extra. group_id defaults to an empty string when
        // absent.
        if (context == null || extras == null) {
            return;
        }
        String groupId = extras.getString("group_id", "");
        if (!ServiceRegistry.containsClass(VoiceMatchService.class) || !TextUtils.equals(VoiceMatchService.getLoveState(), groupId)) {
            return;
        }
        // 评价界面已打开时不重复启动
        if (!PageStack.exists(VoiceMatchAppraiseActivity.class)) {
            Intent intent = new Intent(context, VoiceMatchAppraiseActivity.class);
            intent.putExtra("INTENT_VOICE_MATCH_INFO", AppInitializer.getInstance().roomState.getVoiceMatchInfo());
            // The context here may not be an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
            // to start an activity from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // The match service is asked with false and the match room page is closed, whether or not
        // the appraisal page was already open.
        VoiceMatchRoomActivity.requestMatchService(context, false, "LocalBroadcas");
        PageStack.finishByClass(VoiceMatchRoomActivity.class);
    }

    private void initThrottleTimes() {
        // The four session actions start at 0, so the first broadcast of each passes, since the
        // current time is far past 0 plus the interval.
        if (!lastHandledTimes.isEmpty()) {
            return;
        }
        lastHandledTimes.put("event.conflict_need_logout", 0L);
        lastHandledTimes.put("event.need_relogin", 0L);
        lastHandledTimes.put("event.im_login", 0L);
        lastHandledTimes.put("event.im_init", 0L);
    }

    /**
     * Untracked actions always pass. For a tracked action, a pass stores the current time.
     * Example: im_login passes at 10000, is dropped at 11000 (only 1000 ms later) and passes again
     * at 12500. A dropped call does not update the time.
     */
    private boolean tryAcquireAction(String action) {
        Long lastTime = lastHandledTimes.get(action);
        long currT = System.currentTimeMillis();
        if (lastTime == null) {
            return true;
        } else if (currT - lastTime >= THROTTLE_INTERVAL) {
            lastHandledTimes.put(action, currT);
            return true;
        }
        return false;
    }

    /**
     * Refreshes the IM user sign through LoginHelper and reports true, even though no login has
     * started yet.
     */
    private static boolean resetLoginState(Context context) {
        LoginHelper.refreshImUserSig();
        return true;
    }

    /**
     * 登录
     */
    public static boolean imLogin(Context context) {
        // Three guards run in order: no login already in progress, at least 2000 ms since the last
        // attempt, and a positive uid. Math.abs also blocks an attempt when the clock has moved
        // back by less than 2 s.
        if (ImManager.isLoggingIn()) {
            CcpLogHelper.error("wx","im is login ing");
            return false;
        }
        long nowTime = System.currentTimeMillis();
        if (Math.abs(nowTime - lastImLoginTime) < 2000) {
            CcpLogHelper.error("wx","im is login time div");
            return false;
        } else {
            // The time is recorded before the uid check, so a call rejected for uid <= 0 still
            // blocks any retry for the next 2 s.
            lastImLoginTime = nowTime;
        }
        String imsign = DictStore.getInstance().getValue("login_im_sign", "login_im_sign", "");
        if (UserSession.userUid <= 0) {
            CcpLogHelper.error("wx","im is login uid = 0");
            return false;
        }
        // With a stored sign, the client is torn down and initialised again before logging in, so
        // the login starts from a new client. Without a sign, the sign is refreshed instead and
        // the method returns true.
        if (!TextUtils.isEmpty(imsign)) {
            CcpLogHelper.error("wx","im is login sign not null");
            ImManager.destroy();
            AppInitializer.getInstance().initImClient();
            return ImManager.login(UserSession.userUid, imsign);
        } else {
            return resetLoginState(context);
        }
    }

    private void conflictLogout(Context context) {
        ImManager.logout();

        // Logs out of IM, then asks the exit handler, using the broadcast context, to restart at
        // the splash screen with a loading indicator.
        new ExitHandler(context).setRestartToSplash(true).setShowLoading(true).sendEmptyMessage(1);
    }

    /**
     * Public and static so other code can trigger it directly. It resets the login callback's
     * retry count and reports an analytics event before logging out.
     */
    public static void needRelogin(Context context) {
        LoginCallback.resetRetryCount();
        AnalyticsUtil.reportEvent("NEED_RELOGIN_1051");
        ImManager.logout();
        // The exit flow runs on the top page and with setNeedLogout(false), because the IM logout
        // has already been done above. If no page is open, only the logout happens.
        BaseActivity activity = (BaseActivity) PageStack.peek();
        if (activity != null) {
            new ExitHandler(activity).setRestartToSplash(true).setShowLoading(true).setNeedLogout(false).sendEmptyMessage(1);
        }
    }

    /**
     * Refreshes one cached red-point node named by red_point_key. A missing bundle, an empty key
     * or an unknown node all end the call without effect.
     */
    private void refreshRedPoint(Bundle extras) {
        if (extras == null)
            return;
        String key = extras.getString("red_point_key", "");
        if (TextUtils.isEmpty(key))
            return;
        RedPointNode node = RedPointCache.getInstance().getNode(key);
        if (null == node)
            return;
        node.update(null, null);
    }

    @SuppressLint("WrongConstant")
    private void openInteractiveMic(Context context, Bundle extras) {
        if (null == extras) {
            return;
        }
        Intent intent = new Intent(context, VoiceChatService.class);
        // The raw flag value 1 is set directly, which is why the method suppresses the
        // WrongConstant lint check.
        intent.setFlags(1);
        VoiceChatService.ServiceRequest request = new VoiceChatService.ServiceRequest();
        // Builds a one-to-one request, with action code 2, whose single member is the sender. That
        // member's avatar and nickname come from the sender's NORMAL lovers record.
        request.setAction(2);
        request.setGroup(false);
        List<VoiceCallMemberInfo> members = new ArrayList<>();
        int fromUid = extras.getInt("from_uid");
        VoiceCallMemberInfo member = new VoiceCallMemberInfo();
        WELoversUserInfo loversUserInfo = ChatDbManager.getInstance().findLoversInfo(fromUid, RelationType.NORMAL.code);
        // Without a lovers record for from_uid, no service is started.
        if (null == loversUserInfo) {
            return;
        }
        member.setAvatarUrl(loversUserInfo.getHeadimgurl());
        member.setId(fromUid);
        member.setName(loversUserInfo.getNickname());
        member.setMuted(false);
        members.add(member);

        request.setMembers(members);
        // room_key is read as a string and parsed into an int. A missing or non-numeric value
        // throws, and onReceive catches it.
        request.setRoomId(Integer.parseInt(extras.getString("room_key")));
        intent.putExtra("service_request", request);

        // From Android O onward the service has to be started as a foreground service. The
        // foreground extra is set in that case too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("foreground", true);
            context.startForegroundService(intent);
            CcpLogHelper.verboseAlways("wx", "VoiceChatService startForegroundService 2");
        } else {
            context.startService(intent);

        }

    }

    private void closeInteractiveMic(Context context, Bundle extras) {
        if (null == extras) {
            return;
        }
        // chatType defaults to 1. A close is sent only for type 1, when a session with friendUid
        // is active, or for type 3, when the current call's room id equals group_id.
        int chatType = extras.getInt("chatType", 1);
        int friendUid = extras.getInt("friendUid", 0);
        int groupId = extras.getInt("group_id", 0);
        // If both ids are 0, the broadcast names no session and is ignored.
        if (friendUid == 0 && groupId == 0) {
            return;
        }
        if (chatType == 1 && InteractiveMicManager.getInstance().isInSessionWith(friendUid)) {
            startVoiceChatService(context, false, friendUid);
        } else if (chatType == 3 && VoiceChatService.getCallInfo().getRoomId() == groupId) {
            startVoiceChatService(context, true, groupId);
        }
    }

    @SuppressLint("WrongConstant")
    private void startVoiceChatService(Context context, boolean isGroup, int id) {

        Intent intent = new Intent(context, VoiceChatService.class);
        intent.setFlags(1);
        VoiceChatService.ServiceRequest request = new VoiceChatService.ServiceRequest();
        request.setAction(5);
        intent.putExtra("service_request", request);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("foreground", true);
            context.startForegroundService(intent);
            CcpLogHelper.verboseAlways("wx", "VoiceChatService startForegroundService 1");
        } else {
            context.startService(intent);

        }
    }

    /**
     * Needs a logged-in user and both parcelables. Only chat type 3 leads to a group update.
     */
    private void handleGroupMessageReceive(Bundle bundle) {
        if (bundle == null)
            return;

        // 未登陆,不需要处理
        if (UserSession.currentUser == null)
            return;
        GroupMsgHistory history = bundle.getParcelable("serializableGroupMsgHistory");
        GroupMsgAction action = bundle.getParcelable("serializableGroupMsgAction");

        if (history == null || action == null)
            return;

        if (history.getChatType() == 3) {
            updateGroupFromAction(action);
        }
    }

    /**
     * 刷新群聊数据
     *
     * @param action
     */
    private void updateGroupFromAction(GroupMsgAction action) {
        // The group list is keyed by the circle id as a string. A miss means the group is not in
        // this user's list, so nothing is saved.
        GroupDetailInfo groupItem = AppInitializer.getInstance().groupMessages.getItem(String.valueOf(action.getCircleId()));
        // 不是自己的群消息
        if (groupItem == null)
            return;

        // 1.最后一条消息
        // 刷新最后一条消息
        if (!MessageUtils.getInstance().isSilentType(action.getLastItemType())) {
            // Silent message types leave the shown last message unchanged, but the group is still
            // saved below.
            groupItem.updateFromMsgList(action);
        }
        try {
            // 数据入库
            ChatDbManager.getInstance().saveGroup(groupItem);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Record-type messages do not move the group to the top of the list; all other types do.
        if (!MessageUtils.getInstance().isRecordType(action.getLastItemType())) {
            // 刷新群聊列表
            AppInitializer.getInstance().groupMessages.replaceItemToTop(groupItem);
        }
    }

    /**
     * 消息刷新
     *
     * @param bundle
     */
    private void handleMessageRefresh(Bundle bundle) {
        if (bundle == null)
            return;

        // 未登陆,不需要处理
        if (UserSession.currentUser == null)
            return;

        // If both parcelables are present, the one-to-one MsgList wins and the group action is
        // ignored.
        MsgList msgList = bundle.getParcelable("serializableMsgList");
        GroupMsgAction groupAction = bundle.getParcelable("serializableGroupMsgAction");
        if (msgList != null) {
            WELoversUserInfo loverItem = AppInitializer.getInstance().loverMessageHelper.findByJid(msgList.getFriendJid());
            if (loverItem != null) {
                // The lover entry is updated in place, and observers are notified only when an
                // entry matched the jid.
                loverItem.updateFromMsgList(msgList);
                AppInitializer.getInstance().loverMessageHelper.notifyDataChanged();
            }
        } else if (groupAction != null) {
            GroupDetailInfo groupItem = AppInitializer.getInstance().groupMessages.getItem(groupAction.getCircleId() + "");
            // 不是自己的群消息
            if (groupItem == null)
                return;
            // 1.最后一条消息
            // 刷新最后一条消息
            if (!MessageUtils.getInstance().isSilentType(groupAction.getLastItemType())) {
                groupItem.updateFromMsgList(groupAction);
                AppInitializer.getInstance().groupMessages.maybeNotifyObservers();
            }
        }
    }

    private void handleMessageReceive(Bundle bundle) {
        if (bundle == null)
            return;

        // 未登陆,不需要处理
        if (UserSession.currentUser == null)
            return;
        // Both the history entry and the list entry are required. The list is updated before the
        // lover data.
        MsgHistory msgHistory = bundle.getParcelable("serializableMsgHistory");
        MsgList msgList = bundle.getParcelable("serializableMsgList");

        if (msgHistory == null || msgList == null)
            return;

        // 1.WE聊，情侣，其他 (MsgList更新) 推送
        updateMsgListFromHistory(msgHistory, msgList);

        // 2.亲密度等(情侣独有)
        updateUserFromHistory(msgHistory);
    }

    private void updateMsgListFromHistory(MsgHistory msgHistory, MsgList msgList) {
        // 自己发出的消息不处理
        boolean isMyMsg = msgHistory.getIsOut() == MessageDirection.isReceive.code;
        if (!isMyMsg)
            return;
        String friendId = msgHistory.getFriendJid();

        // 1.WE聊，情侣，其他
        if (UserSession.isAssistantId(friendId) && !HaremFragment.receiverRegistered) {
            UserSession.assistantMsgList.setUnread(msgList.getUnread());
            return;
        }
        MsgList msgListItem = AppInitializer.getInstance().messageHelper.findByJid(friendId);
        // An existing item is updated in place only while HaremFragment has no receiver
        // registered. Otherwise msgList is inserted at the head of the list.
        if (msgListItem != null && !HaremFragment.receiverRegistered) {
            // 更新除了unread的其他信息
            msgListItem.updateFromMsgList(msgList);
            // Keeps the later of the two times. Example: an existing 1700 and an incoming 1650
            // keep 1700; an incoming 1800 replaces it.
            long time = msgListItem.getAction_time() > msgList.getLastTimestamp() ? msgListItem.getAction_time() : msgList.getLastTimestamp();
            msgListItem.setAction_time(time);
        } else {
            // The new entry is inserted at index 0, the head of the list. A SQLException from the
            // DAO is only printed.
            AppInitializer.getInstance().messageHelper.add(0, msgList);

            try {
                ChatDbManager.getInstance().getMsgListDao().createOrUpdate(msgListItem);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateUserFromHistory(MsgHistory msgHistory) {
        // Record and silent message types never change intimacy or initiative.
        boolean isRecord = MessageUtils.getInstance().isRecordType(msgHistory.getItemType());
        boolean isSilent = MessageUtils.getInstance().isSilentType(msgHistory.getItemType());
        if (isRecord || isSilent)
            return;

        // 2.情侣(更新亲密度,主动权,亲密度升级设置) 继续操作
        WELoversUserInfo loverItem = ChatDbManager.getInstance().findLoversInfo(Integer.valueOf(msgHistory.getFriendJid()), RelationType.NORMAL.code);
        if (loverItem == null)
            return;

        boolean isReceived = msgHistory.getIsOut() == MessageDirection.isReceive.code;

        // For a received message that carries a positive cp value, initiative is set to -1 and
        // saved, unless it is already -1.
        if (isReceived && loverItem != null && loverItem.getInitiative() != -1 && msgHistory.getCpValue() > 0) {
            loverItem.setInitiative(-1);
            WELoversIntimacyHelper.saveLover(loverItem);
        }

        // Intimacy is added for every non-record, non-silent message. The flag passed is true for
        // messages in the other direction and false for received ones.
        WELoversIntimacyHelper.addIntimacy(loverItem, !isReceived, msgHistory.getCpValue());
    }

    /**
     * Logs out, restarts at the splash screen, then shows the disabled-user toast.
     */
    private void disableUser(Context context) {
        ImManager.logout();
        new ExitHandler(context).setRestartToSplash(true).setShowLoading(true).sendEmptyMessage(1);
        CommonUtils.showToastRes(R.string.tips_disable_user);
    }

    private void showMarquee(Context context, Bundle bundle) {
        if (bundle == null) {
            return;
        }

        // The marquee item is queued, and the queue is told to run at once.
        IMMarquee data = (IMMarquee) bundle.getSerializable("data");
        MarqueeQueue.getInstance().add(data);
        MarqueeQueue.getInstance().run();
    }

    private void handleDatingReconnect(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Ignored unless the info names the current user and the current time has not passed its
        // pushTime.
        RoomDatingRecInfo recInfo = (RoomDatingRecInfo) bundle.getSerializable("ROOM_DATING_RECONNECT");
        if (recInfo == null || UserSession.getUid() != recInfo.getUid()) {
            return;
        }
        if (System.currentTimeMillis() > recInfo.getPushTime()) {
            return;
        }
        // If the user is already in that dating room with its page on top, an event is posted to
        // that page. If the user is in no room, a dialog is shown. In any other case, such as
        // another room or the page not on top, nothing happens.
        if (RoomBaseService.hasCurrentRoom() && RoomBaseService.isCurrentRoom(recInfo.getRoomId()) && PageStack.isTop(DatingRoomForVoiceActivity.class)) {
            EventBus.getDefault().post(new DatingRecEvent(recInfo.getRoomId(), recInfo.getUid()));
        } else if (!RoomBaseService.hasCurrentRoom()) {
            DatingRecDialogHelper.getInstance().showRecInfo(recInfo);
        }
    }

    private void showLoveGodMatch(Context context, Bundle bundle) {
        CcpLogHelper.error("wx","BroadcastReceiver loveGodMatch");
        if (bundle == null)
            return;
        CcpLogHelper.error("wx","BroadcastReceiver loveGodMatch 1");
        Message.IMMatchLeadMatchPop popInfo = (Message.IMMatchLeadMatchPop) bundle.getSerializable("data");
        if (popInfo == null) {
            return;
        }
        CcpLogHelper.error("wx","BroadcastReceiver loveGodMatch 2");
        // Builds the user shown in the dialog from the sender fields of the pop info.
        BaseUser user = new BaseUser();
        user.setUid(popInfo.getFromUid());
        user.setNickname(popInfo.getFromNickName());
        user.setHeadImgIconUrl(popInfo.getFromHeadImgURL());
        user.setSex(popInfo.getFromSex());

        BaseActivity activity = (BaseActivity) PageStack.peek();
        if (null == activity || activity.isFinishing()) {
            return;
        }
        CcpLogHelper.error("wx", "BroadcastReceiver loveGodMatch :" + com.googlecode.protobuf.format.JsonFormat.printToString(popInfo));
        CcpLogHelper.error("wx", "activity=" + activity.getClass().getName());

        // Only one match dialog may be shown across the app at a time; a second broadcast while
        // one is showing is dropped.
        if (LoveGodMatchDialog.isGlobalShowing()) {
            CcpLogHelper.error("wx", "LoveGodMatchDialog is showing, return");
            return;
        }
        LoveGodMatchDialog loveGodMatchDialog = new LoveGodMatchDialog(activity);
        loveGodMatchDialog.setUser(user);
        // The countdown value from the pop info is passed to the dialog unchanged.
        loveGodMatchDialog.setCountDownTime(popInfo.getCountdown());
        if (!loveGodMatchDialog.isShowing()) {
            CcpLogHelper.error("wx", "BroadcastReceiver loveGodMatchDialog show");
            loveGodMatchDialog.show();
        }
    }


}
