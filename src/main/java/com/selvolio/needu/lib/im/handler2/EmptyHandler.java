/*
 * A handler whose dispatch does nothing, so a message routed to it has no effect beyond the base
 * class.
 */
package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.lib.im.context.BaseMessageWrapper;

/**
 * empty handler, does nothing
 */
public class EmptyHandler extends BaseNotifyHandler {

	public EmptyHandler(BaseMessageWrapper wrapper) {
		super(wrapper);
	}

	@Override
	protected void dispatch() throws Exception {
	}

}
