/*
 * Gives each end reason a code from 0 to 3 with a display label, and fromValue turns a stored code
 * back into its constant.
 */
package com.melvevan.libs.constant.gift;

/**
 * 下麦理由
 * */
public enum  EggDrawType {
    normal(0,"正常下麦"),
    exitroom(1,"退出房间下麦"),
    egg(2,"投鸡蛋下麦"),
    losequeue(3,"queue数据丢失下麦");

    public Integer value;
    public String label;

    private EggDrawType(Integer value,String label){
        this.value=value;
        this.label=label;
    }

    /**
     * Unknown codes such as 4 return null, and a null argument throws NullPointerException when it
     * is unboxed.
     */
    public static EggDrawType fromValue(Integer value){
        for(EggDrawType type :EggDrawType.values()){
            if(type.value.equals(value.intValue())) {
                return  type;
            }
        }

        return null;
    }
}
