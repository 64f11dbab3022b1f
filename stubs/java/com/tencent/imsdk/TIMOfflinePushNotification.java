// Stands in for the Tencent IM SDK (com.tencent.imsdk, old TIM API): messages go through the backend stand-in's IM relay.
package com.tencent.imsdk;

/** An offline push notification (plain data); no offline push exists here, so none is made. */
public class TIMOfflinePushNotification {
    private byte[] ext = new byte[0];
    private String senderIdentifier;
    private String senderNickName;
    private String content;
    private TIMConversationType conversationType = TIMConversationType.Invalid;

    public byte[] getExt() {
        return ext;
    }

    public String getSenderIdentifier() {
        return senderIdentifier;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public String getContent() {
        return content;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }
}
