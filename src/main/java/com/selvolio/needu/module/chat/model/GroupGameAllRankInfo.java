package com.selvolio.needu.module.chat.model;

import java.io.Serializable;
import java.util.List;

/**
 * The score ranking of one group game.
 */
public class GroupGameAllRankInfo implements Serializable {
    private int game_id;
    private String game_name;
    private List<GroupGameRankInfo> score_list;

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public List<GroupGameRankInfo> getScore_list() {
        return score_list;
    }

    public void setScore_list(List<GroupGameRankInfo> score_list) {
        this.score_list = score_list;
    }
}
