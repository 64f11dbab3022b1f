/*
 * Group notice kinds with int codes 1 through 10, one per constant in ascending order. fromCode
 * takes a primitive int, so null cannot be passed; fromCode(4) gives kickmember, and 0 or anything
 * above 10 gives null.
 */
package com.selvolio.needu.module.chat.constant;

/**
 * 1:申请加入，2:邀请加入，3:自己退家族，4:管理员踢出，5:设置管理员，6:取消管理员，7:拒绝加入，8:已加入，9:同意加入，10:解散家族
 */
public enum GroupNoticeType {
    apply(1,"申请加入"),
    invite(2,"邀请加入"),
    exitgroup(3,"自己退家族"),
    kickmember(4,"管理员踢出"),
    setgroupmanager(5,"设置管理员"),
    unsetgroupmanager(6,"取消管理员"),
    refuseadd(7,"拒绝加入"),
    alreadyadd(8,"已加入"),
    agreeAdd(9,"同意加入"),
    dissolveGroup(10,"解散家族");

    public int code;
    public String label;

    GroupNoticeType(int code,String label){
        this.code = code;
        this.label = label;
    }

    public static GroupNoticeType fromCode(int code){
        for(GroupNoticeType value:values()){
            if(value.code==code){
                return value;
            }
        }
        return null;
    }
}
