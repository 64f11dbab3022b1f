/*
 * One leaderboard entry: a user id, the bean_amt amount held as a long, and a RankTempUserInfo
 * with further user details. All are returned as stored, and only user can be null.
 */
package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

public class RankUserInfo implements Serializable
{

    private int uid;

    private long bean_amt;

    private RankTempUserInfo user;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getBean_amt() {
        return bean_amt;
    }

    public void setBean_amt(long bean_amt) {
        this.bean_amt = bean_amt;
    }

    public RankTempUserInfo getUser() {
        return user;
    }

    public void setUser(RankTempUserInfo user) {
        this.user = user;
    }
}
