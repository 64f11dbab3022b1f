package com.selvolio.needu.db;

import android.content.Context;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.db.model.CacheStore;
import com.selvolio.needu.db.model.Dict;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.db.model.GroupMsgAction;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.db.model.MsgHistory;
import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.db.model.SignDay;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.constant.MessageSendStatus;
import com.selvolio.needu.module.chat.constant.ReadStatus;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.constant.RelationType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The app database (DbBase) as one instance for the whole process, with the queries the screens
 * and message handlers run on it. Values always go to SQLite as bound parameters. A failed query
 * is printed and answers null, an empty list or false, so callers need no SQLException handling.
 */
public class ChatDbManager extends DbBase {

    /** Rows per page when a chat is paged back from the newest message. */
    private static final int PAGE_SIZE = 20;
    /** Item type of the hint rows that local system messages are stored as. */
    private static final int ITEM_TYPE_SYSTEM_WARN = 21;
    private static final int ITEM_TYPE_TIPS = 31;
    private static final int ITEM_TYPE_PICTURE = 4;
    /** Sender uid of the system messages shown in group and room chats. */
    private static final int SYSTEM_SENDER_UID = -4;

    private ChatDbManager(Context context) {
        super(context);
    }

    private static class Holder {
        private static final ChatDbManager INSTANCE = new ChatDbManager(AppInitializer.getApplication());
    }

    public static ChatDbManager getInstance() {
        return Holder.INSTANCE;
    }

    // ---- helpers ----

    /** The model's own columns: a column that an upgrade left in the table must not be read. */
    private static <T> String columns(Dao<T, Integer> dao) {
        StringBuilder sb = new StringBuilder();
        for (FieldType field : ((BaseDaoImpl<T, Integer>) dao).getTableInfo().getFieldTypes()) {
            if (!field.isForeignCollection()) {
                sb.append(sb.length() == 0 ? "\"" : ",\"").append(field.getColumnName()).append('"');
            }
        }
        return sb.toString();
    }

    private static <T> List<T> query(Dao<T, Integer> dao, String where, String... args) {
        try {
            return dao.queryRaw("select " + columns(dao) + " from " + dao.getTableName() + " where " + where,
                    dao.getRawRowMapper(), args).getResults();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private static <T> T first(Dao<T, Integer> dao, String where, String... args) {
        List<T> list = query(dao, where + " limit 1", args);
        return list.isEmpty() ? null : list.get(0);
    }

    private static void update(Dao<?, Integer> dao, String sql, String... args) {
        try {
            dao.updateRaw(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static <T> void saveAll(final Dao<T, Integer> dao, final Collection<T> items) {
        if (items == null) {
            return;
        }
        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (T item : items) {
                        dao.createOrUpdate(item);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void save(Dao dao, Object item) {
        try {
            dao.createOrUpdate(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** "?,?,?" for n values. */
    private static String marks(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    private static <T> List<T> ascending(List<T> newestFirst) {
        Collections.reverse(newestFirst);
        return newestFirst;
    }

    // ---- one-to-one messages (msgHistory) ----

    public MsgHistory findMsgByMsgId(String msgId) {
        try {
            return first(getMsgHistoryDao(), "msgId=?", msgId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public MsgHistory findLatestMsg(String friendJid, int itemType) {
        try {
            return first(getMsgHistoryDao(), "friendJid=? and itemType=? order by id desc", friendJid, String.valueOf(itemType));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean hasMsgId(String msgId) {
        return findMsgByMsgId(msgId) != null;
    }

    public boolean hasMsgUniqueId(String msgUniqueId) {
        try {
            return first(getMsgHistoryDao(), "msgUniqueId=?", msgUniqueId) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * One page of the chat with friendJid, oldest first: the newest page for beforeId 0, else the
     * page older than the message with id beforeId. fromEx (the make-up request page opened from
     * an ex-lover) shows only the messages that were received while in a couple, cpValue above 0.
     */
    public List<MsgHistory> listRecentMsgs(String friendJid, int beforeId, boolean fromEx) {
        try {
            // By time, not by id: a new contact's messages are saved in the order their profile fetches answer
            String where = "friendJid=?" + (beforeId > 0 ? " and (timestamp<(select timestamp from msgHistory where id=?)"
                    + " or timestamp=(select timestamp from msgHistory where id=?) and id<?)" : "")
                    + (fromEx ? " and cpValue>0" : "") + " order by timestamp desc, id desc limit " + PAGE_SIZE;
            String id = String.valueOf(beforeId);
            return ascending(beforeId > 0 ? query(getMsgHistoryDao(), where, friendJid, id, id, id)
                    : query(getMsgHistoryDao(), where, friendJid));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<MsgHistory> listMsgsBefore(String friendJid, int beforeId) {
        return listRecentMsgs(friendJid, beforeId, false);
    }

    /** The newest limit messages with friendJid, oldest first. */
    public List<MsgHistory> listRecentMsgsWithLimit(String friendJid, long limit) {
        try {
            return ascending(query(getMsgHistoryDao(), "friendJid=? order by id desc limit ?", friendJid, String.valueOf(limit)));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * The newest page of the chat for a complaint record, leaving out the local hint rows
     * (system warnings and tips) that the other side never sent.
     */
    public List<MsgHistory> listRecentMsgsExcludingInteraction(String friendJid) {
        try {
            return ascending(query(getMsgHistoryDao(), "friendJid=? and itemType not in (?,?) order by id desc limit " + PAGE_SIZE,
                    friendJid, String.valueOf(ITEM_TYPE_SYSTEM_WARN), String.valueOf(ITEM_TYPE_TIPS)));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** The picture messages of the chat with friendJid, oldest first, for the image viewer. */
    public List<MsgHistory> listPendingMsgs(String friendJid) {
        try {
            return query(getMsgHistoryDao(), "friendJid=? and itemType=? order by id", friendJid, String.valueOf(ITEM_TYPE_PICTURE));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** Own messages still in the sending state. */
    public List<MsgHistory> listUnsentMsgs(String friendJid) {
        try {
            return query(getMsgHistoryDao(), "friendJid=? and isOut=? and state=? order by id", friendJid,
                    String.valueOf(MessageDirection.isOut.code), String.valueOf(MessageSendStatus.normal.code));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** ids is a comma-separated list of row ids, such as "5,9,12". */
    public void markMsgsFailed(String friendJid, String ids) {
        String[] parts = ids == null ? new String[0] : ids.split(",");
        if (parts.length == 0) {
            return;
        }
        String[] args = new String[parts.length + 2];
        args[0] = String.valueOf(MessageSendStatus.fail.code);
        args[1] = friendJid;
        for (int i = 0; i < parts.length; i++) {
            args[i + 2] = parts[i].trim();
        }
        try {
            update(getMsgHistoryDao(), "update msgHistory set state=? where friendJid=? and id in (" + marks(parts.length) + ")", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Deletes the one message row (the chat's delete-message action). */
    public void markMsgReadById(int id) {
        try {
            getMsgHistoryDao().deleteById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Deletes the whole chat history with friendJid (the clear-records action). */
    public void markFriendRead(String friendJid) {
        try {
            update(getMsgHistoryDao(), "delete from msgHistory where friendJid=?", friendJid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Clears the unread marks of the chat with friendJid. */
    public void markFriendMsgsRead(String friendJid) {
        try {
            update(getMsgHistoryDao(), "update msgHistory set unread=? where friendJid=?", String.valueOf(ReadStatus.read.code), friendJid);
            update(getMsgListDao(), "update msgList set unread=0 where friendJid=?", friendJid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteMsgsByType(String friendJid, int itemType) {
        try {
            update(getMsgHistoryDao(), "delete from msgHistory where friendJid=? and itemType=?", friendJid, String.valueOf(itemType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveMsg(MsgHistory msg) {
        try {
            save(getMsgHistoryDao(), msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveMsgBatch(List<MsgHistory> msgs) {
        try {
            saveAll(getMsgHistoryDao(), msgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a message received from friendJid (or sent, with isOut) without the IM, updates the
     * conversation row and tells the chat screens. unread also counts it in the conversation.
     */
    public void sendChatMessage(int itemType, String friendJid, String nickname, String content, String meta,
                                long time, boolean isOut, boolean unread, int msgType) {
        MsgHistory msg = ChatMsgHelper.createMsgHistory(friendJid, msgType, itemType, content, time,
                isOut ? MessageDirection.isOut.code : MessageDirection.isReceive.code, MessageSendStatus.sent.code);
        msg.setMeta(meta);
        msg.setUnread(unread ? ReadStatus.unRead.code : ReadStatus.read.code);
        MsgList session = ChatMsgHelper.createMsgList(nickname, friendJid, msgType, itemType, content, time);
        if (unread) {
            session.setUnread(session.getUnread() + 1);
        }
        ChatMsgHelper.saveMsgRecords(msg, session);
        ChatMsgHelper.sendMsgBroadcast(msg, session, isOut);
    }

    /** A local hint line in the chat with friendJid. */
    public void saveSystemMessage(String nickname, String friendJid, String content, long time) {
        sendChatMessage(ITEM_TYPE_SYSTEM_WARN, friendJid, nickname, content, null, time, false, false, 0);
    }

    /** A message from the assistant account (lover, friend and review notices). */
    public void saveLoversMessage(String content, long time) {
        sendChatMessage(0, String.valueOf(UserSession.ASSISTANT_UID), UserSession.APP_NAME, content, null, time, false, true, 0);
    }

    /** Whether a notify message (handler2) with this msgId or msgUniqueId was handled already. */
    public boolean hasNotifyMsgId(String msgId) {
        try {
            return first(getMsgNotifyDao(), "msgId=?", msgId) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean hasNotifyUniqueId(String msgUniqueId) {
        try {
            return first(getMsgNotifyDao(), "msgUniqueId=?", msgUniqueId) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---- conversations (msgList) ----

    public MsgList findMsgList(String friendJid) {
        try {
            return first(getMsgListDao(), "friendJid=?", friendJid);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the conversation; one built while another message's new row of the same friend was not
     * saved yet (no id) updates that row, the unread counts added; the row keeps the newer message.
     */
    public void saveMsgList(MsgList msgList) throws java.sql.SQLException {
        MsgList stored = msgList.getId() == 0 ? findMsgList(msgList.getFriendJid()) : null;
        if (stored != null && stored.getLastTimestamp() > msgList.getLastTimestamp()) {
            stored.setUnread(stored.getUnread() + msgList.getUnread());
            msgList = stored;
        } else if (stored != null) {
            msgList.setId(stored.getId());
            msgList.setUnread(stored.getUnread() + msgList.getUnread());
        }
        getMsgListDao().createOrUpdate(msgList);
    }

    /** All conversations, newest first. */
    public List<MsgList> queryMsgLists() {
        try {
            return query(getMsgListDao(), "1=1 order by lastTimestamp desc");
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public Map<String, MsgList> mapMsgListsByFriends(Set<String> friendJids) {
        Map<String, MsgList> map = new HashMap<>();
        if (friendJids == null || friendJids.isEmpty()) {
            return map;
        }
        try {
            for (MsgList item : query(getMsgListDao(), "friendJid in (" + marks(friendJids.size()) + ")",
                    friendJids.toArray(new String[0]))) {
                map.put(item.getFriendJid(), item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public void deleteMsgListByFriend(String friendJid) {
        try {
            update(getMsgListDao(), "delete from msgList where friendJid=?", friendJid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLastMessage(String friendJid, String lastMsg) {
        try {
            update(getMsgListDao(), "update msgList set lastMsg=? where friendJid=?", lastMsg, friendJid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- group and room messages (groupMsgHistory) ----

    public GroupMsgHistory findGroupMsgByMsgId(String msgId) {
        try {
            return first(getGroupMsgHistoryDao(), "msgId=?", msgId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public GroupMsgHistory findGroupMsgByGroupAndMsgId(String groupId, String msgId) {
        try {
            return first(getGroupMsgHistoryDao(), "groupId=? and msgId=?", groupId, msgId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The newest stored copy of the message msgId in chats of chatType. */
    public GroupMsgHistory findLatestGroupMsg(String msgId, int chatType) {
        try {
            return first(getGroupMsgHistoryDao(), "msgId=? and chatType=? order by id desc", msgId, String.valueOf(chatType));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean hasGroupMsgId(String msgId) {
        return findGroupMsgByMsgId(msgId) != null;
    }

    public boolean hasGroupMsgUniqueId(String msgUniqueId) {
        try {
            return first(getGroupMsgHistoryDao(), "msgUniqueId=?", msgUniqueId) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** One page of a group chat, oldest first: the newest page for beforeId 0, else older than it. */
    public List<GroupMsgHistory> listGroupMsgsBefore(String groupId, int beforeId, int chatType) {
        try {
            String where = "groupId=? and chatType=?" + (beforeId > 0 ? " and id<?" : "") + " order by id desc limit " + PAGE_SIZE;
            return ascending(beforeId > 0 ? query(getGroupMsgHistoryDao(), where, groupId, String.valueOf(chatType), String.valueOf(beforeId))
                    : query(getGroupMsgHistoryDao(), where, groupId, String.valueOf(chatType)));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** The group messages from the row fromId on, oldest first (jumping to an @ message). */
    public List<GroupMsgHistory> listGroupMsgsAfter(String groupId, int chatType, int fromId) {
        try {
            return query(getGroupMsgHistoryDao(), "groupId=? and chatType=? and id>=? order by id",
                    groupId, String.valueOf(chatType), String.valueOf(fromId));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** The picture messages of a group chat, oldest first, for the image viewer. */
    public List<GroupMsgHistory> listGroupHistory(String groupId, int chatType) {
        try {
            return query(getGroupMsgHistoryDao(), "groupId=? and chatType=? and itemType=? order by id",
                    groupId, String.valueOf(chatType), String.valueOf(ITEM_TYPE_PICTURE));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void saveGroupMsg(GroupMsgHistory msg) {
        try {
            save(getGroupMsgHistoryDao(), msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteGroupMsgs(String groupId, int chatType) {
        try {
            update(getGroupMsgHistoryDao(), "delete from groupMsgHistory where groupId=? and chatType=?", groupId, String.valueOf(chatType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteGroupMsgByMsgId(String groupId, String msgId) {
        try {
            update(getGroupMsgHistoryDao(), "delete from groupMsgHistory where groupId=? and msgId=?", groupId, msgId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Drops a group's or room's messages together with its session row. */
    public void deleteGroupData(String groupId, int chatType) {
        deleteGroupMsgs(groupId, chatType);
        deleteGroupActions(groupId, chatType);
    }

    /**
     * Stores a message in a group or room chat as sent by user (its uid, nickname and icon), with
     * the message id msgId (null for none), updates the group's session and tells the screens.
     */
    public void saveGroupMessage(WEUserInfo user, String msgId, String groupId, String content, String meta,
                                 long time, int msgType, int itemType, int chatType) {
        saveGroupMessageWithExt(user, msgId, groupId, content, meta, time, msgType, itemType, chatType, null);
    }

    /** Same as saveGroupMessage, with the sender's treasure description. */
    public void saveGroupMessageWithExt(WEUserInfo user, String msgId, String groupId, String content, String meta,
                                        long time, int msgType, int itemType, int chatType, String treasureDesc) {
        String uid = String.valueOf(user.getUid());
        GroupMsgHistory msg = ChatMsgHelper.createGroupMsgHistoryWithTreasure(groupId, msgType, itemType, chatType, uid,
                user.getNickname(), user.getHeadImgIconUrl(), content, MessageDirection.isReceive.code,
                MessageSendStatus.sent.code, time, treasureDesc);
        msg.setMsgId(msgId);
        msg.setMeta(meta);
        GroupMsgAction session = ChatMsgHelper.createGroupMsgAction(groupId, msgType, itemType, chatType, uid,
                user.getNickname(), user.getHeadImgIconUrl(), content, time);
        ChatMsgHelper.saveGroupMsgRecords(msg, session);
        ChatMsgHelper.sendGroupMsgBroadcast(msg, session, false);
    }

    /** A local hint line in a group or room chat, stored under msgId. */
    public void saveGroupSystemMessage(String msgId, String groupId, String content, long time, int chatType) {
        WEUserInfo system = new WEUserInfo();
        system.setUid(SYSTEM_SENDER_UID);
        saveGroupMessage(system, msgId, groupId, content, null, time, 0, ITEM_TYPE_TIPS, chatType);
    }

    public void saveGroupSystemMessageDefault(String groupId, String content, long time, int chatType) {
        saveGroupSystemMessage(null, groupId, content, time, chatType);
    }

    /** A room notice line (new room master, mute notices). */
    public void saveNoticeMessage(String roomId, String content, long time, int chatType) {
        saveGroupSystemMessage(null, roomId, content, time, chatType);
    }

    // ---- group sessions (groupMsgAction) ----

    public GroupMsgAction findGroupAction(int circleId, int chatType) {
        try {
            return first(getGroupMsgActionDao(), "circleId=? and chatType=?", String.valueOf(circleId), String.valueOf(chatType));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Map<String, GroupMsgAction> mapGroupActions(Set<String> circleIds, int chatType) {
        Map<String, GroupMsgAction> map = new HashMap<>();
        if (circleIds == null || circleIds.isEmpty()) {
            return map;
        }
        String[] args = new String[circleIds.size() + 1];
        args[0] = String.valueOf(chatType);
        int i = 1;
        for (String id : circleIds) {
            args[i++] = id;
        }
        try {
            for (GroupMsgAction item : query(getGroupMsgActionDao(), "chatType=? and circleId in (" + marks(circleIds.size()) + ")", args)) {
                map.put(String.valueOf(item.getCircleId()), item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public void deleteGroupActions(String groupId, int chatType) {
        try {
            update(getGroupMsgActionDao(), "delete from groupMsgAction where circleId=? and chatType=?", groupId, String.valueOf(chatType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUnreadCount(int circleId, int unread, int chatType) {
        try {
            update(getGroupMsgActionDao(), "update groupMsgAction set unread=? where circleId=? and chatType=?",
                    String.valueOf(unread), String.valueOf(circleId), String.valueOf(chatType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- groups (groupDetailInfo) ----

    public GroupDetailInfo findGroup(String circleId) {
        try {
            return first(getGroupDetailInfoDao(), "circle_id=?", circleId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveGroup(GroupDetailInfo group) {
        try {
            save(getGroupDetailInfoDao(), group);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveGroupBatch(List<GroupDetailInfo> groups) {
        try {
            saveAll(getGroupDetailInfoDao(), groups);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteGroupById(String circleId) {
        try {
            update(getGroupDetailInfoDao(), "delete from groupDetailInfo where circle_id=?", circleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- lovers and users ----

    /** relation is a RelationType code; -1 and NORMAL find the uid under any relation (a lover of any kind). */
    public WELoversUserInfo findLoversInfo(int uid, int relation) {
        try {
            return relation == -1 || relation == RelationType.NORMAL.code ? first(getWELoversUserInfoDao(), "uid=?", String.valueOf(uid))
                    : first(getWELoversUserInfoDao(), "uid=? and lovers_type=?", String.valueOf(uid), String.valueOf(relation));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public WELoversUserInfo findLoversInfoByNickname(String nickname, int relation) {
        try {
            return relation == -1 || relation == RelationType.NORMAL.code ? first(getWELoversUserInfoDao(), "nickname=?", nickname)
                    : first(getWELoversUserInfoDao(), "nickname=? and lovers_type=?", nickname, String.valueOf(relation));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<WELoversUserInfo> listLovers(int relation) {
        try {
            return query(getWELoversUserInfoDao(), "lovers_type=? order by action_time desc", String.valueOf(relation));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** Stores the users, each over its stored row of the same uid and relation when there is one. */
    public void saveLoversBatch(List<WELoversUserInfo> lovers) {
        if (lovers == null) {
            return;
        }
        try {
            for (WELoversUserInfo lover : lovers) {
                WELoversUserInfo stored = first(getWELoversUserInfoDao(), "uid=? and lovers_type=?",
                        String.valueOf(lover.getUid()), String.valueOf(lover.getLovers_type()));
                if (stored != null) {
                    lover.setId(stored.getId());
                }
            }
            saveAll(getWELoversUserInfoDao(), lovers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteLoversInfo(int relation) {
        try {
            update(getWELoversUserInfoDao(), "delete from WELoversUserInfo where lovers_type=?", String.valueOf(relation));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WEUserInfo findUserInfo(int uid) {
        try {
            return first(getWEUserInfoDao(), "uid=?", String.valueOf(uid));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void deleteUserInfo(int uid) {
        try {
            update(getWEUserInfoDao(), "delete from WEUserInfo where uid=?", String.valueOf(uid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- caches, dictionaries, sign-in ----

    public CacheStore findCacheStore(int type, String extKey) {
        try {
            // A cache without an extra key is stored with ext_key null, which "=?" never matches.
            return extKey == null ? first(getCacheStoreDao(), "cache_type=? and ext_key is null", String.valueOf(type))
                    : first(getCacheStoreDao(), "cache_type=? and ext_key=?", String.valueOf(type), extKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Replaces the cache of the same type and extra key, so findCacheStore reads the latest content. */
    public void saveCacheStore(CacheStore cacheStore) {
        try {
            deleteCacheStore(cacheStore.getCache_type(), cacheStore.getExt_key());
            save(getCacheStoreDao(), cacheStore);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteCacheStore(int type, String extKey) {
        try {
            if (extKey == null) update(getCacheStoreDao(), "delete from CacheStore where cache_type=? and ext_key is null", String.valueOf(type));
            else update(getCacheStoreDao(), "delete from CacheStore where cache_type=? and ext_key=?", String.valueOf(type), extKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearCacheStores() {
        try {
            update(getCacheStoreDao(), "delete from CacheStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Dict findDict(String nameSpace) {
        try {
            return first(getDictDao(), "nameSpace=?", nameSpace);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The last day uid signed in, as stored by setLastSignDay, or null. */
    public String getLastSignDay(int uid) {
        try {
            SignDay day = first(getSignDayDao(), "uid=?", String.valueOf(uid));
            return day == null ? null : day.getSignDay();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setLastSignDay(int uid, String day) {
        try {
            SignDay signDay = first(getSignDayDao(), "uid=?", String.valueOf(uid));
            if (signDay == null) {
                signDay = new SignDay();
                signDay.setUid(uid);
            }
            signDay.setSignDay(day);
            save(getSignDayDao(), signDay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
