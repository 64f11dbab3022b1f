package com.selvolio.needu.common.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.ChatMsgHelper;
import com.selvolio.needu.db.model.GroupMsgAction;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.emoji.manager.EmojiSyncHelper;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.constant.MessageSendStatus;
import com.selvolio.needu.module.common.helper.FriendChatRefreshHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.MessageCollection;
import com.selvolio.needu.module.lover.constant.RelationType;

import java.util.List;

/**
 * Per-user settings and the local chat state shared by the chat screens: flags and pending texts,
 * the hint lines of rooms and chats, lover relations and unread counts; plus the small server
 * calls that feed them.
 */
public class ConfigUtil {
    /** Chat type of a voice or text room's message list. */
    private static final int CHAT_TYPE_ROOM = 4;
    /** Item type of a hint line. */
    private static final int ITEM_TYPE_TIPS = 31;
    /** Item type of a system warning line (the safety hint). */
    private static final int ITEM_TYPE_SYSTEM_WARN = 21;
    /** Sender of a room announcement line (-3 is a warning line). */
    private static final int SENDER_ANNOUNCEMENT = -2;

    private static String key(String name) {
        return name + "_" + UserSession.getUidString();
    }

    // ---- flags and pending texts ----

    /** A one-time flag such as a guide not yet shown; true until set to false. */
    public static boolean getFlag(String name) {
        return MmkvUtils.getBoolean3(key(name), true);
    }

    public static void setFlag(String name, boolean value) {
        MmkvUtils.putBoolean3(key(name), value);
    }

    public static boolean needShowGuide(String name) {
        return getFlag(name);
    }

    /** The greeting to send when the chat with friendUid opens, or "". */
    public static String getSayHello(String friendUid) {
        return MmkvUtils.getString3(key("sayHello_" + friendUid), "");
    }

    public static void setSayHello(String friendUid, String text) {
        MmkvUtils.putString3(key("sayHello_" + friendUid), text == null ? "" : text);
    }

    /** Text waiting to be sent to friendUid, or "". */
    public static String getPendingText(String friendUid) {
        return MmkvUtils.getString3(key("pendingText_" + friendUid), "");
    }

    public static void setPendingText(String friendUid, String text) {
        MmkvUtils.putString3(key("pendingText_" + friendUid), text == null ? "" : text);
    }

    // ---- hint lines ----

    /**
     * Stores a hint line in a room's messages, shown as from senderUid (-2 announcement, -3
     * warning); with broadcast the open room page is told at once, else it reads it back itself.
     */
    public static void saveGroupMsg(String content, String roomId, int senderUid, boolean broadcast) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(roomId)) return;
        long now = System.currentTimeMillis();
        String sender = String.valueOf(senderUid);
        GroupMsgHistory msg = ChatMsgHelper.createGroupMsgHistory(roomId, 0, ITEM_TYPE_TIPS, CHAT_TYPE_ROOM,
                sender, "", "", content, 0, 0, now);
        GroupMsgAction session = ChatMsgHelper.createGroupMsgAction(roomId, 0, ITEM_TYPE_TIPS, CHAT_TYPE_ROOM,
                sender, "", "", content, now);
        ChatMsgHelper.saveGroupMsgRecords(msg, session);
        if (broadcast) {
            ChatMsgHelper.sendGroupMsgBroadcast(msg, session, false);
        }
    }

    /** The app-wide room notice, as an announcement. */
    public static void saveGroupMsgDefault(String content, String roomId) {
        saveGroupMsg(content, roomId, SENDER_ANNOUNCEMENT, false);
    }

    /** The room's own notice, only if the room's messages do not hold it yet. */
    public static void saveGroupMsgIfEmpty(String content, String roomId, boolean broadcast) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(roomId)) return;
        List<GroupMsgHistory> history = ChatDbManager.getInstance().listGroupHistory(roomId, CHAT_TYPE_ROOM);
        if (history != null) {
            for (GroupMsgHistory item : history) {
                if (TextUtils.equals(item.getContent(), content)) return;
            }
        }
        saveGroupMsg(content, roomId, SENDER_ANNOUNCEMENT, broadcast);
    }

    /**
     * The safety hint at the top of a private chat, written once per friend: a line of the chat only,
     * the conversation row (its name, last message and unread count) stays as it is.
     */
    public static void addSecurityTip(String tip, String friendUid) {
        String flag = "securityTip_" + friendUid;
        if (TextUtils.isEmpty(tip) || !getFlag(flag)) return;
        ChatDbManager.getInstance().saveMsg(ChatMsgHelper.createMsgHistory(friendUid, 0, ITEM_TYPE_SYSTEM_WARN, tip,
                System.currentTimeMillis(), MessageDirection.isReceive.code, MessageSendStatus.sent.code));
        setFlag(flag, false);
    }

    public static void setFlag(String tip, String friendUid) {
        addSecurityTip(tip, friendUid);
    }

    // ---- lover relations and unread counts ----

    private static MessageCollection<WELoversUserInfo> listOf(int relation) {
        AppInitializer app = AppInitializer.getInstance();
        if (relation == RelationType.SWEET.code) return app.sweetMessages;
        if (relation == RelationType.VIDEO_FRIEND.code) return app.videoFriendMessages;
        return app.loverMessageHelper;
    }

    private static WELoversUserInfo findLover(String uid) {
        for (RelationType type : RelationType.values()) {
            WELoversUserInfo info = listOf(type.code).getItem(uid);
            if (info != null) return info;
        }
        for (RelationType type : RelationType.values()) {
            WELoversUserInfo info = ChatDbManager.getInstance().findLoversInfo(NumberParser.getInstance().parseInt(uid), type.code);
            if (info != null) return info;
        }
        return null;
    }

    /** Moves the user to the list of the new relation, locally and in the database. */
    public static void setLoversType(String uid, int relation) {
        WELoversUserInfo info = findLover(uid);
        if (info == null) return;
        listOf(info.getLovers_type()).remove(uid);
        info.setLovers_type(relation);
        ChatDbManager.getInstance().saveLoversBatch(java.util.Collections.singletonList(info));
        listOf(relation).addDataTop(info);
        BroadcastHelper.sendHaremListRefresh();
    }

    public static void changeLoversType(String uid, Integer relation) {
        setLoversType(uid, relation == null ? RelationType.PRETEND.code : relation);
    }

    /** The user leaves the relation's list. */
    public static void deleteRelation(String uid, Integer relation) {
        listOf(relation == null ? RelationType.PRETEND.code : relation).remove(uid);
        BroadcastHelper.sendHaremListRefresh();
    }

    public static void clearUnread(String uid, Integer relation) {
        WELoversUserInfo info = listOf(relation == null ? RelationType.PRETEND.code : relation).getItem(uid);
        if (info != null && info.getUnReadCount() != 0) {
            info.setUnReadCount(0);
            ChatDbManager.getInstance().saveLoversBatch(java.util.Collections.singletonList(info));
        }
        clearMsgListUnread(uid);
    }

    /** The lists and the red points show the counts again. */
    public static void updateUnreadCount() {
        AppInitializer app = AppInitializer.getInstance();
        app.loverMessageHelper.maybeNotifyObservers();
        app.sweetMessages.maybeNotifyObservers();
        app.videoFriendMessages.maybeNotifyObservers();
        BroadcastHelper.sendBroadcast2(new Bundle(), "action.refresh.red_point");
    }

    public static void clearMsgListUnread(String friendUid) {
        MsgList item = AppInitializer.getInstance().messageHelper.find(friendUid);
        if (item != null) {
            item.setUnread(0);
        }
        ChatDbManager.getInstance().markFriendMsgsRead(friendUid);
    }

    /** The conversation list and the lover lists show the latest counts. */
    public static void sendMsgListLoversStat() {
        AppInitializer.getInstance().messageHelper.notifyChanged();
        updateUnreadCount();
    }

    /** The circle list shows the latest counts. */
    public static void sendGroupListStat() {
        AppInitializer.getInstance().groupMessages.maybeNotifyObservers();
        BroadcastHelper.sendBroadcast2(new Bundle(), "action.refresh.red_point");
    }

    // ---- session and server data ----

    /**
     * After login: the request session is renewed, the saved lists loaded, the friends fetched; a complete
     * profile also gets the daily state.
     */
    public static void refreshSession(boolean profileComplete) {
        CommonUtils.saveRequestSession();
        MsgList.updateCommonMsgLists();
        FriendChatRefreshHelper.refresh();
        if (profileComplete) {
            refreshDailyState();
        }
    }

    /** Today's sign-in state, fetched once a day; the emoji categories and collected stickers too (their helper checks the day). */
    public static void refreshDailyState() {
        EmojiSyncHelper.syncCategories();
        EmojiSyncHelper.syncCollected();
        String today = DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), System.currentTimeMillis());
        if (TextUtils.equals(MmkvUtils.getString3(key("dailyState"), ""), today)) return;
        RequestParams params = new RequestParams();
        params.setPath("dosign");
        send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object result) {
                MmkvUtils.putString3(key("dailyState"), today);
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) {
            }
        });
    }

    /** Fetches the city list into localPath. */
    public static void fetchCityList(final String localPath) {
        RequestParams params = new RequestParams();
        params.setPath("system.city.list");
        send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object result) {
                String data = response.getString("data");
                if (!TextUtils.isEmpty(data)) {
                    FileUtil.writeText(data, localPath, true);
                }
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) {
            }
        });
    }

    /** The users (comma-joined uids) go to handler as message 0 with the List<User>. */
    public static void fetchUserInfos(String uids, final Handler handler) {
        if (TextUtils.isEmpty(uids)) return;
        RequestParams params = new RequestParams();
        params.setPath("userinfo.get.list");
        params.putParam("uids", uids);
        send(params, new JsonResponseHandler<List<User>>() {
            @Override
            public void onSuccess(JSONObject response, List<User> result) {
                handler.obtainMessage(0, result).sendToTarget();
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) {
            }
        }.setConvertReference(new TypeReference<List<User>>() {
        }));
    }

    /** The score of a lovers' PK game; ext is the game's intent data (other half, game id, name). */
    public static void submitPretendLoversScore(String score, String[] ext) {
        if (ext == null || ext.length < 2) return;
        submitScore("pkgame.score.submit", score, ext[0], ext[1], 1);
    }

    public static void submitPkGameScore(Context context, String score, String otherUid, String pkGameId) {
        submitScore("pkgame.challenge.score", score, otherUid, pkGameId, 1);
    }

    public static void submitGameScore(String score, String gid, int type) {
        submitScore("pkgame.muc.score", score, "", gid, type);
    }

    public static void submitCircleScore(String otherUid, String score, String gameId, int type) {
        submitScore("pkgame.circle.score", score, otherUid, gameId, type);
    }

    private static void submitScore(String path, String score, String otherUid, String gameId, int type) {
        RequestParams params = new RequestParams();
        params.setPath(path);
        params.putParam("score", score).putParam("other_half_uid", otherUid)
                .putParam("game_id", gameId).putParam("type", String.valueOf(type));
        send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object result) {
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) {
                CcpLogHelper.error("http_log", "score not saved: " + errMsg);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void send(RequestParams params, JsonResponseHandler handler) {
        RequestManager.getInstance().send(params, handler.useLoading(false).useDependContext(false, null));
    }
}
