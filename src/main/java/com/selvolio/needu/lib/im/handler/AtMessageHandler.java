package com.selvolio.needu.lib.im.handler;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.GroupMsgAction;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.IMAtMeta;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.common.helper.UserSession;

import java.sql.SQLException;
import java.util.Map;

/**
 * Description: @消息处理
 * <pre>
 *     at 字段格式  uid@@name||uid@@name||uid@@name
 * </pre>
 */

public class AtMessageHandler extends AbstractIMMessage {

    public AtMessageHandler(BaseMessageWrapper data) {
        super(data);
    }

    public static final String MEMBER_SEPARATOR = "||";
    /**
     * String.split takes a regex and "|" is special there, so the separator must be escaped.
     * MEMBER_SEPARATOR is the literal form for building the at field.
     */
    public static final String MEMBER_SEPARATOR_REGEX = "\\|\\|";
    public static final String AT_KEY_VALUE_SEPARATOR = "@@";
    public static final String KEY_VALUE_SEPARATOR = AT_KEY_VALUE_SEPARATOR;

    @Override
    protected void dispatch() throws Exception {
        saveRemote();
        updateAtRecord();
        saveLocal();
        notifyUnread();
        updateBlock();
    }

    /**
     * The lite path skips the at record, the local save and updateBlock. Only saveRemote and
     * notifyUnread run.
     */
    @Override
    protected void dispatchLite() throws Exception {
        saveRemote();
        notifyUnread();
    }

    /**
     * Stores the history id on the group action, only for chat type 3 and only when parseContent
     * set at to 1. Only SQLException is swallowed, and msgAction must be a GroupMsgAction or the
     * cast throws.
     */
    private void updateAtRecord() {
        try {
            final GroupMsgAction groupMsgAction = (GroupMsgAction) msgAction;
            int chatType = getChatType();

            if (chatType == 3) {
                String jid = String.valueOf(groupMsgAction.getCircleId());
                if (!TextUtils.equals(jid, UserSession.openGroupId)) {
                    if (groupMsgAction.getAt() > 0) {
                        groupMsgAction.setAtId(getHistory().getId());
                        ChatDbManager.getInstance().getGroupMsgActionDao().createOrUpdate(groupMsgAction);
                    }
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseContent() throws Exception {
        Message.IMAt imAt = Message.IMAt.parseFrom(data.imMessage.getBody());
        IMAtMeta imAtMeta = new IMAtMeta();
        imAtMeta.setContent(imAt.getContent());
        imAtMeta.setAt(imAt.getAt());
        history.setMeta(JSONObject.toJSONString(imAtMeta));
        history.setContent(imAt.getContent());

        // The message is marked only when the current uid maps to a non-empty name. If the map is
        // null because the input was bad, the action is left untouched.
        Map<String, String> atsV2 = parseAtMap(imAt.getAt());
        if (atsV2 != null) {
            String atContent = atsV2.get(UserSession.getUidString());
            if (!TextUtils.isEmpty(atContent)) {
                history.setExt(UserSession.getUidString());
                final GroupMsgAction groupMsgAction = (GroupMsgAction) msgAction;
                String jid = String.valueOf(groupMsgAction.getCircleId());
                if (!TextUtils.equals(jid, UserSession.openGroupId)) {
                    groupMsgAction.setAt(1);
                }
            }
        }
    }

    public static Map<String, String> parseAtMap(String atContent) {
        try {
            Map<String, String> mapAt = new ArrayMap<>();
            String[] splitAt = atContent.split(MEMBER_SEPARATOR_REGEX);
            for (int i = 0; i < splitAt.length; i++) {
                if (!TextUtils.isEmpty(splitAt[i])) {
                    String[] splitKeyValue = splitAt[i].split(KEY_VALUE_SEPARATOR);
                    if (splitKeyValue.length >= 2) {
                        mapAt.put(splitKeyValue[0], splitKeyValue[1]);
                    }
                }
            }
            return mapAt;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
