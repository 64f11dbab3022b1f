/*
 * Bundles a rank position, a treasure amount and a rank type as three ints. The constructor sets
 * all three together, and each has its own getter and setter.
 */
package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 房间榜单
 */
public class RoomRankEvent implements Serializable {

    private int rank;
    private int treasure;
    private int rankType; //1.周榜 2.月榜

    /**
     * Arguments go in the order rank, treasure, then rankType. All three are plain ints, so
     * swapped arguments still compile without any error.
     */
    public RoomRankEvent(int rank, int treasure, int rankType) {
        this.rank = rank;
        this.treasure = treasure;
        this.rankType = rankType;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getTreasure() {
        return treasure;
    }

    public void setTreasure(int treasure) {
        this.treasure = treasure;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }
}
