/*
 * Serializable ranking data for a room: the current user's own entry and the list of top entries,
 * each held as given.
 */
package com.selvolio.needu.module.chat.model;

import com.selvolio.needu.module.lover.model.SocialRank;

import java.io.Serializable;
import java.util.List;

/**
 * 房间内排行信息
 */

public class RoomRankInfo implements Serializable {
    private RoomMyRank myRank; //我的排名信息
    private List<SocialRank> topList;//排名列表

    public RoomMyRank getMyRank() {
        return myRank;
    }

    public void setMyRank(RoomMyRank myRank) {
        this.myRank = myRank;
    }

    public List<SocialRank> getTopList() {
        return topList;
    }

    public void setTopList(List<SocialRank> topList) {
        this.topList = topList;
    }
}
