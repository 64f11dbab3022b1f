/*
 * Maps the integer result codes 1 and -1 to win and loss, each with a Chinese display label, and
 * looks them up by code.
 */
package com.selvolio.needu.module.game.enums;

public enum GameResult {
    win(1, "胜利"),
    loss(-1, "失败");

    public Integer code;
    public String label;

    private GameResult(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Linear scan of values(); an unknown code returns null, and a null argument throws
     * NullPointerException at intValue().
     */
    public static GameResult fromCode(Integer code) {
        GameResult[] grs = GameResult.values();
        for (GameResult _gr : grs) {
            if (_gr.code.equals(code.intValue())) {
                return _gr;
            }
        }

        return null;
    }
}
