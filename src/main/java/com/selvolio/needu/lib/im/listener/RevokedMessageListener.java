/*
 * Receives SDK message-revoke events and handles none of them; the callback body is empty.
 */
package com.selvolio.needu.lib.im.listener;

import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

public class RevokedMessageListener implements TIMMessageRevokedListener {
    @Override
    public void onMessageRevoked(TIMMessageLocator timMessageLocator) {

    }
}
