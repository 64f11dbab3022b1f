/*
 * Three partner states with codes 0, 1 and 2 and labels. fromCode returns the matching constant by
 * numeric value, null for any other number, and throws NullPointerException when passed null.
 */
package com.selvolio.needu.module.chat.constant;

//0:不是，1：是，2：已请求
public enum ContactPartnerStatus {
    isnotcp(0,"不是"),
    iscp(1,"是"),
    request(2,"已请求");
    public Integer code;
    public String label;
    ContactPartnerStatus(Integer code,String label) {
        this.code = code;
        this.label = label;
    }
    public static ContactPartnerStatus fromCode(Integer code){
        for(ContactPartnerStatus value:values()){
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
