/*
 * Gives received tickets code 1 and sent tickets code 2, each with a display label, and fromValue
 * maps a code back to its constant.
 */
package com.melvevan.libs.constant.gift;

/**
 * 门票方向
 * */
public enum TicketDirection {
    receive(1,"收到的票"),
    send(2,"送出的票");

    public Integer value;
    public String label;

    private TicketDirection(Integer value,String label){
        this.value=value;
        this.label=label;
    }

    /**
     * Returns null for an unknown code; a null argument throws NullPointerException when it is
     * unboxed.
     */
    public static TicketDirection fromValue(Integer value){
        for(TicketDirection ticketDirection :TicketDirection.values()){
            if(ticketDirection.value.equals(value.intValue())) {
                return  ticketDirection;
            }
        }

        return null;
    }
}
