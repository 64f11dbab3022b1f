/*
 * Two lottery gift kinds, code 0 and code 1, each with a label; fromCode matches by numeric value,
 * returns null for other codes and throws if given null.
 */
package com.selvolio.needu.module.chat.constant;

/**
 * 抽奖礼物类型：0:稀有礼物，1:召唤礼物
 **/
public enum GiftType {
    lotteryDraw(0,"稀有礼物"),
    summonGift(1,"召唤礼物");

    public Integer code;
    public String label;
    GiftType(Integer code,String label){
        this.code = code;
        this.label = label;
    }
    public static GiftType fromCode(Integer value){
        for(GiftType giftType:values()){
            if(giftType.code.equals(value.intValue())){
                return giftType;
            }
        }
        return null;
    }
}
