package com.selvolio.needu.module.chat.model;

import com.selvolio.needu.module.bbs.model.User;
import java.io.Serializable;

/**
 * One user of the lottery ranking.
 */
public class LotteryRankInfo implements Serializable {
    private int uid;
    private User user;
    private int total;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
