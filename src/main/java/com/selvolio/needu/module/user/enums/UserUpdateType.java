package com.selvolio.needu.module.user.enums;

/**
 * 用户信息更新类型，随 UserEvent 发出，value 为事件里的 updateType。
 */
public enum UserUpdateType {
    userinfo(1, "资料"),
    headimg(2, "头像"),
    photos(3, "相册"),
    addFans(4, "关注"),
    removeFans(5, "取消关注");

    public Integer value;
    public String label;

    UserUpdateType(Integer value, String label) {
        this.value = value;
        this.label = label;
    }
}
