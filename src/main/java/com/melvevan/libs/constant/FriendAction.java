/*
 * Codes 0 to 2 for friend actions with labels; fromValue unboxes its Integer argument, so null
 * throws, and returns null for unmatched codes.
 */
package com.melvevan.libs.constant;

public enum FriendAction {
    add_friend(0, "加好友"),
    report(1, "举报"),
    black(2, "拉黑");


    public Integer value;
    public String label;

    FriendAction(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    public static FriendAction fromValue(Integer value) {
        for (FriendAction t : FriendAction.values()) {
            if (t.value.equals(value.intValue())) {
                return t;
            }
        }

        return null;
    }
}
