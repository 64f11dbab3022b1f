/*
 * Reports the outcome of a heartbeat send to analytics. The event names depend on isGroup, which
 * defaults to true. Failures are also passed to MessageSendCallback.handleErrorCode with toasts
 * turned off.
 */
package com.selvolio.needu.lib.im.callback;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.selvolio.needu.lib.analyze.Analytics;

public class HeartbeatCallback implements TIMValueCallBack {
    private boolean isGroup = true; // 是否群聊

    /**
     * Returns this, so the call can be chained onto construction.
     */
    public HeartbeatCallback setGroup(boolean isGroupChat){
        isGroup = isGroupChat;
        return this;
    }

    @Override
    public void onError(int code, String desc) {
        String err = "err:" + code + "|" + desc;
        if (isGroup) {
            Analytics.getInstance().track("im", "heart_err", "1:" + err, 3);
        } else {
            Analytics.getInstance().track("im", "heart_c2c_err", "2:" + err, 1);
        }
        // Because showTip is false, no toasts are shown. The re-init and re-login broadcasts for
        // the matching codes still go out.
        MessageSendCallback.handleErrorCode(code,false);
    }

    @Override
    public void onSuccess(Object o) {
        TIMMessage msg = (TIMMessage) o;

        onMessageSent(msg);

    }

    public void onMessageSent(TIMMessage msg) {
        if (isGroup) {
            Analytics.getInstance().track("im", "heart_err", "heart1 send success!", 1);
        } else {
            Analytics.getInstance().track("im", "heart_c2c_err", "heart2 send success!" , 1);
        }

    }
}
