/*
 * Public-field bundle describing one chat message: ids, the friend's identity, group id, direction
 * flags, timestamp, chat type and the wrapped TIMMessage.
 */
package com.selvolio.needu.lib.im.model;

public class IMParams {
    public String uniqueId;

    /** 消息ID */
    public String msgId;
    /** 好友UID */
    public String friendUid;
    /** 好友昵称 */
    public String friendNickname;
    /** 好友头像URL */
    public String friendHeadUrl;
    public String groupId;
    /** 消息是否由我自己发出 */
    public boolean isSelf;
    /** 是否为接收消息过来 */
    public boolean isReceived;
    /** 消息发出的时间戳 */
    public long messageTimestamp;
    /** 聊天类型 */
    public int chatType;
    /** IM消息wrapper */
    public com.selvolio.needu.lib.im.model.TIMMessageWrapper messageWrapper;


}
