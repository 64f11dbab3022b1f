/*
 * Game phases keyed by a primitive int, so fromCode cannot receive null; fromCode(-1) returns
 * unstart, 0 and 1 return the two timed phases, and anything else returns null.
 */
package com.selvolio.needu.module.chat.constant;

//游戏时间类型 ：0：出/玩题时间 1：答题/惩罚时间
public enum GameTimeType {
    unstart(-1,"未开始/已结束"),
    playTime(0,"出/玩题时间"),
    punishmentTime(1,"答题/惩罚时间");
    public int code;
    public String label;

    GameTimeType(int code, String label){
        this.code = code;
        this.label = label;
    }

    public static GameTimeType fromCode(int code){
        for(GameTimeType value:values()){
            if(value.code==code){
                return value;
            }
        }
        return null;
    }

}
