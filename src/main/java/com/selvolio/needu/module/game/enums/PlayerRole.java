/*
 * Defines the three player roles, codes 1 to 3, each with a display label, and resolves a role
 * from its integer code.
 */
package com.selvolio.needu.module.game.enums;

public enum PlayerRole {
    undercover(1, "卧底"),
    commonalty(2, "平民"),
    ghost(3, "幽灵");

    public Integer code;
    public String label;

    private PlayerRole(Integer key, String label) {
        this.code = key;
        this.label = label;
    }

    /**
     * Returns null when no role has the code, for example 0 or 4; a null argument fails at
     * intValue().
     */
    public static PlayerRole fromCode(Integer code) {
        PlayerRole[] prs = PlayerRole.values();
        for (PlayerRole _pr : prs) {
            if (_pr.code.equals(code.intValue())) {
                return _pr;
            }
        }

        return null;
    }
}
