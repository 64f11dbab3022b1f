/*
 * Gives the day and week ranking periods the codes 1 and 2, and fromValue maps a code back to its
 * constant.
 */
package com.melvevan.libs.constant.gift;

/**
 * 排行榜日期
 * */
public enum RankPeriod {
    day(1,"日榜"),
    week(2,"周榜");

    public Integer value;
    public String label;

    private RankPeriod(Integer value,String label){
        this.value=value;
        this.label=label;
    }

    /**
     * Returns null when no code matches; a null argument throws NullPointerException at
     * intValue().
     */
    public static RankPeriod fromValue(Integer value){
        for(RankPeriod rankPeriod :RankPeriod.values()){
            if(rankPeriod.value.equals(value.intValue())) {
                return  rankPeriod;
            }
        }

        return null;
    }
}
