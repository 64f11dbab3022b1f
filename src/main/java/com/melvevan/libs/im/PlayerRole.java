/*
 * Game participant roles look (1), join (2) and prepare (3), resolved from an int code by
 * fromCode.
 */
package com.melvevan.libs.im;

//游戏参与者角色
public enum PlayerRole {

    look(1, "旁观者"),
    join(2, "参与者"),
    prepare(3,"已准备");

    public int code;
    public String label;

    PlayerRole(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static PlayerRole fromCode(int code) {
        for (PlayerRole type: values()) {
            if (type.code == code) {
                return type;
            }
        }
        // No role uses 0, so an unset int code maps to null.
        return null;
    }
}
