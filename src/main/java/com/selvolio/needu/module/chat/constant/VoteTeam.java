/*
 * Vote teams keyed by code, 1 for blue and 2 for red; fromCode returns the team with that code,
 * null for any other, and throws on null.
 */
package com.selvolio.needu.module.chat.constant;

public enum  VoteTeam {
    buleVote(1,"蓝队投票"),
    redVote(2,"红队投票");

    public Integer code;
    public String label;
    VoteTeam(Integer code, String label){
        this.code = code;
        this.label = label;
    }
    public static VoteTeam fromCode(Integer code){
        for(VoteTeam value:values()){
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
