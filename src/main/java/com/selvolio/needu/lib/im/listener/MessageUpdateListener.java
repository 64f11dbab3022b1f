/*
 * Accepts SDK message-update batches and ignores them, always returning false.
 */
package com.selvolio.needu.lib.im.listener;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageUpdateListener;

import java.util.List;

public class MessageUpdateListener implements TIMMessageUpdateListener {
    @Override
    public boolean onMessagesUpdate(List<TIMMessage> list) {
        return false;
    }
}
