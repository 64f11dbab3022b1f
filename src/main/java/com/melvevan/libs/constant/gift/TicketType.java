/*
 * Gives the three ticket types the codes 1001 to 1003, and fromValue maps a code back to its
 * constant.
 */
package com.melvevan.libs.constant.gift;

/**
 * 门票类型
 * */
public enum TicketType {
    gold(1001,"黄金票"),
    red(1002,"红票"),
    egg(1003,"鸡蛋");

    public Integer value;
    public String label;

    private TicketType(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Codes from the small range 1 to 3 match nothing here and return null; passing null throws
     * NullPointerException.
     */
    public static TicketType fromValue(Integer value) {
        for(TicketType ticketType :TicketType.values()){
            if(ticketType.value.equals(value.intValue())) {
                return  ticketType;
            }
        }

        return null;
    }
}
