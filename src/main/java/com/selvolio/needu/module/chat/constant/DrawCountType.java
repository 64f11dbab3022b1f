/*
 * Draw batch kinds whose code is a sequence number, not the draw count: type10 has code 2, so
 * fromCode(2) returns type10, while codes outside 1 to 4 return null and null throws.
 */
package com.selvolio.needu.module.chat.constant;

//1:单抽，2：十连抽，3：百连抽，4：千连抽
public enum DrawCountType {
    type1(1,"单抽"),
    type10(2,"十连抽"),
    type100(3,"百连抽"),
    type1000(4,"千连抽");
    public Integer code;
    public String label;
    DrawCountType(Integer code,String label){
        this.code = code;
        this.label = label;
    }
    public static DrawCountType fromCode(Integer value){
        for(DrawCountType countType:values()){
            if(countType.code.equals(value.intValue())){
                return countType;
            }
        }
        return null;
    }
}
