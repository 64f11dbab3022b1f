/*
 * Message direction, isOut as 1 and isReceive as 0, resolved from an int code by fromCode.
 */
package com.melvevan.libs.im;

//消息方向
public enum MessageDirection {

    /**
     * Declared first, so isOut has ordinal 0 but code 1; compare code, not ordinal().
     */
    isOut(1, "发出去的消息"),
    isReceive(0, "接收的消息");

    public int code;
    public String label;

    MessageDirection(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static MessageDirection fromCode(int code) {
        for (MessageDirection type: values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
