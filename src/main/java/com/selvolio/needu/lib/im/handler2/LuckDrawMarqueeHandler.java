package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.IMNoticeMarquee;
import com.selvolio.needu.lib.im.model.Message;

/**
 * 抽奖走马灯: shown in the marquee unless it has expired.
 */
public class LuckDrawMarqueeHandler extends BaseNotifyHandler {

    public LuckDrawMarqueeHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {
        Message.IMLuckDrawNoticeMarquee value = Message.IMLuckDrawNoticeMarquee.parseFrom(wrapper.imMessage.getBody());
        // createTime and aliveTime are in seconds, as for the chat marquee.
        if (System.currentTimeMillis() / 1000 - value.getCreateTime() > value.getAliveTime()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", new IMNoticeMarquee(value));
        BroadcastHelper.sendBroadcast2(bundle, "ACTION_MARQUEE");
    }
}
