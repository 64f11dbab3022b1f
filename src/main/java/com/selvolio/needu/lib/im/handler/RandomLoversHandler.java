package com.selvolio.needu.lib.im.handler;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.lover.model.RandomLovers;

/**
 * Description:随机情侣消息处理
 */

public class RandomLoversHandler extends AbstractIMMessage {
    public RandomLoversHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        saveRemote();
        saveLocal();
        notifyUnread();
        updateBlock();
    }

    @Override
    public void dispatchLite() throws Exception {
        saveRemote();
        notifyUnread();
    }

    @Override
    public void parseContent() throws Exception {
        // The local variable data shadows the field, so the body is read through this.data.
        Message.IMRandomLovers data = Message.IMRandomLovers.parseFrom(this.data.imMessage.getBody());
        RandomLovers randomLovers = new RandomLovers();
        randomLovers.setFromUid(data.getFromUid());
        randomLovers.setFromNickname(data.getFromNickname());
        randomLovers.setToUid(data.getToUid());
        randomLovers.setToNickname(data.getToNickname());
        // Content is a fixed localized hint, not text from the message. The pair's uids and
        // nicknames go only into meta.
        history.setContent(AppInitializer.getInstance().getApplication().getString(R.string.hint_circle_random_lovers));
        history.setMeta(JSONObject.toJSONString(randomLovers));
    }
}
