/*
 * Master flag with code 0 for no and 1 for yes; fromCode returns the constant with an equal code,
 * null for any other value, and throws on a null argument.
 */
package com.selvolio.needu.module.chat.constant;

//是否是群主：0:不是，1：是
public enum MasterStatus {
    notmaster(0,"不是"),
    ismaster(1,"是");
    public Integer code;
    public String label;
    MasterStatus(Integer code,String label){
        this.code = code;
        this.label = label;
    }
    public static MasterStatus fromCode(Integer code){
        for(MasterStatus value:values()){
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
