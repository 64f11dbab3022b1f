package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

/**
 * 上传日志: the server asks for an IM log; the IMString body names the log, whose path is
 * written to the app log.
 */
public class NetworkLogHandler extends BaseNotifyHandler {

    public NetworkLogHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {
        Message.IMString body = Message.IMString.parseFrom(wrapper.imMessage.getBody());
        CcpLogHelper.writeToFile("im log requested: " + ImManager.getLogFilePath(body.getContent()));
    }
}
