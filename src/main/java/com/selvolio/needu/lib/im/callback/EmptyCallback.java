/*
 * A no-op send callback: it ignores errors and casts each success result to TIMMessage, then hands
 * it to the overridable onMessageSent hook.
 */
package com.selvolio.needu.lib.im.callback;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

public class EmptyCallback implements TIMValueCallBack {
    @Override
    public void onError(int code, String desc) {
    }

    @Override
    public void onSuccess(Object o) {
        TIMMessage msg = (TIMMessage) o;
        onMessageSent(msg);
    }

    /**
     * This does nothing by default. Override it to act on the sent message.
     */
    public void onMessageSent(TIMMessage msg) {
    }
}
