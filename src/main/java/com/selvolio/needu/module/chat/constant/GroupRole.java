/*
 * Group roles with codes 0 to 3 and no label field; fromCode returns the role whose code equals
 * the argument, null otherwise, and throws on null.
 */
package com.selvolio.needu.module.chat.constant;

/**
 *
 * 角色：0:普通，1:群主，2:管理员，3:系统
 */
public enum  GroupRole{
    normal(0),
    owner(1),
    admin(2),
    system(3);
    public Integer code;
    GroupRole(Integer code){
        this.code = code;
    }

    public static GroupRole fromCode(Integer value){
        for(GroupRole role:values()){
            if(role.code.equals(value.intValue())){
                return role;
            }
        }
        return null;
    }
}
