package com.selvolio.needu.module.chat.model;

import com.selvolio.needu.module.bbs.model.User;
import java.io.Serializable;

/**
 * One user score of a group game ranking.
 */
public class GroupGameRankInfo implements Serializable {
    private User user;
    private String game_score;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getGame_score() {
        return game_score;
    }

    public void setGame_score(String game_score) {
        this.game_score = game_score;
    }
}
