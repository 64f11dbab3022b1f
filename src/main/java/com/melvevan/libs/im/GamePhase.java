/*
 * Game phases keyed by int code from -1 to 1, resolved by fromCode.
 */
package com.melvevan.libs.im;

public enum GamePhase {

    /**
     * Uses -1, so 0 means playTime rather than not started; fromCode(0) returns playTime.
     */
    unstart(-1,"未开始/已结束"),
    playTime(0,"出/玩题时间"),
    punishmentTime(1,"答题/惩罚时间");

    public int code;
    public String label;

    GamePhase(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static GamePhase fromCode(int code) {
        for (GamePhase type: values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }

}
