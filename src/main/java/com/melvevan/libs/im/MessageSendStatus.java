/*
 * Message send states ordered by code from needrecon (-2) through none (3), resolved by fromCode.
 */
package com.melvevan.libs.im;

//消息发送状态
public enum MessageSendStatus {

    needrecon(-2, "需重连"),
    fail(-1, "失败"),
    normal(0, "发送中"),
    sent(1, "送达"),
    read(2, "已读"),
    none(3,"隐藏");

    public int code;
    public String label;

    MessageSendStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Linear scan of all six constants; for example fromCode(-1) returns fail and fromCode(4)
     * returns null.
     */
    public static MessageSendStatus fromCode(int code) {
        for (MessageSendStatus type: values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
