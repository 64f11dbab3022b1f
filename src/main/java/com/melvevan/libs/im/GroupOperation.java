/*
 * Group operation kinds with int codes 1 through 10, one per constant, resolved by fromCode with a
 * linear scan.
 */
package com.melvevan.libs.im;

public enum GroupOperation {

    apply(1, "申请加入"),
    invite(2, "邀请加入"),
    exitgroup(3, "自己退群"),
    kickmember(4, "管理员踢出"),
    setgroupmanager(5, "设置管理员"),
    unsetgroupmanager(6, "取消管理员"),
    refuseadd(7, "拒绝加入"),
    alreadyadd(8, "已加入"),
    agreeAdd(9, "同意加入"),
    dissolveGroup(10,"解散圈子");

    public int code;
    public String label;

    GroupOperation(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static GroupOperation fromCode(int code) {
        for (GroupOperation type: values()) {
            if (type.code == code) {
                return type;
            }
        }
        // Returned for 0, negatives or anything above 10, so callers must check before switching
        // on the result.
        return null;
    }
}
