/*
 * Describes one game on a user's card: icon URL, name, id, the list of rows and which row to show.
 * The string getters pass their values through nullToEmpty, while the row list and id are returned
 * as stored.
 */
package com.selvolio.needu.module.bbs.model;

import com.selvolio.needu.module.common.helper.StringHelper;
import com.selvolio.needu.module.user.model.GameRowInfo;

import java.io.Serializable;
import java.util.List;

public class UserGameInfo implements Serializable{

    private String game_icon_url; // 游戏图片

    private String game_name; // 游戏名称
    private int game_id; // 游戏ID
    /**
     * Has no default list, so it stays null until set.
     */
    private List<GameRowInfo> row_list;
    private String show_row; // 展示的列

    public String getGame_icon_url() {
        return StringHelper.nullToEmpty(game_icon_url);
    }

    public void setGame_icon_url(String game_icon_url) {
        this.game_icon_url = game_icon_url;
    }

    public String getGame_name() {
        return StringHelper.nullToEmpty(game_name);
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    /**
     * Returned as stored, so callers receive the same list object, or null if it was never set.
     */
    public List<GameRowInfo> getRow_list() {
        return row_list;
    }

    public void setRow_list(List<GameRowInfo> row_list) {
        this.row_list = row_list;
    }

    public String getShow_row() {
        return StringHelper.nullToEmpty(show_row);
    }

    public void setShow_row(String show_row) {
        this.show_row = show_row;
    }
}
