/*
 * Chat target kinds, user as 1 and group as 2, resolved from an Integer code by fromCode.
 */
package com.melvevan.libs.im;

//聊天对象为用户或某个圈子
public enum ChatTargetType {

    user (1, "用户"),
    group(2, "圈子");

    public Integer code;
    public String label;

    ChatTargetType(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    public static ChatTargetType fromCode(Integer code) {
        for (ChatTargetType type: values()) {
            if (type.code.equals(code.intValue())) {
                return type;
            }
        }
        // Reached when no constant matches; null input throws on the first comparison instead.
        return null;
    }
}
