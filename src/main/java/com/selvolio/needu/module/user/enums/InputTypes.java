package com.selvolio.needu.module.user.enums;

/**
 * 游戏资料项的输入方式：list 从列表选择，text 手动输入。
 */
public enum InputTypes {
    list("list"),
    text("text");

    public String value;

    InputTypes(String value) {
        this.value = value;
    }
}
