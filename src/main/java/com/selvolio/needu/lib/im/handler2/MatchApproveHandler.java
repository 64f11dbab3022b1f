package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.lib.im.context.BaseMessageWrapper;

/**
 * 配对通过 (older message type): handled as NewMatchApproveHandler.
 */
public class MatchApproveHandler extends NewMatchApproveHandler {

    public MatchApproveHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }
}
