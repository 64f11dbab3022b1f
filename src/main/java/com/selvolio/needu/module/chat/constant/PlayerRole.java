/*
 * Player states keyed by int codes 1 to 3 on one declaration line; fromCode compares primitives
 * and returns null for any code outside that range.
 */
package com.selvolio.needu.module.chat.constant;

//状态(1:旁观者,2:参与者，3：已准备)
public enum PlayerRole {
    look(1,"旁观者"),join(2,"参与者"),prepare(3,"已准备");

    public int code;
    public String label;
    PlayerRole(int code,String label){
        this.code = code;
        this.label = label;
    }

    public static PlayerRole fromCode(int code){
        for(PlayerRole value:values()){
            if(value.code == code){
                return value;
            }
        }
        return null;
    }
}
