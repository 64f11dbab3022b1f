/*
 * Enumerates a player's seat states by code, from 0 for unprepared through 4 for in game; GameUC
 * compares member types against these codes.
 */
package com.selvolio.needu.module.game.enums;

public enum PlayerState {
    unPrepare(0, "未准备"),
    prepare(1, "准备"),
    pk(2, "pk"),
    out(3, "出局"),
    ing(4, "游戏中");

    public Integer code;
    public String label;

    private PlayerState(Integer key, String label) {
        this.code = key;
        this.label = label;
    }

    /**
     * Unmatched codes give null, and a null argument fails when it is unboxed.
     */
    public static PlayerState fromCode(Integer code) {
        PlayerState[] ps = PlayerState.values();
        for (PlayerState _ps : ps) {
            if (_ps.code.equals(code.intValue())) {
                return _ps;
            }
        }

        return null;
    }
}
