/*
 * Holds one group's details as an ORMLite row plus display-only fields, and feeds the
 * groupMessages collection held by AppInitializer. Group lists arrive as a JSON array in
 * updateCommonCircles, which stamps each entry with the session uid, saves the batch, merges each
 * group's stored GroupMsgAction through sortLastMessageFromDb and adds the list to that
 * collection. handleNewCircleInfo does the lookup, save and insert for a single group, placing it
 * at the top. updateFromMsgList turns an action into the lastMessage preview, lastTime and
 * unreadCount, and lastTime drives the newest-first order.
 */
package com.selvolio.needu.db.model;

import com.melvevan.libs.constant.work.MemberRole;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.HtmlUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.lib.im.listener.ConversationRefreshListener;
import com.selvolio.needu.lib.im.message2.ConversationHelper;
import com.selvolio.needu.module.chat.model.GroupCategoryInfo;
import com.selvolio.needu.module.common.helper.StringHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ITForCollection;
import com.selvolio.needu.module.common.model.MessageCollection;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@DatabaseTable(tableName = "groupDetailInfo")
public class GroupDetailInfo implements ITForCollection, Serializable {
    public static final int GROUP_NO_SHOW = 0;
    public static final int GROUP_SHOW = 1;

    /**
     * HTML marker that updateFromMsgList puts in front of the preview when the action's at count
     * is positive; it stays markup because only the nickname and message text are escaped.
     */
    public static final String AT_STR = "<font color=\"#E76049\">[有人@我]</font>";
    public static final int CIRCLE_NOTIFY_ID = -1;
    /**
     * Passed to groupMessages.setTopChild in initCircleInfos.
     */
    public static final int CIRCLE_HEAD_COUNT = 1;

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Set to UserSession.getUid() for every group parsed in updateCommonCircles.
     */
    @DatabaseField(indexName = "groupDetailInfo_my_uid")
    private int my_uid;
    @DatabaseField(indexName = "groupDetailInfo_circle_id")
    private int circle_id;
    @DatabaseField
    private String circle_name;
    @DatabaseField
    private String circle_head_img;
    @DatabaseField
    private String circle_head_img_icon;
    //1 为游戏圈子、0 为普通圈子
    @DatabaseField
    private int circle_category;
    @DatabaseField
    private int type_id;
    //圈主uid
    @DatabaseField
    private int owner_uid;
    @DatabaseField
    private String descript;
    @DatabaseField
    private long create_date;
    @DatabaseField
    private long update_date;
    /**
     * state and msg_notify start at 1, so an object built from JSON that lacks these keys still
     * holds 1 rather than 0.
     */
    @DatabaseField
    private int state = 1;

    @DatabaseField
    private int user_cnt;
    @DatabaseField
    private int msg_notify = 1;
    @DatabaseField
    private int man_cnt;
    @DatabaseField
    private int woman_cnt;
    @DatabaseField
    private String type_name;
    @DatabaseField
    private String lastMessage;
    @DatabaseField
    private String name_card;
    /**
     * Sort key for sortLastMessageFromDb, overwritten from the action's lastTimestamp in
     * updateFromMsgList.
     */
    @DatabaseField
    private long lastTime;
    @DatabaseField
    private int bbs_cnt;
    //圈子语音房间ID
    @DatabaseField
    private String voice_room_id;
    @DatabaseField
    private int voice_user_cnt;
    //是否展示，不持久化
    private int is_show;
    private int top;
    private int user_role;
    /**
     * Copied from the action's unread count in updateFromMsgList.
     */
    private int unreadCount;
    private int isApply;
    //群类型
    private GroupCategoryInfo circle_type;
    //群用户头像
    private List<String> user_head_imgs;
    //群圈子里bbs相关图片列表
    private List<String> circle_bbs_imgs;


    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getName_card() {
        return name_card;
    }

    public void setName_card(String name_card) {
        this.name_card = name_card;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getCircle_id() {
        return circle_id;
    }

    public void setCircle_id(int circle_id) {
        this.circle_id = circle_id;
    }

    /**
     * Null becomes an empty string here, so copyBaseValue and copyTo, which read through this
     * getter, store an empty name rather than null.
     */
    public String getCircle_name() {
        return StringHelper.nullToEmpty(circle_name);
    }

    public void setCircle_name(String circle_name) {
        this.circle_name = circle_name;
    }

    public String getCircle_head_img() {
        return StringHelper.nullToEmpty(circle_head_img);
    }

    public void setCircle_head_img(String circle_head_img) {
        this.circle_head_img = circle_head_img;
    }

    public String getCircle_head_img_icon() {
        return circle_head_img_icon;
    }

    public void setCircle_head_img_icon(String circle_head_img_icon) {
        this.circle_head_img_icon = circle_head_img_icon;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getOwner_uid() {
        return owner_uid;
    }

    public void setOwner_uid(int owner_uid) {
        this.owner_uid = owner_uid;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public long getCreate_date() {
        return create_date;
    }

    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }

    public long getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(long update_date) {
        this.update_date = update_date;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public GroupCategoryInfo getCircle_type() {
        return circle_type;
    }

    public void setCircle_type(GroupCategoryInfo circle_type) {
        this.circle_type = circle_type;
    }

    public int getUser_cnt() {
        return user_cnt;
    }

    public void setUser_cnt(int user_cnt) {
        this.user_cnt = user_cnt;
    }

    public List<String> getUser_head_imgs() {
        return user_head_imgs;
    }

    public void setUser_head_imgs(List<String> user_head_imgs) {
        this.user_head_imgs = user_head_imgs;
    }


    /** Whether the user owns or manages this group. */
    public boolean isAdmin() {
        return user_role == MemberRole.MINE.value || user_role == MemberRole.ADMIN.value;
    }

    public int getUser_role() {
        return user_role;
    }

    public void setUser_role(int user_role) {
        this.user_role = user_role;
    }

    public int getMan_cnt() {
        return man_cnt;
    }

    public void setMan_cnt(int man_cnt) {
        this.man_cnt = man_cnt;
    }

    public int getWoman_cnt() {
        return woman_cnt;
    }

    public void setWoman_cnt(int woman_cnt) {
        this.woman_cnt = woman_cnt;
    }


    public List<String> getCircle_bbs_imgs() {
        return circle_bbs_imgs;
    }

    public void setCircle_bbs_imgs(List<String> circle_bbs_imgs) {
        this.circle_bbs_imgs = circle_bbs_imgs;
    }

    public int getIsApply() {
        return isApply;
    }

    public void setIsApply(int isApply) {
        this.isApply = isApply;
    }

    public int getMsg_notify() {
        return msg_notify;
    }

    public void setMsg_notify(int msg_notify) {
        this.msg_notify = msg_notify;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getMy_uid() {
        return my_uid;
    }

    public void setMy_uid(int my_uid) {
        this.my_uid = my_uid;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getBbs_cnt() {
        return bbs_cnt;
    }

    public void setBbs_cnt(int bbs_cnt) {
        this.bbs_cnt = bbs_cnt;
    }

    public int getCircle_category() {
        return circle_category;
    }

    public void setCircle_category(int circle_category) {
        this.circle_category = circle_category;
    }

    public String getVoice_room_id() {
        return voice_room_id;
    }

    public void setVoice_room_id(String voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    public int getVoice_user_cnt() {
        return voice_user_cnt;
    }

    public void setVoice_user_cnt(int voice_user_cnt) {
        this.voice_user_cnt = voice_user_cnt;
    }

    public static final int GROUP_CATEGORY_NORMAL = 0;
    public static final int GROUP_CATEGORY_GAME = 1;

    /**
     * Overwrites this object's group fields with info's, including role, apply flag and the two
     * image lists, which are shared by reference rather than duplicated. id, name_card,
     * lastMessage, lastTime, unreadCount, top and is_show are left as they are, so this object's
     * primary key and preview are kept.
     */
    public void copyBaseValue(GroupDetailInfo info) {
        my_uid = info.getMy_uid();
        circle_id = info.getCircle_id();
        circle_name = info.getCircle_name();
        circle_head_img = info.getCircle_head_img();
        circle_head_img_icon = info.getCircle_head_img_icon();
        owner_uid = info.getOwner_uid();
        descript = info.getDescript();
        create_date = info.getCreate_date();
        update_date = info.getUpdate_date();
        state = info.getState();
        user_cnt = info.getUser_cnt();
        msg_notify = info.getMsg_notify();
        man_cnt = info.getMan_cnt();
        woman_cnt = info.getWoman_cnt();
        type_id = info.getType_id();
        type_name = info.getType_name();
        user_role = info.getUser_role();
        isApply = info.getIsApply();
        circle_type = info.getCircle_type();
        user_head_imgs = info.getUser_head_imgs();
        circle_bbs_imgs = info.getCircle_bbs_imgs();
        bbs_cnt = info.getBbs_cnt();
        circle_category = info.getCircle_category();
        voice_room_id = info.getVoice_room_id();
        voice_user_cnt = info.getVoice_user_cnt();
    }

    /**
     * Keys the entry by circle id as text, e.g. circle 42 gives "42"; sortLastMessageFromDb builds
     * the same form to look up actions.
     */
    @Override
    public String getMapKey() {
        return circle_id + "";
    }

    /**
     * Pushes this group's fields into v, which must be a GroupDetailInfo or the cast throws
     * ClassCastException. Unlike copyBaseValue it leaves update_date, isApply and both image lists
     * on the target unchanged, as well as id and the message summary.
     */
    @Override
    public void copyTo(ITForCollection v) {
        GroupDetailInfo info = (GroupDetailInfo) v;
        info.setMy_uid(getMy_uid());
        info.setCircle_id(getCircle_id());
        info.setState(getState());
        info.setCircle_category(getCircle_category());
        info.setBbs_cnt(getBbs_cnt());
        info.setCircle_head_img(getCircle_head_img());
        info.setCircle_head_img_icon(getCircle_head_img_icon());
        info.setCircle_name(getCircle_name());
        info.setCircle_type(getCircle_type());
        info.setCreate_date(getCreate_date());
        info.setDescript(getDescript());
        info.setMan_cnt(getMan_cnt());
        info.setMsg_notify(getMsg_notify());
        info.setUser_cnt(getUser_cnt());
        info.setOwner_uid(getOwner_uid());
        info.setWoman_cnt(getWoman_cnt());
        info.setUser_role(getUser_role());
        info.setType_id(getType_id());
        info.setType_name(getType_name());
        info.setVoice_room_id(getVoice_room_id());
        info.setVoice_user_cnt(getVoice_user_cnt());
    }

    /**
     * Builds the list preview from the action: nickname and text are HTML-escaped, the at marker
     * goes first when at > 0, and a full-width colon joins nickname and text. For at = 1, nickname
     * "Ann" and text "hi" the result is AT_STR + "Ann：hi"; with an empty nickname it is just the
     * marker and the text. lastTime and unreadCount are copied unchanged.
     */
    public void updateFromMsgList(GroupMsgAction msgAction) {
        StringBuilder builder = new StringBuilder();
        String msg;
        // A null nickname or message is treated as empty before escaping, so the preview never
        // shows the word null.
        String nickname = HtmlUtils.sanitizeLinkNames(HtmlUtils.escapeAngleBrackets(
                TextUtils.isEmpty(msgAction.getLastNickname()) ? "" : msgAction.getLastNickname()));
        msg = HtmlUtils.escapeAngleBrackets(TextUtils.isEmpty(msgAction.getLastMsg()) ? "" : msgAction.getLastMsg());
        if (msgAction.getAt() > 0) {
            builder.append(AT_STR);
        }
        this.setLastMessage(!TextUtils.isEmpty(nickname) ? builder.append(nickname).append("：").append(msg).toString() : builder.append(msg).toString());
        this.setLastTime(msgAction.getLastTimestamp());
        this.setUnreadCount(msgAction.getUnread());
    }


    /**
     * Resets groupMessages to hold only the group notification entry, setting its top-child count
     * to CIRCLE_HEAD_COUNT before clearing.
     */
    public static void initCircleInfos() {
        MessageCollection<GroupDetailInfo> mv = AppInitializer.getInstance().groupMessages;
        mv.setTopChild(CIRCLE_HEAD_COUNT);
        mv.clear(false);
        mv.addData(UserSession.groupNotifyInfo);
    }

    /**
     * Replaces the group list from server JSON: a null array counts as zero items, null elements
     * and failed conversions are skipped, and each kept group gets the current session uid. The
     * batch is saved before the empty check, so an empty or null array still reaches
     * saveGroupBatch with an empty list; only a non-empty list is sorted and added to
     * groupMessages.
     */
    public static void updateCommonCircles(JSONArray array) {
        AppInitializer.getInstance().resetGroupState(false);
        List<GroupDetailInfo> noteArray = new LinkedList<>();
        int count = array == null ? 0 : array.size();
        for (int i = 0; i < count; i++) {
            JSONObject json = array.getJSONObject(i);
            if (json != null) {
                GroupDetailInfo item = JSONObject.toJavaObject(json, GroupDetailInfo.class);
                if (item != null) {
                    item.setMy_uid(UserSession.getUid());
                    noteArray.add(item);
                }
            }
        }
        ChatDbManager.getInstance().saveGroupBatch(noteArray);
        if (noteArray.isEmpty()) {
            return;
        }

        sortLastMessageFromDb(noteArray);
        AppInitializer.getInstance().groupMessages.addData(noteArray);
    }

    /**
     * Merges stored message actions into the list and sorts it newest first. Only positive circle
     * ids are looked up, deduplicated through a set, and the 3 passed here is the same value
     * handleNewCircleInfo passes to findGroupAction. If no id qualifies or no action comes back,
     * the method returns before sorting, so the list keeps its input order.
     */
    public static void sortLastMessageFromDb(List<GroupDetailInfo> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        Set<String> ids = new HashSet<>();
        for (GroupDetailInfo item : dataList) {
            if (item.getCircle_id() > 0) {
                ids.add(item.getCircle_id() + "");
            }
        }
        if (ids.isEmpty()) {
            return;
        }
        Map<String, GroupMsgAction> hashMap = ChatDbManager.getInstance().mapGroupActions(ids, 3);
        if (hashMap == null || hashMap.isEmpty()) {
            return;
        }

        // Groups without a matching action keep whatever lastTime they already had.
        for (GroupDetailInfo item : dataList) {
            GroupMsgAction action = hashMap.get(item.getCircle_id() + "");
            if (item.getCircle_id() > 0 && action != null) {
                item.updateFromMsgList(action);
            }
        }

        // Descending by lastTime: times 100, 300 and 200 become 300, 200, 100. Long.compareTo
        // avoids the overflow a subtraction cast to int could cause, and Collections.sort is
        // stable, so equal times keep their input order.
        Collections.sort(dataList, new Comparator<GroupDetailInfo>() {
            @Override
            public int compare(GroupDetailInfo lhs, GroupDetailInfo rhs) {
                return Long.valueOf(rhs.getLastTime()).compareTo(Long.valueOf(lhs.getLastTime()));
            }
        });
        ids.clear();
        hashMap.clear();
    }

    /**
     * Saves one newly received group, shows it at the top of groupMessages, then marks its IM
     * conversation read. Any exception is printed and swallowed, so the steps after a failure are
     * skipped without the caller being told.
     */
    public static void handleNewCircleInfo(GroupDetailInfo note) {
        try {
            //检查旧数据是否已经保存到本地，进行复制
            GroupDetailInfo oldItem = ChatDbManager.getInstance().findGroup(String.valueOf(note.getCircle_id()));
            if (oldItem != null) {
                // Reusing the stored row's generated id gives the object being saved the same
                // primary key as the existing row.
                note.setId(oldItem.getId());
            }
            GroupMsgAction msgAction = ChatDbManager.getInstance().findGroupAction(note.getCircle_id(), 3);
            if (msgAction != null) {
                note.updateFromMsgList(msgAction);
            }
            ChatDbManager.getInstance().saveGroup(note);
            AppInitializer.getInstance().groupMessages.addDataTop(note);
            TIMConversation timConversation = ConversationRefreshListener.getGroupConversation(note);
            // A null conversation or one of type Invalid is left unmarked.
            if (timConversation != null && timConversation.getType() != TIMConversationType.Invalid) {
                ConversationHelper.markAllRead(timConversation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
