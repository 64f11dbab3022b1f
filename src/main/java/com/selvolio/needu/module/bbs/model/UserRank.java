package com.selvolio.needu.module.bbs.model;

import java.io.Serializable;

/**
 * 用户在广场的等级（User.user_rank），帖子和评论里显示 rank_name
 */
public class UserRank implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rank_name;

    public String getRank_name() {
        return rank_name;
    }

    public void setRank_name(String rank_name) {
        this.rank_name = rank_name;
    }
}
