/*
 * Game kinds coded 1 to 4 with display labels; fromValue scans values() in declaration order,
 * returns the first code match or null, and throws on a null argument.
 */
package com.melvevan.libs.constant;

/**
 * 游戏类型
 */
public enum GameType {

    mydraw(1, "你画我猜"), trueword(2, "真心话"), unchastity(3, "无节操"), game_punishment(4, "游戏惩罚");

    public Integer value;
    public String label;

    GameType(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    public static GameType fromValue(Integer value) {
        for (GameType t : GameType.values()) {
            if (t.value.equals(value.intValue())) {
                return t;
            }
        }

        return null;
    }
}
