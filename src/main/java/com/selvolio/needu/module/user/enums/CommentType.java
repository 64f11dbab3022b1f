package com.selvolio.needu.module.user.enums;

/**
 * 游戏名片的评价：comment_tag 为 1 是赞，0 是踩。
 */
public enum CommentType {
    unlike(0, "踩"),
    like(1, "赞");

    public Integer code;
    public String label;

    CommentType(Integer code, String label) {
        this.code = code;
        this.label = label;
    }
}
