/*
 * Stores a text element's text as history content and, for group histories, copies sender uid,
 * nickname and text into msgAction; an empty text is flagged so that neither dispatch pass runs.
 */
package com.selvolio.needu.lib.im.base;

import android.text.TextUtils;

import com.tencent.imsdk.TIMTextElem;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;

public class TextMessage extends AbstractIMMessage {

    public TextMessage(BaseMessageWrapper data) {
        super(data);
    }

    /**
     * 聊天数据后处理操作，和chat.getItemType无关
     */
    @Override
    public void dispatch() {
        // Empty text never got content in history, so nothing is saved, broadcast or posted.
        if (emptyText) {
            return;
        }

        saveLocal();
        saveRemote();
        notifyUnread();
        updateBlock();

    }

    @Override
    public void dispatchLite() {
        if (emptyText) {
            return;
        }
        saveLocal();
        notifyUnread();
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getMsgType() {
        return 0;
    }

    @Override
    public void parseContent() throws Exception {
        // Only the first element is read.
        TIMTextElem tmsg = (TIMTextElem) data.elements[0];
        String content = tmsg.getText();
        if (TextUtils.isEmpty(content)) {
            emptyText = true;
            return;
        }
        history.setContent(content);
            // The text copied into lastMsg here is replaced in init by the history summary unless
            // the item type is silent.
            if (history instanceof GroupMsgHistory) {
                GroupMsgHistory groupHistory = (GroupMsgHistory) history;
                msgAction.setLastUid(NumberParser.getInstance().parseUid(groupHistory.getFriendJid()));
                msgAction.setLastNickname(groupHistory.getFriendUsername());
                msgAction.setLastMsg(groupHistory.getContent());
            }
    }
}
