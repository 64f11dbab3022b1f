/*
 * Gives the two egg sources the codes 1 and 2 with display labels, and fromValue maps a code back
 * to its constant.
 */
package com.melvevan.libs.constant.gift;

/**
 * 鸡蛋来源
 * */
public enum EggSource {
    system(1,"系统鸡蛋"),
    buy(2,"购买鸡蛋");

    public Integer value;
    public String label;

    private EggSource(Integer value,String label){
        this.value=value;
        this.label=label;
    }

    /**
     * Returns null when no code matches; a null argument fails with NullPointerException at
     * intValue().
     */
    public static EggSource fromValue(Integer value){
        for(EggSource eggSource :EggSource.values()){
            if(eggSource.value.equals(value.intValue())) {
                return  eggSource;
            }
        }

        return null;
    }
}
