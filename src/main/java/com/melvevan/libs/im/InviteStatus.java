/*
 * Invite-to-group notice handling states with int codes -1 to 2, resolved by fromCode.
 */
package com.melvevan.libs.im;

//邀请入群通知处理状态
public enum InviteStatus {

    /**
     * -1 sits below undisposed (0), so a zero code maps to undisposed, not onlynotify.
     */
    onlynotify(-1, "仅通知"),
    undisposed(0, "未处理"),
    agreed(1, "已同意"),
    repulsed(2, "已拒绝");

    public int code;
    public String label;

    InviteStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static InviteStatus fromCode(int code) {
        for (InviteStatus type: values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
