/*
 * Marks unseen cards by setting the SS_CARD red point to a count with one circle. The message body
 * is never read.
 */
package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.redpoint.RedPointCount;
import com.selvolio.needu.lib.redpoint.RedPointManager;

/**
 * 获取未查看牌子通知
 */
public class SsCardHandler extends BaseNotifyHandler {

    public SsCardHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {
        RedPointManager.getInstance().replaceCount("SS_CARD", new RedPointCount().setCircleCount(1));
    }
}
