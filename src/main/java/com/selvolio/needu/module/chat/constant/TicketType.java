/*
 * Ticket batch kinds whose label holds the count as text while code is a sequence number:
 * fromCode(3) returns ticket100 with label 100, and unknown codes return null.
 */
package com.selvolio.needu.module.chat.constant;

public enum TicketType{
    ticket1(1,"1"),
    ticket10(2,"10"),
    ticket100(3,"100"),
    ticket1000(4,"1000");

    public Integer code;
    public String label;
    TicketType(Integer code,String label){
        this.code = code;
        this.label = label;
    }

    public static TicketType fromCode(Integer code){
        for(TicketType value:values()){
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
