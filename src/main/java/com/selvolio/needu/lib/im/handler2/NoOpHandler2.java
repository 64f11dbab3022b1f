/*
 * Handler whose dispatch does nothing: a message routed here is neither parsed nor acted on.
 */
package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.lib.im.context.BaseMessageWrapper;

/**
 * no operation
 */

@Deprecated
public class NoOpHandler2 extends BaseNotifyHandler {

    public NoOpHandler2(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {

    }
}
