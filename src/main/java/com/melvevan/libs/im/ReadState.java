/*
 * Message read state with unRead as 1 and read as 0, mapped back from an Integer code by fromCode.
 */
package com.melvevan.libs.im;

//消息读取状态
public enum ReadState {

    unRead(1, "未读的消息"),
    read(0, "已读的消息");

    public Integer code;
    public String label;

    ReadState(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    public static ReadState fromCode(Integer code) {
        for (ReadState type: values()) {
            // Null input throws at intValue(); unmatched codes return null.
            if (type.code.equals(code.intValue())) {
                return type;
            }
        }
        return null;
    }
}
