/*
 * Gives the purchasable states codes, where 0 is can and 1 is uncan, and fromValue maps a code
 * back to its constant.
 */
package com.melvevan.libs.constant.gift;

/**
 * 可购买
 * */
public enum  Purchasable {
    can(0,"可购买"),
    uncan(1,"不可购买");

    public Integer value;
    public String label;

    private Purchasable(Integer value,String label){
        this.value=value;
        this.label=label;
    }

    /**
     * Returns null for an unknown code such as 2; passing null throws NullPointerException.
     */
    public static Purchasable fromValue(Integer value){
        for(Purchasable purchase :Purchasable.values()){
            if(purchase.value.equals(value.intValue())) {
                return  purchase;
            }
        }

        return null;
    }
}
