package com.selvolio.needu.module.lover.model.event;

/**
 * Posted when a naming ranking loads, with the current user's rank (below 1 when not ranked) and
 * score.
 */
public class RefreshMyselfGiftTopEvent {
    private final int index;
    private final int score;

    public RefreshMyselfGiftTopEvent(int index, int score) {
        this.index = index;
        this.score = score;
    }

    public int getIndex() {
        return index;
    }

    public int getScore() {
        return score;
    }
}
