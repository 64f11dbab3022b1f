/*
 * Distinguishes a normal vote (code 0) from an abstention (code 1), and resolves either one from
 * its integer code.
 */
package com.selvolio.needu.module.game.enums;

public enum VoteType {
    vote(0, "正常"),
    abstain(1, "弃权");

    public Integer code;
    public String label;

    private VoteType(Integer key, String label) {
        this.code = key;
        this.label = label;
    }

    /**
     * Returns null for any other code; a null argument fails at intValue().
     */
    public static VoteType fromCode(Integer code) {
        VoteType[] vts = VoteType.values();
        for (VoteType _vt : vts) {
            if (_vt.code.equals(code.intValue())) {
                return _vt;
            }
        }

        return null;
    }
}
