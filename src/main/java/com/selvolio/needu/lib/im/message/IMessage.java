/*
 * Contract an IM message fulfils: type codes, resolve and the lighter updateLite pass, a raw-data
 * check, and access to the history and message-list action built by init.
 */
package com.selvolio.needu.lib.im.message;

import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.BaseMsgAction;

public interface IMessage {

    int getMsgType();

    // 消息条目的类型
    int getItemType();

    // 聊天的类型
    int getChatType();

    /**
     * 解析出来数据
     */
    boolean resolve();

    /**
     * 更新精简内容（收到了）
     */
    boolean updateLite();

    /**
     * 是否有额外的信息
     */
    boolean hasExtraInfo();

    BaseHistory getHistory();

    BaseMsgAction getMsgAction();

    void init();
}
