/*
 * Live apply states in ascending code order 0 to 5, each with a display label. fromCode matches by
 * numeric value, returns null for codes outside that range and throws when the argument is null.
 */
package com.selvolio.needu.module.chat.constant;

public enum LiveApplyStatus{
    noPermission(0,"无申请权限"),
    pendingApply(1,"待申请"),
    reviewing(2,"审核中（每日10-12点）"),
    reviewNotThrough(3,"审核不通过"),
    pendingPlay(4,"待开播"),
    playing(5,"扶持中，请开始直播");

    public Integer code;
    public String label;
    LiveApplyStatus(Integer code,String label){
        this.code = code;
        this.label = label;
    }
    public static LiveApplyStatus fromCode(Integer code){
        for(LiveApplyStatus value:values()){
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
