/*
 * Search kinds coded 1 to 4; fromValue walks values() in declaration order, returns the first
 * constant whose code matches or null if none, and throws on a null argument.
 */
package com.melvevan.libs.constant;

public enum SearchType {
    searchuser(1, "搜索用户"),
    searchgroup(2, "搜索圈子"),
    searchFriend(3, "搜索本地好友"),
    searchRoomUser(4, "搜索房间成员");


    public Integer value;
    public String label;

    SearchType(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    public static SearchType fromValue(Integer value) {
        for (SearchType t : SearchType.values()) {
            if (t.value.equals(value.intValue())) {
                return t;
            }
        }

        return null;
    }
}
