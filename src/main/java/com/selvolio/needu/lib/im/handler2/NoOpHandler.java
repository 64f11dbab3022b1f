package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.lib.im.context.BaseMessageWrapper;

/**
 * no operation: messages routed here are consumed without side effects.
 */
public class NoOpHandler extends BaseNotifyHandler {

    public NoOpHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {
    }
}
