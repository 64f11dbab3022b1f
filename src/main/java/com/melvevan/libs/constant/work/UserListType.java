/*
 * Gives the two user list types the codes 1 and 2, and fromValue maps a code back to its constant.
 */
package com.melvevan.libs.constant.work;

/**
 * 列表类型
 * */
public enum UserListType {
    blackList(1,"黑名单"),
    searchMoreUser(2,"搜索更多用户列表");

    public Integer value;
    public String label;

    private UserListType(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Returns null for an unknown code; passing null throws NullPointerException.
     */
    public static UserListType fromValue(Integer value) {
        for (UserListType type : UserListType.values()) {
            if (type.value.equals(value.intValue()))
                return type;
        }
        return null;
    }
}
