/*
 * Serializable holder for the current user's rank and treasure amount, both plain ints defaulting
 * to 0, used inside RoomRankInfo.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * 我的排名
 */

public class RoomMyRank implements Serializable {
    private int rank;//我的排名
    private int treasure;//我的财富数量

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
}
