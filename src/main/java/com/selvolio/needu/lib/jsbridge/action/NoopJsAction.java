/*
 * Action whose execute does nothing, so running it sends no callback to the page.
 */
package com.selvolio.needu.lib.jsbridge.action;

import com.selvolio.needu.lib.jsbridge.WebJsBridge;

public class NoopJsAction extends BaseJsAction {

    public NoopJsAction(WebJsBridge host) {
        super(host);
    }

    @Override
    public void execute() {

    }
}
