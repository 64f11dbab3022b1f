/*
 * Base for handlers that act on a message instead of building a chat record. parseContent,
 * dispatchLite and init are empty, getSessionType returns 3, and subclasses do their work in
 * dispatch. onResolveStart first records the message id and unique id in the MsgNotify table.
 */
package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.MsgNotify;
import com.selvolio.needu.lib.im.message.model.MessageDispatcher;
import com.selvolio.needu.lib.im.message.model.MessageInfo;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;

/**
 * 后台推送消息的基类
 */
public abstract class BaseNotifyHandler extends AbstractIMMessage {
    /**
     * Holds the same object as the inherited data field.
     */
    protected BaseMessageWrapper wrapper;

    public BaseNotifyHandler(BaseMessageWrapper data) {
        super(data);
        this.wrapper = data;
    }

    @Override
    public void init() {

    }

    @Override
    protected void onResolveStart() {
        super.onResolveStart();
        MsgNotify msgNotify = new MsgNotify();
        msgNotify.setMsgId(data.msgId);
        msgNotify.setMsgUniqueId(data.msgUniqueId + "");
        try {
            ChatDbManager.getInstance().getMsgNotifyDao().createOrUpdate(msgNotify);
        } catch (Exception e) {
            // A database failure is only printed, so resolution carries on.
            e.printStackTrace();
        }
    }


    @Override
    public void dispatchLite() throws Exception {

    }

    @Override
    public void parseContent() throws Exception {

    }

    @Override
    public int getSessionType() {
        return 3;
    }

    /**
     * Packs direction, session type and item index into a MessageInfo for
     * MessageDispatcher.onSystemMessage. Subclasses pass getMsgType() as sessionType and
     * getItemType() as type.
     */
    protected static void sendNotify(int direction, int sessionType, int type) {
        MessageInfo info = new MessageInfo();
        info.state = direction;
        info.type = sessionType;
        info.index = type;
        MessageDispatcher.onSystemMessage(info);
    }
}
