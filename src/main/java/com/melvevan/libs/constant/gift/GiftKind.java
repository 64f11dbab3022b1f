/*
 * Gives the two gift kinds the codes 1 and 2 with display labels, and fromValue maps a code back
 * to its constant.
 */
package com.melvevan.libs.constant.gift;

/**
 * 礼物类型
 * */
public enum GiftKind {
    ticket(1,"票"), // 票
    egg(2,"鸡蛋");

    public Integer value;
    public String label;

    private GiftKind(Integer value,String label){
        this.value=value;
        this.label=label;
    }


    /**
     * Returns null for an unknown code; passing null throws NullPointerException.
     */
    public static GiftKind fromValue(Integer value){
        for(GiftKind giftKind :GiftKind.values()){
            if(giftKind.value.equals(value.intValue())) {
                return  giftKind;
            }
        }

        return null;
    }
}
